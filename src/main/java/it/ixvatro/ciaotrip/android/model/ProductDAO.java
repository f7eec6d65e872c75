/*
 * Loads product lists from a remote products service and hands them to a ProductLoaderDelegate.
 * Each public search method creates a new AsyncTask subclass, stores it in runningTask and
 * executes it with its arguments packed by position into an Object array. The worker-thread step
 * builds a URL from ServiceUtil's base address, the company id and encoded query values, fetches
 * it with optional basic auth, and parses the JSON with ProductParser. On the UI thread,
 * onPostExecute runs the result through Utils.loadCategoryToProducts and passes it, with any error
 * message, to the delegate. setDelegate must be called before any task finishes, and the two
 * productsSearchStatic methods deliver an existing list synchronously, without a network request.
 */
package it.ixvatro.ciaotrip.android.model;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import it.ixvatro.android.utils.FUtils;
import it.ixvatro.android.utils.NetUtil;
import it.ixvatro.android.utils.ServiceUtil;
import it.ixvatro.ciaotrip.android.parser.ProductParser;
import it.jalmenia.atlab.androidappmobile.gal.R;
import it.jalmenia.atlab.androidappmobile.util.Utils;
import it.jalmenia.atlab.androidappmobile.util.properties.PropertiesUtil;

import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.json.JSONObject;

public final class ProductDAO {
	
	/**
	 * Supplies the service base address, the company id, string resources and the parser's context
	 * for every request; it is held for the whole life of the DAO.
	 */
	private Context myContext = null;
	
	/**
	 * Null until setDelegate is called, yet every onPostExecute and productsSearchStatic
	 * dereferences it, so it must be set before the first result arrives.
	 */
	private ProductLoaderDelegate delegate;
	/**
	 * Each search call overwrites this, so an earlier task keeps running but can no longer be
	 * reached by cancelOperation.
	 */
	private Task runningTask;

	
	public ProductDAO(Context context) {
		this.myContext = context;
	}
	
	/**
	 * Does nothing if no search has started. cancel(true) may interrupt the worker thread, and
	 * AsyncTask then calls onCancelled instead of onPostExecute, so the delegate hears nothing
	 * from a cancelled task; a task that has already finished is unaffected.
	 */
	public final void cancelOperation() {
		if (this.runningTask != null)
        {
            String nameTask = this.runningTask.getClass().getSimpleName();
            Log.d("ProductDAO", "cancelOperation: " + nameTask);
            this.runningTask.cancel(true);
        }
	}


	/**
	 * Fixes the AsyncTask type parameters (Object varargs in, List<Product> out) so that the
	 * single runningTask field can hold any of the search tasks.
	 */
	private abstract class Task extends AsyncTask<Object, Void, List<Product>> {}

	

	// SEARCH BY ID

	public final void searchById(String productId, Location currentLocation, User userAsking) {
		Log.d("ProductDAO", "==>> searchById: START");




		// A new task is needed on each call because an AsyncTask instance can be executed only
		// once. The order of the arguments must match the indices read in fetchInBackground:
		// productId at 0 and userAsking at 2.
		this.runningTask = new ProductSearchByIdTask();
		this.runningTask.execute(productId, currentLocation, userAsking);




		Log.d("ProductDAO","==>> searchById: END");
	}



	private final class ProductSearchByIdTask extends Task {
		
		/**
		 * Written on the worker thread and read in onPostExecute, which AsyncTask runs after
		 * doInBackground returns. It stays null when the request and parse succeed.
		 */
		private String error_message = null;
		
		@Override
		protected final List<Product>doInBackground(Object...params) {
			return fetchInBackground(params);
		}
		
		@Override
		protected final void onPostExecute(List<Product>result) {
			
			Log.d("ProductDAO", "ProductSearchByIdTask: onPostExecute - START");


			// Runs on the UI thread. result is null after a non-200 status, the initial empty list
			// if an exception was thrown before parse returned, or the parsed list; in the first
			// two cases error_message is set.
			Utils.loadCategoryToProducts(result, myContext);
			delegate.productsLoaded(result, this.error_message);
			
			Log.d("ProductDAO", "ProductSearchByIdTask: onPostExecute - END");						
		}
		
