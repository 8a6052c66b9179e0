package org.welsalor.base.portal;

/**
 * A portal menu entry: either a home entry (label, icon, activity to open) or an item menu entry
 * (id, label) that the item handler tells apart by id.
 */
public class PortalMenuItemInfo {
    public final int id;
    public final int label;
    public final int icon;
    public final Class activityClass;

    public PortalMenuItemInfo(int label, int icon, Class activityClass) {
        this.id = 0;
        this.label = label;
        this.icon = icon;
        this.activityClass = activityClass;
    }

    public PortalMenuItemInfo(int id, int label) {
        this.id = id;
        this.label = label;
        this.icon = 0;
        this.activityClass = null;
    }
}
