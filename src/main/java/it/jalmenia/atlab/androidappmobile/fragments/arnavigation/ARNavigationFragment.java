/*
 * Hosts an ArchitectView and forwards the fragment lifecycle callbacks to it. The view field is
 * set by the ARNavigationFragment_ subclass in onViewCreated, which runs before onActivityCreated.
 * onActivityCreated then configures the view, shows a toast when video drawables are unsupported
 * and an alert when the device is unsupported, and loads index.html in every case.
 */
package it.jalmenia.atlab.androidappmobile.fragments.arnavigation;

import android.app.AlertDialog;
import android.opengl.GLES20;
import android.os.Bundle;
import android.widget.Toast;

import com.evvivo.architect.ArchitectView;

import it.jalmenia.atlab.androidappmobile.commons.BaseFragment;
import it.jalmenia.atlab.androidappmobile.gal.R;

import java.io.IOException;

public class ARNavigationFragment extends BaseFragment {
	
	/**
	 * Filled in by ARNavigationFragment_ from the layout; it stays null until the view is created.
	 */
	ArchitectView architectView;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		final ArchitectView.ArchitectConfig config = new ArchitectView.ArchitectConfig("something");
        architectView.onCreate( config );
        architectView.onPostCreate();

		// The GL extension string can be null, so the check is made before contains is called.
		final String ext = GLES20.glGetString(GLES20.GL_EXTENSIONS);
		final boolean supports_OES_EGL_image_external = ext != null
				&& ext.contains("GL_OES_EGL_image_external");

		// warn when VideoDrawables are not supported (API Level 14 and GL_OES_EGL_image_external required)
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH || !supports_OES_EGL_image_external) {
			Toast.makeText(getActivity(), R.string.videosdrawables_fallback, Toast.LENGTH_LONG).show();
		}
		if (!ArchitectView.isDeviceSupported(getActivity())) {
			AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(getActivity());
			dlgAlert.setTitle("Attenzione!");
			dlgAlert.setMessage(R.string.device_unsupported);
			dlgAlert.setIcon(R.drawable.ic_launcher);
			dlgAlert.create().show();
		}
		try {
			// A failed load only prints the stack trace, and the fragment stays up with an
			// unloaded view.
			architectView.load( "index.html" );
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Each of these forwarding callbacks skips the call while no view has been bound.
		if (architectView != null) architectView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (architectView != null) architectView.onPause();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (architectView != null) architectView.onDestroy();
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		if (architectView != null) architectView.onLowMemory();
	}
}
