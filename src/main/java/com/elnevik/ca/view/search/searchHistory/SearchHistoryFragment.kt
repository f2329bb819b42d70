/*
 * Shows the user's saved search queries as a list, filters them as the user types, and opens the
 * search screen with a chosen or newly entered query. The presenter is created in onCreate, and
 * initViews asks it for the full history, which comes back through renderSearchHistory; each
 * keystroke asks it to filter, and the result comes back through querySearchHistory. Filtered
 * results reach the screen only after renderSearchHistory has created the adapter. Deletions
 * update the visible list first, then the presenter removes them from storage.
 */
package com.elnevik.ca.view.search.searchHistory

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.elnevik.ca.CaApplication
import com.elnevik.ca.R
import com.elnevik.ca.common.ApplicationHelper
import com.elnevik.ca.common.OnItemClickListener
import com.elnevik.ca.data.models.SearchHistory
import com.elnevik.ca.data.network.ApiHelper
import com.elnevik.ca.interfaces.Listable
import com.elnevik.ca.services.sync.SyncService
import com.elnevik.ca.view.adapters.GeneralListAdapter
import com.elnevik.ca.view.base.BaseFragment
import com.elnevik.ca.view.search.SearchFragment

import kotlinx.android.synthetic.main.fragment_search_history.*

class SearchHistoryFragment : BaseFragment(), SearchHistoryContract.View, OnItemClickListener.OnItemClickCallback {

  private lateinit var presenter: SearchHistoryPresenter
  private val searchHistoryItems = ArrayList<Listable>()
  private var generalListAdapter: GeneralListAdapter? = null
  // Read from the "search_in_key" argument and passed on unchanged to SearchFragment; it must be
  // set before performSearch runs, because that method unwraps it with !!.
  private var searchIn: Int? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    presenter = SearchHistoryPresenter(this, ApiHelper.getInstance())
    arguments?.let {
      // If arguments exist but lack the key, getInt yields 0.
      searchIn = it.getInt("search_in_key")
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_search_history, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Works with requestFocus in initViews to bring up the keyboard as soon as the screen opens.
    activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    initViews(view)
  }

  override fun showProgress() {}

  override fun hideProgress() {}

  override fun showMessage(messageID: Int) {}

  // Taken from the currently active activity rather than from this fragment's own host.
  override fun context(): Context {
    return ApplicationHelper.getActiveActivity()!!.applicationContext
  }

  // Rebuilds the adapter on every call. The clear-history button is only ever made visible here,
  // never hidden, so with 3 stored queries the list shows 3 rows and the button appears.
  override fun renderSearchHistory(historyList: MutableList<SearchHistory>?) {
    searchHistoryItems.clear()
    if (!historyList.isNullOrEmpty()) {
      searchHistoryItems.addAll(historyList)

      search_history_layout_clearHistoryTextView.visibility = View.VISIBLE
    }

    generalListAdapter = GeneralListAdapter(baseActivity, searchHistoryItems, this)
    rc_history.layoutManager = LinearLayoutManager(ApplicationHelper.getActiveActivity())
    rc_history.adapter = generalListAdapter

    generalListAdapter!!.notifyDataSetChanged()
  }

  // Expects a non-null list. It shows the clear button only when there are matches, for example
  // hiding it when "xyz" matches nothing. If no adapter exists yet, the list is left untouched.
  override fun querySearchHistory(historyList: MutableList<SearchHistory>?) {
    if (historyList!!.isEmpty()) {
      search_history_layout_clearHistoryTextView.visibility = View.GONE
    } else {
      search_history_layout_clearHistoryTextView.visibility = View.VISIBLE
    }
    generalListAdapter?.clear()
    generalListAdapter?.items?.addAll(historyList.toList())
    generalListAdapter?.notifyDataSetChanged()
  }


  // Packs the search scope and text as arguments and swaps SearchFragment into the details
  // container.
  private fun performSearch(text: String) {
    val details = Bundle()
    details.putInt("search_in_key", searchIn!!)
    details.putString("search_text", text)

    ApplicationHelper.changeFragment(SearchFragment::class.java.name, R.id.frame_details_container, false, details)
  }

  private fun initViews(view: View) {

    val searchBar = view.findViewById<EditText>(R.id.custom_inner_search_toolbar_editText)
    searchBar.requestFocus()
    searchBar.setCompoundDrawables(null, null, null, null)
    searchBar.addTextChangedListener(object : TextWatcher {
      override fun afterTextChanged(s: Editable?) {
      }

      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
      }

      // Re-queries storage on every character change, including deletions back to an empty field.
      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        presenter.searchInHistory(s.toString())
      }

    })
    // Returning true consumes every editor action, not only search. Blank or whitespace-only input
    // shows a toast instead of searching; the stored entry is trimmed by the presenter, while the
    // search receives the raw text.
    searchBar.setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, _ ->
      if (actionId == EditorInfo.IME_ACTION_SEARCH) {
        if (searchBar.text.trim().toString().isNotEmpty()) {
          ApplicationHelper.hideSoftKeyboard(this.activity!!)
          presenter.addToSearchHistory(searchBar.text.toString())
          performSearch(searchBar.text.toString())
        } else {
          ApplicationHelper.showToastMessage(R.string.please_enter_text_to_search_for)
        }
      }
      true
    })
    // Empties the list on screen before deleting from storage. A sync is then queued unless one is
    // already running.
    search_history_layout_clearHistoryTextView.setOnClickListener {
      search_history_layout_clearHistoryTextView.visibility = View.GONE
      generalListAdapter?.items?.clear()
      generalListAdapter?.notifyDataSetChanged()
      presenter.deleteAllHistory()
      if (!CaApplication.isSyncing) {
        SyncService.enqueueWork(activity!!, Intent(activity!!, SyncService::class.java), true)
      }
    }
    custom_inner_search_toolbar_back_arrow_relative.setOnClickListener {
      activity?.onBackPressed()
    }
    presenter.getSearchHistory()
  }

  // Each row has two click targets: the row body runs a search with that entry's stored query, and
  // the delete icon removes only that entry. Removing the last row also hides the clear button.
  override fun onItemClicked(view: View?, listableItem: Listable?, position: Int) {

    if (view != null && view.id == R.id.searchHistoryItemLinearLayout) {
      ApplicationHelper.logAnalyticEvent("User_clickOnHisHistory")
      val text = (listableItem as SearchHistory).query
      ApplicationHelper.hideSoftKeyboard(this.activity!!)
      performSearch(text)
    }
    if (view != null && view.id == R.id.search_history_listItem_deleteRowImageView) {
      generalListAdapter?.remove((listableItem!!))
      presenter.deleteSearchHistoryById((listableItem as SearchHistory).id)
      if (generalListAdapter!!.itemCount == 0) {
        search_history_layout_clearHistoryTextView.visibility = View.GONE
      }
    }
  }

  // Tells the presenter to terminate before the view is destroyed.
  override fun onDestroyView() {
    presenter.terminate()
    super.onDestroyView()
  }

}
