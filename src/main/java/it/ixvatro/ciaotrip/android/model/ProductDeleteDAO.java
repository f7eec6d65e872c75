/*
 * Sends a delete request for one product to the remote products service on a background AsyncTask.
 * delete packs productId and the requesting user into an Object array. The task builds the URL
 * from the delete path, the company id and the encoded id, sends it with optional basic auth, and
 * reduces the outcome to a Boolean that is true only for HTTP 200. onPostExecute only logs, so the
 * caller receives no success or failure signal.
 */
package it.ixvatro.ciaotrip.android.model;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import it.ixvatro.android.utils.NetUtil;
import it.ixvatro.android.utils.ServiceUtil;
import it.jalmenia.atlab.androidappmobile.util.properties.PropertiesUtil;

import java.net.HttpURLConnection;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;

public final class ProductDeleteDAO {
	
	private Context myContext = null;



    /**
     * Replaced on every delete call, so it refers only to the latest request.
     */
    private Task runningTask;

	
	public ProductDeleteDAO(Context context) {
		this.myContext = context;
	}
	
	private abstract class Task extends AsyncTask<Object, Void, Boolean> {}
	

	// DELETE

	public final void delete(String productId, User userAsking) {
		Log.d("ProductDeleteDAO", "==>> delete: START");


        // A new task is created per call because an AsyncTask runs once. The argument order is
        // productId, then userAsking.
        this.runningTask = new ProductDeleteTask();
        this.runningTask.execute(productId, userAsking);


		Log.d("ProductDeleteDAO","==>> delete: END");
	}
	

	
	private final class ProductDeleteTask extends Task {


		@Override
		protected final Boolean doInBackground(Object...params) {
			return fetchInBackground(params);
		}
		
		@Override
		protected final void onPostExecute(Boolean result) {
			
			Log.d("ProductDeleteDAO", "ProductDeleteTask: onPostExecute - START");




			// none
			
			Log.d("ProductDeleteDAO", "ProductDeleteTask: onPostExecute - END");						
		}
		
		private Boolean fetchInBackground(Object...params) {
			Log.d("ProductDeleteDAO", "ProductDeleteTask: doInBackground - START");
			
			// These casts are outside the try block, so a wrong argument type throws out of
			// doInBackground.
			String productId = (String)params[0];
			User userAsking = (User) params[1];
			
			final String charset = "UTF-8";
			Boolean result = false;			
        	
        	try {



                // The base address comes from serviceUrlATLab, as in ProductDAO.
                String serviceUrl = ServiceUtil.serviceUrlATLab("/v1/public/products/delete",myContext);





                String queryProductEncoded = URLEncoder.encode(productId, charset);


                // Same path shape as ProductDAO's search by id: base + "/" + companyId + "/" +
                // encodedId.
                String url =  serviceUrl +"/"+ PropertiesUtil.getCompanyId(myContext) +"/"+ queryProductEncoded;




                Log.d("ProductDeleteDAO", "ProductDeleteTask  -  url: " + url);



                String basicAuth = null;
                if(userAsking != null) {
                    basicAuth = userAsking.getBasicAuthEmail();

                }


                Log.d("ProductDeleteDAO", "ProductDeleteTask  -  basicAuth: " + (basicAuth != null ? "<hidden>" : null));

                HttpResponse response =  NetUtil.retrieveStreamNew2(url, basicAuth);
                int statusCode = response.getStatusLine().getStatusCode();



				// Any status other than 200 returns false, and the body is never read.
				if (statusCode != HttpURLConnection.HTTP_OK) {
			

					return false;
				}
        		
        		
				result = true;

				
        	} catch(Exception e){
        		// Any exception, including a null productId reaching URLEncoder, ends as false
        		// after printing the stack trace.
        		e.printStackTrace();
        		result = false;
	  		}
			Log.d("ProductDeleteDAO", "ProductDeleteTask: doInBackground - END");
        	
        	return result;
        	
        }		
	}

}
