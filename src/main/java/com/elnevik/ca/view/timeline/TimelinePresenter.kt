package com.elnevik.ca.view.timeline

import com.elnevik.ca.R
import com.elnevik.ca.common.BasePresenter
import com.elnevik.ca.data.Realm.RealmUtils
import com.elnevik.ca.data.models.TimeLineHeader
import com.elnevik.ca.data.models.TimeLineResponse
import com.elnevik.ca.data.network.ApiHelper
import com.elnevik.ca.data.network.SingleRxjavaCallback
import com.elnevik.ca.interfaces.Listable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Loads a timeline tag's contents one page at a time, without the blocked sources, and puts a
 * section header before each new section time.
 */
class TimelinePresenter(view: TimeLineContract.View, private val apiHelper: ApiHelper) :
    BasePresenter<TimeLineContract.View>(), TimeLineContract.Presenter {

    init {
        setView(view)
    }

    override fun getTimeLineList(tagId: String, nextId: String, sectionTime: Long, baseListSize: Int) {
        view?.showProgress()
        val blockedSourcesIDs = RealmUtils.getInstance().blockedSources.joinToString(",") { it.id }
        addDisposable(apiHelper.getTimeLineList(tagId, nextId, blockedSourcesIDs)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : SingleRxjavaCallback<TimeLineResponse>() {
                override fun onSuccess(timeLineResponse: TimeLineResponse) {
                    // The previous page's last section time carries over, so a page that continues
                    // a section adds no second header for it.
                    var lastSectionTime = sectionTime
                    val timeLineList = ArrayList<Listable>()
                    for (time in timeLineResponse.data.orEmpty()) {
                        val content = time.contentData ?: continue
                        if (time.section_time != lastSectionTime) {
                            // The header at the very top of the list has no line above it.
                            timeLineList.add(TimeLineHeader(time.section_title, baseListSize == 0 && timeLineList.isEmpty()))
                            lastSectionTime = time.section_time
                        }
                        content.screenName = "timeline"
                        timeLineList.add(content)
                    }
                    view?.hideProgress()
                    view?.renderTimeLine(timeLineList, timeLineResponse.pagination?.nextId ?: "", lastSectionTime)
                }

                override fun onFail() {
                    view?.hideProgress()
                    view?.showMessage(R.string.message_somthing_went_wrong)
                }

                override fun onNetworkError() {
                    view?.hideProgress()
                    view?.onNoInternet()
                }
            }))
    }
}
