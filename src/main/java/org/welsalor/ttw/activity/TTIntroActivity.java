/*
 * Intro screen that shows a single image, then moves on to the home activity that ActivityHelper
 * reports. While the intro runs, it obtains the scheduler from ScheduleManager in the background.
 */
package org.welsalor.ttw.activity;

import java.util.List;

import org.welsalor.base.ActivityHelper;
import org.welsalor.base.activity.IntroActivity;
import org.welsalor.ttw.R;
import org.welsalor.ttw.ScheduleManager;

public class TTIntroActivity extends IntroActivity {

	@Override
	protected void setIntroResources(List<IntroImgResource> img) {
		img.add(new IntroImgResource(R.drawable.intro, 2000, 0.5f, false));
	}

	@Override
	protected Class<?> nextActivity() {
		return ActivityHelper.me().getHomeActivityClass();
	}

	@Override
	protected void runOnBackground() {
		// Called only for its side effect; the returned scheduler is discarded.
		ScheduleManager.me().getScheduler();
	}

}
