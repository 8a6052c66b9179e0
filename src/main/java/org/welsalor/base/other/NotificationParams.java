/*
 * Plain mutable holder for a notification's title, text, icon, target activity class and id.
 * Accessors copy values in and out with no checks, so unset fields stay null or zero.
 */
package org.welsalor.base.other;

/**
 * What a persistent notification shows and which screen it opens.
 */
public class NotificationParams {
    private String title;
    private String content;
    private int icon;
    private Class activityClz;
    /**
     * Zero when never set, and callers cannot tell that from an explicit zero.
     */
    private int notifyId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public Class getActivityClz() {
        return activityClz;
    }

    public void setActivityClz(Class activityClz) {
        this.activityClz = activityClz;
    }

    public int getNotifyId() {
        return notifyId;
    }

    public void setNotifyId(int notifyId) {
        this.notifyId = notifyId;
    }
}
