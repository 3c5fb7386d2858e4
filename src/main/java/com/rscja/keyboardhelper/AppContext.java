/*
 * Application object that, on startup, installs a crash handler as the default uncaught-exception
 * handler and loads two sound samples. It then offers helpers for settings, package info, network
 * state and device identification. Settings are read and written through the ConfigStore
 * singleton, which getUniqueAppId uses to keep a generated UUID. getDeviceIdentifier tries the
 * IMEI first, then the Wi-Fi MAC, then the stored app ID, and finally a fixed string.
 */
package com.rscja.keyboardhelper;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.rscja.util.StringUtility;

import java.util.HashMap;
import java.util.UUID;

public class AppContext extends Application {
	HashMap<Integer, Integer> soundIds;
	private WindowManager.LayoutParams layoutParams;
	private SoundPool soundPool;
	private AudioManager audioManager;

	public AppContext() {
		super();
		soundIds = new HashMap<Integer, Integer>();
		layoutParams = new WindowManager.LayoutParams();
	}

	private void initSounds() {
		// Up to 10 streams on STREAM_RING. Map key 1 holds the scan beep sample
		// and key 2 the error tone.
		soundPool = new SoundPool(10, AudioManager.STREAM_RING, 5);
		soundIds.put(1,
				soundPool.load(this, R.raw.barcodebeep, 1));
		soundIds.put(2,
				soundPool.load(this, R.raw.serror, 1));
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
	}

	public String getSetting(String key) {
		return ConfigStore.getInstance(this).getProperty(key);
	}

	public void putSetting(String key, String value) {
		ConfigStore.getInstance(this).setProperty(key, value);
	}

	public PackageInfo getPackageInfo() {

		PackageInfo pi = null;

		try {
			PackageManager pm = getPackageManager();
			pi = pm.getPackageInfo(getPackageName(), 0);

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(System.err);
		}
		// An unknown package name is only logged, and an empty PackageInfo is returned so callers
		// never receive null.
		if (pi == null) {
			pi = new PackageInfo();
		}
		return pi;
	}

	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// With no active network the info is null, which counts as disconnected; a connection
		// still being set up counts as connected.
		return ni != null && ni.isConnectedOrConnecting();
	}

	/**
	 * Update checks are enabled exactly when isNetworkConnected is true.
	 */
	public boolean isUpdateCheckEnabled() {
		return isNetworkConnected();
	}

	public String getImei() {
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	public String getDeviceModel() {
		return Build.MODEL;
	}

	public String getWifiMacAddress() {
		WifiManager wifi = (WifiManager) getSystemService(WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		// A missing connection info is reported as the literal "NULL", which getDeviceIdentifier
		// treats like an empty value.
		if (info == null)
			return "NULL";
		else
			return info.getMacAddress();
	}

	public String getDeviceIdentifier() {
		String di = getImei();
		if (StringUtility.isEmpty(di)) {
			di = getWifiMacAddress();
			if (StringUtility.isEmpty(di) || "NULL".equals(di)) {
				di = getUniqueAppId();
				if (StringUtility.isEmpty(di))
					di = "UNKNOW";
			}
		}
		return di;
	}

	public String getUniqueAppId() {
		// The first call generates a random UUID and stores it under APP_UNIQUEID. Later calls
		// read the same value back from the config file, so it survives restarts as long as that
		// file does.
		String appId = getSetting("APP_UNIQUEID");
		if (StringUtility.isEmpty(appId)) {
			appId = UUID.randomUUID().toString();
			putSetting("APP_UNIQUEID", appId);
		}
		return appId;
	}

	@Override
	public void onCreate() {
		CrashHandler crashHandler = CrashHandler.getInstance();
		// The handler is installed before initSounds, so an uncaught exception while loading
		// sounds also reaches it.
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);
		initSounds();
	}

}
