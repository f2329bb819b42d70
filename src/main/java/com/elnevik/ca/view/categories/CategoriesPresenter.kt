/*
 * Loads category lists from the local Realm store through RealmUtils and pushes them to the
 * categories view, wrapping each synchronous load in showProgress and hideProgress. The follow and
 * unfollow calls only write through to RealmUtils and do not touch the view. Unsubscribing from
 * push topics is the only asynchronous path. It first obtains the Firebase instance ID token, then
 * asks the server for that token's topics on the background scheduler, and unsubscribes from each
 * topic on the main scheduler.
 */
package com.elnevik.ca.view.categories

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.elnevik.ca.common.BasePresenter
import com.elnevik.ca.data.Realm.RealmUtils
import com.elnevik.ca.data.network.ApiHelper
import com.elnevik.ca.data.network.SingleRxjavaCallback
import io.reactivex.schedulers.TestScheduler

class CategoriesPresenter : BasePresenter<CategoriesContract.View?>, CategoriesContract.Presenter {

    internal var apiHelper: ApiHelper
    internal var backgroundScheduler:
            io.reactivex.Scheduler
    internal var mainScheduler:
            io.reactivex.Scheduler

    internal var realmUtils: RealmUtils

    constructor(
        view: CategoriesContract.View,
        apiHelper: ApiHelper
    ) {
        setView(view)
        this.apiHelper = apiHelper
        backgroundScheduler = io.reactivex.schedulers.Schedulers.io()
        mainScheduler = io.reactivex.android.schedulers.AndroidSchedulers.mainThread()
        // RealmUtils comes from its shared instance here, while the test constructor takes one
        // from the caller.
        realmUtils = RealmUtils.getInstance()
    }

    // Test Scheduler constructor
    constructor(
        view: CategoriesContract.View,
        apiHelper: ApiHelper,
        realmUtils: RealmUtils,
        testBackgroundScheduler: TestScheduler
    ) {
        setView(view)
        this.apiHelper = apiHelper
        // Background and main work share one TestScheduler, so a test runs the whole chain by
        // triggering that single scheduler.
        backgroundScheduler = testBackgroundScheduler
        mainScheduler = testBackgroundScheduler
        this.realmUtils = realmUtils
    }

    override fun getCategoriesList() {
        view!!.showProgress()

        // The store is read on the calling thread; a null result leaves the view untouched apart
        // from the progress toggle.
        val categoryApiResponse = realmUtils.categoriesList
        if (categoryApiResponse != null) {
            view!!.renderCategoriesList(categoryApiResponse)
        }
        view!!.hideProgress()

    }

    override fun getSortedCategoriesList() {
        view!!.showProgress()

        val categoryApiResponse = realmUtils.getSortedCategoriesList()
        if (categoryApiResponse != null) {
            view!!.renderCategoriesList(categoryApiResponse)
        }

        view!!.hideProgress()

    }

    override fun getSortedCategoriesListByOrder() {
        view!!.showProgress()

        val categoryApiResponse = realmUtils.getSortedCategoriesListByOrder()
        if (categoryApiResponse != null) {
            view!!.renderCategoriesList(categoryApiResponse)
        }

        view!!.hideProgress()

    }

    override fun unSubscribeAllTopics() {
        val instanceId = FirebaseInstanceId.getInstance()
        // The token is fetched asynchronously; on failure the listener returns early and no
        // progress indicator is ever shown.
        instanceId.instanceId.addOnCompleteListener(object : OnCompleteListener<InstanceIdResult> {
            override fun onComplete(task: Task<InstanceIdResult>) {
                if (!task.isSuccessful) {
                    return
                }
                val token = task.result!!.token
                getUserTopicsAndUnsubscribe(token)
            }

        })
    }


    private fun getUserTopicsAndUnsubscribe(token: String) {
        // The safe calls here and in the callbacks skip the view update if no view is attached
        // when they run.
        view?.showProgress()
        apiHelper.getSubscribedTopics(token)
            .subscribeOn(backgroundScheduler)
            .observeOn(mainScheduler)
            .subscribe(object : SingleRxjavaCallback<Any>() {
                override fun onSuccess(result: Any) {

                    try {
                        val gson = Gson()
                        // The response arrives typed as Any, so it is serialized back to JSON and
                        // reparsed into a tree that can be walked by key.
                        val userObjectJson = gson.toJson(result)
                        val userObjectJsonElement = JsonParser().parse(userObjectJson)

                        if (userObjectJsonElement.asJsonObject.has("rel")) {

                            val relJsonElement = JsonParser().parse(userObjectJson).asJsonObject.get("rel")
                            val topicsJsonElement = relJsonElement.asJsonObject.get("topics")

                            // Only the keys of the topics object are used as topic names; for
                            // rel.topics = {"news": 1, "sport": 2} the loop unsubscribes from news
                            // and sport.
                            val topicsIDs = topicsJsonElement.asJsonObject.keySet()
                            for (topicName in topicsIDs) {
                                FirebaseMessaging.getInstance().unsubscribeFromTopic(topicName)
                            }
                        }

                    } catch (e: Exception) {
                        //NOTHING SHOULD HAPPEN
                    }

                    // Reached both after a successful pass and after any error caught above, such
                    // as a missing topics key or a value that is not an object, so progress is
                    // hidden on every success.
                    view?.hideProgress()
                }

                override fun onFail() {
                    view?.hideProgress()
                }

                override fun onNetworkError() {
                    view?.hideProgress()
                }

            })
    }

    override fun getUnFollowedCategoriesList() {
        view!!.showProgress()

        // This list is rendered without a null check, unlike the sorted loaders.
        val categoryList = realmUtils.getUnFollowedCategoriesList()
        view!!.renderCategoriesList(categoryList)

        view!!.hideProgress()
    }

    override fun getFollowedCategoriesList() {
        view!!.showProgress()

        val categoryList = realmUtils.getFollowedCategoriesList()
        // The result is asserted non-null here, whereas the sorted loaders skip rendering when the
        // list is null.
        view?.renderCategoriesList(categoryList!!)

        view!!.hideProgress()
    }

    /**
     * Only the stored state changes; this call does not refresh the view.
     */
    override fun followCategory(categoryID: String) {
        realmUtils.followCategory(categoryID)
    }

    override fun unFollowCategory(categoryID: String) {
        realmUtils.unFollowCategory(categoryID)
    }


}
