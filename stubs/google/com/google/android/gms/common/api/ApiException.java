/* Stand-in for Google's Play services (stubs/, see README): only the members this app calls, plain. */
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
