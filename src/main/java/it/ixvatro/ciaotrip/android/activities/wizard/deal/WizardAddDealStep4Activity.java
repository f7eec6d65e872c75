/*
 * Shows the last step of the add-deal wizard. onCreate reads the deal being built from the
 * application's TempDeal and fills in the category, title, description, point-of-interest name and
 * a scaled preview of the photo. Tapping the Facebook row toggles sharing; switching it on opens
 * SelectFacebookPageActivity, and the chosen page comes back through onActivityResult, with the
 * Timeline page as the default. The save action copies the sharing choice onto the TempDeal, fills
 * in fixed dates, phone and prices, and starts a ProductUploaderDAO upload. The uploader reports
 * back through callback, which closes the screen.
 */
package it.ixvatro.ciaotrip.android.activities.wizard.deal;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.bugsense.trace.BugSenseHandler;
import com.flurry.android.FlurryAgent;

import it.ixvatro.android.task.BitmapLoaderTask;
import it.ixvatro.android.utils.AtLabApplication;
import it.ixvatro.android.utils.FUtils;
import it.ixvatro.android.utils.FacebookUtils;
import it.ixvatro.ciaotrip.android.activities.SelectFacebookPageActivity;
import it.ixvatro.ciaotrip.android.model.Category;
import it.ixvatro.ciaotrip.android.model.FacebookPage;
import it.ixvatro.ciaotrip.android.model.ProductUploaderDAO;
import it.ixvatro.ciaotrip.android.model.ProductUploaderDelegate;
import it.ixvatro.ciaotrip.android.model.TempDeal;
import it.ixvatro.ciaotrip.android.model.User;
import it.jalmenia.atlab.androidappmobile.commons.BaseActivity;
import it.jalmenia.atlab.androidappmobile.gal.R;

import java.util.Calendar;

public class WizardAddDealStep4Activity extends BaseActivity implements ProductUploaderDelegate {
	/**
	 * Request code that matches the page picker's result in onActivityResult; results with any
	 * other code go only to the superclass.
	 */
	private static final int SELECT_FACEBOOK_PAGE_INTENT = 60;

	private ImageView iv_deal;
	private TextView tv_category, tv_description, tv_title, tv_poi_name, tv_facebook_page;
	private BitmapLoaderTask imageLoaderTask = null;
	private boolean facebook_session_present = false;
	/**
	 * Page the deal will be shared to; it starts as the Timeline entry built in onCreate and is
	 * replaced when a page is picked.
	 */
	FacebookPage facebook_page = null;
	/**
	 * Flipped by each tap in onSelectFacebookPage and copied onto the TempDeal at save time; it
	 * stays true even if the page picker is cancelled.
	 */
	private boolean facebook_sharing = false;
    /**
     * Kept from onCreateOptionsMenu so the save item can be hidden once pressed.
     */
    private Menu menu;
	
    @Override 
    protected void onCreate(Bundle savedInstanceState) { 
       super.onCreate(savedInstanceState);  
       
		BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");
       
       // Must be requested before setContentView or the framework throws; it enables the title-bar
       // spinner shown during the upload.
       requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
       setContentView(R.layout.wizard_add_deal_step4_activity);
       getSupportActionBar().setDisplayHomeAsUpEnabled(true);
       
       // Initialize UI
       iv_deal = (ImageView) findViewById(R.id.iv_deal);
 	   tv_title = (TextView) findViewById(R.id.tv_title);
 	   tv_description = (TextView) findViewById(R.id.tv_description);
 	   tv_category = (TextView) findViewById(R.id.tv_category);
   	   tv_poi_name = (TextView) findViewById(R.id.tv_poi_name);
   	   tv_facebook_page = (TextView) findViewById(R.id.tv_facebook_page);
       
       // Read once here; the Facebook row is enabled only if a session is already open when the
       // screen is created.
       facebook_session_present = FacebookUtils.getActiveSession(this).isOpened();
       
       String facebook_page_String = getResources().getString(R.string.txt_facebook_timeline);
       // Default target, used when sharing is switched on but no other page is chosen.
       facebook_page = new FacebookPage("1", facebook_page_String, null, "Timeline");
       
       // Retrieve tempDeal values
       AtLabApplication application = (AtLabApplication) this.getApplicationContext();
       
       // category
 	   Category category = application.getTempDeal().getCategory();
 	   // The category icon path is relative, so it is prefixed with the portal host string before
 	   // AQuery loads it.
 	   String url = getResources().getString(R.string.web_portal_host) + category.getIcona();
 	   
   		tv_category.setText(category.getLabel());
   		AQuery aq = new AQuery(this);
   		aq.id(R.id.iv_category).image(url);
   		
       // set deal image
		Uri image = Uri.parse(((AtLabApplication)this.getApplicationContext()).getTempDeal().getImagePath());
		
		if (image != null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
			// With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and loads
			// no pixels, so the photo's size is read cheaply.
			BitmapFactory.decodeFile(image.getPath(), options);
			int image_h = options.outHeight;
			int image_w = options.outWidth;
			
			// The preview is half the screen wide and keeps the photo's aspect ratio. With a 1080
			// px screen and a 1000x750 photo, width is 540 and height is 540*750/1000 = 405; the
			// height math is integer, so any fraction is dropped before Math.round.
			int width = (int) Math.round(0.5 * getResources().getDisplayMetrics().widthPixels);
			int height = Math.round(width * image_h / image_w);
			
			iv_deal.getLayoutParams().width = width;
			iv_deal.getLayoutParams().height = height;
			
	        imageLoaderTask = new BitmapLoaderTask(iv_deal, this);
	        // The target size is passed so the task can decode the file to fit the preview box.
	        imageLoaderTask.execute(image, width, height);
		}

 	   // title
 	   String title = application.getTempDeal().getTitle();
 	   tv_title.setText(title);
 	   
 	   // description
       String description = application.getTempDeal().getDescription();
       tv_description.setText(description);
 	   
 	   // Poi
       String poi_name = application.getTempDeal().getPoi().getName();
       tv_poi_name.setText(poi_name);
       
       // Facebook page
       if (facebook_session_present) 
    	   tv_facebook_page.setEnabled(true);
       else
    	   tv_facebook_page.setEnabled(false);
    }
    
