// Stand-in for Google Play services auth (stubs/): the checked failure of a token request (not an IOException).
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
}
