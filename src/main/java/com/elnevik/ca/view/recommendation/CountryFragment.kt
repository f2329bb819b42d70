/*
 * Shows a searchable list of countries, lets the user pick one and saves that pick as the user's
 * country. A CountryPresenter created in onCreate fills the GeneralListAdapter through renderData,
 * and a text watcher filters the adapter as the user types. Tapping a row makes it the only
 * selected one, records its slug and name, and reveals the save button. Saving writes the
 * preferences, updates Realm, posts a CountryChangedEvent and leaves the screen. The presenter is
 * terminated in onDestroyView.
 */
package com.elnevik.ca.view.recommendation

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.elnevik.ca.CaApplication
import com.elnevik.ca.R
import com.elnevik.ca.common.AppUtils
import com.elnevik.ca.common.ApplicationHelper
import com.elnevik.ca.common.LoadingUtils
import com.elnevik.ca.common.OnItemClickListener
import com.elnevik.ca.data.Realm.RealmUtils
import com.elnevik.ca.data.events.CountryChangedEvent
import com.elnevik.ca.data.models.Country
import com.elnevik.ca.data.network.ApiHelper
import com.elnevik.ca.extensions.ViewExtensions
import com.elnevik.ca.interfaces.Listable
import com.elnevik.ca.view.adapters.GeneralListAdapter
import com.elnevik.ca.view.base.BaseFragment

import java.util.ArrayList

import kotlinx.android.synthetic.main.fragment_country.*

import org.greenrobot.eventbus.EventBus

class CountryFragment : BaseFragment(), CountryContract.View, OnItemClickListener.OnItemClickCallback, View.OnClickListener {


    private lateinit var mPresenter: CountryPresenter
    private lateinit var generalListAdapter: GeneralListAdapter
    private val TAG = "CountryFragment"

    /**
     * Pending selection: it starts as the stored code in onViewCreated and becomes the tapped
     * row's slug; getData, retry and save all use it.
     */
    var selectedCountryCode: String? = null
    private var selectedCountryChanged: Boolean = false
    private var contentList = ArrayList<Country>()
    /**
     * Name of the last tapped country, written to preferences on save.
     */
    var countryName: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter = CountryPresenter(this, ApiHelper.getInstance())

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_country,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        txt_toolbar_title.setText(R.string.country)
        // Must be set before getData below, which dereferences it with !!, so a missing stored
        // code throws here.
        selectedCountryCode = ApplicationHelper.getUserSelectedCountryCode()

        mPresenter.getData(selectedCountryCode!!)
        // Built after the request starts; renderData replaces the adapter's items when the result
        // arrives.
        generalListAdapter = GeneralListAdapter(baseActivity as Context, contentList, this)
        recycler_countryFragment.layoutManager = LinearLayoutManager(ApplicationHelper.getActiveActivity())
        recycler_countryFragment.adapter = generalListAdapter


        editText_countryFragment_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                generalListAdapter.filter.filter(s)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        btn_countryFragment_save.setOnClickListener {
            updateCountry()
        }

        img_toolbar_back.setOnClickListener {
            activity?.onBackPressed()
        }
    }

    private fun updateCountry() {

        // Read before any of the writes below, so the topic change, the Realm update and the event
        // all get the code in effect before this save.
        val oldCountryCode = ApplicationHelper.getUserSelectedCountryCode()

        AppUtils.changeLocationTopic(oldCountryCode, selectedCountryCode)
        CaApplication.getInstance().getPreferenceManager()
                .writeToPreferences("UserSelectedCountryCode", selectedCountryCode)
        CaApplication.getInstance().getPreferenceManager().writeToPreferences("user_selected_country_name", countryName)
        CaApplication.getInstance().getPreferenceManager().writeToPreferences("is_user_selected_country", true)

        RealmUtils.getInstance().updateLocalNewsCategory(oldCountryCode, selectedCountryCode!!)

        EventBus.getDefault().post(CountryChangedEvent(oldCountryCode,selectedCountryCode!!))

        activity?.onBackPressed()
    }

    /**
     * Replaces rather than appends; a null list throws at !!.
     */
    override fun renderData(countries: List<Country>?) {
        generalListAdapter.items.clear()
        generalListAdapter.items.addAll(countries!!)
        generalListAdapter.notifyDataSetChanged()
    }


    override fun showProgress() {
        loading_countryFragment.setState(LoadingUtils.State.LOADING)
    }

    override fun hideProgress() {
        // The safe call skips the state change when the loading view is null.
        loading_countryFragment?.setState(LoadingUtils.State.DONE)
    }

    override fun showMessage(messageID: Int) {

    }

    override fun context(): Context {
        return ApplicationHelper.getActiveActivity()!!.applicationContext
    }

    override fun networkError() {
        // Passing this as the retry listener routes a retry tap to onClick.
        loading_countryFragment.setState(LoadingUtils.State.NO_CONNECTION, R.string.message_no_internet_connection, true, this)
    }


    /**
     * Retries with selectedCountryCode, which after a row tap is the tapped slug rather than the
     * stored one.
     */
    override fun onClick(v: View?) {
        mPresenter.getData(selectedCountryCode!!)
    }

    override fun onItemClicked(view: View?, listableItem: Listable?, position: Int) {
        // A tap on the country row changes the selection.
        if (view?.id == R.id.linear_item_country_root) {
            // Clears every selection first so at most one row stays selected. Because the tapped
            // item is cleared here too, the toggle below always leaves it selected: re-tapping the
            // current row goes false, then true.
            for (item in generalListAdapter.items as List<Country>) {
                if (item.isSelected)
                    item.isSelected = false
            }

            val country = listableItem as Country
            country.isSelected = !country.isSelected

            generalListAdapter.notifyDataSetChanged()

            selectedCountryCode = country.slug
            selectedCountryChanged = true
            // keep track on last country to be saved at show save button
            countryName = country.name!!
            showSaveButton()
        }
    }

    private fun showSaveButton() {
        // activity!! throws if the fragment is detached.
        ApplicationHelper.hideSoftKeyboard(activity!!)
        ViewExtensions.makeVisible(btn_countryFragment_save)
    }

    override fun onDestroyView() {
        // The presenter is terminated before the superclass tears down the view.
        mPresenter.terminate()
        super.onDestroyView()
    }

}
