package org.welsalor.gdbase.activity;

/**
 * Host of an EditableActivityWrapper: its inputs fill the area below the action bar.
 */
public class EditableActivity extends BaseGDActivity {
}
