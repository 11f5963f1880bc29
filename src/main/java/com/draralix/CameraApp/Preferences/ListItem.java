package com.draralix.CameraApp.Preferences;

/**
 * One entry of a list control: its title, icon and stored value (the title unless set).
 */
public class ListItem {
    public String title;
    public int iconRes;
    public String value;
    /**
     * Set by the list's owner; PaletteStorage uses it as the index into its palettes.
     */
    public int position = 0;
    public boolean locked = false;

    public ListItem(String title, int iconRes) {
        this.title = title;
        this.iconRes = iconRes;
        // Selection and the stored preference compare value with equals, not the title.
        this.value = title;
    }

    public interface ItemListener {
        void onItemSelected(ListItem item);

        void onItemLocked(ListItem item);

        /** False refuses the item, which then goes to onItemLocked. */
        boolean canSelect(ListItem item, int totalItems);
    }
}
