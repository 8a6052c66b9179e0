/*
 * Carries a screen's behaviour apart from the Activity subclass that hosts it. The host calls the
 * matching life-cycle methods here, and subclasses override the empty hooks. A static count of
 * started screens, shared by every wrapper, detects when the whole app leaves the foreground. A
 * permission request takes one of three routes: a runtime request, an explanation followed by a
 * runtime request, or an explanation followed by a system settings screen. Each route reports
 * through that permission's onGet...PermissionResult hook, either at once when nothing has to be
 * asked or later from onRequestPermissionsResult or onActivityResult. The remaining methods pass
 * calls to the activity, or to its parent for dialogs and launches.
 */
package org.welsalor.base.activity.base;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ScrollView;
import android.widget.LinearLayout;
import android.view.View;

import org.welsalor.base.ActivityHelper;
import org.welsalor.base.R;
import org.welsalor.base.viewbuilder.VB;

/**
 * Holds the behaviour of a screen; the hosting activity forwards its life cycle here.
 */
public class ActivityWrapper {
    /**
     * Request codes tell the returning results apart. REQ_MANAGE_STORAGE is matched in two places:
     * in onRequestPermissionsResult for the runtime request before Android 11, and in
     * onActivityResult for the settings screen from Android 11 on. These codes must stay different
     * from each other and from any code a subclass passes to startActivityForResult.
     */
    private static final int REQ_RECORD_AUDIO = 9001, REQ_CONTACTS = 9002, REQ_SEND_SMS = 9003,
            REQ_SETTINGS = 9004, REQ_ALERT_WINDOW = 9005, REQ_NOTIFICATION = 9006,
            REQ_READ_AUDIO = 9007, REQ_BLUETOOTH = 9008, REQ_MANAGE_STORAGE = 9009;

    /** Started activities of the app. */
    private static int sStarted;

    /**
     * The hosting activity, fixed at construction. Life-cycle hooks, cursor management and
     * startActivityForResult use it, not its parent.
     */
    protected Activity mActivity;
    /** Set on resume when ActivityHelper asks this screen to refresh. */
    protected boolean mRefreshRequired;
    /**
     * Created on the first showProgress() and reused afterwards, so its owner is whatever
     * getActivity() returned at that first call.
     */
    private ProgressDialog mProgressDialog;

    public ActivityWrapper(Activity activity) {
        mActivity = activity;
    }

    /** The activity dialogs and intents use: the parent (e.g. the tab host) when useParentActivity(). */
    public Activity getActivity() {
        // Falls back to the activity itself when it has no parent, so overriding
        // useParentActivity() has an effect only for a screen embedded in a host activity.
        if (useParentActivity() && mActivity.getParent() != null) {
            return mActivity.getParent();
        }
        return mActivity;
    }

    public boolean useParentActivity() {
        return false;
    }

    public Intent getIntent() {
        return mActivity.getIntent();
    }

    /** The extras of the launching intent, never null. */
    public Bundle bundle() {
        // getIntent() can be null, and an intent without extras returns null from getExtras().
        // Both cases end in an empty Bundle, so callers can read keys without null checks.
        Bundle b = getIntent() == null ? null : getIntent().getExtras();
        return b == null ? new Bundle() : b;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onPostCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
        // The count is static, so it adds up the started screens of every wrapper class.
        sStarted++;
    }

    public void onResume() {
        // Recomputed on every resume. ListActivityWrapper reads it right after this call to decide
        // whether to reload its list.
        mRefreshRequired = ActivityHelper.me().onActivityResume(mActivity);
    }

    public void onPause() {
    }

    public void onStop() {
        // Moving between screens doesn't reach zero, because Android starts the next activity
        // before it stops the previous one: A started (1), B started (2), A stopped (1). Only when
        // the last visible screen stops, for example on Home, does the count fall to 0 and
        // onToBackground run on that screen.
        if (--sStarted == 0) {
            onToBackground();
        }
    }

    public void onDestroy() {
        // Dismisses a dialog that is still showing, so it is not left attached to an activity that
        // is going away.
        hideProgress();
    }

