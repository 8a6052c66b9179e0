/*
 * Intro screen that lists one image, R.drawable.intro with arguments 2000, 0.5f and false, then
 * moves on to HomeActivity. Meanwhile runOnBackground calls ScheduleManager.me().getScheduler().
 */
package org.welsalor.tt.activity;

import java.util.List;

import org.welsalor.base.activity.IntroActivity;
import org.welsalor.st.R;
import org.welsalor.ttw.ScheduleManager;

public class TTIntroActivity extends IntroActivity {

    @Override
    protected void setIntroResources(List<IntroImgResource> resIds) {
        resIds.add(new IntroImgResource(R.drawable.intro, 2000, 0.5f, false));
    }

    @Override
    protected Class<?> nextActivity() {
        return HomeActivity.class;
    }

    @Override
    protected void runOnBackground() {
        ScheduleManager.me().getScheduler();
    }
}
