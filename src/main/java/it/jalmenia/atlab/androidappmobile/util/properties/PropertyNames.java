/*
 * Holds resource ids for configuration strings, which PropertiesUtil passes to the resource lookup
 * to read settings such as company id, timeout and PayPal values.
 */
package it.jalmenia.atlab.androidappmobile.util.properties;

public final class PropertyNames {
	public static int COMPANY_ID = 2131361873;
	public static int HTTP_CLIENT_TIMEOUT = 2131361871;
	public static int REST_EXPIRE_TIME = 2131361872;
	public static int PAYPAL_ENV = 2131361900;
	public static int PAYPAL_CLIENT_ID_TEST = 2131361902;
	public static int PAYPAL_CLIENT_ID_LIVE = 2131361905;
	public static int PAYPAL_SECRET_TEST = 2131361903;
	public static int PAYPAL_SECRET_LIVE = 2131361906;
	public static int PAYPAL_ENDPOINT_TEST = 2131361901;
	public static int PAYPAL_ENDPOINT_LIVE = 2131361904;

}