    @Override
	protected void onStart() {
		super.onStart();
	  	// start Flurry session
	  	FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	  }

	@Override
	protected void onStop() {
		super.onStop();
	  	// stop Flurry session
	  	FlurryAgent.onEndSession(this);
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
  	  switch (requestCode) {
  	  case SELECT_FACEBOOK_PAGE_INTENT :
  		  // Only RESULT_OK replaces the page; on cancel the previous page stays and
  		  // facebook_sharing remains true.
  		  if (resultCode == RESULT_OK) {
  			  // Page chosen in SelectFacebookPageActivity
  			  facebook_page = (FacebookPage) data.getSerializableExtra("FacebookPageSelected");
  			  tv_facebook_page.setText(facebook_page.getName());
  		  }
  		  break;
  	  	}
  	  	
  	  super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Handler method for Deal upload
     */
	@Override
	public final void callback(boolean isFinished) {
		// Set progress bar invisible
		setProgressBarIndeterminateVisibility(false);

		// ProductUploaderDAO calls this when the upload ends. Both outcomes hide the spinner, show
		// a toast and finish with RESULT_OK, so the caller cannot tell success from failure by the
		// result code.
		if (isFinished) {
			FUtils.playSoundNotification(this);
			Toast.makeText(this, R.string.poi_add_ok, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, R.string.poi_add_ko, Toast.LENGTH_SHORT).show();
		}
		
		setResult(RESULT_OK);
		finish();
	}
	
    /**
     * Switching sharing on opens the page picker at once; switching it off only swaps the icon and
     * leaves facebook_page as it was, but the deal is saved with sharing false.
     */
    public void onSelectFacebookPage (View view) {
    	if (!facebook_sharing) {
    		facebook_sharing = true;
    		tv_facebook_page.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_facebook_logo_on, 0, 0, 0);
    		
			Intent intent = new Intent(this, SelectFacebookPageActivity.class);
			startActivityForResult(intent, SELECT_FACEBOOK_PAGE_INTENT);
    	}
    	else {
    		facebook_sharing = false;
    		tv_facebook_page.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_facebook_logo_off, 0, 0, 0);
    	}
    }
    
    
    /*****
     * Action menu
     *****/
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.wizard_add_deal_step6_activity_menu, menu);
        // Stored so the save handler can hide its own item.
        this.menu = menu;
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean outcome;    	

        switch (item.getItemId()) {
        case android.R.id.home:
            this.onBackPressed();
        	outcome = true;
            break;
            
        case R.id.action_save:
            final String tag = "WizardAddDealStep7Activity";
            Log.d(tag, "actionSave");
            
            // Hidden so a second tap cannot start another upload; the screen finishes in callback,
            // so the item is not shown again.
            menu.findItem(R.id.action_save).setVisible(false);
            
            // Set progress bar visible
            setProgressBarIndeterminateVisibility(true);
			
            User user = FUtils.getUserLogged(this);
            
            AtLabApplication application = (AtLabApplication) this.getApplicationContext();
            TempDeal deal = application.getTempDeal();
            
            // Facebook sharing
            deal.setFacebookSharing(facebook_sharing);
            deal.setFacebookPage(facebook_page);
            
            // validity: from now to 100 years from now
            Calendar c = Calendar.getInstance();
            // The end date is now plus 100 years; the start date uses a fresh Calendar, so it is
            // not affected by this add.
            c.add(Calendar.YEAR, 100);
            
            deal.setStartDate(Calendar.getInstance().getTime());
            
            // end date
            deal.setEndDate(c.getTime());
            
            // phone
            deal.setPhone("");
            
            // price
            deal.setStartPrice("0");
            deal.setEndPrice("0");
            
    		// Upload Deal
    		ProductUploaderDAO uploader = new ProductUploaderDAO(deal, user, this);
    		// The delegate is set before upload() so the result reaches callback.
    		uploader.setDelegate(this);
    		
            // The uploader is registered with the application's connections controller before the
            // upload begins.
            application.getConnectionsController().addDataController(uploader);
    		uploader.upload();
            
        	outcome = true;
        	break;

        default:
        	// Any other item, including ones from the superclass, is handled by BaseActivity.
        	outcome = super.onOptionsItemSelected(item);
        	break;
        }

        return outcome;
	}

}