		private List<Product>fetchInBackground(Object...params) {
			Log.d("ProductDAO", "ProductSearchByIdTask: doInBackground - START");
			
			// These casts sit outside the try block, so a wrong argument type or order throws out
			// of doInBackground instead of reaching the delegate as an error message.
			String productId = (String)params[0];
            User userAsking = (User) params[2];
			
			final String charset = "UTF-8";
			// Starting from an empty list means an exception inside the try returns an empty list
			// rather than null.
			List<Product>products = new LinkedList<Product>();			
        	
        	try {



                String serviceUrl = ServiceUtil.serviceUrlATLab("/v1/public/products",myContext);





                // Form encoding keeps the id inside one path segment, for example "a b/c" becomes
                // "a+b%2Fc".
                String queryProductEncoded = URLEncoder.encode(productId, charset);


                // The resulting shape is base + "/" + companyId + "/" + encodedId, so the id is
                // part of the path rather than a query parameter.
                String url =  serviceUrl +"/"+ PropertiesUtil.getCompanyId(myContext) +"/"+ queryProductEncoded;



                Log.d("ProductDAO", "ProductSearchByIdTask  -  url: " + url);



                // basicAuth stays null for an anonymous request, and the log line below prints
                // only whether it is present.
                String basicAuth = null;
                if(userAsking != null) {
                    basicAuth = userAsking.getBasicAuthEmail();

                }


                Log.d("ProductDAO", "ProductSearchByIdTask  -  basicAuth: " + (basicAuth != null ? "<hidden>" : null));

                HttpResponse response =  NetUtil.retrieveStreamNew2(url, basicAuth);
                int statusCode = response.getStatusLine().getStatusCode();



				// Any status other than 200, including other 2xx codes, counts as failure. The
				// body is not read, and the generic resource message is reported.
				if (statusCode != HttpURLConnection.HTTP_OK) {
			
					this.error_message = myContext.getResources().getString(R.string.message_generic_exception);
					return null;
				}
        		
        		
        		String convertedData = NetUtil.convertInputStreamToString(response.getEntity().getContent(), charset);




        		// Parse and create models
 				ProductParser mapper = new ProductParser(myContext);
 				// JSONObject throws if the body is not a JSON object, for example a top-level
 				// array; the catch below handles that.
 				JSONObject rootNode = new JSONObject(convertedData);
				products = mapper.parse(rootNode);

				
        	} catch(Exception e){
        		e.printStackTrace();
	
        		// The catch-all covers encoding, network, JSON and parser failures, and a
        		// NullPointerException from a null productId. FUtils turns the exception into the
        		// message passed to the delegate.
        		this.error_message = FUtils.getErrorMessage(e, myContext);
	  		}  			
			Log.d("ProductDAO", "ProductSearchByIdTask: doInBackground - END");
        	
        	return products;
        }		
	}

	
	// SEARCH BY CATEGORY

	public final void searchByCategory(String categoryId, int page, int pageSize,
                                       Location currentLocation, User userAsking) {
		Log.d("ProductDAO", "==>> searchByCategory: START");




		// Argument order: categoryId, page, pageSize, currentLocation, userAsking. The ints are
		// autoboxed to Integer and unboxed by the (int) casts at indices 1 and 2.
		this.runningTask = new ProductSearchByCategoryTask();
		this.runningTask.execute(categoryId, page, pageSize, currentLocation, userAsking);




		Log.d("ProductDAO","==>> searchByCategory: END");
	}
	

	
	private final class ProductSearchByCategoryTask extends Task {
		
		private String error_message = null;
		
		@Override
		protected final List<Product>doInBackground(Object...params) {
			return fetchInBackground(params);
		}
		
		@Override
		protected final void onPostExecute(List<Product>result) {
			
			Log.d("ProductDAO", "ProductSearchByCategoryTask: onPostExecute - START");




			Utils.loadCategoryToProducts(result, myContext);
			delegate.productsLoaded(result, this.error_message);
			
			Log.d("ProductDAO", "ProductSearchByCategoryTask: onPostExecute - END");
		}
		
