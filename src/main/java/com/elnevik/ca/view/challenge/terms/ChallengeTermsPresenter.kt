/*
 * Loads the challenge terms from the API on an IO-thread scheduler and delivers the result on the
 * Android main thread. The HTML body of the response goes to the attached view. The subscription
 * is passed to addDisposable. The failure and network-error callbacks are left empty, so the view
 * shows nothing new in those cases.
 */
package com.elnevik.ca.view.challenge.terms

import com.elnevik.ca.common.BasePresenter
import com.elnevik.ca.data.models.TermsResponse
import com.elnevik.ca.data.network.ApiHelper
import com.elnevik.ca.data.network.SingleRxjavaCallback

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ChallengeTermsPresenter(
        view: ChallengeTermsFragment,
        private val apiHelper: ApiHelper
) : BasePresenter<ChallengeTermsContract.View>(), ChallengeTermsContract.Presenter {
    private val backgroundScheduler: Scheduler = Schedulers.io()
    private val mainScheduler: Scheduler = AndroidSchedulers.mainThread()
    private val TAG = "ChallengeTermsPresenter"

    init {
        // Attaches the fragment as the view before any request can be made.
        setView(view)
    }

    override fun getTermsText() {
        addDisposable(
                apiHelper.egyptChalengeTerms
                        .subscribeOn(backgroundScheduler)
                        .observeOn(mainScheduler)
                        .subscribeWith(object : SingleRxjavaCallback<TermsResponse>() {
                            override fun onSuccess(t: TermsResponse) {
                                // A null view skips rendering, but a response with null data
                                // throws because of the non-null assertion.
                                getView()?.renderHtmlText(t.data!!.htmlBody)
                            }

                            override fun onFail() {

                            }

                            override fun onNetworkError() {

                            }
                        })
        )
    }
}
