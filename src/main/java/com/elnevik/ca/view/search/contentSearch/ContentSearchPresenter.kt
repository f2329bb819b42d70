/*
 * Runs paged searches for content and for sources through ApiHelper, leaving out the sources
 * blocked in Realm. Each search joins the blocked source IDs into one comma-separated string,
 * shows progress, runs the request on the io scheduler and handles the reply on the Android main
 * thread. A non-empty reply goes to renderSearchResult, while a missing or empty one calls
 * noResultFound, and every callback hides progress. Source results are first tagged with a
 * category ID and a followed flag from Realm. Each subscription is passed to addDisposable.
 */
package com.elnevik.ca.view.search.contentSearch

import android.util.Log
import com.elnevik.ca.R
import com.elnevik.ca.common.BasePresenter
import com.elnevik.ca.data.Realm.RealmUtils
import com.elnevik.ca.data.models.ContentSearchResponse
import com.elnevik.ca.data.models.SourceSearchResponse
import com.elnevik.ca.data.network.ApiHelper
import com.elnevik.ca.data.network.SingleRxjavaCallback
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ContentSearchPresenter constructor(
    view: ContentSearchContract.View,
    apiHelper: ApiHelper
) : BasePresenter<ContentSearchContract.View>(), ContentSearchContract.Presenter {

    private val TAG = "ContentSearchPresenter"
    private var apiHelper: ApiHelper

    private var backgroundScheduler: Scheduler
    private var mainScheduler: Scheduler


    private  var realmUtils: RealmUtils


    init {
        setView(view)
        this.apiHelper = apiHelper
        this.backgroundScheduler = Schedulers.io()
        this.mainScheduler = AndroidSchedulers.mainThread()
        this.realmUtils = RealmUtils()



    }

    override fun performContentSearch(term: String, page: Int, type: String) {
        Log.d(TAG, "performContentSearch")
        // Builds the IDs joined by commas with no trailing comma: blocked IDs 3 and 7 give "3,7",
        // and no blocked sources give an empty string.
        var blockedSourcesIDs = ""
        val sourceList = RealmUtils.getInstance().blockedSources
        for (source in sourceList) {
            if (blockedSourcesIDs.isNotEmpty()) blockedSourcesIDs += "," + ""
            blockedSourcesIDs += source.id
        }

        view?.showProgress()

        // Callbacks run on mainScheduler, so every view call below happens on the Android main
        // thread.
        val searchResultDisposable = apiHelper.searchContent(term, page, type, blockedSourcesIDs)
            .subscribeOn(backgroundScheduler).observeOn(mainScheduler)
            .subscribeWith(object : SingleRxjavaCallback<ContentSearchResponse>() {
                override fun onSuccess(contentSearchResponse: ContentSearchResponse) {

                    view?.hideProgress()
                    // The null check comes first, so the non-null assertion on isNotEmpty cannot
                    // throw, and an empty list is handled like a missing one.
                    if (contentSearchResponse.data != null && contentSearchResponse.data?.isNotEmpty()!!) {
                        view?.renderSearchResult(contentSearchResponse.data, false)
                    } else {
                       view?.noResultFound()
                    }

                }

                // Only a general failure shows an error message here, while a network error just
                // hides progress.
                override fun onFail() {
                    view?.showMessage(R.string.message_somthing_went_wrong)
                    view?.hideProgress()
                }

                override fun onNetworkError() {
                    view?.hideProgress()

                }

            })

        addDisposable(searchResultDisposable)
    }

    override fun performSourcesSearch(term: String, page: Int) {
        Log.d(TAG, "performSourcesSearch")
        var blockedSourcesIDs = ""
        val sourceList = RealmUtils.getInstance().blockedSources
        for (source in sourceList) {
            if (blockedSourcesIDs.isNotEmpty()) {
                blockedSourcesIDs += "," + ""
            }
            blockedSourcesIDs += source.id
        }

        view?.showProgress()

        val searchResultDisposable = apiHelper.searchSources(term, page, blockedSourcesIDs)
            .subscribeOn(backgroundScheduler).observeOn(mainScheduler)
            .subscribeWith(object : SingleRxjavaCallback<SourceSearchResponse>() {
                override fun onSuccess(sourceSearchResponse: SourceSearchResponse) {
                    view?.hideProgress()

                    if (sourceSearchResponse.data != null && sourceSearchResponse.data?.isNotEmpty()!!) {


                        // Changes each returned source in place before rendering: categoryID takes
                        // the first category's ID when categories exist and otherwise stays as
                        // parsed, and isFollowed is set from whether Realm holds that source ID.
                        for (source in sourceSearchResponse.data!!) {

                            if (!source.categories.isNullOrEmpty()) {
                                source.categoryID = source.categories!![0]?.id
                            }
                            source.isFollowed = RealmUtils.getInstance().hasSource(source.id)

                        }

                        view?.renderSearchResult(sourceSearchResponse.data, false)
                    } else {
                        view?.noResultFound()
                    }
                }

                // Unlike content search, a failed source search shows no message.
                override fun onFail() {
                    view?.hideProgress()
                }

                override fun onNetworkError() {
                    view?.hideProgress()
                }

            })

        addDisposable(searchResultDisposable)
    }

}
