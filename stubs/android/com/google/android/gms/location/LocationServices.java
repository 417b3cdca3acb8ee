// Stand-in for Google Play services location (stubs/): the fused location is the fix of system property stub.location ("lat,lng", default 49.44,1.10).
// As on a device, which needs time to get a fix, requestLocationUpdates hands it over FIX_DELAY_MS later, on the main looper;
// getLastLocation answers at once.
package com.google.android.gms.location;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class LocationServices {
    public static final Api<Void> API = new Api<>();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
    public static final Settings SettingsApi = new Settings();

    private static final long FIX_DELAY_MS = 1000;

    private LocationServices() {
    }

    private static Location fix() {
        String[] latLng = System.getProperty("stub.location", "49.44,1.10").split(",");
        Location location = new Location("fused");
        location.setLatitude(Double.parseDouble(latLng[0].trim()));
        location.setLongitude(Double.parseDouble(latLng[1].trim()));
        location.setTime(System.currentTimeMillis());
        return location;
    }

    public static final class FusedLocationProviderApi {
        /** The fix never moves, so one update is delivered, FIX_DELAY_MS later on the main looper. */
        public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
            final Location location = fix();
            new Handler(Looper.getMainLooper()).postDelayed(() -> listener.onLocationChanged(location), FIX_DELAY_MS);
        }

        public Location getLastLocation(GoogleApiClient client) {
            return fix();
        }
    }

    /** The fix needs no setting turned on, so every check succeeds. */
    public static final class Settings {
        public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
            return new PendingResult<>(new LocationSettingsResult(new Status(LocationSettingsStatusCodes.SUCCESS)));
        }
    }
}
