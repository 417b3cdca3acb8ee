/*
 * Shows stores as clustered markers on a map and reports selection and visibility changes to the
 * hosting activity when it implements StoreMapEvents. The map arrives asynchronously after
 * onAttach. onMapReady then configures it, builds the marker icon, plots originalStores and
 * applies any selection requested earlier. originalStores holds the full set and displayedStores
 * the filtered subset, and each single marker carries its store's mID as data. Camera moves report
 * the stores inside the visible region. They also deselect the current store, except for the one
 * move caused by zooming onto a store.
 */
package com.talmeria.pdp.store;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;

import com.talmeria.pdp.App;
import com.talmeria.pdp.R;
import com.talmeria.pdp.util.MyLocationManager;
import com.dorvitor.talmeria.common.store.model.ATStore;
import com.dorvitor.tools.lib.Tools;
import com.dorvitor.tools.lib.util.ATLog;
import com.androidmapsextensions.ClusteringSettings;
import com.androidmapsextensions.GoogleMap;
import com.androidmapsextensions.Marker;
import com.androidmapsextensions.MarkerOptions;
import com.androidmapsextensions.OnMapReadyCallback;
import com.androidmapsextensions.SupportMapFragment;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreMapFragment extends SupportMapFragment implements GoogleMap.OnCameraChangeListener, GoogleMap.OnMarkerClickListener, OnMapReadyCallback {
    /**
     * Camera target and zoom used by zoomToDefaultView, both on first setup and when a caller
     * resets the view.
     */
    private final double DEFAULT_LATITUDE = 42.2593834166394;
    private final double DEFAULT_LONGITUDE = 1.578202061355114;
    private final float DEFAULT_ZOOM = 4.55f;

    private GoogleMap map;
    /**
     * Full store set last given to setStores; it is kept even while the map is null, so onMapReady
     * can plot it later.
     */
    private Map<Integer, ATStore> originalStores;
    /**
     * Subset that passes the current filter; marker clicks and visibility reports look stores up
     * here, so filtered-out stores are never reported.
     */
    private Map<Integer, ATStore> displayedStores;
    /**
     * Marker of the selected store, or null; it is cleared whenever the map's markers are rebuilt,
     * since map.clear() removes the old ones.
     */
    private Marker selectedMarker;
    private int selectedStoreId;
    /**
     * Stays null until onMapReady; markers added before that get the map's default icon.
     */
    private BitmapDescriptor mapMarkerActive;
    private List<Integer> selectedServices;
    private List<Integer> selectedStoreTypes;
    private ATStore selectedStore;
    /**
     * Set just before a programmatic zoom onto a store, so the camera change it causes doesn't
     * immediately deselect that store.
     */
    private boolean ignoreNextCameraChangeEvent;
    /**
     * One-shot flag: on the next camera change, if no filtered store is visible, the first store
     * from getNearestStore is reported instead of an empty map.
     */
    private boolean zoomOnUser;

    public StoreMapFragment() {
        originalStores = new HashMap<>();
        displayedStores = new HashMap<>();
        selectedServices = new ArrayList<>();
        selectedStoreTypes = new ArrayList<>();
        ignoreNextCameraChangeEvent = false;
        zoomOnUser = false;
    }

    /**
     * Callbacks that reach the activity only if it implements this interface; each call site
     * checks with instanceof first.
     */
    public interface StoreMapEvents {
        void onStoreSelected(ATStore store);

        void onStoreUnselected();

        void onStoresUpdated(Map<Integer, ATStore> stores);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Requests the extended map; onMapReady runs once it is available, and every method
        // guarded by map != null does nothing until then.
        getExtendedMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        // init must run before setStores, because it enables clustering and clears nothing;
        // markers added afterwards then get grouped by the cluster provider.
        init();
        Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_map_marker);
        mapMarkerActive = BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(mBitmap, getResources().getDimensionPixelSize(R.dimen.map_marker_width), getResources().getDimensionPixelSize(R.dimen.map_marker_height), false));
        setStores(originalStores);
        // A store selected before the map existed is applied now without animation, then forgotten
        // so it is not applied again.
        if (selectedStore != null) {
            selectStore(selectedStore, false);
            selectedStore = null;
        }
    }

    /**
     * Initialize the map
     */
    private void init() {
        // The location dot is enabled only with permission already granted, since enabling it
        // without permission is not allowed by the Maps API.
        if (MyLocationManager.getInstance().isPermissionGranted())
            map.setMyLocationEnabled(true);
        map.getUiSettings().setRotateGesturesEnabled(false);
        map.getUiSettings().setMyLocationButtonEnabled(false);
        map.setOnMarkerClickListener(this);
        map.setOnCameraChangeListener(this);
        // Markers within 100 pixels of each other are merged into one cluster icon drawn by
        // PdPClusterOptionProvider, and markers are added to the map only as they come into view.
        ClusteringSettings clusteringSettings = new ClusteringSettings().clusterSize(100.0).addMarkersDynamically(true).clusterOptionsProvider(new PdPClusterOptionProvider(getResources(), R.drawable.ic_map_cluster, getActivity()));
        map.setClustering(clusteringSettings);
        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        zoomToDefaultView(false);
    }

    /**
     * Set the map stores.
     * This will replace all the map stores
     */
    public void setStores(Map<Integer, ATStore> stores) {
        originalStores = stores;
        // With a null map only the stores are remembered, and onMapReady plots them later; a null
        // map of stores is stored but plots nothing.
        if (map != null && stores != null) {
            displayedStores.clear();
            displayedStores.putAll(originalStores);
            selectedMarker = null;
            map.clear();
            for (ATStore store : stores.values()) {
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(new LatLng(store.mLat, store.mLng));
                // The store id stored as marker data is how onMarkerClick and getMarkerFromStore
                // get from a marker back to its store.
                markerOptions.data(store.mID);
                if (mapMarkerActive != null) {
                    markerOptions.icon(mapMarkerActive);
                }
                map.addMarker(markerOptions);
            }
        }
    }

    /**
     * Rebuilds displayedStores from originalStores. With no selected services, no selected store
     * types and empty text, every store is kept. Otherwise the text has spaces removed, is
     * lower-cased and de-accented, and a store is kept when it offers the selected services and
     * types and the text appears in its name, postcode, street or town. The markers are then
     * redrawn, the camera fits them and the activity gets the visible subset.
     */
    public void filterStores(String filterOnText) {
        displayedStores.clear();
        if (selectedServices.size() == 0 && selectedStoreTypes.size() == 0 && (filterOnText == null || filterOnText.length() == 0)) {
            displayedStores.putAll(originalStores);
        } else {
            // Find stores that contains "containText"
            String containText = Tools.deAccent(filterOnText.replace(" ", "").toLowerCase().trim());

            for (ATStore store : originalStores.values()) {
                String storeName = Tools.deAccent(store.mName.toLowerCase());
                // A missing postcode counts as an empty string; spaces are stripped on both sides,
                // so a query of "75 001" matches a postcode written "75 001" or "75001".
                String storePostcode = (store.mAddress.mPostcode != null) ? store.mAddress.mPostcode.replace(" ", "").toLowerCase().trim() : "";
                String storeStreetName = Tools.deAccent(store.mAddress.mStreetName.toLowerCase());
                String storeCityName = Tools.deAccent(store.mAddress.mTown.toLowerCase());
                if (store.isServicesAvailable(selectedServices) && store.isStoreTypeAvailable(selectedStoreTypes) && (storeName.contains(containText) || storePostcode.contains(containText) || storeStreetName.contains(containText) || storeCityName.contains(containText))) {
                    displayedStores.put(store.mID, store);
                }
            }
        }
        // The markers are about to be replaced, so the old selected marker reference would point
        // at a removed marker.
        selectedMarker = null;
        if (map != null) {
            map.clear();
            for (ATStore store : displayedStores.values()) {
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(new LatLng(store.mLat, store.mLng));
                markerOptions.data(store.mID);
                if (mapMarkerActive != null)
                    markerOptions.icon(mapMarkerActive);
                map.addMarker(markerOptions);
            }
        }
        // Fitting runs before the report below, so the visible subset is computed on the current
        // camera, which an animation may not yet have moved.
        zoomOnVisibleMarkers();
        if (getActivity() instanceof StoreMapEvents) {
            Map<Integer, ATStore> visibleStores = getCurrentVisibleStores();
            ((StoreMapEvents) getActivity()).onStoresUpdated(visibleStores);
        }
    }

    /**
     * Callback when a marker is selected
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        App.hideKeyboard(getActivity());
        // Single store markers carry an id as data and cluster markers carry none, so a null here
        // means a cluster was tapped.
        if (marker.getData() != null) {
            selectedStoreId = (int) marker.getData();
            // A tapped marker whose store is no longer in displayedStores is ignored.
            ATStore store = displayedStores.get(selectedStoreId);
            if (store != null) {
                zoomOnStore(store, marker);
                if (getActivity() instanceof StoreMapEvents) {
                    ((StoreMapEvents) getActivity()).onStoreSelected(store);
                }
            }
        } else {
            // Tapping a cluster zooms out or in until all of its markers fit on screen.
            zoomToFitMarkers(marker);
        }
        // Returning true consumes the click, so the map's default behaviour of centring and
        // opening an info window does not happen.
        return true;
    }

    /**
     * Camera position modification callback. Called when the camera moves.
     * This will update the current visible map stores
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        ATLog.v(this, "CAMERA : long" + cameraPosition.target.longitude + " - lat:" + cameraPosition.target.latitude);
        // The visible set is reported on every move, including moves the fragment started itself.
        if (getActivity() instanceof StoreMapEvents) {
            Map<Integer, ATStore> visibleStores = getCurrentVisibleStores();
            if (zoomOnUser) {
                zoomOnUser = false;
                if (visibleStores.size() == 0) {
                    ATStore nearestStore = getNearestStore();
                    if (nearestStore != null) {
                        visibleStores.put(nearestStore.mID, nearestStore);
                    }
                }
            }
            ((StoreMapEvents) getActivity()).onStoresUpdated(visibleStores);
        }
        // Only the first camera change after zoomOnStore is spared. Any later move, including a
        // user pan, clears the selection through deselectStore.
        if (ignoreNextCameraChangeEvent) {
            ignoreNextCameraChangeEvent = false;
        } else {
            deselectStore();
        }
    }

    public ATStore getNearestStore() {
        // Sorting a copy uses ATStore's natural order and leaves originalStores untouched. The
        // loop returns the first element, or null when there are no stores.
        List<ATStore> storesList = new ArrayList<>(originalStores.values());
        Collections.sort(storesList);
        for (ATStore store : storesList) {
            return store;
        }
        return null;
    }

    /**
     * Returns a new map each call that callers may modify, as onCameraChange does; it is empty
     * while the map is null.
     */
    private Map<Integer, ATStore> getCurrentVisibleStores() {
        Map<Integer, ATStore> visibleStores = new HashMap<>();
        if (map != null) {
            LatLngBounds latLngBounds = map.getProjection().getVisibleRegion().latLngBounds;
            for (ATStore store : displayedStores.values()) {
                if (latLngBounds.contains(new LatLng(store.mLat, store.mLng))) {
                    visibleStores.put(store.mID, store);
                }
            }
        }
        return visibleStores;
    }

    public void zoomToDefaultView(boolean animate) {
        if (map != null) {
            if (animate) {
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(DEFAULT_LATITUDE, DEFAULT_LONGITUDE), DEFAULT_ZOOM));
            } else {
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(DEFAULT_LATITUDE, DEFAULT_LONGITUDE), DEFAULT_ZOOM));
            }
        }
    }

    /**
     * Builds bounds around each marker inside the tapped cluster and animates the camera to them
     * with 90 pixels of padding.
     */
    public void zoomToFitMarkers(Marker clusterMarker) {

        // Create a latLngBounds that encompasses all the markers to fit the map correctly.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        for (Marker marker : clusterMarker.getMarkers()) {
            builder.include(new LatLng(marker.getPosition().latitude, marker.getPosition().longitude));
        }


        LatLngBounds latLngBounds = builder.build();
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(latLngBounds, 90);
        // newLatLngBounds with padding throws IllegalStateException when the map can't apply it.
        // The move is retried once with 10 pixels of padding; if that also fails, the trace is
        // printed and the camera stays where it is.
        try {
            map.animateCamera(cameraUpdate);

        } catch (IllegalStateException e) {
            e.printStackTrace();
            try {
                cameraUpdate = CameraUpdateFactory.newLatLngBounds(latLngBounds, 10);
                map.animateCamera(cameraUpdate);

            } catch (IllegalStateException e1) {
                e1.printStackTrace();
            }
        }
    }

    public void zoomOnVisibleMarkers() {
        // An empty marker list returns early because building bounds from no points would throw.
        if (map == null || map.getMarkers() == null || map.getMarkers().size() == 0)
            return;
        // Create a latLngBounds that encompasses all the markers to fit the map correctly.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        for (Marker marker : map.getMarkers()) {
            builder.include(new LatLng(marker.getPosition().latitude, marker.getPosition().longitude));
        }


        LatLngBounds latLngBounds = builder.build();
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(latLngBounds, 90);
        try {
            map.animateCamera(cameraUpdate);

        } catch (IllegalStateException e) {
            e.printStackTrace();
            try {
                cameraUpdate = CameraUpdateFactory.newLatLngBounds(latLngBounds, 10);
                map.animateCamera(cameraUpdate);

            } catch (IllegalStateException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Sets the skip flag first, so the camera change this move triggers doesn't undo the
     * selection. The target sits 0.006 degrees of latitude south of the store at zoom 14: a store
     * at 42.000 puts the camera at 41.994, which draws the store above the screen centre.
     */
    public void zoomOnStore(ATStore store, Marker marker, boolean animate) {
        ignoreNextCameraChangeEvent = true;
        if (animate) {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(store.mLat - 0.006, store.mLng), 14));
        } else {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(store.mLat - 0.006, store.mLng), 14));
        }
        if (selectedMarker != null) {
            selectedMarker.setIcon(mapMarkerActive);
        }
        // Callers arriving from a store rather than a click pass null, and the marker is looked up
        // by the store's id.
        if (marker == null) {
            marker = getMarkerFromStore(store);
        }
        if (marker != null) {
            selectedMarker = marker;
            selectedMarker.setIcon(mapMarkerActive);
        }
    }

    public void zoomOnStore(ATStore store, Marker marker) {
        zoomOnStore(store, marker, true);
    }

    /**
     * If the map isn't ready yet, the store is parked in selectedStore and onMapReady applies it
     * later without animation; in that case the activity is notified only then.
     */
    public void selectStore(ATStore store, boolean animated) {
        if (map == null) {
            selectedStore = store;
        } else {
            zoomOnStore(store, null, animated);
            if (getActivity() instanceof StoreMapEvents) {
                ((StoreMapEvents) getActivity()).onStoreSelected(store);
            }
        }
    }

    /**
     * The activity hears onStoreUnselected only when a marker was actually selected, so repeated
     * camera moves don't repeat the callback.
     */
    public void deselectStore() {
        if (selectedMarker != null) {
            selectedMarker.setIcon(mapMarkerActive);
            selectedMarker = null;
            if (getActivity() instanceof StoreMapEvents) {
                ((StoreMapEvents) getActivity()).onStoreUnselected();
            }
        }
    }

    /**
     * Linear scan of the map's markers comparing the data id with mID. It returns null when no
     * marker carries that id, for example a store filtered out of displayedStores.
     */
    public Marker getMarkerFromStore(ATStore store) {
        List<Marker> markers = map.getMarkers();
        for (Marker marker : markers) {
            if (marker.getData() != null && (int) marker.getData() == store.mID) {
                return marker;
            }
        }
        return null;
    }

    /**
     * Updates distances on every store, filtered or not, without redrawing markers or notifying
     * the activity.
     */
    public void updateStoreDistance(Location currentLocation) {
        for (ATStore store : originalStores.values()) {
            store.refreshDst(currentLocation);
        }
    }
}
