/*
 * Uploads a user-created deal to the web portal in the background and reports the outcome. The
 * constructor registers with the application's ConnectionsController and gives the upload a random
 * id and state 0. upload() starts an AsyncTask that receives this object, marks it state 1, builds
 * the request URL from the deal and user, and posts it. Back on the main thread the task sets
 * state 2 or 3, tells the controller the connection finished and calls the delegate with true or
 * false, so setDelegate must be called before upload.
 */
package it.ixvatro.ciaotrip.android.model;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import it.ixvatro.android.utils.AtLabApplication;
import it.ixvatro.android.utils.NetUtil;
import it.jalmenia.atlab.androidappmobile.gal.R;

import java.net.URLEncoder;
import java.util.UUID;

import org.apache.http.HttpResponse;

public final class ProductUploaderDAO extends DataController {

	private Context context = null; 

	public ProductUploaderDAO(TempDeal deal, User userAsking, Context context) {

		// The application context must be an AtLabApplication or this cast throws.
		ConnectionsController controller = ((AtLabApplication) context.getApplicationContext()).getConnectionsController();
		String id = UUID.randomUUID().toString();

		this.setConnectionsControllerDelegate(controller);
		this.setId(id);
		this.setState(0);

		this.deal = deal;
		this.userAsking = userAsking;

		this.context = context;
	}

	/**
	 * Reassigned on each upload call.
	 */
	private Task runningTask;

	public final void upload() {

		Log.d("ProductUploaderDAO", "upload");

		runningTask = new ProductUploadTask();
		runningTask.execute(this);
	}

	private TempDeal deal; 
	public final TempDeal getDeal() {
		return deal;
	}

	private User userAsking;
	public final User getUserAsking() {
		return userAsking;
	}

	private ProductUploaderDelegate delegate;
	public final void setDelegate(ProductUploaderDelegate delegate) {
		this.delegate = delegate;
	}

	private abstract class Task extends AsyncTask<Object, Void, String> {
	}

	private final class ProductUploadTask extends Task {

		/**
		 * Set in doInBackground to the DataController passed to execute, which is this DAO, and
		 * read back in onPostExecute.
		 */
		DataController dataController = null;

		@Override
		protected void onPostExecute(String result) {

			Log.d("ProductUploaderDAO", "ProductUploadTask: onPostExecute - START");

			// A non-null result means the server answered 200; any other status or an exception
			// gives null.
			if (result != null) {

				setState(2);

				if (getConnectionsControllerDelegate() != null) {
					getConnectionsControllerDelegate().didFinishConnection(dataController);
				}

				delegate.callback(true);
			} else {

				setState(3);

				getConnectionsControllerDelegate().didFinishConnection(dataController);

				delegate.callback(false);
			}

			Log.d("ProductUploaderDAO", "ProductUploadTask: onPostExecute - END");
		}

		@Override
		protected String doInBackground(Object... arg0) {

			Log.d("ProductUploaderDAO", "ProductUploadTask: doInBackground - START");

			String result = null; 

			dataController = (DataController) arg0[0];

			dataController.setState(1);

			getConnectionsControllerDelegate().updatePersistentStateDataConnection();

			try {

				String companyId = context.getResources().getString(R.string.companyId);
				// Ten placeholders, filled in order below; the last one, didascaliaFoto, is always
				// sent empty.
				String query_string = "?shopId=%s&companyId=%s&articleId=%s&lat=%s&lon=%s&nome=%s&descrizione=%s&username=%s&category=%s&didascaliaFoto=%s";

				// Free-text fields are URL-encoded as UTF-8 so spaces and symbols survive in the
				// query string.
				String nome = URLEncoder.encode(deal.getTitle(),"UTF-8");
				String descrizione = URLEncoder.encode(deal.getDescription(),"UTF-8");
				String username = URLEncoder.encode(userAsking.getUsername(),"UTF-8");
				String category = URLEncoder.encode(deal.getCategory().getId(),"UTF-8");

				// A deal with no article id sends an empty articleId.
				String idArticle = deal.getIdArticle() != null ? deal.getIdArticle() : "";

				query_string = String.format(query_string, deal.getPoi().getId(), companyId, idArticle, deal.getPoi().getLat(), deal.getPoi().getLon(), nome, descrizione, username, category, "");

				String url = context.getResources().getString(R.string.web_portal_host) + context.getResources().getString(R.string.service_product_add) + query_string;
				Log.d("ProductUploaderDAO", "ProductUploadTask  -  url: " + url);

				String basicAuth = null;

				if (userAsking != null) {
					basicAuth = userAsking.getBasicAuthEmail();
				}

				// Logs only whether a credential exists, never its value.
				Log.d("ProductUploaderDAO", "ProductUploadTask  -  basicAuth: " + (basicAuth != null ? "set" : "none"));

				HttpResponse response = NetUtil.postDataWithImageNew(deal, url, basicAuth, context);
				int status_code = response.getStatusLine().getStatusCode();
				Log.d("ProductUploaderDAO", "statusCode:" + status_code);

				switch (status_code) {
				case 200:
					String json_string = NetUtil.convertInputStreamToString(response.getEntity().getContent(), "UTF-8");
					result = json_string;
					break;
				default:
					return null;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			Log.d("ProductUploaderDAO", "ProductUploadTask: doInBackground - END");

			return result;
		}
	}
}
