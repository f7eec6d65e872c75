package it.ixvatro.android.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.bugsense.trace.BugSenseHandler;

import it.ixvatro.ciaotrip.android.model.RegisterDeviceDAO;
import it.ixvatro.ciaotrip.android.model.User;
import it.jalmenia.atlab.androidappmobile.gal.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

/**
 * Classe FUtils. Contiene metodi utility per l'applicazione.
 */
public class FUtils {

	/**
	 * Metodo per verificare se l'applicazione l'utente usa l'applicazione per
	 * la prima volta.
	 *
	 * @param context Contesto dell'activity
	 * @return true se è la prima volta che utilizza l'applicazione, altrimenti
	 * false
	 */
    public static boolean isFirstTimeInTheApplication(Context context) {
    	
    	// Stays true until "FirstTime" is stored with a value other than "Yes".
    	String firstTime = getStringFromSharedPreferences("FirstTime", "Yes", context);
		return firstTime.equals("Yes");
	}
    
    /**
	 * Metodo per recuperare la stringa corrispondente al nome key passato
	 * dalle SharedPreferences.
	 * 
	 * @param key Nome del dato da recuperare
	 * @param defaultValue Il valore di default da ritornare se la chiave non
	 * è presente nelle SharedPreferences
	 * @param context Contesto dell'activity
	 * @return Il valore aggioranto di key nel dispositivo
	 */
	private static String getStringFromSharedPreferences(String key,
			String defaultValue, Context context) {
		
		// Every preference in this class lives in a file named after the class. Renaming FUtils
		// would switch to a new, empty file.
		SharedPreferences app_preferences = context.getSharedPreferences(
				FUtils.class.getSimpleName(), Context.MODE_PRIVATE);

		return app_preferences.getString(key, defaultValue);
	}

	/**
	 * Metodo per salvare la stringa con nome key passata nella collezione della
	 * SharedPreferences.
	 * 
	 * @param key Nome del dato da salvare
	 * @param value Valore del dato da salvare
	 * @param context Contesto dell'activity
	 */
	public static void setStringInSharedPreferences(String key, String value,
			Context context) {
		
		SharedPreferences.Editor editor = context.getSharedPreferences(
				FUtils.class.getSimpleName(), Context.MODE_PRIVATE).edit();

		editor.putString(key, value);
		// commit() writes synchronously; its success flag is ignored.
		editor.commit();

	}
	
	/**
	 * Metodo per salvare l'intero con nome key passato nella collezione della
	 * SharedPreferences.
	 * 
	 * @param key Nome del dato da salvare
	 * @param value Valore del dato da salvare
	 * @param context Contesto dell'activity
	 */
	public static void setIntInSharedPreferences(String key, int value,
			Context context) {
		
		SharedPreferences.Editor editor = context.getSharedPreferences(
				FUtils.class.getSimpleName(), Context.MODE_PRIVATE).edit();

		// Goes into the same preference file the "appVersion" check in getRegistrationId reads.
		editor.putInt(key, value);
		editor.commit();

	}

