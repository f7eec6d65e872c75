package com.evvivo.tools.image;

import android.content.Context;

public final class ImageUtil {

    private ImageUtil() {
    }

    /**
     * Converts density-independent pixels to pixels of this screen, rounded.
     */
    public static int dpToPixel(final Context context, final int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
