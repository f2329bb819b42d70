/*
 * Declares what the notification settings screen and its presenter exchange: per-source and bulk
 * topic subscription calls, plus a network error callback.
 */
package com.elnevik.ca.view.settings

import com.elnevik.ca.common.BasePresenter

interface NotificationSettingsContract {
    interface Presenter {
        fun subscribeToSource(sourceID: String)
        fun unSubscribeFromSource(sourceID: String)
        fun subscribeAllSourceForFirstRun()
        fun disableNotificationForAllSources()
        fun restoreLastNotificationSources()
    }

    interface View : BasePresenter.View {
        fun showNetworkError()
    }
}
