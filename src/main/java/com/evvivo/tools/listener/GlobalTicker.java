package com.evvivo.tools.listener;

/**
 * The frame ticker the renderer syncs with after every drawn frame. Nothing in the app waits on a
 * tick, so syncing has nothing to release.
 */
public enum GlobalTicker {
    INSTANCE;

    public void syncOnNextTick() {
    }
}
