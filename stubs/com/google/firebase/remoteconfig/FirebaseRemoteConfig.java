// Stands in for Firebase Remote Config: no server is reached, so every fetch yields no values and the in-app defaults are what is read.
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.content.res.XmlResourceParser;
import android.os.SystemClock;
import android.util.Log;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FirebaseRemoteConfig {
    private static final Pattern TRUE = Pattern.compile("1|true|t|yes|y|on", Pattern.CASE_INSENSITIVE);
    private static FirebaseRemoteConfig instance;
    private final Map<String, String> defaults = new HashMap<>();
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();
    private long lastFetch = -1;
    private boolean fetchedNotActivated;

    private FirebaseRemoteConfig() {}

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    public synchronized void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    /** Reads an XML resource of the form defaultsMap / entry / key + value. */
    public synchronized void setDefaults(int resourceId) {
        XmlResourceParser xml = ActivityThread.currentApplication().getResources().getXml(resourceId);
        try {
            String key = null, value = null;
            for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                if (event == XmlPullParser.START_TAG && "key".equals(xml.getName())) key = xml.nextText();
                else if (event == XmlPullParser.START_TAG && "value".equals(xml.getName())) value = xml.nextText();
                else if (event == XmlPullParser.END_TAG && "entry".equals(xml.getName()) && key != null) {
                    defaults.put(key, value);
                    key = value = null;
                }
            }
        } catch (XmlPullParserException | IOException e) {
            Log.e("FirebaseRemoteConfig", "cannot read the defaults", e);
        } finally {
            xml.close();
        }
    }

    /** A fetch within cacheExpirationSeconds of the last one is served from the cache unless developer mode is on. */
    public synchronized Task<Void> fetch(long cacheExpirationSeconds) {
        long now = SystemClock.elapsedRealtime();
        if (lastFetch < 0 || settings.isDeveloperModeEnabled() || now - lastFetch >= cacheExpirationSeconds * 1000) {
            lastFetch = now;
            fetchedNotActivated = true;
        }
        return Tasks.forResult(null);
    }

    /** True when a fetched config was waiting; it holds no values, so the defaults stay in force. */
    public synchronized boolean activateFetched() {
        boolean activated = fetchedNotActivated;
        fetchedNotActivated = false;
        return activated;
    }

    public synchronized boolean getBoolean(String key) {
        String value = defaults.get(key);
        return value != null && TRUE.matcher(value).matches();
    }
}
