/*
 * Reads the followed sources from Realm synchronously and passes them, possibly null, straight to
 * the view's renderData on the calling thread.
 */
package com.elnevik.ca.view.mysource

import com.elnevik.ca.common.BasePresenter
import com.elnevik.ca.data.Realm.RealmUtils
import com.elnevik.ca.data.models.Source

class FollowedSourcesPresenter(view: FollowedSourcesContract.View) :
        BasePresenter<FollowedSourcesContract.View>(), FollowedSourcesContract.Presenter {

    init {
        setView(view)
    }

    override fun getMySources() {
        var mySourcesList: List<Source>? = RealmUtils.getInstance().followedSources
        view.renderData(mySourcesList)
    }

}
