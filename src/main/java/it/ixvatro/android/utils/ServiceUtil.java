/*
 * Builds REST service URLs. serviceUrl joins the host, the base path and a per-method path, all
 * read from string resources. serviceUrlATLab joins two values from PropertiesUtil with the method
 * name as given.
 */
package it.ixvatro.android.utils;

import android.content.Context;
import android.util.Log;

import it.jalmenia.atlab.androidappmobile.gal.R;
import it.jalmenia.atlab.androidappmobile.util.properties.PropertiesUtil;

import java.io.IOException;

/**
 * Gestisce i servizi chiamati da rest
 * 
 */
public final class ServiceUtil {

	public static String serviceHost(Context context) {
		String serviceHost = context.getResources().getString(
				R.string.service_host);

		if (serviceHost == null)
			serviceHost = "KEY NOT FOUND";
		return serviceHost;
	}

	public static String servicePartialUrl(String methodName, Context context) {

		// get the identifier as int. The methodName is
		// the same of the R.string key. Exemple:
		// R.string.login_service has as Name Key "login_service"
		int resId = context.getResources().getIdentifier(methodName, "string",
				context.getPackageName());

		String servicePartialUrl = context.getResources().getString(resId);

		if (servicePartialUrl == null)
			servicePartialUrl = "KEY NOT FOUND";
		return servicePartialUrl;
	}

	public static String serviceUrl(String methodName, Context context) {
		String host = serviceHost(context);
		String base = context.getResources().getString(R.string.service_base);

		if (base == null)
			base = "KEY NOT FOUND";
		String partial = servicePartialUrl(methodName, context);

		// Parts are joined with no separators, so host "a", base "b/" and partial "c" give "ab/c";
		// any slashes must come from the resources.
		String serviceUrl = String.format("%s%s%s", host, base, partial);
		Log.d(ServiceUtil.class.getSimpleName(), "serviceUrl:" + serviceUrl);
		return serviceUrl;
	}

	public static String serviceUrlATLab(String methodName, Context context) {

		String restServicesUrl;
		String serviceUrl = "";
		String restServicesBaseUrl;
		try {
			restServicesUrl = PropertiesUtil.getRestServicesUrl(context);
			restServicesBaseUrl = PropertiesUtil.getAtlabServicesBaseUrl(
					context);
			// Order is base URL, services path, then the raw method name; on IOException the empty
			// string is logged and returned.
			serviceUrl = restServicesBaseUrl + restServicesUrl + methodName;
		} catch (IOException e) {

			e.printStackTrace();
		}

		Log.d(ServiceUtil.class.getSimpleName(), "serviceUrlATLab:" + serviceUrl);
		return serviceUrl;
	}
}
