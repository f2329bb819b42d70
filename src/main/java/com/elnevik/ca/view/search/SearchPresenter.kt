package com.elnevik.ca.view.search

import com.elnevik.ca.common.BasePresenter
import com.elnevik.ca.data.Realm.RealmUtils
import com.elnevik.ca.data.models.SearchHistory
import com.elnevik.ca.data.network.ApiHelper
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SearchPresenter constructor(
    view: SearchContract.View,
    apiHelper: ApiHelper
) : BasePresenter<SearchContract.View>(), SearchContract.Presenter {

    private var apiHelper: ApiHelper
    private var backgroundScheduler: Scheduler
    private var mainScheduler: Scheduler
    private var realmUtils: RealmUtils



    init {
        setView(view)
        this.apiHelper = apiHelper
        this.backgroundScheduler = Schedulers.io()
        this.mainScheduler = AndroidSchedulers.mainThread()
        realmUtils = RealmUtils()

    }



    /*
       it takes the string from the search  bar and put it in the Realm  data base
       @param it is the text from the  search  bar
    */
    override fun addToSearchHistory(searchQueryText: String) {
        // Trimmed before saving, so "  news " is stored as "news", the same as the bare query.
        realmUtils.addToSearchHistory(SearchHistory(searchQueryText.trim()))
    }


}
