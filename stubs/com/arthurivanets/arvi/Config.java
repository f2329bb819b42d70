// Stand-in for the app's copy of ARVI's Config (com.arthurivanets.arvi): the player settings, built from the
// video setting ("wifiordata", "wifionly", "none") and the cache folder.
package com.arthurivanets.arvi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.arthurivanets.arvi.util.misc.ExoPlayerUtils;

import java.io.File;

public final class Config {
    public final File cache;
    private final Context context;
    private final String playerType;

    private Config(Builder builder) {
        context = builder.context;
        playerType = builder.playerType;
        cache = builder.cache != null ? builder.cache : ExoPlayerUtils.getCache(context);
    }

    /** Whether the current connection lets videos stream by themselves: "wifionly" needs Wi-Fi. */
    public boolean allowsStreaming() {
        if (!"wifionly".equals(playerType)) return true;
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static final class Builder {
        private final Context context;
        private final String playerType;
        private File cache;

        public Builder(Context context, String playerType) {
            this.context = context.getApplicationContext();
            this.playerType = playerType;
        }

        public Builder cache(File cache) {
            this.cache = cache;
            return this;
        }

        public Config build() { return new Config(this); }
    }
}
