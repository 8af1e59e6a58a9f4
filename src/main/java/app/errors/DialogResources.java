/*
 * Holds one resource ID, assigned once when the class loads.
 */
package app.errors;

public abstract class DialogResources {
   public static int errorStringResId;

   static {
      errorStringResId = 2131624041;
   }
}
