// Stand-in for android-maps-extensions (stubs/): how markers would be grouped; the stand-in map does not group them.
package com.androidmapsextensions;

public class ClusteringSettings {
    public ClusteringSettings clusterSize(double size) {
        return this;
    }

    public ClusteringSettings addMarkersDynamically(boolean dynamically) {
        return this;
    }

    public ClusteringSettings clusterOptionsProvider(ClusterOptionsProvider provider) {
        return this;
    }
}