    /** The app went to the background while this screen was the last one shown. */
    protected void onToBackground() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the settings-screen requests are handled here. Their grant state is read back from
        // the system, and resultCode and data are not used.
        switch (requestCode) {
            case REQ_SETTINGS:
                onGetSettingsPermissionResult(Settings.System.canWrite(mActivity));
                break;
            case REQ_ALERT_WINDOW:
                onGetAlertWindowPermissionResult(Settings.canDrawOverlays(mActivity));
                break;
            case REQ_MANAGE_STORAGE:
                onGetManageStoragePermissionResult(Environment.isExternalStorageManager());
                break;
        }
    }

    /** Sets the activity's content to a scrolling vertical column and returns the column. */
    protected LinearLayout setScrollingColumnContent() {
        // Replaces the whole content view. The column is the scroll view's only child, since a
        // ScrollView takes at most one.
        ScrollView scroll = new ScrollView(mActivity);
        LinearLayout column = new LinearLayout(mActivity);
        column.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(column);
        mActivity.setContentView(scroll);
        return column;
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true lets the options menu be shown even though nothing is added to it here.
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // false means the item wasn't handled, so BaseListActivity falls back to the superclass
        // handler.
        return false;
    }

    /** An action bar item was clicked; position is its index in the order the items were added. */
    public void onActionBarItemClicked(int position) {
    }

    // ---- runtime permissions: each request ends in its onGet...PermissionResult(granted)

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Granted only when at least one result came back and every result is PERMISSION_GRANTED.
        // For example, {GRANTED, DENIED} gives false, and an empty array also gives false.
        boolean granted = grantResults.length > 0;
        for (int r : grantResults) {
            granted &= r == PackageManager.PERMISSION_GRANTED;
        }
        switch (requestCode) {
            case REQ_RECORD_AUDIO: onGetRecordAudioPermissionResult(granted); break;
            case REQ_CONTACTS: onGetContactsPermissionResult(granted); break;
            case REQ_SEND_SMS: onGetSendSmsPermissionResult(granted); break;
            case REQ_NOTIFICATION: onGetNotificationPermissionResult(granted); break;
            case REQ_READ_AUDIO: onGetReadAudioPermissionResult(granted); break;
            case REQ_BLUETOOTH: onGetBluetoothPermissionResult(granted); break;
            case REQ_MANAGE_STORAGE: onGetManageStoragePermissionResult(granted); break;
        }
    }

    /**
     * Asks only if some permission is missing, and then asks for the whole list at once under
     * requestCode. true means everything was already granted and no answer will arrive. false
     * means the answer comes later in onRequestPermissionsResult. An empty list returns true.
     */
    private boolean requestPermissions(int requestCode, String... permissions) {
        for (String p : permissions) {
            if (mActivity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                mActivity.requestPermissions(permissions, requestCode);
                return false;
            }
        }
        return true;
    }

    protected void requestRecordAudioPermission() {
        // When the permission is already held, the hook is called synchronously with true and no
        // system dialog appears. The request methods below follow the same pattern.
        if (requestPermissions(REQ_RECORD_AUDIO, Manifest.permission.RECORD_AUDIO)) {
            onGetRecordAudioPermissionResult(true);
        }
    }

    protected void requestContactsPermission() {
        if (requestPermissions(REQ_CONTACTS, Manifest.permission.READ_CONTACTS)) {
            onGetContactsPermissionResult(true);
        }
    }

    protected void requestSendSmsPermission() {
        if (requestPermissions(REQ_SEND_SMS, Manifest.permission.SEND_SMS)) {
            onGetSendSmsPermissionResult(true);
        }
    }

    protected void requestBluetoothPermission() {
        // Before Android 12 (S), BLUETOOTH_CONNECT is not a runtime permission, so the request is
        // skipped and reported as granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                || requestPermissions(REQ_BLUETOOTH, Manifest.permission.BLUETOOTH_CONNECT)) {
            onGetBluetoothPermissionResult(true);
        }
    }

    protected void requestReadAudioPermission() {
        // From Android 13 (TIRAMISU), audio files need READ_MEDIA_AUDIO; older versions use
        // READ_EXTERNAL_STORAGE. Both answers come back under REQ_READ_AUDIO.
        String p = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_AUDIO : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (requestPermissions(REQ_READ_AUDIO, p)) {
            onGetReadAudioPermissionResult(true);
        }
    }

    /** Explains why with description before the system asks. */
    protected void requestNotificationPermission(String description) {
        // Below Android 13 notifications need no runtime permission, and a permission already held
        // needs no explanation. Both cases report true at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || mActivity.checkSelfPermission(
                Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            onGetNotificationPermissionResult(true);
            return;
        }
        // The system request runs only after the first button of the explanation dialog is
        // pressed.
        askThen(description, new Runnable() {
            public void run() {
                requestPermissions(REQ_NOTIFICATION, Manifest.permission.POST_NOTIFICATIONS);
            }
        });
    }

    protected void requestSettingsPermission() {
        // Write-settings access can't be requested at runtime. It is granted on a system screen,
        // whose return is handled in onActivityResult under REQ_SETTINGS.
        if (Settings.System.canWrite(mActivity)) {
            onGetSettingsPermissionResult(true);
        } else {
            openPermissionSettings(Settings.ACTION_MANAGE_WRITE_SETTINGS, REQ_SETTINGS);
        }
    }

    protected void requestAlertWindowPermission() {
        if (Settings.canDrawOverlays(mActivity)) {
            onGetAlertWindowPermissionResult(true);
        } else {
            openPermissionSettings(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, REQ_ALERT_WINDOW);
        }
    }

    protected void requestManageStoragePermission() {
        // Before Android 11 (R), storage access is the runtime WRITE_EXTERNAL_STORAGE permission.
        // From R on it is the all-files access setting, checked with isExternalStorageManager().
        // Both routes use REQ_MANAGE_STORAGE.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            if (requestPermissions(REQ_MANAGE_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                onGetManageStoragePermissionResult(true);
            }
        } else if (Environment.isExternalStorageManager()) {
            onGetManageStoragePermissionResult(true);
        } else {
            openPermissionSettings(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, REQ_MANAGE_STORAGE);
        }
    }

    private void openPermissionSettings(final String action, final int requestCode) {
        // The explanation dialog uses the same common text as both title and message. The package:
        // URI opens the settings page for this app only. Starting it on mActivity brings the
        // return to this wrapper's onActivityResult.
        askThen(getString(R.string.common_permission_description), new Runnable() {
            public void run() {
                mActivity.startActivityForResult(new Intent(action,
                        Uri.parse("package:" + mActivity.getPackageName())), requestCode);
            }
        });
    }

    private void askThen(String message, final Runnable onGranted) {
        // The title is always the common permission text; the message comes from the caller. Only
        // the first button gets a listener, so choosing the second neither runs onGranted nor
        // calls a result hook from this class.
        ActivityHelper.me().showAlertDialog(getActivity(), getString(R.string.common_permission_description),
                message, R.string.common_permission_granted, R.string.common_permission_denied,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        onGranted.run();
                    }
                }, null);
    }

    /**
     * Result hooks, empty by default. granted is true at once when nothing had to be asked.
     */
    protected void onGetRecordAudioPermissionResult(boolean granted) {
    }

    protected void onGetContactsPermissionResult(boolean granted) {
    }

    protected void onGetSendSmsPermissionResult(boolean granted) {
    }

    protected void onGetSettingsPermissionResult(boolean granted) {
    }

    protected void onGetAlertWindowPermissionResult(boolean granted) {
    }

    protected void onGetNotificationPermissionResult(boolean granted) {
    }

    protected void onGetReadAudioPermissionResult(boolean granted) {
    }

    protected void onGetBluetoothPermissionResult(boolean granted) {
    }

    protected void onGetManageStoragePermissionResult(boolean granted) {
    }

    // ---- the activity's services

    public View findViewById(int id) {
        return mActivity.findViewById(id);
    }

    public VB.ViewBuilder view(int id) {
        // findViewById returns null when id isn't in the current layout, and that null is passed
        // on to the builder.
        return new VB.ViewBuilder(findViewById(id));
    }

    public VB.TextViewBuilder textView(int id) {
        // The view with this id must be a TextView or a subclass of it, or the cast throws
        // ClassCastException. The same holds for ImageView below.
        return new VB.TextViewBuilder((android.widget.TextView) findViewById(id));
    }

    public VB.ImageViewBuilder imageView(int id) {
        return new VB.ImageViewBuilder((android.widget.ImageView) findViewById(id));
    }

    public String getString(int resId) {
        return mActivity.getString(resId);
    }

    public String getString(int resId, Object... args) {
        return mActivity.getString(resId, args);
    }

    public CharSequence getText(int resId) {
        return mActivity.getText(resId);
    }

    public Resources getResources() {
        return mActivity.getResources();
    }

    public Object getSystemService(String name) {
        return mActivity.getSystemService(name);
    }

    public Context getApplicationContext() {
        return mActivity.getApplicationContext();
    }

    public void setTitle(int resId) {
        mActivity.setTitle(resId);
    }

    public void setResult(int resultCode) {
        mActivity.setResult(resultCode);
    }

    public void finish() {
        mActivity.finish();
    }

    public void startActivity(Intent intent) {
        // Launched from getActivity(), so on an embedded screen the parent starts the new
        // activity.
        getActivity().startActivity(intent);
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(getActivity(), cls));
    }

    public void startActivityForResult(Class<?> cls, int requestCode) {
        // Uses mActivity rather than getActivity(), so the result comes back to this screen's
        // onActivityResult.
        mActivity.startActivityForResult(new Intent(mActivity, cls), requestCode);
    }

    public void sendBroadcast(Intent intent) {
        mActivity.sendBroadcast(intent);
    }

    @SuppressWarnings("deprecation")
    public void startManagingCursor(Cursor c) {
        // The activity takes over the cursor and closes it when it is destroyed.
        mActivity.startManagingCursor(c);
    }

    public void toastShort(int resId) {
        ActivityHelper.me().toast(mActivity, mActivity.getString(resId));
    }

    public void toastShort(String text) {
        ActivityHelper.me().toast(mActivity, text);
    }

    public void showProgress(String message) {
        // The dialog can't be cancelled by the user, so it stays until hideProgress() or
        // onDestroy(). A second call while it is showing only changes the message.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.setMessage(message);
        mProgressDialog.show();
    }

    public void hideProgress() {
        // Does nothing when no dialog was ever created or when it is already hidden.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
