/*
 * Collects device, app, advertising and network details into fields once, then writes them out as
 * URL-encoded query parameters. long_init must run before fill_url_params. Until then
 * displayMetrics is null, and every string field except the two carrier defaults is null and
 * encodes to an empty value. The advertising, app version, carrier and connection lookups each sit
 * in their own try block. When one of them fails it keeps its fallback value and the later lookups
 * still run. The advertising details come from Google Play services through reflection, so this
 * class needs no compile-time link to that library.
 */
package com.jaltevia.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.jaltevia.JalteVia;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Map;

class SysInfo {
	

	DisplayMetrics displayMetrics ;
	String advertisingId 			   ;
	String advertisingTrackingEnabled  ;
	String language                    ;
	String androidVersion              ;
	String appPackageName              ;
	String phoneModel                  ;
	String appVersion                  ;
	String carrierName                 = "None";
	String carrierCountry              = "None";
	String connectionType;
	/**
	 * Kept for every later lookup: package data and system services are all read through it.
	 */
	Context _context                   ;


	public SysInfo(Context context){
		_context = context;
	}

	public void long_init() {

		try{
			// Preset so a failure in the block below leaves "NA" instead of null. A failure after
			// the tracking flag is set keeps that flag but not the id.
			advertisingId             = "NA";
			advertisingTrackingEnabled= "NA";

			// Throws when Play services is not installed, which skips all the reflective calls
			// below; the version code itself is only logged.
			int versionCode = _context.getPackageManager().getPackageInfo("com.google.android.gms", 0).versionCode;
			AppLog.v("SysInfo","Google Play Service version: "+ versionCode);

			Class<?> cls = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
			Method gaiMethod = cls.getMethod("getAdvertisingIdInfo",Context.class);
			Object adInf     = gaiMethod.invoke(null,_context);
			Method isLimitAdTrackingEnableMethod = adInf.getClass().getMethod("isLimitAdTrackingEnabled");
			Boolean isEnable =  (Boolean)isLimitAdTrackingEnableMethod.invoke(adInf);
			// The API reports whether tracking is limited, so the value is inverted: a limited
			// device yields "false".
			isEnable  =  !isEnable;
			advertisingTrackingEnabled = isEnable.toString();
			Method method    = adInf.getClass().getMethod("getId");
			advertisingId    = method.invoke(adInf).toString();

		}
		catch(Exception ex){
			String errorMessage =  "getAdvertising fail: ";
			// Only the cause's message is logged, because reflective invoke failures arrive
			// wrapped. With no cause, the log holds just the prefix.
			Throwable causeEx = ex.getCause();
			if (causeEx != null) errorMessage = errorMessage + causeEx.getMessage();
			AppLog.e("SysInfo", errorMessage);
		}


		language                  = Locale.getDefault().toString();
		androidVersion            = Build.VERSION.RELEASE;
		appPackageName            = _context.getPackageName();
		phoneModel                = Build.MANUFACTURER + "," + Build.MODEL + "," + Build.BRAND + "," + Build.HARDWARE + "," + Build.PRODUCT + "," + Build.CPU_ABI;

		displayMetrics            = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) _context.getSystemService(Context.WINDOW_SERVICE);

		// getMetrics fills the object in place; its pixel sizes and dpi values later feed the
		// screen and density parameters.
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);

		appVersion = "None";
		try {
			PackageInfo pInfo = _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0);
			appVersion            = pInfo.versionName;
		}
		catch(Exception ex){
			AppLog.e("SysInfo","PackageInfo fail:" + ex.getMessage());
		}

		carrierName               = "None";
		carrierCountry            = "None";
		try {
			TelephonyManager tmgr     = (TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE);
			carrierName               = tmgr.getNetworkOperatorName();
			carrierCountry            = tmgr.getNetworkCountryIso();
			// Empty operator strings, which a device with no network operator can return, fall
			// back to "None".
			if (carrierName.length() == 0) carrierName = "None";
			if (carrierCountry.length() == 0) carrierCountry = "None";
		}
		catch(Exception ex){
			AppLog.e("SysInfo","TelephonyManager fail:" + ex.getMessage());
		}

		connectionType            = "None";
		try {
			ConnectivityManager connectivity = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info                  = connectivity.getActiveNetworkInfo();
			// With no active network the value stays "None".
			if (info != null){
				String tn  = info.getTypeName();
				String stn = info.getSubtypeName();
				// The type name, e.g. "MOBILE_LTE" or "WIFI" when there is no subtype.
				connectionType = tn;
				if (stn != null && stn.length() > 0) connectionType = connectionType + "_" + stn;
			}

		}
		catch(SecurityException sse){
			AppLog.e("JalteVia",sse.getMessage());
		}
		catch(Exception ex){
			AppLog.e("SysInfo","ConnectivityManager fail:" + ex.getMessage());
		}
	}

	/**
	 * Null becomes an empty value rather than the text "null". Other values are form-encoded, so a
	 * space becomes "+" and a comma "%2C".
	 */
	String encode(String str) throws Exception {
		if (str == null) return "";
		return URLEncoder.encode(str,"UTF-8");
	}

	/**
	 * Only the value is encoded, not the name; a repeated name overwrites the earlier entry.
	 */
	void param(Map<String,String> ma,String name,String v) throws Exception {
		ma.put(name,encode(v));
	}

	/**
	 * Each pair is prefixed with "&", so the caller's builder must already hold whatever comes
	 * before the first pair. Names are appended unencoded.
	 */
	void param(StringBuilder sb,String name,String v) throws Exception {
		sb.append("&"+name+"="+encode(v));
	}


	
	/**
	 * Appends the pairs in a fixed order from the fields set by long_init. Float dpi values are
	 * rounded, e.g. 420.5 becomes 421.
	 */
	public void fill_url_params(StringBuilder param) throws Exception {
		param(param,"os_name"                  ,"Android");		
		param(param,"os_version"               ,androidVersion);

		param(param,"jailbroken"               ,"1");

		param(param,"app_bundle_name"          ,appPackageName);
		param(param,"app_version"              ,appVersion);
		param(param,"phone_model"              ,phoneModel);
		param(param,"language"                 ,language);
		param(param,"screen_width"             ,Integer.toString(displayMetrics.widthPixels));
		param(param,"screen_height"            ,Integer.toString(displayMetrics.heightPixels));
		param(param,"density_x"                ,Integer.toString(Math.round(displayMetrics.xdpi)));
		param(param,"density_y"                ,Integer.toString(Math.round(displayMetrics.ydpi)));
		param(param,"density"                  ,Integer.toString(Math.round(displayMetrics.densityDpi)));

		param(param,"idfa"                     ,advertisingId);
		param(param,"google_ad_tracking_enabled",advertisingTrackingEnabled);
		param(param,"network_connection_type"  ,connectionType);

		param(param,"sdk_version"              ,JalteVia.SDK_VERSION);
		param(param,"carrier_name"             ,carrierName);
		param(param,"carrier_country"          ,carrierCountry);
		 
	}
	
	
}
