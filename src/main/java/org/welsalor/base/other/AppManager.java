package org.welsalor.base.other;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.welsalor.base.Config;
import org.welsalor.base.R;

/**
 * Named schemes (URIs that open a screen of another app), from the schema_names/schema_uris
 * resource lists.
 */
public class AppManager {
    private static AppManager instance;

    private final String[] mNames;
    private final String[] mSchemes;

    private AppManager(Context ctx) {
        mNames = ctx.getResources().getStringArray(R.array.schema_names);
        mSchemes = ctx.getResources().getStringArray(R.array.schema_uris);
    }

    public static synchronized AppManager me() {
        if (instance == null) {
            instance = new AppManager(Config.me().getAppContext());
        }
        return instance;
    }

    public String[] getSchemaNames() {
        return mNames.clone();
    }

    /** The scheme of a name, or null for an unknown name. */
    public String getSchemaByName(String name) {
        for (int i = 0; i < mNames.length; i++) {
            if (mNames[i].equals(name)) {
                return mSchemes[i];
            }
        }
        return null;
    }

    public static void sendScheme(Context ctx, String scheme) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }
}
