// Stand-in for Google Maps (stubs/): map controls; the stand-in map shows no controls and takes no gestures, so they have no effect.
package com.google.android.gms.maps;

public final class UiSettings {
    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