	/**
	 * Metodo per la riproduzione della suoneria di default delle notifiche.
	 * 
	 * @param context Contesto dell'activity
	 */
	public static void playSoundNotification(Context context) {
		// Any failure, for example no ringtone being available, is only printed and never reaches
		// the caller.
		try {
			Uri notification = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			Ringtone r = RingtoneManager.getRingtone(
					context.getApplicationContext(), notification);
			r.play();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Procedura che si occupa della registrazione del device.
	 * 
	 * @param context Contesto dell'activity
	 */
	public static void registerDevice(Context context) {

		String regId = FUtils.getRegistrationId(context);

		Log.d("FUtils","Register device - regId = " + regId);

		// An empty id means no valid registration, so nothing is sent.
		if (!regId.isEmpty()) {
			RegisterDeviceDAO loaderRegister = new RegisterDeviceDAO(context);
			User user = FUtils.getUserLogged(context);

			if (user != null) {
				Log.d("FUtils","Registrazione del dispositivo + utente loggato");
				loaderRegister.registrationUser(regId, user);
			} else {
				Log.d("FUtils","Registrazione del dispositivo soltanto");
				loaderRegister.registrationDevice(regId);
			}
		}
	}

	/**
	 * Procedura che si occupa di rimuovere l'associazione utente e device.
	 * 
	 * @param myContext Contesto dell'activity
	 */
	public static void unregisterUser(Context myContext) {

		Log.d("FUtils","Unregister User");

		String regId = FUtils.getRegistrationId(myContext);

		RegisterDeviceDAO loaderUnregister = new RegisterDeviceDAO(myContext);
		User user = FUtils.getUserLogged(myContext);

		// Acts only while a user is logged in.
		if (user != null) {
			Log.d("FUtils","Unregister utente loggato");
			loaderUnregister.unregistrationUser(regId, user);
		}
	}
	
	/**
	 * Recupera l'id di registrazione
	 * 
	 * @param context Contesto dell'activity
	 * @return Id di registrazione
	 */
	public static String getRegistrationId(Context context) {

		// Recupero id registrazione dalle SharedPreferences
		String registrationId = FUtils.getStringFromSharedPreferences(
				"registration_id", "", context);

		// Se vuoto, registration non disponibile
		if (registrationId.isEmpty()) {
			Log.i("FUtils", "Registration not found.");
			return "";
		}
		// Effettuo il check sul cambio di versione dell'applicazione
		int registeredVersion = context.getSharedPreferences(
				FUtils.class.getSimpleName(), Context.MODE_PRIVATE).getInt(
				"appVersion", Integer.MIN_VALUE);
		// The Integer.MIN_VALUE default makes a missing "appVersion" count as a version change.
		// Any mismatch reports the id as absent.
		int currentVersion = FUtils.getAppVersion(context);
		if (registeredVersion != currentVersion) {
			Log.i("FUtils", "App version changed.");
			return "";
		}
		return registrationId;
	}

	/**
	 * Recupera la versione dell'applicazione
	 * 
	 * @param context Contesto dell'activity
	 * @return Versione dell'applicazione se trovata, altrimenti lancia
	 * RuntimeException
	 */
	public static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (NameNotFoundException e) {
			// Lookup of the app's own package; a failure becomes unchecked.
			throw new RuntimeException("Could not get package name: " + e);
		}
	}
	
	/**
	 * Recupera la lingua del dispositivo
	 * 
	 * @return La lingua del dispositivo
	 */
	public static String getLanguage(){
		// Language code only, such as "it" or "en", without the country.
		String language = Locale.getDefault().getLanguage();
		Log.d("FUtils","Language: "+language);
		return language;
	}
	
	/**
	 * Determina se vi sia connessione ad internet oppure no
	 * 
	 * @param context Contesto dell'activity
	 * @return true se vi è connessione dati, altrimenti false
	 */
	public static  boolean isConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
		// No active network gives false. A network that is still connecting counts as connected.
		return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
	}
	
	/**
	 * Determina se il location provider è abilitato
	 * 
	 * @param lm Location Manager del device
	 * @param provider Provider del device
	 * @return true se il location provider è abilitato, altrimenti false
	 */
	public static boolean checkProviderEnabled(LocationManager lm, String provider){
    	// Any exception from the lookup, for example an unknown or null provider name, is reported
    	// as disabled.
    	boolean provider_enabled = false;
    	
    	try{
    		provider_enabled = lm.isProviderEnabled(provider);
        }catch(Exception ex){}
    	
    	return provider_enabled;
    }
	
	/**
	 * Recupera la posizione corrente del dispositivo dall'application, se questa non è disponibile
	 * viene usata la posizione di default definita nelle risorse
	 * 
	 * @param myContext Contesto dell'activity
	 * @return Istanza di tipo Location che rappresenta la locazione corrente del dispositivo.
	 * */
	public static Location getCurrentLocation(Context myContext){
		// Assumes the application class is AtLabApplication.
		Location currentLocation = ((AtLabApplication)myContext.getApplicationContext()).getCurrentLocation();
		if(currentLocation==null){
			currentLocation = new Location("currentLocation");
			// The fallback coordinates are string resources parsed as doubles; non-numeric text
			// throws NumberFormatException.
			currentLocation.setLatitude(Double.valueOf(myContext.getResources().getString(R.string.atlab_location_default_lat)));
			currentLocation.setLongitude(Double.valueOf(myContext.getResources().getString(R.string.atlab_location_default_lng)));
		}
		return currentLocation;

	}
	
