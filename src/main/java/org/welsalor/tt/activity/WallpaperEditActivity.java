/*
 * Wallpaper editor screen whose behaviour comes entirely from the WallpaperEditActivityWrapper it
 * gives the editable base activity.
 */
package org.welsalor.tt.activity;

import org.welsalor.base.activity.base.ActivityWrapper;
import org.welsalor.gdbase.activity.EditableActivity;
import org.welsalor.ttw.activity.WallpaperEditActivityWrapper;

public class WallpaperEditActivity extends EditableActivity
{

	@Override
	protected ActivityWrapper createWrapper()
	{
		return new WallpaperEditActivityWrapper(this);
	}

}
