/*
 * Loads the content feeds for a list screen from the network and reports each result to the view:
 * latest content from followed sources, category content, a home feed paired with a weather card,
 * and recommendations paired with timeline tags. Each loader shows progress, joins source IDs from
 * Realm into a comma-separated string, and subscribes to ApiHelper Singles on backgroundScheduler
 * with results delivered on mainScheduler. Every subscription goes through addDisposable. The
 * latest and home feeds first render the Realm list cached under "LatestContent" with the cached
 * flag set. The page-1 recommendation flow passes its merged list through the
 * recommendationDataList field.
 */
package com.elnevik.ca.view.contentList

import com.elnevik.ca.CaApplication
import com.elnevik.ca.R
import com.elnevik.ca.common.BasePresenter
import com.elnevik.ca.common.Constants
import com.elnevik.ca.common.DateTimeUtils
import com.elnevik.ca.data.Realm.RealmUtils
import com.elnevik.ca.data.models.ContentData
import com.elnevik.ca.data.models.ContentListResponse
import com.elnevik.ca.data.models.TimeLineTagsList
import com.elnevik.ca.data.models.TimelineTagsListResponse
import com.elnevik.ca.data.models.WeatherResponse
import com.elnevik.ca.data.network.ApiHelper
import com.elnevik.ca.data.network.SingleRxjavaCallback
import com.elnevik.ca.interfaces.Listable

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler

import java.util.ArrayList
import java.util.Calendar

/**
 * The first constructor runs work on the io scheduler and delivers results on the Android main
 * thread. The second constructor puts both on one TestScheduler, so nothing runs until that
 * scheduler is advanced.
 */
