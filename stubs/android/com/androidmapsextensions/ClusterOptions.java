// Stand-in for android-maps-extensions (stubs/): the look of a cluster marker; the stand-in map draws no clusters.
package com.androidmapsextensions;

import com.google.android.gms.maps.model.BitmapDescriptor;

public class ClusterOptions {
    public ClusterOptions anchor(float u, float v) {
        return this;
    }

    public ClusterOptions icon(BitmapDescriptor icon) {
        return this;
    }
}
