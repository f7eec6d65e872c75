package com.evvivo.architect;

/**
 * Listener for the callbacks of the world page.
 */
public interface IArchitectCallbackListener {
}
