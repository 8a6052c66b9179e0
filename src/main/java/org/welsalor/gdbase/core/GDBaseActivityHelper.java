package org.welsalor.gdbase.core;

import org.welsalor.base.ActivityHelper;
import org.welsalor.base.activity.FileSelectorActivity;
import org.welsalor.base.activity.HelpListActivity;

/**
 * The base screens the helper opens in this (GreenDroid-style) flavour of the base layer.
 */
public class GDBaseActivityHelper implements ActivityHelper.Wrapper {
    @Override
    public Class getHelpListActivityClass() {
        return HelpListActivity.class;
    }

    @Override
    public Class getFileSelectorClass() {
        return FileSelectorActivity.class;
    }
}
