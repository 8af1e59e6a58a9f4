/*
 * Checked exception that carries a numeric error code to the caller.
 */
package app.errors;

public final class ServiceException extends Exception {
    public final int errorCode;

    public ServiceException(int errorCode) {
        this.errorCode = errorCode;
    }
}