	/**
	 * Metodo che decodifica la data dal formato testuale al formato di tipo Date.
	 * 
	 * @param dataString Stringa dell'informazione relativa alla data.
	 * @param format Formato della data
	 * @param language Lingua nel quale avviene la conversione (en, it, ...)
	 * @return Data nel formato Date
	 */
	public static Date convertStringToDate(String dataString, String format, Locale language){
		/*Controllo nel caso in cui l'informazione è nulla, in caso affermativo
		  ritorna null*/
		if (dataString == null){
			return null;
		}
		
		/*Controllo nel caso in cui la data è indicata in formato Unix timestamp in millisecondi
	     * (milli-seconds elapsed since Jan 01 1970) */
		try{
			// Any all-digit string is taken as epoch milliseconds before the pattern is tried.
			// With pattern "yyyyMMdd", "20130925" becomes 20130925 ms after the epoch, not a
			// calendar day.
			long dataLong = Long.parseLong(dataString);
			return new Date(dataLong);
		} catch(NumberFormatException e){
			
		}
		
		/*Il formato della data è la combinazione dell'identificativo del formato della data
		 * e la lingua o Locale (classe di Java che ci permette di adattare il formato scelto alla nazione
		 * ...)*/
		SimpleDateFormat sdf = new SimpleDateFormat(format, language);
		Date data = null;
		
		try {
			// A parse failure is reported to BugSense and the method returns null.
			data = sdf.parse(dataString);
			Log.d("FUtils","Data: "+data);
		} catch (ParseException e) {
			BugSenseHandler.sendException(e);
		}
		
		return data;
	}
	
	/**
	 * Metodo che calcola l'elapsed time tra una data e un'altra.
	 * 
	 * @param date oggetto di tipo java.util.Date
	 * @return una stringa indicante il tempo trascorso tra una data e l'altra  
	 * */
	public static String elapsedTime(Date date){
		
		// A null date is measured from 0 ms, the epoch.
		long dateMillis = (date != null) ? date.getTime() : 0;
	    long nowTime =  new Date().getTime();
	    // The smallest unit in the text is seconds.
	    return (String)DateUtils.getRelativeTimeSpanString(dateMillis, nowTime, DateUtils.SECOND_IN_MILLIS);
	}
	
