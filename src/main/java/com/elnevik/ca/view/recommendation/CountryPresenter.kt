/*
 * Loads the country list for a picker screen and marks the entry that matches a given code.
 * getData shows progress, subscribes to ApiHelper.countriesList on the io scheduler and gets the
 * result back on the Android main thread. There the callback flags the matching models and hands
 * the whole list to the view. The subscription is passed to addDisposable, and the view is set
 * once in init.
 */
package com.elnevik.ca.view.recommendation

import com.elnevik.ca.R
import com.elnevik.ca.common.BasePresenter
import com.elnevik.ca.data.Realm.RealmUtils
import com.elnevik.ca.data.models.CountriesResponse
import com.elnevik.ca.data.network.ApiHelper
import com.elnevik.ca.data.network.SingleRxjavaCallback
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CountryPresenter(view: CountryContract.View, apiHelper: ApiHelper):BasePresenter<CountryContract.View>(),CountryContract.Presenter {

    private val TAG: String = "CountryPresenter"
    internal var apiHelper: ApiHelper
    /**
     * The request runs on the io scheduler, and observeOn below moves every callback onto the main
     * thread, where the view can update the UI.
     */
    private val backgroundScheduler: Scheduler = Schedulers.io()
    private val mainScheduler: Scheduler = AndroidSchedulers.mainThread()
    internal var realmUtils = RealmUtils()


    init {
        setView(view)
        this.apiHelper = apiHelper
    }

    override fun getData(selectedCountryCode: String) {
        view.showProgress()

        this.addDisposable(
                apiHelper.countriesList
                        .subscribeOn(backgroundScheduler)
                        .observeOn(mainScheduler)
                        .subscribeWith(object: SingleRxjavaCallback<CountriesResponse>(){
                            override fun onSuccess(countriesResponse: CountriesResponse) {
                                // Every model whose slug equals the code is flagged, so duplicate
                                // slugs all end up selected. No model is ever set back to false,
                                // and a null dataList throws here.
                                for (model in countriesResponse.dataList!!){
                                    if (selectedCountryCode == model.slug){
                                        model.isSelected = true                             //Check the selected countryCode
                                    }
                                }
                                view?.renderData(countriesResponse.dataList)
                                view?.hideProgress()
                            }

                            override fun onFail() {
                               view?.showMessage(R.string.message_somthing_went_wrong)
                                view?.hideProgress()
                            }

                            override fun onNetworkError() {
                                 view?.networkError()
                            }

                        })
        )
    }
}
