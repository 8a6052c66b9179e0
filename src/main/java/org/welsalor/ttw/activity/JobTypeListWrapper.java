/*
 * Lists the job types that can be added to a trigger and, on a pick, asks for the runtime
 * permission that type needs before its editor opens. The picked type is kept in mCurrentJobType
 * because permission results, the screen-off admin result and toJobEditor all arrive later and act
 * on it. Each grant callback opens the editor, except the contacts one, which goes on to request
 * SMS permission. A denial simply leaves the user on the list. toJobEditor logs the choice and
 * forwards the trigger id and finish flag read from the intent in init.
 */
package org.welsalor.ttw.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import org.welsalor.base.ActivityHelper;
import org.welsalor.base.Config;
import org.welsalor.base.activity.base.ListActivityWrapper;
import org.welsalor.ttw.R;
import org.welsalor.ttw.job.AlertDialogJob;
import org.welsalor.ttw.job.BluetoothJob;
import org.welsalor.ttw.job.BrightnessJob;
import org.welsalor.ttw.job.MessageJob;
import org.welsalor.ttw.job.NotificationJob;
import org.welsalor.ttw.job.PlaySoundRecordJob;
import org.welsalor.ttw.job.RecorderJob;
import org.welsalor.ttw.job.RingtoneJob;
import org.welsalor.ttw.job.SceneModeJob;
import org.welsalor.ttw.job.ScreenOffJob;
import org.welsalor.ttw.job.WallpaperJob;
import org.welsalor.ttw.jobtype.JobType;
import org.welsalor.ttw.util.TTWActivityHelper;

public class JobTypeListWrapper extends ListActivityWrapper {
    /**
     * Request code for the device admin screen, matched in onActivityResult.
     */
    private static final int REQUEST_ENABLE_SCREEN_OFF_ADMIN = 9102;

    private JobTypeListAdapter mAdapter;
    /**
     * Read from "_finish_edit_job_" and passed unchanged to the editor.
     */
    private boolean mFinishEditJob;
    /**
     * -1 when the intent lacks the extra, and 0 when there is no intent at all. It is forwarded to
     * the editor as is.
     */
    private long mTriggerId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter is also kept in mAdapter so onListItemClick can fetch the JobType at a
        // position.
        mAdapter = new JobTypeListAdapter(getActivity());
        setListAdapter(mAdapter);

        init();

