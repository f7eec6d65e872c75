/*
 * Contract of a platform service that takes an orientation, reads supported sizes from
 * Camera.Parameters, is given a PlatformCamera, and exposes a View that other views are added to.
 */
package unnamed;

import android.hardware.Camera;
import android.view.View;

import com.evvivo.architect.PlatformCamera;
import com.evvivo.tools.services.PlatformService;

/**
 * The camera layer of the AR view: a view showing the camera preview, handing its frames to the
 * platform camera.
 */
public interface CameraLayer extends PlatformService {

	void applyOrientation(int orientation);

	void updateSupportedSizes(Camera.Parameters parameters);

	void setPlatformCamera(PlatformCamera platformCamera);

	void addViewToLayout(View view);

	View getView();
}
