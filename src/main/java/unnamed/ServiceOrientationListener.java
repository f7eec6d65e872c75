package unnamed;

import com.evvivo.architect.ArchitectView;
import com.evvivo.architect.ServiceManager;
import com.evvivo.tools.listener.OrientationListener;

import java.util.Iterator;

public final class ServiceOrientationListener implements OrientationListener {
	final ServiceManager serviceManager;

	public ServiceOrientationListener(final ServiceManager serviceManager1) {
		serviceManager = serviceManager1;
	}

	@Override
	public final void onAbsoluteDeviceOrientationChanged(final int orientation) {
		if (!ArchitectView.a() && (ServiceManager.g(serviceManager) != null)) {
			ServiceManager.g(serviceManager).a(orientation);
		}
		ServiceManager.a(serviceManager, ServiceManager.e(serviceManager), orientation);
	}

	@Override
	public final void onCompassAccuracyChanged$13462e() {
		final Iterator iterator = ServiceManager.f(serviceManager).iterator();
		for (; iterator.hasNext(); iterator.next()) {
		}
	}

	@Override
	public final void onDeviceAlignmentChanged$496511c0(final float[] os) {
		ServiceManager.a(serviceManager, ServiceManager.e(serviceManager), os);
	}
}
