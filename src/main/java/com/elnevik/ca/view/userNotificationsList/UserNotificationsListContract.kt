package com.elnevik.ca.view.userNotificationsList

import com.elnevik.ca.common.BasePresenter
import com.elnevik.ca.data.models.ContentData

interface UserNotificationsListContract {
    interface View : BasePresenter.View {
        /**
         * Receives the whole list; the view replaces the rows it shows.
         */
        fun renderNotifications(notifications: List<ContentData>)

        fun onNetworkError()
    }

    interface Presenter {
        fun getNotifications()
    }
}
