/*
 * Reads configuration strings from the app's resources by resource id, either directly or with a
 * fallback when the lookup returns null. One accessor exists per setting, and the company id is
 * parsed into a long.
 */
package it.jalmenia.atlab.androidappmobile.util.properties;

import android.content.Context;

import it.jalmenia.atlab.androidappmobile.gal.R;

import java.io.IOException;

/**
 * Properties utility class.
 * 
 */

public final class PropertiesUtil {
    public static String PAYPAL_ENV_TEST_VALUE = "TEST";
    public static String PAYPAL_ENV_LIVE_VALUE = "LIVE";

	private static String getProperty(Context c,int propName) {
		String value = c.getResources().getString(propName);
		return value;
	}

	public static String getProperty(Context c,int propName, String defaultValue) throws IOException {
		String value = PropertiesUtil.getProperty(c,propName);

		// The default is used only when the resource lookup itself returns null; an empty string
		// is kept as it is.
		if (value == null) {
			value = defaultValue;
		}

		return value;
	}

	/**
	 * Like every accessor below, this calls the lookup without a default, so it returns exactly
	 * what the resources hold.
	 */
	public static String getAtlabServicesBaseUrl(Context c) {
		return PropertiesUtil.getProperty(c,R.string.atlab_rest_services_baseurl);
	}

	public static String getSmart21ServicesBaseUrl(Context c) {
		return PropertiesUtil.getProperty(c,R.string.smart21_rest_services_baseurl);
	}

	public static String getRestServicesUrl(Context c) throws IOException {
		return PropertiesUtil.getProperty(c,R.string.atlab_rest_services_url);
	}

	public static String getBookingRestServicesUrl(Context c) throws IOException {
		return PropertiesUtil.getProperty(c,R.string.atlab_booking_rest_services_url);
	}

	public static long getCompanyId(Context c) throws IOException {
		// The stored string must parse as a long, otherwise Long.valueOf throws
		// NumberFormatException.
		return Long.valueOf(PropertiesUtil.getProperty(c,PropertyNames.COMPANY_ID));
	}

	public static String getHttpClientTimeout(Context c) throws IOException {
		return PropertiesUtil.getProperty(c,PropertyNames.HTTP_CLIENT_TIMEOUT);
	}
	
	public static String getPayPalEnviroment(Context c) throws IOException {
        return PropertiesUtil.getProperty(c,PropertyNames.PAYPAL_ENV);
    }

	public static String getPayPalClientIDTest(Context c) throws IOException {
		return PropertiesUtil.getProperty(c,PropertyNames.PAYPAL_CLIENT_ID_TEST);
	}

	public static String getPayPalClientIDLive(Context c) throws IOException {
		return PropertiesUtil.getProperty(c, PropertyNames.PAYPAL_CLIENT_ID_LIVE);
	}

	
}
