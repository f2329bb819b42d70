/*
 * Runs the notifications request on the io scheduler and delivers the result on the main thread.
 * Each outcome maps to view calls: success renders the data, failure shows a message, and a
 * network error shows the no-connection state. The subscription is handed to the base presenter
 * through addDisposable.
 */
package com.elnevik.ca.view.userNotificationsList

import com.elnevik.ca.R
import com.elnevik.ca.common.BasePresenter
import com.elnevik.ca.data.models.ContentListResponse
import com.elnevik.ca.data.network.ApiHelper
import com.elnevik.ca.data.network.SingleRxjavaCallback
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Fetches the notifications the server sent to the user.
 */
class UserNotificationsListPresenter(view: UserNotificationsListContract.View, private val apiHelper: ApiHelper) :
    BasePresenter<UserNotificationsListContract.View>(), UserNotificationsListContract.Presenter {

    init {
        setView(view)
    }

    override fun getNotifications() {
        // On success or failure the progress is hidden. On a network error it is not hidden here;
        // the view replaces it with its no-connection state.
        view?.showProgress()
        addDisposable(apiHelper.getNotifications()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : SingleRxjavaCallback<ContentListResponse>() {
                override fun onSuccess(contentListResponse: ContentListResponse) {
                    view?.hideProgress()
                    // The response data goes to the view as is. The view?. calls are skipped when
                    // the presenter holds no view.
                    view?.renderNotifications(contentListResponse.data)
                }

                override fun onFail() {
                    view?.hideProgress()
                    view?.showMessage(R.string.message_somthing_went_wrong)
                }

                override fun onNetworkError() {
                    view?.onNetworkError()
                }
            }))
    }
}
