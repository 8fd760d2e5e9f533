// Stand-in for the Audience Network SDK (com.facebook.ads): a load error.
package com.facebook.ads;

public class AdError {
    /** Code of the error a "nofill" placement gets. */
    public static final int NO_FILL_ERROR_CODE = 1001;

    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "AdError{code=" + code + ", message=" + message + "}";
    }
}
