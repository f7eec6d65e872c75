package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helper methods providing backwards compatibility to older Android API versions.
 */
public final class CameraCompat {
	/**
	 * Keys have the form "SimpleName::method" and map to the minimum SDK_INT. A method whose keys
	 * are all absent counts as available.
	 */
	private static final Map<String, Integer> methodApiLevels = new HashMap<String, Integer>();
		
	public static boolean isApi11OrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	private static boolean isApi14OrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	/**
	 * Returns an empty dummy surfacetexture object on Api14 or later, NULL otherwise!
	 * @return the new texture or null
	 */
	public static Object createPreviewTexture() {
		// Returns null below API 14, so callers must check for null before passing the result on.
		SurfaceTexture st = null;
		if (isApi14OrLater()) {
			Api14Helper.getInstance();
			// The argument is the OpenGL texture name the SurfaceTexture is bound to.
			st = new SurfaceTexture(10);
		}
		return st;
	}
	
	/**
	 * updates the texture from camera preview.
	 * 
	 * Supported from API 14 or later.
	 */
	public static void updateTextureImage(Object surfaceTexture) {
		// Does nothing below API 14. On API 14 or later, an argument that is not a SurfaceTexture
		// throws ClassCastException.
		if (isApi14OrLater()) {
			Api14Helper.getInstance();
			((SurfaceTexture)surfaceTexture).updateTexImage();
		}
	}

	/**
	 * obtains the texture transform matrix from the last camera preview frame.
	 * 
	 * Supported from API 14 or later.
	 */
	public static void getTextureTransformMatrix(Object surfaceTexture, float[] transform) {
		if (isApi14OrLater()) {
			Api14Helper.getInstance();
			((SurfaceTexture)surfaceTexture).getTransformMatrix(transform);
		}
	}
	 
	/**
	 * invokes a method passing arguments via reflection
	 * 
	 * @param object the object on which the method is called, may not be null
	 * @param method the name of the method to call
	 * @param arguments the arguments for the method
	 * @return the return value if a return value is provided, null otherwise
	 */ 
	public static <T> T invokeMethod(Object object, String method, Object... arguments) {
		// Stays null when the method is unavailable or the call fails. Failures are logged, never
		// thrown.
		T retVal = null;
		String[] methodKeys = buildMethodKeys(object, method);
		if (isApiAvailable(methodKeys)) {
			List<Class<?>> argumentClasses = new ArrayList<Class<?>>();
			for (Object argument : arguments) {
				// Lookup uses each argument's exact runtime class, so a null argument throws here.
				// A method declared with a primitive, interface or supertype parameter is not
				// found, and the call returns null.
				argumentClasses.add(argument.getClass());
			}
			Method methodObj;
			try {
				methodObj = object.getClass().getMethod(method, argumentClasses.toArray(new Class<?>[argumentClasses.size()]));
				// Unchecked cast: a wrong T fails at the caller's assignment, not here.
				retVal = (T) methodObj.invoke(object, arguments);
			}
			catch(Exception e) {
				Log.w("CapsuleAPI", "could not invoke method " + method + " of class " + object.getClass().getCanonicalName());
			}
		}
		else {
			// Index 0 always holds the object's own class key.
			Log.i("CapsuleAPI", "Method " + methodKeys[0] + " not available in this android version");
		}
		return retVal;
	}
	
