// Stand-in for Google Maps (stubs/): web-mercator projection of a camera onto a map of a given pixel size.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Built here from a camera and a pixel size, unlike Maps, which hands a Projection out from the
 * map and also converts screen points.
 */
public final class Projection {
    private final CameraPosition camera;
    private final int width;
    private final int height;
    private final float tileSize;

    /** tileSize: pixels of the whole world at zoom 0. */
    public Projection(CameraPosition camera, int width, int height, float tileSize) {
        this.camera = camera;
        this.width = width;
        this.height = height;
        this.tileSize = tileSize;
    }

    public VisibleRegion getVisibleRegion() {
        double world = tileSize * Math.pow(2, camera.zoom);
        double cx = x(camera.target.longitude);
        double cy = y(camera.target.latitude);
        double halfWidth = width / 2.0 / world;
        double halfHeight = height / 2.0 / world;
        double west = halfWidth >= 0.5 ? -180 : new LatLng(0, lng(cx - halfWidth)).longitude;
        double east = halfWidth >= 0.5 ? 180 : new LatLng(0, lng(cx + halfWidth)).longitude;
        return new VisibleRegion(new LatLngBounds(new LatLng(lat(Math.min(1, cy + halfHeight)), west),
                new LatLng(lat(Math.max(0, cy - halfHeight)), east)));
    }

    /** World fractions, 0 to 1, from west and from north. */
    static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double lng(double x) {
        return x * 360 - 180;
    }

    static double lat(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }
}
