package com.elnevik.ca;

import android.app.Application;

import com.elnevik.ca.FCM.NotificationUtils;
import com.elnevik.ca.common.SessionManager;
import com.elnevik.ca.data.Realm.MyRealmMigration;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.ArrayList;

/**
 * The application: holds the preferences wrapper and the process-wide flags, and does the
 * start-up work that nothing else starts.
 */
public class CaApplication extends Application {

    private static CaApplication instance;

    /** True while SyncService runs, so a second sync is not enqueued. */
    public static boolean isSyncing = false;
    /** True when the process has just started from the launcher. */
    public static boolean appStartFromRoot = true;
    public static boolean showNotificationSettingsPopup = false;
    /** Ids of the articles read in this session. */
    public static ArrayList<String> readArticalsPerSession = new ArrayList<>();

    /** The schema version that MyRealmMigration migrates to (its last step upgrades 19). */
    private static final long REALM_SCHEMA_VERSION = 20;

    private SessionManager preferenceManager;

    public static CaApplication getInstance() {
        return instance;
    }

    public SessionManager getPreferenceManager() {
        return preferenceManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        preferenceManager = new SessionManager(this);
        Realm.init(this);
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder()
                .schemaVersion(REALM_SCHEMA_VERSION)
                .migration(new MyRealmMigration())
                .build());
        NotificationUtils.createNotificationChannels(this);
    }
}
