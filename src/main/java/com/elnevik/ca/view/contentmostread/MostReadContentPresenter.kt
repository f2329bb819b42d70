/*
 * Loads a country's timeline tags, picks one as selected, then fetches and flattens that tag's
 * timeline into rows for the view. Requests run on the IO scheduler and their callbacks on the
 * main thread. Each subscription is handed to addDisposable. The tag callback chains straight into
 * getTimeLineList. Timeline pages carry the last section time and the next-page id back to the
 * view, so the next call can resume without repeating a section header. isRequesting is set when a
 * request starts and cleared only in the failure callbacks.
 */
package com.elnevik.ca.view.contentmostread

import android.util.Log
import com.elnevik.ca.R
import com.elnevik.ca.common.BasePresenter
import com.elnevik.ca.data.Realm.RealmUtils
import com.elnevik.ca.data.models.TimeLineHeaderNew
import com.elnevik.ca.data.models.TimeLineResponse
import com.elnevik.ca.data.models.TimelineTagsListResponse
import com.elnevik.ca.data.network.ApiHelper
import com.elnevik.ca.data.network.SingleRxjavaCallback
import com.elnevik.ca.interfaces.Listable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MostReadContentPresenter(view: MostReadContentContract.View, apiHelper: ApiHelper) :
    BasePresenter<MostReadContentContract.View>(), MostReadContentContract.Presenter {
    internal var apiHelper: ApiHelper
    private var backgroundScheduler: Scheduler
    private var mainScheduler: Scheduler
    /**
     * Starts true and is cleared once any section header has been added.
     */
    private var firstItemNotAdded: Boolean = false

    var isRequesting: Boolean = false

    init {
        this.apiHelper = apiHelper
        firstItemNotAdded = true
        setView(view)

        backgroundScheduler = Schedulers.io()
        mainScheduler = AndroidSchedulers.mainThread()
    }

    /**
     * Hides tag progress first. An empty tag list then renders nothing and starts no timeline
     * request.
     */
    override fun getMostReadTags(countryCode: String, page: Int, selectedTagID: String?, firstTime: Boolean) {
        isRequesting = true
        view?.showTagsProgress()
        val disposable = apiHelper.getTimelineTags(countryCode)
            .subscribeOn(backgroundScheduler)
            .observeOn(mainScheduler)
            .subscribeWith(object : SingleRxjavaCallback<TimelineTagsListResponse>() {
                override fun onSuccess(timelineTagsListResponse: TimelineTagsListResponse) {
                    view?.hideTagsProgress()
                    if (timelineTagsListResponse.data.isNotEmpty()) {
                        Log.i("AHAH", " in request")
                        isRequesting = true
                        view!!.renderTimeLineTagsList(timelineTagsListResponse.data, firstTime)
                        // On first load the first tag is selected. Otherwise the tag whose id
                        // equals selectedTagID is selected, falling back to the first tag.
                        if (firstTime) {
                            timelineTagsListResponse.data[0].isSelected = true
                            getTimeLineList(timelineTagsListResponse.data[0].id!!, "", 0)
                        } else {
                            // Example: with tags [a, b, c] and selectedTagID "b", b is marked and
                            // its timeline is loaded. With a null or unknown id, the loop finds
                            // nothing and a is used.
                            for (i in timelineTagsListResponse.data.indices) {
                                if (timelineTagsListResponse.data[i].id == selectedTagID) {
                                    timelineTagsListResponse.data[i].isSelected = true

                                    getTimeLineList(selectedTagID!!, "", 0)
                                    // Leaves onSuccess so the fallback to the first tag below does
                                    // not also run.
                                    return
                                }
                            }


                            timelineTagsListResponse.data[0].isSelected = true
                            getTimeLineList(timelineTagsListResponse.data[0].id!!, "", 0)
                        }
                    }

                }

                override fun onFail() {
                    isRequesting = false
                    view?.showMessage(R.string.message_somthing_went_wrong)
                    view?.hideTagsProgress()
                }

                override fun onNetworkError() {
                    isRequesting = false
                    view?.showNetworkError()
                }
            })
        addDisposable(disposable)

    }


    /**
     * A first page is requested with nextId "" and sectionTime 0. Later pages pass back the values
     * that renderTimeLine received.
     */
    override fun getTimeLineList(tagId: String, nextId: String, sectionTime: Long) {
        isRequesting = true
        var lastSectionTime = sectionTime
        view?.showContentsProgress()
        val timeLineList = ArrayList<Listable>()
        // Joins the ids of blocked sources stored in Realm with commas, for example "3,7". With no
        // blocked sources it sends an empty string.
        var blockedSourcesIDS = ""
        for (source in RealmUtils.getInstance().blockedSources) {
            if (blockedSourcesIDS.isNotEmpty()) {
                blockedSourcesIDS += ","
            }
            blockedSourcesIDS += source.id
        }


        val disposable = apiHelper.getTimeLineList(tagId, nextId, blockedSourcesIDS)
            .subscribeOn(backgroundScheduler)
            .observeOn(mainScheduler)
            .subscribeWith(object : SingleRxjavaCallback<TimeLineResponse>() {
                override fun onSuccess(timeLineResponse: TimeLineResponse) {
                    isRequesting = true
                    for (time in timeLineResponse.data!!) {
                        // A header is inserted whenever the section time changes. Example:
                        // starting at 0, items with times 100, 100 and 200 give header, item,
                        // item, header, item, and lastSectionTime ends at 200. If a page starts
                        // with the same time it left off at, no header is repeated.
                        if (lastSectionTime != time.section_time) {
                            timeLineList.add(TimeLineHeaderNew(time.section_title, true))
                            firstItemNotAdded = false
                            lastSectionTime = time.section_time
                        }
                        // Statistics data takes precedence over content data. An item with neither
                        // adds no row, though it can still add a header.
                        if (time.statisticsData != null) {
                            timeLineList.add(time.statisticsData!!)
                        } else if (time.contentData != null) {
                            // Tags each content item with the screen it is shown on before it is
                            // handed to the view.
                            time.contentData!!.screenName = "inner_time_line"
                            timeLineList.add(time.contentData!!)
                        }
                    }

                    // Stays empty when the response has no pagination or no nextId.
                    var nextID = ""
                    val pagination = timeLineResponse.pagination
                    if (pagination != null) {
                        if (pagination.nextId != null) {
                            nextID = pagination.nextId!!
                        }


                    }
                    view?.hideContentsProgress()
                    view!!.renderTimeLine(timeLineList, nextID, lastSectionTime)

                }

                // On failure, contents progress is hidden but no message is shown, unlike a
                // failure while loading tags.
                override fun onFail() {
                    isRequesting = false
                    view?.hideContentsProgress()
                }

                override fun onNetworkError() {
                    isRequesting = false
                    view?.showNetworkError()
                }
            })
        addDisposable(disposable)
    }


}