		private List<Product>fetchInBackground(Object...params) {
			Log.d("ProductDAO", "ProductSearchByCategoryTask: doInBackground - START");
			
			// These casts run before the try block, so a mismatched argument throws out of
			// doInBackground rather than being reported to the delegate.
			String categoryId = (String)params[0];
			int page = (int)params[1];
			int pageSize = (int)params[2];
			Location currentLocation = (Location) params[3];
			User userAsking = (User) params[4];
			
			final String charset = "UTF-8";
			List<Product>products = new LinkedList<Product>();			
        	
        	try {



                String serviceUrl = ServiceUtil.serviceUrlATLab("/v1/public/products",myContext);





                // Example: category "food", page 0, pageSize 20, location 45.07/7.68 gives
                // base?companyId=C&category=food&page=0&pageSize=20&lat=45.07&lon=7.68. The %s on
                // a double uses Double.toString, so a decimal point is used whatever the locale.
                String queryCategoryEncoded = String.format("category=%s", URLEncoder.encode(categoryId, charset));
                String queryPage = String.format("page=%s&pageSize=%s", String.valueOf(page), String.valueOf(pageSize));
                // A null currentLocation throws a NullPointerException here, inside the try, so it
                // is reported through error_message.
                String queryLocation = String.format("lat=%s&lon=%s", currentLocation.getLatitude(), currentLocation.getLongitude());


                String url =  serviceUrl + "?companyId=" + PropertiesUtil.getCompanyId(myContext) + "&" + queryCategoryEncoded + "&" + queryPage + "&" + queryLocation;



                Log.d("ProductDAO", "ProductSearchByCategoryTask  -  url: " + url);



                String basicAuth = null;
                if(userAsking != null) {
                    basicAuth = userAsking.getBasicAuthEmail();

                }


                Log.d("ProductDAO", "ProductSearchByCategoryTask  -  basicAuth: " + (basicAuth != null ? "<hidden>" : null));

                HttpResponse response =  NetUtil.retrieveStreamNew2(url, basicAuth);
				int statusCode = response.getStatusLine().getStatusCode();



				// As with the search by id, a non-200 status yields null plus the generic message,
				// while an exception yields the empty list plus FUtils' message.
				if (statusCode != HttpURLConnection.HTTP_OK) {
			
					this.error_message = myContext.getResources().getString(R.string.message_generic_exception);
					return null;
				}
        		
        		
        		String convertedData = NetUtil.convertInputStreamToString(response.getEntity().getContent(), charset);




        		// Parse and create models
 				ProductParser mapper = new ProductParser(myContext);
 				JSONObject rootNode = new JSONObject(convertedData);
				products = mapper.parse(rootNode);

				
        	} catch(Exception e){
        		e.printStackTrace();
	
        		this.error_message = FUtils.getErrorMessage(e, myContext);
	  		}  			
			Log.d("ProductDAO", "ProductSearchByCategoryTask: doInBackground - END");
        	
        	return products;
        }		
	}


	// SEARCH BY SHOP

	public final void searchByShop(String shopId, int page, int pageSize, User userAsking) {
		Log.d("ProductDAO", "==>> searchByShop: START");




		// Argument order: shopId, page, pageSize, userAsking. There is no location, so the task
		// reads four slots.
		this.runningTask = new ProductSearchByShopTask();
		this.runningTask.execute(shopId, page, pageSize, userAsking);




		Log.d("ProductDAO","==>> searchByShop: END");
	}



	private final class ProductSearchByShopTask extends Task {
		
		private String error_message = null;
		
		@Override
		protected final List<Product>doInBackground(Object...params) {
			return fetchInBackground(params);
		}
		
		@Override
		protected final void onPostExecute(List<Product>result) {
			
			Log.d("ProductDAO", "ProductSearchByShopTask: onPostExecute - START");




			Utils.loadCategoryToProducts(result, myContext);
			delegate.productsLoaded(result, this.error_message);
			
			Log.d("ProductDAO", "ProductSearchByShopTask: onPostExecute - END");						
		}
		
