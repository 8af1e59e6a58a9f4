/*
 * Abstract holder of three public static int values, none of them final.
 */
package app.resource.ids;

public abstract class DrawableIds {
    public static int drawableIdA = 2131165263;
    public static int drawableIdB = 2131165264;
    public static int drawableIdC = 2131165265;
}
