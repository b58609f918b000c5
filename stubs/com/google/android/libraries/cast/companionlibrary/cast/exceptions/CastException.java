// Stand-in for the Cast Companion Library's CastException (not served): a cast operation the
// device cannot carry out in its present state.
package com.google.android.libraries.cast.companionlibrary.cast.exceptions;

public class CastException extends Exception {
    public CastException(String message) {
        super(message);
    }
}
