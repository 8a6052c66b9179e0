/*
 * Robolectric tests of the job editor activities: each opens an editor for a weekly trigger with
 * the trigger and job ids as extras, fills its fields by walking the view tree for EditText and
 * Switch views, presses the button labelled with the save string, and checks the DAOs and the
 * Quartz scheduler. A job id of -1 opens an editor for a new job; a stored id loads that job.
 * Field indices rely on find() returning views in depth-first layout order, so reordering an
 * editor's layout changes which field get(0) or get(1) hits.
 */
package org.welsalor.ttw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.welsalor.tt.activity.*;
import org.welsalor.ttw.JobInfo;
import org.welsalor.ttw.R;
import org.welsalor.ttw.ScheduleManager;
import org.welsalor.ttw.TriggerInfo;
import org.welsalor.ttw.dao.JobDao;
import org.welsalor.ttw.dao.TriggerDao;
import org.welsalor.ttw.dao.TriggerJobDao;

@RunWith(RobolectricTestRunner.class)
public class JobEditorsTest {

    /**
     * An enabled trigger repeating on all seven weekdays at 08:00, saved with no jobs.
     */
    private long newTrigger() {
        TriggerInfo info = new TriggerInfo();
        info.triggerName = "Morning";
        info.triggerMode = 0;
        info.weeks = "0,1,2,3,4,5,6";
        info.startTimeHour = 8;
        info.startTimeMinute = 0;
        info.hourLoopUnit = 0;
        info.triggerStatus = 1;
        return TriggerDao.me().save(info);
    }

    /**
     * Passes the trigger id under _trigger_id_ and the job id under _job_id_, then runs the editor
     * through setup().
     */
    private Activity open(Class<? extends Activity> cls, long triggerId, long jobId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls)
                .putExtra("_trigger_id_", triggerId).putExtra("_job_id_", jobId);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Depth-first walk that collects every view of the given type, the root included and
     * visibility ignored.
     */
    private static <V extends View> List<V> find(View root, Class<V> type, List<V> out) {
        if (type.isInstance(root))
            out.add(type.cast(root));
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                find(((ViewGroup) root).getChildAt(i), type, out);
        return out;
    }

    private static <V extends View> List<V> find(Activity a, Class<V> type) {
        return find(a.getWindow().getDecorView(), type, new ArrayList<V>());
    }

    /**
     * Returns the first button whose text equals the save string, or null when there is none, in
     * which case clickSave fails with a NullPointerException.
     */
    private static Button saveButton(Activity a) {
        for (Button b : find(a, Button.class))
            if (b.getText().toString().equals(a.getString(R.string.input_save)))
                return b;
        return null;
    }

    private static void clickSave(Activity a) {
        saveButton(a).performClick();
    }

    @Test
    public void notificationEditorSavesJobLinkAndSchedule() throws Exception {
        long triggerId = newTrigger();
        Activity a = open(NotificationEditActivity.class, triggerId, -1);
        // The first EditText is the job name, prefilled with the notification string; the second
        // is the content.
        List<EditText> edits = find(a, EditText.class);
        assertEquals(a.getString(R.string.notification), edits.get(0).getText().toString());
        edits.get(1).setText("Stand up");
        clickSave(a);

        // Saving creates one job with the typed content, links it to the trigger, registers a
        // Quartz job under the key for that pair and closes the editor.
        List<JobInfo> jobs = JobDao.me().getByTriggerId(triggerId);
        assertEquals(1, jobs.size());
        assertEquals("Stand up", jobs.get(0).content);
        assertEquals(1, TriggerJobDao.me().getJobCountOfTrigger(triggerId));
        assertTrue(ScheduleManager.me().getScheduler().checkExists(
                ScheduleManager.me().getJobKey(triggerId, jobs.get(0).id)));
        assertTrue(a.isFinishing());
    }

