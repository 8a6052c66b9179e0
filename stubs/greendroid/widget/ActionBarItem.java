package greendroid.widget;

/**
 * Stand-in for GreenDroid's ActionBarItem (GreenDroid is not served): only the item types the app
 * adds to its action bars. The bar itself is drawn by org.welsalor.gdbase.activity.
 */
public class ActionBarItem {
    public enum Type {
        Add, Search, Help, Edit
    }
}
