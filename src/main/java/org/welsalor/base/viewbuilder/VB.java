/*
 * Finds a view by id under a root and wraps it in a builder whose setters return the builder, so
 * calls chain. The cast happens at lookup, so an id of the wrong view type fails there.
 */
package org.welsalor.base.viewbuilder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Small fluent binders for a view found by id under a root view.
 */
public class VB {
    public static TextViewBuilder textView(View root, int id) {
        // findViewById returns null for an absent id, and that fails only at the first setter
        // call.
        return new TextViewBuilder((TextView) root.findViewById(id));
    }

    public static ImageViewBuilder imageView(View root, int id) {
        return new ImageViewBuilder((ImageView) root.findViewById(id));
    }

    public static class ViewBuilder {
        protected final View mView;

        public ViewBuilder(View view) {
            mView = view;
        }

        /**
         * These setters return ViewBuilder, so subclass setters such as text or image must come
         * before them in a chain.
         */
        public ViewBuilder clickListener(View.OnClickListener l) {
            mView.setOnClickListener(l);
            return this;
        }

        public ViewBuilder visibility(int visibility) {
            mView.setVisibility(visibility);
            return this;
        }

        public ViewBuilder gone() {
            return visibility(View.GONE);
        }
    }

    public static class TextViewBuilder extends ViewBuilder {
        public TextViewBuilder(TextView view) {
            super(view);
        }

        public TextViewBuilder text(CharSequence text) {
            ((TextView) mView).setText(text);
            return this;
        }

        /** Sets the text and hides the view when the text is empty. */
        public TextViewBuilder textAndVisibility(CharSequence text) {
            text(text);
            // null and "" give GONE and "a" gives VISIBLE; the text is set even when the view ends
            // up hidden.
            visibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            return this;
        }
    }

    public static class ImageViewBuilder extends ViewBuilder {
        public ImageViewBuilder(ImageView view) {
            super(view);
        }

        public ImageViewBuilder image(int resId) {
            ((ImageView) mView).setImageResource(resId);
            return this;
        }
    }
}