	/**
	 * Verifica se il dispositivo ha la fotocamera.
	 * 
	 * @param myContext Contesto dell'activity
	 * @return true se ha la fotocamera, altrimenti false
	 */
	public static boolean hasDeviceCamera(Context myContext){
		return myContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);			
	}

	/**
	 * Verifica se il dispositivo ha un app che gestisce l'intent in ingresso.
	 * 
	 * @param context Contesto dell'activity
	 * @param action Intent che si vuole controllare
	 * @return true se l'action dell'intent è presente, altrimenti false
	 */
	public static  boolean isIntentAvailable(Context context, String action) {
	    final PackageManager pm = context.getPackageManager();
	    final Intent intent = new Intent(action);
	    List<ResolveInfo> act_list = 
	    pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
	    return act_list.size() > 0;
	}
	
	/** 
	 * Crea il file immagine con un nome univoco
	 * */
	public static File createImageFile(Context myContex) throws IOException {
	    // Create an image file name
	    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
	    String imageFileName = "photo_"+timeStamp+"_";
	    File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), myContex.getString(R.string.album_name));
	    // mkdirs() also returns false when the directory already exists, so this log does not by
	    // itself mean failure.
	    if(!storageDir.mkdirs()){
			Log.d("FUtils","Directory not created");
		}
	    // The timestamp is only to the second; createTempFile adds its own digits, so two calls in
	    // the same second still get distinct names.
	    File image = File.createTempFile(
	        imageFileName,  /* prefix */
	        ".jpg",         /* suffix */
	        storageDir      /* directory */
	    );

	    return image;
	}
	
	/** 
	 * Aggiunge l'immagine alla Gallery, andando a leggere il fileUri.
	 * 
	 * @param fileUri Uri del file immagine
	 * @param myContext Contesto dell'activity
	 * */
	public static void galleryAddPic(Uri fileUri, Context myContext) {
	    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
	    mediaScanIntent.setData(fileUri);
	    // Asks the media scanner to index the file so it appears in the gallery.
	    myContext.sendBroadcast(mediaScanIntent);
	}
	
	/**
	 * Salva l'utente loggato nell'application e nella memoria primaria.
	 * 
	 * @param loggedUser Utente che è loggato
	 * @param context Contesto dell'activity
	 * @return true se il salvataggio nel file della memoria primaria è andato a buon fine, false altrimenti
	 */
    public static  boolean setLoggedUser(User loggedUser, Context context) {
		
    	Log.d("FUtils","Login utente!");
		((AtLabApplication) context.getApplicationContext())
				.setUserLogged(loggedUser);
		// The in-memory user is set even when saving fails; the result reflects only the file.
		return StorageUtils.saveObjectToFile("user.logged", loggedUser, context);
	}
    
    /**
     * Procedura che recupera l'utente loggato dall'application
     * 
     * @param myContext Contesto dell'activity
     * @return Utente che è recuperato dall'application
     */
    public static User getUserLogged(Context myContext) {
		return ((AtLabApplication) myContext.getApplicationContext())
				.getUserLogged();
	}
    
    public static Boolean logoutUser(Context context){
		
		Log.d("FUtils","Logout utente!");
		
		((AtLabApplication) context.getApplicationContext())
				.setUserLogged(null);

		// The in-memory user is cleared whatever the delete returns.
		return StorageUtils.deleteObject("user.logged", context);
	}
    
    /**
     * Funzione che verifica se un utente è loggato oppure no
     * @param context Contesto dell'activity
     * @return true se l'utente è loggato, false altrimenti
     * */
    public static Boolean isUserLogged(Context context) {
		
		if (FUtils.getUserLogged(context) != null){
			Log.d("FUtils","Utente già loggato!!");
			return true;
		}
		else {
			Log.d("FUtils","Utente non loggato!!");
			return false;
		}
	}
    
    /** 
     * Apri l'url n un browser esterno
     * 
     * @param url indirizzo web da aprire
     * @param myContext Contesto dell'activity
     * */
    public static void openUrlInBrowser(String url, Context myContext){
    	
    	if(!(url.startsWith("http://") || url.startsWith("https://"))){
    		url = "http://"+url;
    	}
    	
    	Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
    	myContext.startActivity(browserIntent);
    }
    
    /**
     * Procedura che crea un Toast in alto sullo schermo
     * 
     * @param context Contesto dell'activity
     * @param message Messaggio da visualizzare sul Toast
     */
    public static void printMessage(Context context, String message){
    	
    	Toast toast=Toast.makeText(context, message,Toast.LENGTH_SHORT);
		// Offsets are 25 px horizontally and 400 px down from the top.
		toast.setGravity(Gravity.TOP, 25, 400);
		toast.show();
    }
    
    /**
     * Funzione che recupera il messaggio di errore su particolari eccezioni
     * @param e Eccezione lanciata
     * @param context Contesto dell'activity
     * @return Il messaggio di errore
     * */
    public static String getErrorMessage(Exception e, Context context){
		
		String message;
		
		// Order matters: MalformedURLException and FileNotFoundException are IOException
		// subclasses and must be tested before IOException.
		if(e instanceof MalformedURLException){
			message = context.getResources().getString(R.string.message_malformed_url_exception);
		}
		else if(e instanceof JSONException){
			message = context.getResources().getString(R.string.message_json_exception);
		}
		else if(e instanceof FileNotFoundException){
			message = context.getResources().getString(R.string.message_file_not_found_exception);
		}
		else if(e instanceof IOException){
			message = context.getResources().getString(R.string.message_io_exception);
		}
		else if(e instanceof MyException){
			message = context.getResources().getString(R.string.message_http_response_error_exception);
		}
		else{
			message = context.getResources().getString(R.string.message_generic_exception);
		}
		
		return message;
	}
    
    /**
     * Procedura che ritorna il path della foto dell'utente
     * 
     * @param username Username dell'utente.
     * @param myContext Contesto dell'activity
     * @return Il path completo relativo alla foto dell'utente.
     * */
    public static String getPathUserPhoto(String username, Context myContext){
    	String host = ServiceUtil.serviceHost(myContext);
    	String image = ServiceUtil.servicePartialUrl("service_image_user", myContext);
		// With host H and part P, user u gives "HP/u/photo", so the separator between host and
		// part must come from one of them.
		String path = String.format("%s%s/%s/photo", host, image, username);
		return path;
    	
    }
}
