/*
 * Base for the app's REST-backed services. The constructor gives the shared RestClient an error
 * handler, a single request interceptor, a root URL and timeouts, and loads the company id and
 * base URLs from properties. Failures while reading the configuration are only logged, so those
 * fields can stay null or zero, and the timeout falls back to 5000 ms. Subclasses bracket each
 * call with start and end to log how long it took.
 */
package it.jalmenia.atlab.androidappmobile.service;

import android.content.Context;
import android.util.Log;

import it.jalmenia.atlab.androidappmobile.rest.Interceptor;
import it.jalmenia.atlab.androidappmobile.rest.ResponseErrorHandler;
import it.jalmenia.atlab.androidappmobile.rest.RestClient;
import it.jalmenia.atlab.androidappmobile.service.cache.CacheManager;
import it.jalmenia.atlab.androidappmobile.util.properties.PropertiesUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.params.CoreConnectionPNames;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.util.Assert;

public abstract class AbstractService {

	/**
	 * AtLab Client REST
	 */
	protected RestClient restClient;

	/**
	 * Gestore cache
	 */
	protected CacheManager cacheManager;

	/**
	 * Context
	 */
	protected Context context;
	
	/**
	 * Lingua dei contenuti
	 */
	protected Locale locale;

	/**
	 * Id azienda
	 */
	protected long companyId;

	/**
	 * URL servizi REST
	 */
	protected String restServicesBaseUrl;
	
	protected String smart21ServicesBaseUrl;
	
	private long startTime;
	
	private long endTime;
	
	public AbstractService(Context c, RestClient rc) {
		
		context = c;
		// Read once from the device configuration at construction, so later locale changes are not
		// picked up by this instance.
		locale = context.getResources().getConfiguration().locale;
		
		cacheManager = new CacheManager();
		
		restClient = rc;
		restClient.getRestTemplate().setErrorHandler(new ResponseErrorHandler());
		
		List<ClientHttpRequestInterceptor> interceptors = new ArrayList<ClientHttpRequestInterceptor>();
		interceptors.add(new Interceptor(c)); 
		// Installs a new list that holds just one Interceptor built from the context.
		restClient.getRestTemplate().setInterceptors(interceptors);
		
		try {
			companyId = PropertiesUtil.getCompanyId(context);
			restServicesBaseUrl = PropertiesUtil.getAtlabServicesBaseUrl(context);
			smart21ServicesBaseUrl = PropertiesUtil.getSmart21ServicesBaseUrl(context);
			// Subclasses may overwrite this root URL after super returns, as BookingService does.
			restClient.setRootUrl(restServicesBaseUrl + PropertiesUtil.getRestServicesUrl(context));
		} catch (IOException e1) {
			Log.e("Service", "Errore durante il caricamento delle configurazioni", e1);
		}
		
		int timeout = 5000;
		try {
			// Integer.valueOf throws NumberFormatException for a missing or non-numeric value,
			// which keeps the 5000 ms default.
			timeout = Integer.valueOf(PropertiesUtil.getHttpClientTimeout(context));
		} catch (NumberFormatException e) {
			Log.e("Service", "Errore durante il caricamento delle configurazioni (timeout)", e);
		} catch (IOException e) {
			Log.e("Service", "Errore durante il caricamento delle configurazioni (timeout)", e);
		}
		ClientHttpRequestFactory requestFactory = restClient.getRestTemplate().getRequestFactory();
		// Each branch applies the same millisecond value. A factory of any other type gets no
		// timeout set here.
		if (requestFactory instanceof SimpleClientHttpRequestFactory) {
			((SimpleClientHttpRequestFactory) requestFactory).setConnectTimeout(timeout);
			((SimpleClientHttpRequestFactory) requestFactory).setReadTimeout(timeout);
		} else if (requestFactory instanceof HttpComponentsClientHttpRequestFactory) {
			((HttpComponentsClientHttpRequestFactory) requestFactory).setReadTimeout(timeout);
			HttpComponentsClientHttpRequestFactory factory = (HttpComponentsClientHttpRequestFactory) requestFactory;
	        Assert.isTrue(timeout >= 0, "Timeout must be a non-negative value");
	        // The connection timeout goes onto the underlying HttpClient parameters. A negative
	        // timeout fails the assertion above with IllegalArgumentException before this line
	        // runs.
	        factory.getHttpClient().getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, timeout);
		}
		
	}
	
	/**
	 * startTime is one field per instance, so overlapping timed calls on the same service share
	 * and overwrite it.
	 */
	protected final void start() {
		startTime = Calendar.getInstance().getTimeInMillis();
	}
	
	protected final void end(String operation) {
		endTime = Calendar.getInstance().getTimeInMillis();
		// Dividing by 1000d keeps the fraction: a start at 1000 ms and an end at 3500 ms logs
		// 2.5s.
		double time = (endTime - startTime) / 1000d;
		Log.d("Service", operation + " end in " + time + "s");
		startTime = -1;
	}
}
