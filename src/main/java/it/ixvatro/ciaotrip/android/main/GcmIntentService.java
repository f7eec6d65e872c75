package it.ixvatro.ciaotrip.android.main;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import it.ixvatro.ciaotrip.android.activities.ProductDetailsActivity_;
import it.ixvatro.ciaotrip.android.activities.SplashScreenActivity_;
import it.ixvatro.ciaotrip.android.activities.WebViewActivity;
import it.jalmenia.atlab.androidappmobile.gal.R;

import java.util.Calendar;

public class GcmIntentService extends IntentService {
    
	private NotificationManager mNotificationManager;

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    	Bundle extras = intent.getExtras();
        GoogleCloudMessaging.getInstance(this);
        String messageType = null;
        
        // Only the GCM receive action sets messageType. For any other action it stays null and no
        // branch below posts anything.
        if ("com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
            messageType = intent.getStringExtra("message_type");
            // A receive intent without "message_type" is treated as a regular data message.
            if (messageType == null) {
            	messageType = GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE;
            }
        }
        
        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            /**
             * Filter messages based on message type. Since it is likely that GCM will be extended in the future with new message types,
             * just ignore any message types you're not interested in, or that you don't recognize.
             **/
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                Log.d("GcmIntentService", "It's an error.");
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                Log.d("GcmIntentService", "Deleted messages on the server.");
            }
            else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                // If it's a regular GCM message, do some work.
                String type = extras.getString("Type");
                // Dispatch is on the "Type" extra. Values other than "like_msg" and "uri", and a
                // missing one, are only logged.
                if("like_msg".equals(type)) {
                	Log.d("GcmIntentService", "sendNotificationLikeMsg");

                	String from = extras.getString("From");
                	String refId = extras.getString("RefId");
            	
                	Log.d("GcmIntentService", "from == " + from);
                	Log.d("GcmIntentService", "refId == " + refId);

                	mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            	
                	Intent launchIntent = new Intent(this, SplashScreenActivity_.class);
                	launchIntent.putExtra("ViewFor", "ProductDetail");
                	launchIntent.putExtra("ProductId", refId);

                	// Using the latest 'getParentActivityIntent()' method supported by the support-v4 APIs, add the Intent for the parent Activity
                	// and then the Intent that should be delivered back to that Activity when the user presses "Up".
                	TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
                	// Puts the manifest parents of the target activity beneath the launch intent,
                	// so Back from the opened screen walks up that hierarchy.
                	stackBuilder.addParentStack(ProductDetailsActivity_.class);
                	stackBuilder.addNextIntent(launchIntent);

                	// Casting the millisecond clock to int keeps only its low 32 bits. Each
                	// notification gets its own id, so it is shown alongside earlier ones instead
                	// of replacing them, and its own request code, so it keeps its own target.
                	int idNotification = (int)Calendar.getInstance().getTimeInMillis();
                	PendingIntent contentIntent = stackBuilder.getPendingIntent(idNotification, PendingIntent.FLAG_UPDATE_CURRENT);
            	
                	Bitmap bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_logo_ciaotrip);
                	String contentTitle = getResources().getString(R.string.app_name);
                	// The notification_like_msg string takes the sender from "From" as its format
                	// argument.
                	String contentText = String.format(getResources().getString(R.string.notification_like_msg), from);
                	        
                	NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                	.setLargeIcon(bmp)
                	.setSmallIcon(R.drawable.ic_stat_notify_like)
                	.setContentTitle(contentTitle)
                	.setContentText(contentText)
                	.setDefaults(Notification.DEFAULT_ALL);
                
                	// Tapping the notification also dismisses it.
                	builder.setAutoCancel(true);
                	builder.setContentIntent(contentIntent);

                	Log.d("GcmIntentService", "Notofication ID: " + idNotification);
                	mNotificationManager.notify(idNotification, builder.build());
                } else if ("uri".equals(type)) {
                	Log.d("GcmIntentService", "sendNotificationUri");
                        	
                	String cURI = extras.getString("cURI");

                	if (cURI != null && cURI.startsWith("http://")) {	// Notifiche di tipo URL
                		Log.d("GcmIntentService", "sendNotificationGenericWebUrl");

                		String url = extras.getString("cURI");
                		String msg = extras.getString("Message");
            	
                		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            	
                		Intent launchIntent = new Intent(this, SplashScreenActivity_.class);
                		launchIntent.putExtra("ViewFor", "GenericWebUrl");
                		launchIntent.putExtra("Url", url);

                		// Using the latest 'getParentActivityIntent()' method supported by the support-v4 APIs, add the Intent for the parent Activity
                		// and then the Intent that should be delivered back to that Activity when the user presses "Up".
                		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
                		// Back from the web page leads to WebViewActivity's manifest parents.
                		stackBuilder.addParentStack(WebViewActivity.class);
                		stackBuilder.addNextIntent(launchIntent);

                		int idNotification = (int)Calendar.getInstance().getTimeInMillis();
                		PendingIntent contentIntent = stackBuilder.getPendingIntent(idNotification, PendingIntent.FLAG_UPDATE_CURRENT);
            	
                		Bitmap bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_logo_ciaotrip);
                		String contentTitle = getResources().getString(R.string.app_name);
                		String contentText = msg;
                	        
                		NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                		.setLargeIcon(bmp)
                		.setSmallIcon(R.drawable.ic_stat_notify_like)
                		.setContentTitle(contentTitle)
                		.setContentText(contentText)
                		.setDefaults(Notification.DEFAULT_ALL);
                
                		builder.setAutoCancel(true);
                		builder.setContentIntent(contentIntent);

                		Log.d("GcmIntentService", "Notofication ID: " + idNotification);
                		mNotificationManager.notify(idNotification, builder.build());
                	}
                	else if (cURI != null && cURI.startsWith("deal://")) {	// Notifiche di tipo prodotto
                		Log.d("GcmIntentService", "sendNotificationProduct");

                		String productId = extras.getString("cURI").replace("deal://", "");
                		String msg = extras.getString("Message");
            	
                		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            	
                		Intent launchIntent = new Intent(this, SplashScreenActivity_.class);
                		launchIntent.putExtra("ViewFor", "ProductDetail");
                		launchIntent.putExtra("ProductId", productId);

                		// Using the latest 'getParentActivityIntent()' method supported by the support-v4 APIs, add the Intent for the parent Activity
                		// and then the Intent that should be delivered back to that Activity when the user presses "Up".
                		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
                		stackBuilder.addParentStack(ProductDetailsActivity_.class);
                		stackBuilder.addNextIntent(launchIntent);

                		int idNotification = (int)Calendar.getInstance().getTimeInMillis();
                		PendingIntent contentIntent = stackBuilder.getPendingIntent(idNotification, PendingIntent.FLAG_UPDATE_CURRENT);
            	
                		Bitmap bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_logo_ciaotrip);
                		String contentTitle = getResources().getString(R.string.app_name);
                		String contentText = msg;
                	        
                		NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                		.setLargeIcon(bmp)
                		.setSmallIcon(R.drawable.ic_stat_notify_like)
                		.setContentTitle(contentTitle)
                		.setContentText(contentText)
                		.setDefaults(Notification.DEFAULT_ALL);
                
                		builder.setAutoCancel(true);
                		builder.setContentIntent(contentIntent);

                		Log.d("GcmIntentService", "Notofication ID: " + idNotification);
                		mNotificationManager.notify(idNotification, builder.build());
                	}	
                }
                // Logged for every regular message, whether or not a notification was posted.
                Log.i("GcmIntentService", "Received: " + extras.toString());
            }
        }
        
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }
}
