// Stand-in for android-maps-extensions (stubs/): told when the map is ready.
package com.androidmapsextensions;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
