// Stand-in for ARVI's ExoPlayerUtils (com.arthurivanets.arvi.util.misc): the shared video cache, a folder of fetched streams.
package com.arthurivanets.arvi.util.misc;

import android.content.Context;

import java.io.File;

public final class ExoPlayerUtils {
    private ExoPlayerUtils() {
    }

    public static File getCache(Context context) {
        File dir = new File(context.getApplicationContext().getCacheDir(), "video-cache");
        dir.mkdirs();
        return dir;
    }
}