	/**
	 * invokes a method passing arguments via reflection. This expects a method returning void.
	 * Boxed argument types are looked up as their primitive types.
	 * 
	 * @param object the object on which the method is called, may not be null
	 * @param method the name of the method to call
	 * @param arguments the arguments for the method
	 */ 
	public static void invokeVoidMethod(Object object, String method, Object... arguments) {
		String[] methodKeys = buildMethodKeys(object, method);
		if (isApiAvailable(methodKeys)) {
			List<Class<?>> argumentClasses = new ArrayList<Class<?>>();
			for (Object argument : arguments) {
				Class<?> argClass = argument.getClass();
				// Boxed types become primitives, so a method declared with an Integer parameter is
				// not found. Non-boxed arguments still match by exact class only.
				if (argClass == Boolean.class) {
					argClass = boolean.class;
				}
				else if (argClass == Byte.class) {
					argClass = byte.class;
				}
				else if (argClass == Character.class) {
					argClass = char.class;
				}
				else if (argClass == Double.class) {
					argClass = double.class;
				}
				else if (argClass == Float.class) {
					argClass = float.class;
				}
				else if (argClass == Integer.class) {
					argClass = int.class;
				}
				else if (argClass == Long.class) {
					argClass = long.class;
				}
				else if (argClass == Short.class) {
					argClass = short.class;
				}
				argumentClasses.add(argClass);
			}
			Method methodObj;
			try {
				methodObj = object.getClass().getMethod(method, argumentClasses.toArray(new Class<?>[argumentClasses.size()]));
				methodObj.invoke(object, arguments);
			}
			catch(Exception e) {
				Log.w("CapsuleAPI", "could not invoke method " + method + " of class " + object.getClass().getCanonicalName());
			}
		}
		else {
			Log.i("CapsuleAPI", "Method " + methodKeys[0] + " not available in this android version");
		}
	}

	/**
	 * Creates the keys ("SimpleName::method") used to look up the API level of a method.
	 * The list is ordered highest priority first: the object's own class, then the
	 * interfaces the class directly implements, then its superclasses (without Object).
	 * 
	 * @param object the object whose class is inspected
	 * @param method the method name
	 * @return the lookup keys
	 */
	private static String[] buildMethodKeys(Object object, String method) {
		List<String> methodKeys = new ArrayList<String>();
		// Simple names drop the package, so equally named classes in different packages share one
		// table entry.
		methodKeys.add(object.getClass().getSimpleName() + "::" + method);
		
		// Only interfaces declared directly on this class are included, not those of its
		// superclasses.
		Class<?>[] interfaces = object.getClass().getInterfaces();
		for (Class<?> iface : interfaces) {
			methodKeys.add(iface.getSimpleName() + "::" + method);
		}
		
		Class<?> superClass = object.getClass().getSuperclass();
		// Object is excluded, so methods inherited from Object get no key of their own.
		while (superClass != null && !superClass.equals(Object.class)) {
			methodKeys.add(superClass.getSimpleName() + "::" + method);
			superClass = superClass.getSuperclass();
		}

		return methodKeys.toArray(new String[methodKeys.size()]);
	}

	/**
	 * Determines if a given api is available on this device.
	 * 
	 * @param cameraMethods the lookup keys, highest priority first
	 * @return true if the first known key's API level is met or no key is known
	 */
	private static boolean isApiAvailable(String[] cameraMethods) {
		boolean isAvailable = true;
		// The first key found decides. An entry for the class itself therefore overrides one for
		// an interface or superclass.
		for (String cameraMethod : cameraMethods) {
			if (methodApiLevels.containsKey(cameraMethod)) {
				isAvailable = Build.VERSION.SDK_INT >= methodApiLevels.get(cameraMethod).intValue();
				return isAvailable;
			}
		}
		
		// if we reach this point, no constraint was found, return TRUE.
		Log.w("CapsuleAPI", "Method " + Arrays.toString(cameraMethods) + " not found, return TRUE, please check the API level table.");
		return isAvailable;
	}

