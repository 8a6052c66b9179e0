package org.welsalor.base.portal;

import android.app.Activity;

import java.util.List;

/**
 * A module's entry in the portal program: its home menu item, icon, label and the list items it
 * shows there.
 */
public abstract class PortalHandler {
    public abstract PortalMenuItemInfo createHomeMenuItem();

    public abstract int getIcon();

    public abstract int getLabel();

    public abstract List<PortalListItemHandler> getPortalItems(Activity activity);
}
