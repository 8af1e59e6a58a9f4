/*
 * Abstract holder of two public static int values that are not final.
 */
package app.resource.ids;

public abstract class MipmapIds {
    public static int mipmapIdA = 2131230840;
    public static int mipmapIdB = 2131230841;
}
