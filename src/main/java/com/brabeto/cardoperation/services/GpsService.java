/*
 * A service that owns at most one AMap location client and its listener, started with the API key
 * read from shared preferences. onStartCommand reads the key, starts the client through
 * handleStart when GpsConfig reports GPS on, then puts the service in the foreground with the
 * notification built by GpsServiceUtils. Bound callers reach the instance through GpsServiceBinder
 * to read the listener's location, the mode and interval last started with, or to restart the
 * client. The client and listener are set together when starting and cleared together in
 * stopLocationClient.
 */
package com.brabeto.cardoperation.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationListener;
import com.brabeto.cardoperation.gps.GpsConfig;
import com.brabeto.cardoperation.gps.MposAMapLocationListener;
import com.brabeto.cardoperation.gps.MposLocation;
import com.brabeto.cardoperation.util.SharedPreferenceHelper;
import com.brabeto.utilities.util.LogConstants;

public class GpsService extends Service {

	/**
	 * Null whenever no client is running; startAMapLocationClient uses this to decide whether to
	 * create one.
	 */
	private AMapLocationClient mLocationClient;

	/**
	 * Set only after a client has started; stopping does not clear it, so it keeps the last mode
	 * used.
	 */
	private AMapLocationMode prevMode;

	private MposAMapLocationListener listener = null;

	/**
	 * Kept so restart can start again without reading shared preferences.
	 */
	private String apiKey;

	public static final String TAG_GPS = "Gps";

	private int prevInterval = 0;

	private final IBinder binder = new GpsServiceBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return  binder;
	}

	/**
	 * Returns null before the first start, while GPS is off, and after a stop, because the
	 * listener is cleared along with the client.
	 */
	public MposLocation getLocation() {


		return listener != null ? listener.getMposLocation() : null;
	}


	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG_GPS, "onStartCommand");

		boolean clearLastLocation = LogConstants.HAS_LOG;

		super.onStartCommand(intent, flags, startId);

		SharedPreferenceHelper sharedPreferenceHelper = SharedPreferenceHelper.getInstance();
		Context context = getApplicationContext();
		apiKey = sharedPreferenceHelper.getAmapApiKey(context);

		handleStart(apiKey);
		startForeground(GpsServiceUtils.NOTIFICATION_ID, GpsServiceUtils.buildNotification(context));

		// If the system kills the service, it restarts it and delivers the last intent again, so
		// the key is read and the client started again.
		return START_REDELIVER_INTENT;
	}

	public void handleStart(String apiKey) {
		Log.d(TAG_GPS, "handleStart");
		// With a null key no client is started, but onStartCommand still calls startForeground
		// afterwards.
		if (apiKey != null) {
			startAMapLocationClient(apiKey);

		} else {
			Log.e(TAG_GPS, "apiKey is null;");
		}
	}

	public void startAMapLocationClient(String apiKey) {

		try {

			Context context = getApplicationContext();
			boolean isGpsOn = GpsConfig.isGpsOn(context);
			AMapLocationMode mode = GpsConfig.getGpsMode(context);
			int intervalInMinutes = GpsConfig.getUpdateGpsIntervalInMinutes(context);
			Log.d(TAG_GPS, "startAMapLocationClient" + " isGpsOn=" + isGpsOn + " mode=" + mode + " intervalInMinutes=" + intervalInMinutes);
			// GPS off stops any running client. GPS on with a client already running changes
			// nothing, so a new mode or interval takes effect only through restart.
			if (!isGpsOn) {
				if (mLocationClient != null) {
					// gps is off but gps service is already running, so stop it
					stopLocationClient();
				}
				return;
			} else if (mLocationClient == null) {

				listener =  new MposAMapLocationListener(context);
				Log.d(TAG_GPS, "new listener: " + listener);

				startLocationClient(apiKey, listener, mode, intervalInMinutes);
			}
		} catch (Exception e) {
			// Any checked exception from reading config or creating the client is rethrown
			// unchecked, out of onStartCommand or restart.
			throw new RuntimeException(e);
		}

	}

	private void startLocationClient(String apiKey, AMapLocationListener listener, AMapLocationMode mode, int intervalInMinutes) throws Exception {
		Log.d(TAG_GPS, "Starting LocationClient");
		mLocationClient = GpsServiceUtils.createAMapLocationClient(getApplicationContext(), apiKey, listener, mode, intervalInMinutes);
		mLocationClient.startLocation();

		// Recorded only after startLocation returns; if creation throws, the previous values stay.
		prevMode = mode;
		prevInterval = intervalInMinutes;
	}

	@Override
	public void onCreate() {
		Log.d(TAG_GPS, "onCreate");
		// Service created
		boolean clearLastLocation = LogConstants.HAS_LOG;

	}

	@Override
	public void onDestroy() {
		Log.d(TAG_GPS, "onDestroy");
		// Service destroyed
		boolean clearLastLocation = LogConstants.HAS_LOG;

		// Stops the client when the service is destroyed, so location updates do not outlive it.
		if (mLocationClient != null) {
			stopLocationClient();
			Log.d(TAG_GPS, "AMapLocationClient stopped");
		}
	}

	private void stopLocationClient() {
		if(mLocationClient != null) {
			// Background location is turned off before the client is stopped and destroyed;
			// nulling the fields afterwards lets the next start create a new client and listener.
			mLocationClient.disableBackgroundLocation(true);
			mLocationClient.stopLocation();
			mLocationClient.onDestroy();
			mLocationClient = null;
			listener = null;
		}
	}

	public int getPrevInterval() {
		return prevInterval;
	}

	/**
	 * Stops the current client and runs handleStart again with the cached key, so the current
	 * GpsConfig values are read again; if GPS is now off, nothing is restarted.
	 */
	public void restart() {
		Log.d(TAG_GPS, "AMap restarting");
		stopLocationClient();
		handleStart(apiKey);
	}

	public AMapLocationMode getPrevMode() {
		return prevMode;
	}

	/**
	 * Returned by onBind so a bound caller can get the running service instance directly.
	 */
	public class GpsServiceBinder extends Binder {
		public GpsService getService() {
			return GpsService.this;
		}
	}
}
