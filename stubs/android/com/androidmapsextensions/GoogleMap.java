// Stand-in for android-maps-extensions (stubs/): a map with no renderer that keeps markers and camera; the visible region follows the camera and the map view's size.
package com.androidmapsextensions;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/** Nothing is drawn or tapped, so the location layer, map type, clustering and marker clicks have no effect. */
public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    /** Size in dp used while the map view has not been laid out. */
    private static final int DEFAULT_WIDTH = 360;
    private static final int DEFAULT_HEIGHT = 640;

    private final SupportMapFragment fragment;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
    private OnCameraChangeListener cameraChangeListener;

    GoogleMap(SupportMapFragment fragment) {
        this.fragment = fragment;
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setClustering(ClusteringSettings settings) {
    }

    public void setMapType(int type) {
    }

    public void clear() {
        markers.clear();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public Projection getProjection() {
        return new Projection(camera, width(), height(), tileSize());
    }

    /** The listener hears of the move afterwards, on the main looper, as from a rendered frame. */
    public void moveCamera(CameraUpdate update) {
        final CameraPosition position = update.apply(width(), height(), tileSize());
        camera = position;
        if (cameraChangeListener != null) {
            final OnCameraChangeListener listener = cameraChangeListener;
            new Handler(Looper.getMainLooper()).post(() -> listener.onCameraChange(position));
        }
    }

    /** No animation: the camera moves at once. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    private int width() {
        View view = fragment.getView();
        return view != null && view.getWidth() > 0 ? view.getWidth() : Math.round(DEFAULT_WIDTH * density());
    }

    private int height() {
        View view = fragment.getView();
        return view != null && view.getHeight() > 0 ? view.getHeight() : Math.round(DEFAULT_HEIGHT * density());
    }

    /** The world is 256 dp wide at zoom 0. */
    private float tileSize() {
        return 256 * density();
    }

    private static float density() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }
}
