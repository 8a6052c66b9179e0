package org.welsalor.base.portal;

import android.app.Activity;

import java.util.List;

import org.welsalor.base.other.TemplateItem;

/**
 * One row of a portal list: the record it stands for (mId, mDate), how its slots are filled
 * (PortalTemplateHandler), its menu and its click.
 */
public abstract class PortalListItemHandler {
    protected final Activity mActivity;
    protected final PortalHandler mHandler;
    protected final long mId;
    protected final long mDate;
    private int mIcon;
    private PortalTemplateHandler mTemplateHandler;

    public PortalListItemHandler(Activity activity, PortalHandler handler, long id, long date) {
        mActivity = activity;
        mHandler = handler;
        mId = id;
        mDate = date;
    }

    public PortalListItemHandler setIcon(int icon) {
        mIcon = icon;
        return this;
    }

    public int getIcon() {
        return mIcon;
    }

    public PortalTemplateHandler getTemplateHandler() {
        if (mTemplateHandler == null) {
            mTemplateHandler = createTemplateHandler();
        }
        return mTemplateHandler;
    }

    protected abstract PortalTemplateHandler createTemplateHandler();

    public abstract List<PortalMenuItemInfo> getItemMenuItems();

    public abstract void onMenuItemClick(PortalMenuItemInfo menuItem);

    public abstract void onListItemClick();

    public abstract Class getHomeActivityClass();

    public abstract int getPriority();

    /**
     * Fills the slots of the portal's row template; a slot left null stays empty.
     */
    public abstract static class PortalTemplateHandler {
        protected abstract int getPortalName();

        public TemplateItem getTopLeft(Object value) {
            return null;
        }

        public TemplateItem getCenterLeft(Object value) {
            return null;
        }

        public TemplateItem getBottomRight(Object value) {
            return null;
        }
    }
}