    @Test
    public void emptyRequiredFieldShowsItsMessageAndSavesNothing() {
        long triggerId = newTrigger();
        Activity a = open(NotificationEditActivity.class, triggerId, -1);
        // Empty content is rejected with its toast, nothing is saved and the editor stays open.
        find(a, EditText.class).get(1).setText("");
        clickSave(a);
        assertEquals(a.getString(R.string.require_notification_content), ShadowToast.getTextOfLatestToast());
        assertEquals(0, JobDao.me().getByTriggerId(triggerId).size());
        assertFalse(a.isFinishing());

        find(a, EditText.class).get(1).setText("x");
        // A name of only a space also counts as empty and is rejected with the name message.
        find(a, EditText.class).get(0).setText(" ");
        clickSave(a);
        assertEquals(a.getString(R.string.require_job_name), ShadowToast.getTextOfLatestToast());
        assertEquals(0, JobDao.me().getByTriggerId(triggerId).size());
    }

    @Test
    public void loadedStateKeepsNameUntilUserToggles() {
        long triggerId = newTrigger();
        // A wifi job with state 0 and a custom name; the editor must show that name and an
        // unchecked switch.
        JobDao.me().saveWifiJob(-1, "My wifi", triggerId, 0, false);
        long jobId = JobDao.me().getByTriggerId(triggerId).get(0).id;
        Activity a = open(WifiEditActivity.class, triggerId, jobId);
        EditText name = find(a, EditText.class).get(0);
        Switch state = find(a, Switch.class).get(0);
        assertEquals("My wifi", name.getText().toString());
        assertFalse(state.isChecked());

        // Toggling the switch replaces the name with the open-wifi string, and saving updates the
        // same job instead of adding one.
        state.performClick();
        assertEquals(a.getString(R.string.open_wifi), name.getText().toString());
        clickSave(a);
        List<JobInfo> jobs = JobDao.me().getByTriggerId(triggerId);
        assertEquals(1, jobs.size());
        assertEquals(a.getString(R.string.open_wifi), jobs.get(0).name);
    }

    @Test
    public void contactsKeepNamesAndPhonesApart() {
        long triggerId = newTrigger();
        // Contact names and numbers are stored as separate comma-joined lists; resaving unchanged
        // must keep each list in its own field.
        JobDao.me().saveMessageJob(-1, "Sms", triggerId, "Ann,Bob", "111,222", "hi", false);
        long jobId = JobDao.me().getByTriggerId(triggerId).get(0).id;
        clickSave(open(MessageEditActivity.class, triggerId, jobId));
        JobInfo job = JobDao.me().getById(jobId);
        assertEquals("Ann,Bob", job.phoneName);
        assertEquals("111,222", job.phoneNumber);

        // A new message job with no contacts is rejected with the contacts message.
        Activity a = open(MessageEditActivity.class, triggerId, -1);
        clickSave(a);
        assertEquals(a.getString(R.string.require_contacts), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void everyJobEditorOpens() {
        long triggerId = newTrigger();
        Class<?>[] editors = {AirplaneEditActivity.class, AlertDialogEditActivity.class,
                ApplicationEditActivity.class, BluetoothEditActivity.class, BrightnessEditActivity.class,
                DataNetworkEditActivity.class, FlashLightEditActivity.class, GPSEditActivity.class,
                MessageEditActivity.class, NotificationEditActivity.class, PlaySoundRecordEditActivity.class,
                RecorderEditActivity.class, RingtoneEditActivity.class, SceneModeEditActivity.class,
                SchemaEditActivity.class, ScreenOffEditActivity.class, ShutdownEditActivity.class,
                StopMusicEditActivity.class, VibrateEditActivity.class, WallpaperEditActivity.class,
                WifiEditActivity.class};
        // Each editor must open for a new job without finishing, show a non-empty first field and
        // have a save button; the class name labels any failure.
        for (Class<?> cls : editors) {
            @SuppressWarnings("unchecked")
            Activity a = open((Class<? extends Activity>) cls, triggerId, -1);
            assertFalse(cls.getSimpleName(), a.isFinishing());
            assertFalse(cls.getSimpleName(), find(a, EditText.class).get(0).getText().toString().isEmpty());
            assertNotNull(cls.getSimpleName(), saveButton(a));
        }
    }
}
