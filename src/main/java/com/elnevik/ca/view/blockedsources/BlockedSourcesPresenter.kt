/*
 * Supplies the blocked-sources view from local storage. getBlockedSourcesList reads
 * realmUtils.blockedSources and hands it to the view synchronously on the calling thread. Two
 * constructors set the same fields, one with app schedulers and a fresh RealmUtils, one with
 * injected test parts.
 */
package com.elnevik.ca.view.blockedsources

import com.elnevik.ca.common.BasePresenter
import com.elnevik.ca.data.Realm.RealmUtils
import com.elnevik.ca.data.network.ApiHelper
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler

class BlockedSourcesPresenter : BasePresenter<BlockedSourcesContract.View>,
        BlockedSourcesContract.Presenter {
    internal var apiHelper: ApiHelper
    internal var realmUtils: RealmUtils
    internal var backgroundScheduler: Scheduler
    internal var mainScheduler: Scheduler


    /**
     * Uses the IO and main-thread schedulers and creates its own RealmUtils.
     */
    internal constructor(view: BlockedSourcesContract.View, apiHelper: ApiHelper) {
        backgroundScheduler = Schedulers.io()
        mainScheduler = AndroidSchedulers.mainThread()
        realmUtils = RealmUtils()
        setView(view)
        this.apiHelper = apiHelper
    }

    /**
     * Uses one TestScheduler for both background and main work, so tests drive timing themselves.
     */
    constructor(view: BlockedSourcesContract.View, apiHelper: ApiHelper, realmUtils: RealmUtils,
                testBackgroundScheduler: TestScheduler) {
        backgroundScheduler = testBackgroundScheduler
        mainScheduler = testBackgroundScheduler
        setView(view)
        this.apiHelper = apiHelper
        this.realmUtils = realmUtils
    }


    override fun getBlockedSourcesList() {
        // No empty or error check here; the view decides how an empty list looks.
        getView().renderBlockedSourceList(realmUtils.blockedSources)
    }
}
