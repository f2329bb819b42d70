// Stands in for Firebase Cloud Messaging's RemoteMessage: string entries "notification.title"/"notification.body" are the notification, all others the data.
package com.google.firebase.messaging;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import java.util.HashMap;
import java.util.Map;

/**
 * Lacks getFrom and getMessageId of Firebase's RemoteMessage.
 */
public class RemoteMessage implements Parcelable {
    private final Bundle bundle;
    private final Map<String, String> data = new HashMap<>();
    private final Notification notification;

    public RemoteMessage(Bundle bundle) {
        this.bundle = new Bundle(bundle);
        // Every other string key becomes data, where Firebase's getData drops reserved keys such
        // as from and collapse_key.
        for (String key : bundle.keySet()) {
            if (!key.startsWith("notification.") && bundle.get(key) instanceof String) data.put(key, bundle.getString(key));
        }
        notification = bundle.containsKey("notification.title") || bundle.containsKey("notification.body")
                ? new Notification(bundle.getString("notification.title"), bundle.getString("notification.body")) : null;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() { return title; }
        public String getBody() { return body; }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(bundle);
    }

    public static final Creator<RemoteMessage> CREATOR = new Creator<RemoteMessage>() {
        @Override
        public RemoteMessage createFromParcel(Parcel in) {
            return new RemoteMessage(in.readBundle(RemoteMessage.class.getClassLoader()));
        }

        @Override
        public RemoteMessage[] newArray(int size) {
            return new RemoteMessage[size];
        }
    };
}