        TTWActivityHelper.me().setListViewDivider(getListView());
    }

    private void init() {
        Intent intent = getIntent();
        if(intent != null) {
            mTriggerId = intent.getLongExtra("_trigger_id_", -1);
            mFinishEditJob = intent.getBooleanExtra("_finish_edit_job_", false);
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Stored before any request is made, since permission results come back later through the
        // callbacks below and read this field.
        mCurrentJobType = (JobType)mAdapter.getItem(position);
        // Types are matched by class identity. A type not named in this chain opens its editor
        // straight away.
        if(mCurrentJobType.jobClass == RecorderJob.class || mCurrentJobType.jobClass == PlaySoundRecordJob.class) {
            requestRecordAudioPermission();
        } else if(mCurrentJobType.jobClass == MessageJob.class) {
            requestContactsPermission();
        } else if(mCurrentJobType.jobClass == SceneModeJob.class || mCurrentJobType.jobClass == BrightnessJob.class) {
            requestSettingsPermission();
        } else if(mCurrentJobType.jobClass == AlertDialogJob.class) {
            requestAlertWindowPermission();
        } else if(mCurrentJobType.jobClass == NotificationJob.class) {
            requestNotificationPermission(getString(R.string.permission_description_notification));
        } else if(mCurrentJobType.jobClass == RingtoneJob.class) {
            requestReadAudioPermission();
        } else if(mCurrentJobType.jobClass == BluetoothJob.class) {
            requestBluetoothPermission();
        } else if(mCurrentJobType.jobClass == WallpaperJob.class) {
            // Wallpaper asks for manage-storage permission only outside the Play Store channel. On
            // that channel the editor opens directly.
            if (!Config.me().isPlayStoreChannel()) {
                requestManageStoragePermission();
            } else {
                toJobEditor();
            }
        } else if(mCurrentJobType.jobClass == ScreenOffJob.class) {
            // Screen off needs device admin. If admin is already active the editor opens at once;
            // otherwise an explanation dialog leads to the system admin screen.
            if(ScreenOffJob.isAdminActive(getActivity())) {
                toJobEditor();
            }else {
                showScreenOffPermissionDialog();
            }
        } else {
            toJobEditor();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with this request code opens the editor. A cancelled admin screen leaves
        // the user on the list.
        if(requestCode == REQUEST_ENABLE_SCREEN_OFF_ADMIN && resultCode == Activity.RESULT_OK) {
            toJobEditor();
        }
    }

    @Override
    protected void onGetBluetoothPermissionResult(boolean granted) {
        super.onGetBluetoothPermissionResult(granted);
        if(granted) {
            toJobEditor();
        }
    }

    @Override
    protected void onGetContactsPermissionResult(boolean granted) {
        super.onGetContactsPermissionResult(granted);
        // A contacts grant alone does not open the editor. For a message job it chains to the SMS
        // request, and onGetSendSmsPermissionResult opens the editor once that is granted.
        if(granted && mCurrentJobType.jobClass == MessageJob.class) {
            requestSendSmsPermission();
        }
    }

    @Override
    protected void onGetSendSmsPermissionResult(boolean granted) {
        super.onGetSendSmsPermissionResult(granted);
        if(granted) {
            toJobEditor();
        }
    }

    @Override
    protected void onGetNotificationPermissionResult(boolean granted) {
        super.onGetNotificationPermissionResult(granted);
        if(granted) {
            toJobEditor();
        }
    }

    @Override
    protected void onGetAlertWindowPermissionResult(boolean granted) {
        super.onGetAlertWindowPermissionResult(granted);
        if(granted) {
            toJobEditor();
        }
    }

    @Override
    protected void onGetSettingsPermissionResult(boolean granted) {
        super.onGetSettingsPermissionResult(granted);
        if(granted) {
            toJobEditor();
        }
    }

    @Override
    protected void onGetRecordAudioPermissionResult(boolean granted) {
        super.onGetRecordAudioPermissionResult(granted);
        if(granted) {
            toJobEditor();
        }
    }

    @Override
    protected void onGetManageStoragePermissionResult(boolean granted) {
        super.onGetManageStoragePermissionResult(granted);
        if(granted) {
            toJobEditor();
        }
    }

    @Override
    protected void onGetReadAudioPermissionResult(boolean granted) {
        super.onGetReadAudioPermissionResult(granted);
        if(granted) {
            toJobEditor();
        }
    }

    /**
     * Stays null until the first row click. Every callback below reads it, so they rely on a click
     * having come first.
     */
    private JobType mCurrentJobType;

    private void showScreenOffPermissionDialog() {
        ActivityHelper.me().showAlertDialog(getActivity(),
                getString(org.welsalor.base.R.string.common_permission_description),
                getString(R.string.screen_off_permission_description),
                org.welsalor.base.R.string.common_permission_granted,
                org.welsalor.base.R.string.common_permission_denied,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Started for a result so the reply comes back with
                        // REQUEST_ENABLE_SCREEN_OFF_ADMIN, which onActivityResult checks.
                        getActivity().startActivityForResult(ScreenOffJob.createEnableAdminIntent(getActivity()), REQUEST_ENABLE_SCREEN_OFF_ADMIN);
                    }
                },
                new DialogInterface.OnClickListener() {
                    // Declining does nothing, so no editor opens.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
    }

    private void toJobEditor() {
        // Logs an "add_job" event with the type's display name as resolved by getString.
        ActivityHelper.me().logEvent("add_job", "type", getString(mCurrentJobType.nameRes));

        // The editor class comes from the JobType, not from a switch here, so a new type needs
        // only its own activityClass.
        Intent intent = new Intent(getActivity(), mCurrentJobType.activityClass);
        intent.putExtra("_trigger_id_", mTriggerId);
        intent.putExtra("_finish_edit_job_", mFinishEditJob);

        startActivity(intent);
    }

    public JobTypeListWrapper(Activity activity) {
        super(activity);
    }
}