		private List<Product>fetchInBackground(Object...params) {
			Log.d("ProductDAO", "ProductSearchByShopTask: doInBackground - START");
			
			String shopId = (String)params[0];
			int page = (int)params[1];
			int pageSize = (int)params[2];
            User userAsking = (User) params[3];
			
			final String charset = "UTF-8";
			List<Product>products = new LinkedList<Product>();			
        	
        	try {



                String serviceUrl = ServiceUtil.serviceUrlATLab("/v1/public/products",myContext);





                // The shop id goes into the shop query parameter. The URL has no lat/lon, so this
                // search does not depend on the device position.
                String queryPoiEncoded = String.format("shop=%s", URLEncoder.encode(shopId, charset));
                String queryPage = String.format("page=%s&pageSize=%s", String.valueOf(page), String.valueOf(pageSize));


                String url =  serviceUrl + "?companyId=" + PropertiesUtil.getCompanyId(myContext) + "&" + queryPoiEncoded + "&" + queryPage;



                Log.d("ProductDAO", "ProductSearchByShopTask  -  url: " + url);



                String basicAuth = null;
                if(userAsking != null) {
                    basicAuth = userAsking.getBasicAuthEmail();

                }


                Log.d("ProductDAO", "ProductSearchByShopTask  -  basicAuth: " + (basicAuth != null ? "<hidden>" : null));

                HttpResponse response =  NetUtil.retrieveStreamNew2(url, basicAuth);
                int statusCode = response.getStatusLine().getStatusCode();



				if (statusCode != HttpURLConnection.HTTP_OK) {
			
					this.error_message = myContext.getResources().getString(R.string.message_generic_exception);
					return null;
				}
        		
        		
        		String convertedData = NetUtil.convertInputStreamToString(response.getEntity().getContent(), charset);




        		// Parse and create models
 				ProductParser mapper = new ProductParser(myContext);
 				JSONObject rootNode = new JSONObject(convertedData);
				products = mapper.parse(rootNode);

				
        	} catch(Exception e){
        		e.printStackTrace();
	
        		this.error_message = FUtils.getErrorMessage(e, myContext);
	  		}  			
			Log.d("ProductDAO", "ProductSearchByShopTask: doInBackground - END");
        	
        	return products;
        }		
	}
	
	
	
	// SEARCH LIKED TO
	
	public final void searchLikedTo(User user, int page, int pageSize, User userAsking) {
		Log.d("ProductDAO", "==>> searchLikedTo: START");




		// Argument order: the user whose likes are listed, page, pageSize, then the requesting
		// user, who only supplies credentials.
		this.runningTask = new ProductSearchLikedToTask();
		this.runningTask.execute(user, page, pageSize, userAsking);




		Log.d("ProductDAO","==>> searchLikedTo: END");
	}
	

	
	private final class ProductSearchLikedToTask extends Task {
		
		private String error_message = null;
		
		@Override
		protected final List<Product>doInBackground(Object...params) {
			return fetchInBackground(params);
		}
		
		@Override
		protected final void onPostExecute(List<Product>result) {
			
			Log.d("ProductDAO", "ProductSearchLikedToTask: onPostExecute - START");




			Utils.loadCategoryToProducts(result, myContext);
			delegate.productsLoaded(result, this.error_message);
			
			Log.d("ProductDAO", "ProductSearchLikedToTask: onPostExecute - END");						
		}
		
		private List<Product>fetchInBackground(Object...params) {
			Log.d("ProductDAO", "ProductSearchLikedToTask: doInBackground - START");
			
			User user = (User)params[0];
			int page = (int)params[1];
			int pageSize = (int)params[2];
            User userAsking = (User) params[3];
			
			final String charset = "UTF-8";
			List<Product>products = new LinkedList<Product>();			
        	
        	try {




                String serviceUrl = ServiceUtil.serviceUrlATLab("/v1/public/products",myContext);
                // A null user or a null username throws inside the try (URLEncoder.encode rejects
                // null), so it is reported through error_message.
                String queryUser = user.getUsername();





                // Filters by the username of the user whose likes are listed, not by the
                // requesting user.
                String queryUserEncoded = String.format("likedby=%s", URLEncoder.encode(queryUser, charset));
                String queryPage = String.format("page=%s&pageSize=%s", String.valueOf(page), String.valueOf(pageSize));


                String url =  serviceUrl + "?companyId=" + PropertiesUtil.getCompanyId(myContext) + "&" + queryUserEncoded + "&" + queryPage;



                Log.d("ProductDAO", "ProductSearchLikedToTask  -  url: " + url);



                String basicAuth = null;
                if(userAsking != null) {
                    basicAuth = userAsking.getBasicAuthEmail();

                }


                Log.d("ProductDAO", "ProductSearchLikedToTask  -  basicAuth: " + (basicAuth != null ? "<hidden>" : null));

                HttpResponse response =  NetUtil.retrieveStreamNew2(url, basicAuth);
                int statusCode = response.getStatusLine().getStatusCode();



				if (statusCode != HttpURLConnection.HTTP_OK) {
			
					this.error_message = myContext.getResources().getString(R.string.message_generic_exception);
					return null;
				}
        		
        		
        		String convertedData = NetUtil.convertInputStreamToString(response.getEntity().getContent(), charset);




        		// Parse and create models
 				ProductParser mapper = new ProductParser(myContext);
 				JSONObject rootNode = new JSONObject(convertedData);
				products = mapper.parse(rootNode);

				
        	} catch(Exception e){
        		e.printStackTrace();
	
        		this.error_message = FUtils.getErrorMessage(e, myContext);
	  		}  			
			Log.d("ProductDAO", "ProductSearchLikedToTask: doInBackground - END");
        	
        	return products;
        }		
	}
	
	
	
