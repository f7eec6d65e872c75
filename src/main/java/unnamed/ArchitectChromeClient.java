/*
 * Web chrome client that keeps an architect callback listener, which may be null, and hands
 * JavaScript alerts to the default WebChromeClient handling.
 */
package unnamed;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.evvivo.architect.IArchitectCallbackListener;

/**
 * WebChromeClient holding an architect callback listener.
 */
public final class ArchitectChromeClient extends WebChromeClient {

    /** Architect callback listener. */
    private final IArchitectCallbackListener callbackListener;

    /**
     * Constructor for ArchitectChromeClient.
     *
     * @param callbackListener Architect callback listener.
     */
    public ArchitectChromeClient(final IArchitectCallbackListener callbackListener) {
        // The listener is stored as given and may be null; onJsAlert checks for that.
        this.callbackListener = callbackListener;
    }

    @Override
    public boolean onJsAlert(final WebView view, final String url, final String message, final JsResult result) {

        boolean returnValue;
        // Both branches make the same call, so the result is the default alert handling whether or
        // not a listener is set.
        if (null != this.callbackListener) {
            returnValue = super.onJsAlert(view, url, message, result);
        } else {
            returnValue = super.onJsAlert(view, url, message, result);
        }

        return returnValue;
    }


}
