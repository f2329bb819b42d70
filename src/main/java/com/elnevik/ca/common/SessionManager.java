/*
 * Stores app settings and small cached objects under string keys in one private SharedPreferences
 * file. Typed overloads of writeToPreferences pick the storage type. Strings, booleans, longs and
 * ints are stored natively, while other objects and maps are saved as Gson JSON strings. Each
 * getter takes the caller's default or a fixed fallback. Writes use apply, so a value can be read
 * back at once even though the disk write finishes later. Instances opened on the same file share
 * its data.
 */
package com.elnevik.ca.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

public class SessionManager {
    /**
     * The constants' values are the stored keys. Changing a value leaves data saved under the old
     * string unread.
     */
    public static final String WEATHER_LAST_SEEN = "waather_last_seen";

    public static final String IS_WEATHER_CARD_SEEN_TODAY = "is_waather_card_seend_today";
    public static final String TAPS_EXP_DATA = "taps_exp_data";
    public static final String TITLE_FONT_SIZE = "TITLE_FONT_SIZE";
    public static final String FONT_SIZE = "FONT_SIZE";
    public static final String WIFI_OR_MOBILE_OR_NONE_TYPE = "wifi_or_mobile_or_none_type";
    public static final String FIRST_TIME_OPEN_SPLASH = "FirstTimeOpenSplash";
    public static final String FIRST_TIME_OPEN_BREAKING_NEWS = "firstTimeOpenBreakingNews";
    public static final String LAST_NOTI_SHOW_TIME = "LAST_NOTI_SHOW_TIME";
    public static final String CHALLENGE_SHARE_DATA = "challengeShareData";
    public static final String HOME_COASH_SEEN_v9 = "HomeCoashSeenV9";
    public static final String IS_DAILY_MOWJAZ_ENABLED = "DailyMowjazEnabled";
    public static final String IS_NOTIFICATIONS_DEFAULT_VALUES_SET = "IsNotificationsDefaultValesSet";
    public static final String DAILY_MOWJAZ_TIME = "DailyMowjazTime";
    public static final String IS_USER_NEED_TO_EXPLOR_NOTIFICATIONS_FLOW = "is_user_need_to_explor_notifications_flow";
    public static final String IS_NIGHT_MODE = "NIGHT_MODE";
    public  static final String NEW_DESIGN_EXP = "new_notifications_design_exp";
    public static final String RELEASE_USER_DATA = "ReleaseUserData";
    public static final String LAST__OPTIONAL_UPDATE_SHOW_TIME = "LastOptionalUpdateShowTime";
    public static final String LAST_LOCATION_UPDATE = "LastLocationUpdate";
    public static final String LOCATION_PERMISSION_REJECTION_COUNTER = "LocationPermissionRejectionCounter";
    public static final String IS_USER_SELECTED_COUNTRY = "is_user_selected_country";
    public static final String USER_SELECTED_COUNTRY_CODE = "UserSelectedCountryCode";
    public static final String USER_SELECTED_COUNTRY_NAME = "user_selected_country_name";
    public static final String COUNTRY_CODE = "CountryCode";
    public static final String GPS_COUNTRY_CODE = "GPSCountryCode";
    /**
     * Private file name shared by every instance, so settings written through one SessionManager
     * are visible through all of them.
     */
    private static final String PREF_NAME = "CA";
    public static final String SMART_LOOK_ENABLED = "smartlookEnabled";

//  Notifications
public static final String IS_TRENDING_NOTIFICATION_ENABLED = "NotificationTrending";
    public static final String IS_TRENDING_LOCATION_TOPIC_SUBSCRIBED = "IsTrendingLocationTopicSubscribed";
    public static final String IS_TRENDING_PLATFORM_TOPIC_SUBSCRIBED = "IsTrendingPlatformTopicSubscribed";

    public static final String BREAKING_NOTIFICATIONS_FREQUENCY = "BreakingNotificationsFrequency";
    public static final String BREAKING_DISTURB_START_TIME = "BreakingDisturbStartTime";
    public static final String BREAKING_DISTURB_END_TIME = "BreakingDisturbEndTime";
    public static final String IS_BREAKING_DONT_DISTURB_ENABLED = "IsBreakingDontDisturbEnabled";
    public static final String IS_BREAKING_NOTIFICATION_ENABLED = "IsNotificationEnabled";

    public static final String CATEGORY_LAST_UPDATE = "CategoryLastUpdate";
    public static final String ABOUT_US = "AboutUs";
    public static final String TERM_OF_USE = "TERM_OF_USE";
    public static final String PRIVACY_POLICY = "PRIVACY_POLICY";
    public static final String SHOW_NOTIFICATION_RED_DOT = "show_notification_red_dot";
    public static final String SHOW_SETTINGS_RED_DOT = "show_settings_red_dot";
    public static final String FIRST_TIME_APP_OPEN = "FirstTimeOpenApp";

    // Challenge
    public static final String CHALLENGE_STATUS = "challenge_status";
    public static final String CHALLENGE_DIALOG_SHOWN = "competition_dialog_shown";
    public static final String LAST_COMPETITION_DIALOG_SHOW_TIME = "lastCompetitionDialogShowTime";

