// Stand-in for Google Maps (stubs/): a camera move, to a point and zoom or to fit bounds inside a padding.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    private static final float MIN_ZOOM = 2;
    private static final float MAX_ZOOM = 21;

    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    /** The camera after this move on a map of width x height pixels (tileSize as in Projection). */
    public CameraPosition apply(int width, int height, float tileSize) {
        if (bounds == null) return new CameraPosition(target, clamp(zoom));
        int innerWidth = width - 2 * padding;
        int innerHeight = height - 2 * padding;
        if (innerWidth <= 0 || innerHeight <= 0) {
            throw new IllegalStateException("Map size " + width + "x" + height + " is too small for padding " + padding);
        }
        double west = Projection.x(bounds.southwest.longitude);
        double east = Projection.x(bounds.northeast.longitude);
        if (east < west) east += 1;
        double north = Projection.y(bounds.northeast.latitude);
        double south = Projection.y(bounds.southwest.latitude);
        double fit = Math.min(innerWidth / ((east - west) * tileSize), innerHeight / ((south - north) * tileSize));
        LatLng center = new LatLng(Projection.lat((north + south) / 2), Projection.lng((west + east) / 2));
        return new CameraPosition(center, clamp((float) (Math.log(fit) / Math.log(2))));
    }

    private static float clamp(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}