	// SEARCH CREATED BY
	
	public final void searchCreatedBy(User user, int page, int pageSize, User userAsking) {
		Log.d("ProductDAO", "==>> searchCreatedBy: START");




		// Argument order: the author, page, pageSize, then the requesting user. It mirrors
		// searchLikedTo and differs only in the query key.
		this.runningTask = new ProductSearchCreatedByTask();
		this.runningTask.execute(user, page, pageSize, userAsking);




		Log.d("ProductDAO","==>> searchCreatedBy: END");
	}
	

	
	private final class ProductSearchCreatedByTask extends Task {
		
		private String error_message = null;
		
		@Override
		protected final List<Product>doInBackground(Object...params) {
			return fetchInBackground(params);
		}
		
		@Override
		protected final void onPostExecute(List<Product>result) {
			
			Log.d("ProductDAO", "ProductSearchCreatedByTask: onPostExecute - START");




			Utils.loadCategoryToProducts(result, myContext);
			delegate.productsLoaded(result, this.error_message);
			
			Log.d("ProductDAO", "ProductSearchCreatedByTask: onPostExecute - END");						
		}
		
		private List<Product>fetchInBackground(Object...params) {
			Log.d("ProductDAO", "ProductSearchCreatedByTask: doInBackground - START");
			
			User user = (User)params[0];
			int page = (int)params[1];
			int pageSize = (int)params[2];
            User userAsking = (User) params[3];
			
			final String charset = "UTF-8";
			List<Product>products = new LinkedList<Product>();			
        	
        	try {




                String serviceUrl = ServiceUtil.serviceUrlATLab("/v1/public/products",myContext);
                String queryUser = user.getUsername();





                // Same as the liked-to query but with the createdby key, so both searches share
                // the paging and auth handling.
                String queryUserEncoded = String.format("createdby=%s", URLEncoder.encode(queryUser, charset));
                String queryPage = String.format("page=%s&pageSize=%s", String.valueOf(page), String.valueOf(pageSize));


                String url =  serviceUrl + "?companyId=" + PropertiesUtil.getCompanyId(myContext) + "&" + queryUserEncoded + "&" + queryPage;



                Log.d("ProductDAO", "ProductSearchCreatedByTask  -  url: " + url);



                String basicAuth = null;
                if(userAsking != null) {
                    basicAuth = userAsking.getBasicAuthEmail();

                }


                Log.d("ProductDAO", "ProductSearchCreatedByTask  -  basicAuth: " + (basicAuth != null ? "<hidden>" : null));

                HttpResponse response =  NetUtil.retrieveStreamNew2(url, basicAuth);
                int statusCode = response.getStatusLine().getStatusCode();



				if (statusCode != HttpURLConnection.HTTP_OK) {
			
					this.error_message = myContext.getResources().getString(R.string.message_generic_exception);
					return null;
				}
        		
        		
        		String convertedData = NetUtil.convertInputStreamToString(response.getEntity().getContent(), charset);




        		// Parse and create models
 				ProductParser mapper = new ProductParser(myContext);
 				JSONObject rootNode = new JSONObject(convertedData);
				products = mapper.parse(rootNode);

				
        	} catch(Exception e){
        		e.printStackTrace();
	
        		this.error_message = FUtils.getErrorMessage(e, myContext);
	  		}  			
			Log.d("ProductDAO", "ProductSearchCreatedByTask: doInBackground - END");
        	
        	return products;
        }		
	}
	
	
	
	// SEARCH NEAR
	
	public final void productsNear(int page, int pageSize, Location currentLocation, User userAsking) {
		Log.d("ProductDAO", "==>> productsNear: START");




		// Argument order: page, pageSize, currentLocation, userAsking. page is at index 0 here,
		// unlike the other paged searches.
		this.runningTask = new ProductsNearTask();
		this.runningTask.execute(page, pageSize, currentLocation, userAsking);




		Log.d("ProductDAO","==>> productsNear: END");
	}
	

	
	private final class ProductsNearTask extends Task {
		
