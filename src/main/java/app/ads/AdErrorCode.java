/*
 * Failure kinds for the ad code; AdParams.toJson raises RESPONSE when building JSON fails.
 */
package app.ads;

public enum AdErrorCode {
    PARAM,
    AUTHORITY,
    RESPONSE,
    NETWORK_NOT_READY,
    NETWORK,
    UNKNOWN,
    AD_NOT_READY,
    NOT_DELIVERY_AD,
    SHOW_TIMEOUT,
    PERMISSION;
}
