package com.evvivo.tools.services;

/**
 * A service of the AR view (sensors, camera, rendering) that follows the view's life cycle.
 */
public interface PlatformService {

    enum State { STARTED, STOPPED }

    void destroyService();

    String getServiceName();

    void onPause();

    void onResume();

    boolean isRunning();
}
