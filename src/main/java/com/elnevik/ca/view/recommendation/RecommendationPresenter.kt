/*
 * Fetches recommendations while leaving out the sources the user has blocked. getData reads the
 * blocked sources from RealmUtils and joins their ids into one comma-separated string. It then
 * requests recommendations with that string on the io scheduler and gets the results back on the
 * main thread. A success renders the response in the view; failures are only logged.
 */
package com.elnevik.ca.view.recommendation

import android.util.Log
import com.elnevik.ca.common.ApplicationHelper
import com.elnevik.ca.common.BasePresenter
import com.elnevik.ca.data.Realm.RealmUtils
import com.elnevik.ca.data.models.ContentListResponse
import com.elnevik.ca.data.network.ApiHelper
import com.elnevik.ca.data.network.SingleRxjavaCallback
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class RecommendationPresenter(view: RecommendationContract.View, apiHelper: ApiHelper): BasePresenter<RecommendationContract.View>(), RecommendationContract.Presenter {

    private val TAG: String = "RecommendationPresenter"
    internal var apiHelper: ApiHelper
    private val backgroundScheduler: Scheduler = Schedulers.io()
    private val mainScheduler: Scheduler = AndroidSchedulers.mainThread()
    internal var realmUtils = RealmUtils()


    init {
        setView(view)
        this.apiHelper = apiHelper
    }


    override fun getData() {
        var blockedSourcesIDs : String = ""

        var sourceList = RealmUtils.getInstance().blockedSources
        // A comma is added only once the string already holds an id, so ids 3, 7 and 9 give
        // "3,7,9" with no leading or trailing comma. With no blocked sources the string stays
        // empty.
        for(source in sourceList){
            if(blockedSourcesIDs.length > 0){
                blockedSourcesIDs += ","
            }
            blockedSourcesIDs += source.id
        }

        this.addDisposable(
                apiHelper.getRecommendations( blockedSourcesIDs, ApplicationHelper.getCurrentTimeInUTC(), 1)
                        .subscribeOn(backgroundScheduler)
                        .observeOn(mainScheduler)
                        .subscribeWith(object : SingleRxjavaCallback<ContentListResponse>() {
                            override fun onSuccess(t: ContentListResponse) {
                                Log.d(TAG, "onSuccess : " + t.data.size)
                              view.renderData(t)
                            }

                            // Neither onFail nor onNetworkError calls the view, so after a failure
                            // the screen keeps whatever it showed before.
                            override fun onFail() {
                                Log.d(TAG, "onFail")
                            }

                            override fun onNetworkError() {
                                Log.d(TAG, "onNetworkError")
                            }

                        })
        )
    }
}
