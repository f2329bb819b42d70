package com.elnevik.ca.view.main

import com.elnevik.ca.common.BasePresenter

/**
 * The main screen's view needs nothing beyond the base view.
 */
interface MainContract {
    interface View : BasePresenter.View
    interface Presenter {
        /**
         * Subscribes to the topic of every followed source and enables its breaking news
         */
        fun enableNotificationForAllSources()

        /**
         * Sends the FCM token together with the device id to the server
         */
        fun storeFCMToken()

    }
}
