/*
 * Receives FCM callbacks: messages carrying a data payload are handed to
 * NotificationUtils.sendNotification, and a token refresh resets two stored topic-subscription
 * flags.
 */
package com.elnevik.ca.FCM

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.elnevik.ca.CaApplication

class MyFireBaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Messages whose data map is empty are ignored, so notification-only payloads post nothing
        // from here.
        if (remoteMessage!!.data.isNotEmpty()) {
            NotificationUtils.sendNotification(this, remoteMessage)
        }
    }

    override fun onNewToken(token: String?) {
        // Both flags go back to false whenever FCM issues a new token.
        CaApplication.getInstance().preferenceManager.writeToPreferences(
            "IsTrendingLocationTopicSubscribed", false)
        CaApplication.getInstance().preferenceManager.writeToPreferences(
            "IsTrendingPlatformTopicSubscribed", false)
        super.onNewToken(token)
    }
}