	// UTILS METHODS
	
	
	/**
	 * Get the current display rotation, respecting the SDK provided API.
	 * 
	 * @param display the display to query
	 */
	public static int getDisplayRotation(Display display) {
		int rotation;
		// getRotation exists from API 8. Before that, the older getOrientation returns the same
		// value.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			Api8Helper.getInstance();
			rotation = display.getRotation();
		}
		else {
			rotation = display.getOrientation();
		}	
		return rotation;
	}

	private static boolean isApi9OrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}
	
	// END OF UTILS METHODS
	
	// FEATURES
	
	/**
	 * setting the camera orientation in the most API efficient way.
	 * @param activity the activity showing the preview
	 * @param camera the camera to configure
	 */
	public static void setCameraDisplayOrientation(Activity activity, Camera camera) {
		// Runs only on API 7 and 8. The table maps screen rotation to camera degrees directly
		// instead of using camera info.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.ECLAIR_MR1 || Build.VERSION.SDK_INT == Build.VERSION_CODES.FROYO) {
			Api8Helper.getInstance();
			int deviceRotation = CameraCompat.getDisplayRotation(((WindowManager)activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay());
			int degrees = 0;
			switch (deviceRotation) {
				case Surface.ROTATION_0: degrees = 90; break;
				case Surface.ROTATION_90: degrees = 0; break;
				case Surface.ROTATION_180: degrees = 270; break;
				case Surface.ROTATION_270: degrees = 180; break;
			}
			try {
				// Called through reflection because these versions have no direct call available
				// here.
				Method setDisplayOrientation = camera.getClass().getMethod("setDisplayOrientation", int.class);
				if (setDisplayOrientation != null) {
					setDisplayOrientation.invoke(camera, degrees);
				}
			} 
			catch (Exception e) {
				Log.e("Capsule", "error while setting display orientation");
				e.printStackTrace();
			}					
		}
		else if (isApi9OrLater()) {
			InstanceHolder.getInstance();
			int result = 0;
			if (isApi9OrLater()) {
				InstanceHolder.getInstance();
				InstanceHolder.getInstance();
				// orientation of the first camera
				Camera.CameraInfo info = new Camera.CameraInfo();
				// Always reads the info of camera id 0, whichever camera was passed in.
				Camera.getCameraInfo(0, info);
				result = info.orientation;
			}
			Display display = activity.getWindowManager().getDefaultDisplay();
			int rotation = display.getRotation();
			int degrees = 0;
			switch (rotation) {
					case Surface.ROTATION_0: degrees = 0; break;
					case Surface.ROTATION_90: degrees = 90; break;
					case Surface.ROTATION_180: degrees = 180; break;
					case Surface.ROTATION_270: degrees = 270; break;
			}

			// Adding 360 keeps the value non-negative before the modulo. For example, sensor 90
			// and rotation 270 give (90 - 270 + 360) % 360 = 180.
			result = (result - degrees + 360) % 360;
			camera.setDisplayOrientation(result);
		}
	}

	/**
	 * returns the supported preview sizes yet respecting the API version.
	 */
	public static List<Size> getSupportedPreviewSizes(Parameters params) {
		// Stays null below API 5, so callers must handle a null list.
		List<Size> supportedPreviewSizes = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
			Api5Helper.getInstance();
			supportedPreviewSizes = params.getSupportedPreviewSizes();
		}
		return supportedPreviewSizes;
	}

	/**
	 * Enables the Continuous Video Focus option if the camera supports it.
	 */
	public static void enableContinuousVideoFocus(Parameters params) {
		if (isApi9OrLater()) {
			InstanceHolder.getInstance();
			List<String> supportedFocusModes = params.getSupportedFocusModes();
			// Set continuous autofocus, if supported, for recording
			if (supportedFocusModes.contains(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
				params.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
			}	
		}
	}

	/**
	 * Sets the recording hint on API 14 or later.
	 * 
	 * @param params
	 */
	public static void enableRecordingHint(Parameters params) {
		if (isApi14OrLater()) {
			Api14Helper.getInstance();
			params.setRecordingHint(true);
		}
	}

	/**
	 * Calls Camera.setPreviewTexture on API 14 or later.
	 * 
	 * @param camera
	 * @param texture
	 * @throws IOException 
	 */
	public static void setPreviewTexture(Camera camera, Object texture) throws IOException {
		// Below API 14 the texture is never attached to the camera.
		if (isApi14OrLater()) {
			Api14Helper.getInstance();
			camera.setPreviewTexture((SurfaceTexture) texture);
		}
	}

}
