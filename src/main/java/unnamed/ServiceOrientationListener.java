package unnamed;

import com.evvivo.architect.ArchitectView;
import com.evvivo.architect.ServiceManager;
import com.evvivo.tools.listener.OrientationListener;

import java.util.Iterator;

/**
 * Passes device orientation events to the ServiceManager. An absolute orientation change rotates
 * the render service's preview only when the camera orientation is not fixed and a render service
 * exists. The change is then always passed to notifyOrientationChanged along with the native
 * handle. An alignment matrix goes to updateOrientationMatrix with the same handle.
 */
public final class ServiceOrientationListener implements OrientationListener {
	final ServiceManager serviceManager;

	public ServiceOrientationListener(final ServiceManager serviceManager1) {
		serviceManager = serviceManager1;
	}

	@Override
	public final void onAbsoluteDeviceOrientationChanged(final int orientation) {
		if (!ArchitectView.isCameraOrientationFixed() && (ServiceManager.getRenderService(serviceManager) != null)) {
			ServiceManager.getRenderService(serviceManager).applyOrientation(orientation);
		}
		ServiceManager.notifyOrientationChanged(serviceManager, ServiceManager.getNativeHandle(serviceManager), orientation);
	}

	@Override
	public final void onCompassAccuracyChanged() {
		final Iterator iterator = ServiceManager.getSensorAccuracyListeners(serviceManager).iterator();
		for (; iterator.hasNext(); iterator.next()) {
		}
	}

	@Override
	public final void onDeviceAlignmentChanged(final float[] matrix) {
		ServiceManager.updateOrientationMatrix(serviceManager, ServiceManager.getNativeHandle(serviceManager), matrix);
	}
}
