/*
 * Abstract holder of one public static int value that is not final.
 */
package app.resource.ids;

public abstract class LayoutIds {
    public static int layoutIdA = 2131427366;
}