    public static final String SHOW_TYPE = "SHOW_TYPE";
    public static final String SHOW_NOTI_POPUP = "SHOW_NOTI_POPUP";
    public static final String SHOW_NOTI_CARD = "SHOW_NOTI_CARD";

    // Default categories
    public static final String DEFAULT_CATEGORIES_FETCHED = "Default_categories_fetched";

    public static final String CALL_REFERRER_API_FIRST_INSTALL = "callReferrerApiFirstInstall";
    public static final String CHANGE_THEME = "CHANGE_THEME";
    public static final String HOME_COASH_SEEN = "HomeCoashSeen";
    public static final String IS_CHALLENGE_REGISTERED = "isChallengeRegistered";
    public static final String SHOW_EDIT_CATEGORIES_DOT = "ShowEditCategoriesDot";
    public static final String HAS_DEFAULT_CATEGORIES = "hasDefaultCategories";

    private SharedPreferences sharedPreferences;

    public SessionManager(Context _context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        sharedPreferences = _context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }


    public void writeToPreferences(String key, String value) {
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(key, value);
            // apply updates the in-memory copy at once and writes to disk asynchronously, so a
            // failed disk write is not reported to the caller.
            editor.apply();
        }
    }

    public String getStringPreferences(String key) {
        // A missing key returns "", so callers cannot tell an absent value from a stored empty
        // string without preferencesContains.
        if (sharedPreferences != null)
            return sharedPreferences.getString(key, "");
        else return "";
    }

    public void writeToPreferences(String key, boolean value) {
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(key, value);
            editor.apply();
        }
    }

    /**
     * Returns the caller's default when the key is absent. A key stored with a different type
     * makes SharedPreferences throw ClassCastException, and the same holds for the other typed
     * getters.
     */
    public boolean getBooleanPreferences(String key, boolean Def) {
        if (sharedPreferences != null)
            return sharedPreferences.getBoolean(key, Def);
        else return Def;
    }

    /**
     * Overload resolution sends a long literal such as 5L here through boxing. A null value throws
     * on unboxing for putLong.
     */
    public void writeToPreferences(String key, Long value) {
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putLong(key, value);
            editor.apply();
        }
    }

    public long getLongPreferences(String key, long defaultVal) {
        if (sharedPreferences != null)
            return sharedPreferences.getLong(key, defaultVal);
        else return defaultVal;
    }

    /**
     * An int argument such as 5 lands here. An Integer object instead matches the Object overload
     * without unboxing and is stored as the JSON string "5", which getIntPreferences cannot read.
     */
    public void writeToPreferences(String key, int value) {
        if (sharedPreferences != null)
            sharedPreferences.edit().putInt(key, value).apply();
    }

    public int getIntPreferences(String key, int defaultVal) {
        if (sharedPreferences != null)
            return sharedPreferences.getInt(key, defaultVal);
        else return defaultVal;
    }


    /**
     * Any argument that matches no more specific overload is stored as a JSON string. Read it back
     * with getObjectPreferences and the same class.
     */
    public void writeToPreferences(String key, Object model) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(model);
        editor.putString(key, json);
        editor.apply();
    }

    /**
     * Chosen over the Object overload for HashMap arguments. A map {a=3} is stored as the string
     * {"a":3}.
     */
    public void writeToPreferences(String key, HashMap<String, Long> hashMap) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(hashMap);
        editor.putString(key, json);
        editor.apply();
    }

    public HashMap<String, Long> getMapPreferences(String key) {
        HashMap<String, Long> hashMap = null;
        // Returns null, not an empty map, when the key has never been written.
        if (sharedPreferences.contains(key)) {
            Gson gson = new Gson();
            String storedHashMapString = sharedPreferences.getString(key, "notExists");
            // The TypeToken keeps the generic type, so Gson builds Long values. A plain
            // HashMap.class would give Double numbers.
            java.lang.reflect.Type type = new TypeToken<HashMap<String, Long>>() {
            }.getType();
            hashMap = gson.fromJson(storedHashMapString, type);
        }

        return hashMap;
    }

    /**
     * Rebuilds an object that the Object overload saved, using the class passed in. The result is
     * null when sharedPreferences is null.
     */
    public <GenericClass> GenericClass getObjectPreferences(String key, Class<GenericClass> _class) {
        GenericClass model = null;
        if (sharedPreferences != null) {
            Gson gson = new Gson();
            // A missing key sends the "" default into Gson instead of being checked first.
            String json = sharedPreferences.getString(key, "");
            Type type = _class;
            model = gson.fromJson(json, type);
        }

        return model;
    }

    public void remove(String key) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Removal also uses apply, so it is visible in memory at once and written to disk later.
        editor.remove(key).apply();
    }

    public void clearData() {
    }

    /**
     * The only way to tell an absent key from one stored with the default value.
     */
    public boolean preferencesContains(String settingsKey) {
        return sharedPreferences != null && sharedPreferences.contains(settingsKey);
    }
}
