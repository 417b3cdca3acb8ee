package com.talmeria.pdp.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.talmeria.pdp.base.BaseActivity;
import com.dorvitor.tools.lib.ContextFactory;
import com.dorvitor.tools.lib.util.ATLog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * App-wide singleton that asks for location permission and settings, fetches one fix through the
 * fused API, caches it and passes it to registered listeners.
 */
public class MyLocationManager implements
		BaseActivity.ActivityLifecycleCallbacksExtended,
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener,
		LocationListener {
	/**
	 * Request codes matched in onRequestPermissionsResult and onActivityResult. Both stay below
	 * 65536, the limit FragmentActivity puts on request codes.
	 */
	private static final int MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 61376;
	private static final int LOCATION_REQUEST = 61377;

	private static MyLocationManager instance = null;
	private LocationManager locationManager;    //Used by MyLocationManager to interact with LocationManager on device
	private Context context;    //Application context
	private Location lastKnowLocation = null;    //Last known location (updated as soon as another one is found, though it may not be the best);
	private GoogleApiClient googleApiClient;    //GoogleApiClient used to enable user to change location settings to get proper GPS data
	private boolean permissionGranted = false;
	//Store the callbacks from Activities/Services.
	//We store them instead of using them directly because there can be multiple users
	//of different classes calling enableLocationUpdates, but only one starts it, leaving the others with no access to GPS callback
	private ArrayList<LocationListener> callbacks = new ArrayList<>();

	private MyLocationManager(Context _context) {
		context = _context;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// The Application itself is added as a listener if it implements LocationListener.
		if (context instanceof LocationListener)
			callbacks.add((LocationListener) context);

		initGoogleApiClient();
	}

	public boolean isPermissionGranted() {
		return permissionGranted;
	}

	//singleton
	public static MyLocationManager getInstance() {
		if (instance == null)
			instance = new MyLocationManager(ContextFactory.getApplicationContext());
		return instance;
	}

	//Builds a GoogleApiClient with the location api and connects it
	private void initGoogleApiClient() {
		googleApiClient = new GoogleApiClient.Builder(context)
				.addApi(LocationServices.API)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.build();

		// Connecting is asynchronous; onConnected starts the fetch once permission is known.
		googleApiClient.connect();
	}

	/*
	Asks for the fine location permission if not yet given. Once given, checks if the NETWORK provider is enabled and if not,
	asks the user to change the location settings; otherwise looks for the last known location.
	 */
	public void initLocationService(Activity activity) {
		// Once permission is recorded, later calls do nothing, including the lifecycle
		// registration below.
		if (permissionGranted) return;

		// This registration is how permission and settings results reach this class. Without it,
		// permissionGranted stays false after the user grants access.
		if (activity instanceof BaseActivity) {
			((BaseActivity) activity).setActivityLifecycleCallbacks(this);
		} else {
			ATLog.e(this, "CANT SET ACTIVITY LIFECYCLE, LOCATION REQUEST SHOULD NOT WORK PROPERLY");
		}

		ATLog.i(this, "Location Service - initialize");

		if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			ATLog.d(this, "Location Service - permissions asked");
			ActivityCompat.requestPermissions(activity,
					new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
					MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);

		} else {
			permissionGranted = true;
			if (!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				checkLocationConfiguration(activity);
			} else {
				getLastKnowLocation();
			}
		}
	}

	public void checkLocationConfiguration(final Activity activity) {
		ATLog.d(this, "Location Service - settings change asked");
		//Sets location settings needs
		LocationRequest locationRequest = LocationRequest.create();

		locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

		LocationSettingsRequest.Builder locationSettingsRequestBuilder = new LocationSettingsRequest.Builder();
		locationSettingsRequestBuilder.addLocationRequest(locationRequest);
		// Always shows the settings dialog to the user.
		locationSettingsRequestBuilder.setAlwaysShow(true);

		PendingResult<LocationSettingsResult> result =
				LocationServices.SettingsApi.checkLocationSettings(googleApiClient, locationSettingsRequestBuilder.build());
		result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
			@Override
			public void onResult(LocationSettingsResult locationSettingsResult) {
				Status status = locationSettingsResult.getStatus();

				// Any other status code is ignored, so no location is requested.
				switch (status.getStatusCode()) {
					case LocationSettingsStatusCodes.SUCCESS:
						getLastKnowLocation();
						break;
					case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
						try {
							// The user's answer comes back through onActivityResult with
							// LOCATION_REQUEST.
							status.startResolutionForResult(activity, LOCATION_REQUEST);
						} catch (IntentSender.SendIntentException e) {
							e.printStackTrace();
						}
						break;
				}
			}
		});
	}

	/**
	 * Returns the cached fix if there is one. Otherwise, with permission, it starts a one-shot
	 * request and returns the fused last location, which may be null. The new fix arrives later in
	 * onLocationChanged.
	 */
	public Location getLastKnowLocation() {
		if (lastKnowLocation != null)
			return lastKnowLocation;

		if (permissionGranted)
			return getLocation();

		return null;
	}

	@SuppressWarnings( {"MissingPermission"})
	private Location getLocation() {
		if (googleApiClient != null && googleApiClient.isConnected()) {
			ATLog.d(this, "Location Service - getLocation asked");
			// An interval of 0 asks for a fix as soon as possible. One update ends the request.
			// Delivery may wait at most 120000 ms.
			LocationRequest locationRequest = LocationRequest.create()
					.setFastestInterval(0l)
					.setMaxWaitTime(2 * 60 * 1000) //2 mins
					.setInterval(0) //In millis (1 second = 1000)
					.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
					.setNumUpdates(1); //We only want one update
			LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
			return LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
		} else {
			//Trying to connect again if googleApiClient was not yet connected, but we do not have a location yet.
			googleApiClient.connect();
			return null;
		}
	}

	// Adds a new callback if not already existing
	public void addGPSCallback(LocationListener callback) {
		if (permissionGranted) {
			// Adding the first listener turns updates on. The same listener is never added twice.
			// Without permission nothing is added.
			if (callbacks.size() == 0)
				enableLocationUpdates();

			if (callbacks.indexOf(callback) == -1)
				callbacks.add(callback);
		}
	}

	//Removes callback from callbacks list
	public void removeGPSCallback(LocationListener callback) {
		if (permissionGranted) {
			callbacks.remove(callback);
			// Removing the last listener turns updates off.
			if (callbacks.size() == 0)
				disableLocationUpdates();
		}
	}

	public void enableLocationUpdates() {
		if (!permissionGranted) return;
	}

	public void disableLocationUpdates() {
		if (!permissionGranted) return;
	}

	@Override
	public void onLocationChanged(Location location) {
		ATLog.d(this, "GPS Location obtained !");
		boolean update_location = true;
		if (location != null) {

			//Checking if last known location was found by gps (more accurate) and if the new one isn't
			//If this is the case, then we examine the time between them => if less than 1 hour, we disregard the location.
			if (lastKnowLocation != null) {
				// A network fix that comes within one hour of a cached GPS fix is dropped and not
				// passed on. For example, GPS at 10:00 and network at 10:40 is dropped, but
				// network at 11:05 is kept.
				if (lastKnowLocation.getProvider().toUpperCase().equals("GPS") && location.getProvider().toUpperCase().equals("NETWORK")) {
					try {
						Calendar expiration_time = Calendar.getInstance();
						expiration_time.setTimeInMillis(lastKnowLocation.getTime());
						expiration_time.add(Calendar.HOUR, 1);
						Calendar now = Calendar.getInstance();
						if (now.before(expiration_time)) update_location = false;
					} catch (NullPointerException ignored) {
					}
				}
			}

			if (update_location) {
				lastKnowLocation = location;
				notifyLocationObtained(location);
			}
		} else {
			// Listeners must accept null. The cached fix is left unchanged.
			notifyLocationObtained(null);
		}

	}

	//Clone list and notify each callback with new location API callback
	public void notifyLocationObtained(Location location) {
		// Goes over a copy, so listeners can add or remove themselves during the call.
		List<LocationListener> callbacks = (List<LocationListener>) this.callbacks.clone();
		for (LocationListener callback : callbacks) {
			if (callback != null)
				callback.onLocationChanged(location);
		}

	}

	@Override
	public void onConnectionSuspended(int i) {

	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {

	}

	@Override
	public void onConnected(Bundle bundle) {
		if (permissionGranted)
			getLastKnowLocation();
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

	}

	@Override
	public void onActivityStarted(Activity activity) {

	}

	@Override
	public void onActivityResumed(Activity activity) {

	}

	@Override
	public void onActivityPaused(Activity activity) {

	}

	@Override
	public void onActivityStopped(Activity activity) {

	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

	}

	@Override
	public void onActivityDestroyed(Activity activity) {

	}

	@Override
	public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
		// Only the first permission is checked. Empty arrays, as from a cancelled request, are
		// ignored.
		if (permissions.length > 0 && grantResults.length > 0) {
			String requestedPermission = permissions[0];
			int requestedPermissionResult = grantResults[0];

			if (requestCode == MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION) {
				// After a denial permissionGranted stays false, so the next initLocationService
				// call asks again.
				if (requestedPermission.equals(Manifest.permission.ACCESS_FINE_LOCATION) && requestedPermissionResult == PackageManager.PERMISSION_GRANTED) {
					ATLog.i(this, "Location Service - permissions given");
					permissionGranted = true;

					if (!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
						checkLocationConfiguration(activity);
					} else {
						getLastKnowLocation();
					}
				}
			}
		}
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// A cancelled settings change is ignored and no fix is requested.
		if (requestCode == LOCATION_REQUEST && resultCode == Activity.RESULT_OK) {
			ATLog.d(this, "Location Service - GPS settings changed");
			getLastKnowLocation();
		}
	}
}
