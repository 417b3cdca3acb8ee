// Stand-in for the Facebook SDK (stubs/): a login or Graph failure.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