class ContentListPresenter : BasePresenter<ContentListContract.View>,
    ContentListContract.Presenter {
    internal var apiHelper: ApiHelper
    /**
     * Both schedulers are internal and mutable, so code in the same module can replace them after
     * construction.
     */
    internal var backgroundScheduler: Scheduler
    internal var mainScheduler: Scheduler

    /**
     * Only combineResult assigns this field, and only page-1 onSuccess reads it after the zip has
     * run. Reading it before any page-1 request completes would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var recommendationDataList: ArrayList<Listable>

    constructor(
        view: ContentListContract.View,
        apiHelper: ApiHelper
    ) {
        // The view is set before anything else because every loader calls view methods.
        setView(view)
        this.apiHelper = apiHelper
        backgroundScheduler = Schedulers.io()
        mainScheduler = AndroidSchedulers.mainThread()
    }

    // Runs both the background work and the result delivery on the given test scheduler
    constructor(
        view: ContentListContract.View,
        apiHelper: ApiHelper,
        testBackgroundScheduler: TestScheduler
    ) {
        setView(view)
        this.apiHelper = apiHelper
        backgroundScheduler = testBackgroundScheduler
        mainScheduler = testBackgroundScheduler
    }

    override fun getLatestContentList(nextID: String, loadMore: Boolean, contentType: String) {
        view.showProgress()
        // The cached list is shown only for a first page of the "all" type, so load-more pages and
        // filtered types never render stale "LatestContent" data.
        if (!loadMore && contentType == "all") {
            val dataList = RealmUtils.getInstance().getContentList("LatestContent")
            if (dataList.isNotEmpty()) {
                // Cached data is passed with an empty next ID and true as the third argument,
                // unlike the false used for network results.
                view.renderContentList(dataList, "", true)
            }
        }
        // Joins the IDs with commas and no trailing separator, for example followed IDs 3, 7 and 9
        // give "3,7,9". With no followed sources an empty string is sent.
        var sourcesIDs = ""
        val sourceList =
            RealmUtils.getInstance().followedSources
        for (source in sourceList) {
            if (sourcesIDs.isNotEmpty()) sourcesIDs += ","
            sourcesIDs += source.id
        }
        val disposable = apiHelper.getContentList(
            Constants.LIST_TYPE_LATEST,
            sourcesIDs,
            nextID,
            contentType
        )
            .subscribeOn(backgroundScheduler)
            .observeOn(mainScheduler)
            .subscribeWith(object :
                SingleRxjavaCallback<ContentListResponse>() {
                override fun onSuccess(contentResponse: ContentListResponse) {
                    if (contentType == "all") {
                        // Only a fresh first page replaces the cache. Removing before saving keeps
                        // the stored list from mixing old and new items, while load-more pages for
                        // "all" are never saved.
                        if (!loadMore) {
                            RealmUtils.getInstance()
                                .removeContentData("LatestContent")
                            RealmUtils.getInstance()
                                .saveContentDataList(
                                    contentResponse.data,
                                    "LatestContent"
                                )
                        }
                        // Every item of an "all" response, including load-more pages, is tagged
                        // with the "LatestContent" screen name before rendering.
                        for (contentData in contentResponse.data) {
                            contentData.screenName = "LatestContent"
                        }
                    }
                    // Falls back to an empty next ID when the response has no pagination object or
                    // no nextId in it.
                    var nextID = ""
                    val pagination = contentResponse.pagination
                    if (pagination != null && pagination.nextId != null) nextID =
                        pagination.nextId!!
                    view.renderContentList(
                        contentResponse.data,
                        nextID,
                        false
                    )
                    view.hideProgress()
                }

                override fun onFail() {
                    view.showMessage(R.string.message_somthing_went_wrong)
                    view.hideProgress()
                }

                override fun onNetworkError() {
                    view.showNetworkError()
                }
            })
        addDisposable(disposable)
    }

    /**
     * Unlike the latest feed, this request sends the blocked sources' IDs, and it neither reads
     * nor writes the Realm cache.
     */
    override fun getCategoryContentList(nextID: String, slug: String, contentType: String) {
        view.showProgress()
        var sourcesIDs = ""
        val sourceList =
            RealmUtils.getInstance().blockedSources
        for (source in sourceList) {
            if (sourcesIDs.isNotEmpty()) sourcesIDs += ","
            sourcesIDs += source.id
        }
        val disposable = apiHelper.getCategoryContentList(
            nextID,
            slug,
            sourcesIDs,
            contentType
        )
            .subscribeOn(backgroundScheduler)
            .observeOn(mainScheduler)
            .subscribeWith(object :
                SingleRxjavaCallback<ContentListResponse>() {
                override fun onSuccess(contentResponse: ContentListResponse) {
                    var nextID = ""
                    val pagination = contentResponse.pagination
                    if (pagination != null && pagination.nextId != null) nextID =
                        pagination.nextId!!
                    view.renderContentList(
                        contentResponse.data,
                        nextID,
                        false
                    )
                    view.hideProgress()
                }

                override fun onFail() {
                    view.showMessage(R.string.message_somthing_went_wrong)
                    view.hideProgress()
                }

                override fun onNetworkError() {
                    view.showNetworkError()
                }
            })
        addDisposable(disposable)
    }

    override fun getHomeAndWeatherContentList(cityName: String) {
        view.showProgress()
        // Here the cache is rendered unconditionally, since this request always asks for the first
        // page of the "all" type.
        val cachedDataList = RealmUtils.getInstance().getContentList("LatestContent")
        if (!cachedDataList.isEmpty()) {
            view.renderContentList(cachedDataList, "", true)
        }
        var sourcesIDs = ""
        val sourceList =
            RealmUtils.getInstance().followedSources
        for (source in sourceList) {
            if (sourcesIDs.isNotEmpty()) sourcesIDs += ","
            sourcesIDs += source.id
        }
        // Date and time are formatted from two separate Calendar reads of the current moment and
        // passed to the weather request.
        val date = DateTimeUtils.getDateString(Calendar.getInstance().time)
        val time = DateTimeUtils.getTimeString(Calendar.getInstance().time)

        // Both locals are filled inside the zip function on a background thread and read later in
        // onSuccess. Being local, each call gets its own list.
        var nextID = ""
        val dataList = ArrayList<Listable>()
        // Each side maps its error to an empty response before the zip, so one failing request
        // still lets the other's data through. onFail should then be reached only for errors
        // outside these two requests.
        val disposable = apiHelper.getContentList(
            Constants.LIST_TYPE_LATEST,
            sourcesIDs,
            "",
            "all"
        )
            .subscribeOn(backgroundScheduler)
            .onErrorReturn { ContentListResponse() }
            .zipWith(apiHelper.getWeatherAPI(cityName, date, time)
                .subscribeOn(backgroundScheduler)
                .onErrorReturn { WeatherResponse() },

                BiFunction { contentsResponse: ContentListResponse, weatherResponse: WeatherResponse ->
                    if (weatherResponse.results != null) {
                        // When weather results exist, a seen flag and the current time in
                        // milliseconds are written to preferences. The weather card is then added
                        // first, ahead of the content items.
                        CaApplication.getInstance().preferenceManager.writeToPreferences(
                            "is_waather_card_seend_today",
                            true
                        )
                        CaApplication.getInstance().preferenceManager.writeToPreferences(
                            "waather_last_seen",
                            Calendar.getInstance().timeInMillis
                        )
                        dataList.add(weatherResponse.results)
                    }
                    val pagination = contentsResponse.pagination
                    // The screen name and next ID are set only when a next page exists, but the
                    // content items are appended either way.
                    if (pagination?.nextId != null) {
                        for (data in contentsResponse.data) {
                            data.screenName = "LatestContent"
                        }
                        nextID = pagination.nextId!!
                    }
                    dataList.addAll(contentsResponse.data)
                })
            .observeOn(mainScheduler)
            .subscribeWith(object : SingleRxjavaCallback<Any>() {
                override fun onSuccess(contentResponse: Any) {
                    // Nothing is rendered when both responses came back empty, so any cached list
                    // already shown stays on screen.
                    if (dataList.size > 0) {
                        view.renderContentList(dataList, nextID, false)
                    }
                    view.hideProgress()
                }

                override fun onFail() {
                    view.showMessage(R.string.message_somthing_went_wrong)
                    view.hideProgress()
                }

                override fun onNetworkError() {
                    view.showNetworkError()
                }
            })

        addDisposable(disposable)
    }

    /**
     * Page 1 fetches recommendations and timeline tags together and renders the merged list; later
     * pages fetch recommendations alone.
     */
    override fun getRecommendationList(countryCode: String, timeStamp: Long, page: Int) {
        // This request excludes the blocked sources, which are joined the same comma-separated
        // way.
        var blockedSourcesIDs = ""
        val sourceList =
            RealmUtils.getInstance().blockedSources
        for (source in sourceList) {
            if (blockedSourcesIDs.isNotEmpty()) blockedSourcesIDs += ","
            blockedSourcesIDs += source.id
        }
        view?.showProgress()
        val disposable: Disposable
        if (page == 1) {
            // Both requests fall back to empty responses on error, so the zip emits and
            // combineResult still builds a list with the tags card even if one side failed.
            disposable =
                apiHelper.getRecommendations(
                    blockedSourcesIDs,
                    timeStamp,
                    page
                )
                    .subscribeOn(backgroundScheduler)
                    .onErrorReturn { ContentListResponse() }
                    .zipWith(
                        apiHelper.getTimelineTags(countryCode)
                            .subscribeOn(backgroundScheduler)
                            .onErrorReturn { TimelineTagsListResponse() },
                        BiFunction { firstResponse: ContentListResponse, secondResponse: TimelineTagsListResponse ->
                            combineResult(
                                firstResponse,
                                secondResponse
                            )
                        })
                    .observeOn(mainScheduler)
                    .subscribeWith(object : SingleRxjavaCallback<Any>() {
                        override fun onSuccess(t: Any) {
                            // The zip's emitted value is ignored; the list comes from the field
                            // combineResult has just filled.
                            view.renderRecommendationData(recommendationDataList)
                            view.hideProgress()
                        }

                        override fun onFail() {
                            view.showMessage(R.string.message_somthing_went_wrong)
                            view.hideProgress()
                        }

                        override fun onNetworkError() {
                            view.showNetworkError()
                            view.hideProgress()
                        }
                    })
        } else {
            disposable =
                apiHelper.getRecommendations(
                    blockedSourcesIDs,
                    timeStamp,
                    page
                )
                    .subscribeOn(backgroundScheduler)
                    .observeOn(mainScheduler)
                    .subscribeWith(object : SingleRxjavaCallback<ContentListResponse>() {
                        override fun onSuccess(t: ContentListResponse) {
                            // Later pages pass the response items straight to the view, with no
                            // tags card in front.
                            view.renderRecommendationData(t.data as ArrayList<Listable>)
                            view.hideProgress()
                        }

                        override fun onFail() {
                            view.showMessage(R.string.message_somthing_went_wrong)
                            view.hideProgress()
                        }

                        override fun onNetworkError() {
                            view.showNetworkError()
                            view.hideProgress()
                        }
                    })
        }
        addDisposable(disposable)
    }

    // Tags card goes first, followed by the recommended content
    private fun combineResult(
        contentList: ContentListResponse,
        tagsList: TimelineTagsListResponse
    ) {
        // This local shadows the parameter of the same name and holds only its data items.
        val contentList: List<ContentData> = contentList.data
        // All tags are wrapped into one TimeLineTagsList item, so they render as a single entry.
        val tagsItem = TimeLineTagsList(tagsList.data)

        // A new list is created on each call, replacing any earlier page-1 result. For example, 5
        // content items produce a list of 6, with the tags item at index 0.
        recommendationDataList = ArrayList()
        recommendationDataList.add(0, tagsItem)
        recommendationDataList.addAll(contentList)
    }
}