		private String error_message = null;
		
		@Override
		protected final List<Product>doInBackground(Object...params) {
			return fetchInBackground(params);
		}
		
		@Override
		protected final void onPostExecute(List<Product>result) {
			
			Log.d("ProductDAO", "ProductsNearTask: onPostExecute - START");




			Utils.loadCategoryToProducts(result, myContext);
			delegate.productsLoaded(result, this.error_message);
			
			Log.d("ProductDAO", "ProductsNearTask: onPostExecute - END");						
		}
		
		private List<Product>fetchInBackground(Object...params) {
			Log.d("ProductDAO", "ProductsTimelineTask: doInBackground - START");
			
			int page = (int)params[0];
			int pageSize = (int)params[1];
			Location currentLocation = (Location) params[2];
            User userAsking = (User) params[3];
			
			final String charset = "UTF-8";
			List<Product>products = new LinkedList<Product>();			
        	
        	try {




                String serviceUrl = ServiceUtil.serviceUrlATLab("/v1/public/products",myContext);
                String queryPage = String.format("page=%s&pageSize=%s", String.valueOf(page), String.valueOf(pageSize));
                // The filter is only the device position plus paging, for example
                // ?companyId=C&page=1&pageSize=10&lat=45.07&lon=7.68.
                String queryLocation = String.format("lat=%s&lon=%s", currentLocation.getLatitude(), currentLocation.getLongitude());


                String url =  serviceUrl + "?companyId=" + PropertiesUtil.getCompanyId(myContext) + "&" + queryPage + "&" + queryLocation;



                Log.d("ProductDAO", "ProductsNearTask  -  url: " + url);



                String basicAuth = null;
                if(userAsking != null) {
                    basicAuth = userAsking.getBasicAuthEmail();

                }


                Log.d("ProductDAO", "ProductsNearTask  -  basicAuth: " + (basicAuth != null ? "<hidden>" : null));

                HttpResponse response =  NetUtil.retrieveStreamNew2(url, basicAuth);
                int statusCode = response.getStatusLine().getStatusCode();



				if (statusCode != HttpURLConnection.HTTP_OK) {
			
					this.error_message = myContext.getResources().getString(R.string.message_generic_exception);
					return null;
				}
        		
        		
        		String convertedData = NetUtil.convertInputStreamToString(response.getEntity().getContent(), charset);




        		// Parse and create models
 				ProductParser mapper = new ProductParser(myContext);
 				JSONObject rootNode = new JSONObject(convertedData);
				products = mapper.parse(rootNode);

				
        	} catch(Exception e){
        		e.printStackTrace();
	
        		this.error_message = FUtils.getErrorMessage(e, myContext);
	  		}  			
			Log.d("ProductDAO", "ProductsTimelineTask: doInBackground - END");
        	
        	return products;
        }		
	}
	
	
	
	/**
	 * Runs synchronously on the caller's thread with a null error message. It does not touch
	 * runningTask, so cancelOperation has no effect on it.
	 */
	public final void productsSearchStatic(List<Product>searchResult) {
		Utils.loadCategoryToProducts(searchResult, myContext);
		delegate.productsLoaded(searchResult, null);
	}

	/**
	 * Same as above for one page of the list: page is 0-based, and a pageSize of zero or less
	 * gives the whole list.
	 */
	public final void productsSearchStatic(List<Product> searchResult, int page, int pageSize) {
		// page must not be negative, and page * pageSize must fit in an int; otherwise from is
		// negative and subList throws IndexOutOfBoundsException.
		if (pageSize <= 0) {
			productsSearchStatic(searchResult);
			return;
		}
		// Example: 25 items, page 2, pageSize 10 gives from 20 and to 25, so 5 items. Page 3 gives
		// from 25 and to 25, an empty list rather than an exception.
		int from = Math.min(page * pageSize, searchResult.size());
		int to = Math.min(from + pageSize, searchResult.size());
		// subList is a view of the caller's list; copying it into an ArrayList gives the delegate
		// its own list.
		productsSearchStatic(new ArrayList<Product>(searchResult.subList(from, to)));
	}

	/**
	 * A non-null argument that does not implement ProductLoaderDelegate throws ClassCastException
	 * here rather than when a result is delivered. Null is accepted.
	 */
	public final void setDelegate(Object delegate) {
		this.delegate = (ProductLoaderDelegate) delegate;
	}	
	
}
