package unnamed;

import java.io.File;

/**
 * A lifecycle component that is handed a File; FileCache treats that File as its directory.
 */
public interface FileListener extends LifecycleComponent {

	public void onFileReady(final File file);

}
