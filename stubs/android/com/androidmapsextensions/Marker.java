// Stand-in for android-maps-extensions (stubs/): a marker with its data, position and icon; markers are not clustered, so each is its own only member.
package com.androidmapsextensions;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;

import java.util.Collections;
import java.util.List;

public class Marker {
    private final Object data;
    private final LatLng position;
    private BitmapDescriptor icon;

    Marker(MarkerOptions options) {
        data = options.data;
        position = options.position;
        icon = options.icon;
    }

    @SuppressWarnings("unchecked")
    public <T> T getData() {
        return (T) data;
    }

    public List<Marker> getMarkers() {
        return Collections.singletonList(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }
}
