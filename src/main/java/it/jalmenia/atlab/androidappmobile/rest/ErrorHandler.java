/*
 * Error hook for REST calls. Since the exception is rethrown after reporting, callers still
 * receive it and must handle it themselves.
 */
package it.jalmenia.atlab.androidappmobile.rest;

import android.util.Log;

import com.bugsense.trace.BugSenseHandler;

import org.androidannotations.annotations.EBean;
import org.androidannotations.api.rest.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;

@EBean
public class ErrorHandler implements RestErrorHandler
{
	@Override
	public void onRestClientExceptionThrown(NestedRuntimeException ex)
	{
		// Report and log the error, then rethrow it to the caller
		BugSenseHandler.sendException(ex);
		Log.e("RestClientException", ex.getMessage());
		throw ex;
	}
}
