/*
 * Screen orientation choices: automatic, portrait or landscape.
 */
package app.ads;

public enum OrientationMode {
    AUTO,
    PORTRAIT,
    LANDSCAPE;
}
