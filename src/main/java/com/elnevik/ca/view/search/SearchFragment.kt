/*
 * Runs a three-tab search screen: a toolbar text field with a clear icon above a ViewPager whose
 * pages are ContentSearchFragment instances at indices 0, 1 and 2, titled source, video and all
 * results. The arguments set the starting tab and query. onCreateView calls initViews before
 * setupViewPager because the pager setup needs the views found there. searchTextQuery is shared:
 * the text watcher writes it and page selection reads it. While the view exists, the fragment is
 * registered on EventBus and forwards NotifyData comment counts to the visible page.
 */
package com.elnevik.ca.view.search

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.RelativeLayout
import androidx.viewpager.widget.ViewPager
import com.elnevik.ca.R
import com.elnevik.ca.common.ApplicationHelper
import com.elnevik.ca.common.SmartTabLayout
import com.elnevik.ca.data.events.NotifyData
import com.elnevik.ca.data.network.ApiHelper
import com.elnevik.ca.view.adapters.SimplePagerAdapter
import com.elnevik.ca.view.base.BaseFragment
import com.elnevik.ca.view.search.contentSearch.ContentSearchFragment
import com.elnevik.ca.view.search.searchHistory.SearchHistoryFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class SearchFragment : BaseFragment(), SearchContract.View {

    private lateinit var mViewPagerAdapter: SimplePagerAdapter

    /**
     * Tab index from the arguments. It chooses the page shown first and the only page that fetches
     * on creation.
     */
    private var searchIn: Int? = null
    /**
     * Holds the current field text, updated on every keystroke, not only on submit.
     */
    private var searchTextQuery: String? = ""

    private lateinit var mView: View

    private lateinit var viewPager: ViewPager
    private lateinit var searchEditText: EditText
    private lateinit var tabLayout: SmartTabLayout
    private lateinit var backArrowRelative: RelativeLayout

    private lateinit var sourceSearchFragment: ContentSearchFragment
    private lateinit var videoSearchFragment: ContentSearchFragment
    private lateinit var articleSearchFragment: ContentSearchFragment

    private lateinit var presenter: SearchPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = SearchPresenter(this, ApiHelper.getInstance())

        val args = arguments
        if (args != null) {
            // Bundle.getInt returns 0 when the key is absent, so a missing key opens the source
            // tab.
            searchIn = args.getInt("search_in_key")
            // The default "all" applies when the key is absent or maps to null, so the query stays
            // non-null.
            searchTextQuery = args.getString("search_text", "all")
        }
    }

    override fun onSaveInstanceState(
            outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_search, container, false)
        initViews()
        // The non-null assertion holds because searchTextQuery starts as empty text and only
        // receives getString with a default.
        setupViewPager(searchTextQuery!!, savedInstanceState)
        // The matching unregister in onDestroyView ties event delivery to the view's lifetime,
        // when mViewPagerAdapter is set.
        EventBus.getDefault().register(this)
        return mView
    }

    fun EditText.onRightDrawableClicked(onClicked: (EditText) -> Unit) {
        // Calls onClicked when the touch lands on the right compound drawable
        this.setOnTouchListener { v, event ->
            var hasConsumed = false
            // totalPaddingRight includes the right drawable and its padding. For width 600 and
            // totalPaddingRight 80, a touch at x 520 or more counts as a hit.
            if (v is EditText && event.x >= v.width - v.totalPaddingRight) {
                if (event.action == MotionEvent.ACTION_UP) {
                    onClicked(this)
                }
                // Touches in the drawable zone are consumed on every action so the field does not
                // react to them, but onClicked runs only on ACTION_UP.
                hasConsumed = true
            }
            hasConsumed
        }
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    private fun initViews() {
        viewPager = mView.findViewById(R.id.search_layout_viewpager)
        tabLayout = mView.findViewById(R.id.search_layout_tabLayout)
        backArrowRelative = mView.findViewById(R.id.toolbarLeftIcon)
        searchEditText = mView.findViewById(R.id.custom_inner_search_toolbar_editText)
        addRightCancelDrawable(mView.findViewById(R.id.custom_inner_search_toolbar_editText))
        // After clearing, the search history screen opens with the current tab index under the
        // same key this fragment reads.
        searchEditText.onRightDrawableClicked {
            it.text.clear()
            val bundle = Bundle()
            bundle.putInt("search_in_key", viewPager.currentItem)
            ApplicationHelper.changeFragment(SearchHistoryFragment::class.java.name, R.id.frame_details_container, false, bundle)
        }
        searchEditText.setText(searchTextQuery)
        searchEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                searchTextQuery = s.toString()
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        backArrowRelative.setOnClickListener { activity?.onBackPressed() }
        // Every editor action returns true, so all are consumed, including non-search ones.
        searchEditText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (searchEditText.text.toString().isNotEmpty()) {
                    ApplicationHelper.hideSoftKeyboard(activity!!)
                    presenter.addToSearchHistory(searchEditText.text.toString())
                    // Every page, visible or not, is marked unfetched and then handed the
                    // submitted text.
                    sourceSearchFragment.dataFetchedBefore = false
                    articleSearchFragment.dataFetchedBefore = false
                    videoSearchFragment.dataFetchedBefore = false
                    sourceSearchFragment.updateSearchQueryAndGetData(searchEditText.text.toString())
                    articleSearchFragment.updateSearchQueryAndGetData(searchEditText.text.toString())
                    videoSearchFragment.updateSearchQueryAndGetData(searchEditText.text.toString())

                } else {
                    ApplicationHelper.showToastMessage(R.string.please_enter_text_to_search_for)
                }
            }
            true
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun showProgress() {

    }

    override fun hideProgress() {

    }

    override fun showMessage(messageID: Int) {

    }

    /**
     * Uses the active activity's application context rather than the fragment's own, and throws if
     * no activity is active.
     */
    override fun context(): Context {
        return ApplicationHelper.activeActivity!!.applicationContext
    }

    private fun setupViewPager(searchQueryText: String, savedInstanceState: Bundle?) {

        // Only the page whose index equals searchIn gets a true fetch flag. For example, searchIn
        // 1 makes only videoSearchFragment fetch on creation.
        val fetchSourcesData = searchIn == 0
        val fetchArticleData = searchIn == 2
        val fetchVideoData = searchIn == 1


        // Adding pages in the order source, video, article gives them pager positions 0, 1, 2,
        // matching the indices passed to newInstance.
        if (savedInstanceState == null) {
            sourceSearchFragment = ContentSearchFragment.newInstance(0, searchQueryText, fetchSourcesData)
            videoSearchFragment = ContentSearchFragment.newInstance(1, searchQueryText, fetchVideoData)
            articleSearchFragment = ContentSearchFragment.newInstance(2, searchQueryText, fetchArticleData)

            mViewPagerAdapter = SimplePagerAdapter(childFragmentManager)
            mViewPagerAdapter.addFragment(sourceSearchFragment, getString(R.string.source_text))
            mViewPagerAdapter.addFragment(videoSearchFragment, getString(R.string.video_text))
            mViewPagerAdapter.addFragment(articleSearchFragment, getString(R.string.all_results_text))
        } else {

            mViewPagerAdapter = SimplePagerAdapter(childFragmentManager)
            // On recreation the child fragments already restored by childFragmentManager are
            // reused rather than creating new instances. They come back in the order the pager
            // first added them, so each is found by its own tab index.
            val restored = childFragmentManager.fragments.filterIsInstance<ContentSearchFragment>()
                .associateBy { it.requireArguments().getInt("search_in_key") }
            // getValue throws NoSuchElementException if any of the three indices was not restored.
            sourceSearchFragment = restored.getValue(0)
            videoSearchFragment = restored.getValue(1)
            articleSearchFragment = restored.getValue(2)
            mViewPagerAdapter.addFragment(sourceSearchFragment, getString(R.string.source_text))
            mViewPagerAdapter.addFragment(videoSearchFragment, getString(R.string.video_text))
            mViewPagerAdapter.addFragment(articleSearchFragment, getString(R.string.all_results_text))

        }

        viewPager.adapter = mViewPagerAdapter
        tabLayout.visibility = View.VISIBLE
        viewPager.offscreenPageLimit = mViewPagerAdapter.count
        tabLayout.setViewPager(viewPager)
        viewPager.offscreenPageLimit = 3
        // Throws if the fragment was created without arguments, since searchIn then stays null.
        viewPager.setCurrentItem(searchIn!!, true)
        tabLayout.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // The cast holds because only ContentSearchFragment pages are added. Each selected
                // page receives the latest typed text, even if the user never submitted it.
                val fragment = mViewPagerAdapter.fragments[position] as ContentSearchFragment
                fragment.updateSearchQueryAndGetData(searchTextQuery!!)
                // Only positions 1 and 0 log an analytics event. Position 2 logs nothing.
                if (position == 1)
                    ApplicationHelper.logAnalyticEvent("User_searchFilterVideo")
                else if (position == 0)
                    ApplicationHelper.logAnalyticEvent("User_searchFilterSources")
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }

    private fun addRightCancelDrawable(editText: EditText) {
        // The drawable may be null. In that case setBounds is skipped and the field gets no right
        // drawable.
        val cancel = ApplicationHelper.getDrawableFromAttr(R.attr.ic_close)
        // setCompoundDrawables draws using the drawable's current bounds, so they are set to its
        // intrinsic size first.
        cancel?.setBounds(0, 0, cancel.intrinsicWidth, cancel.intrinsicHeight)
        editText.setCompoundDrawables(null, null, cancel, null)

    }

    /**
     * With the default thread mode, EventBus calls this on the posting thread.
     */
    @Subscribe
    fun notifyData(notify: NotifyData) {
        // Only events with the notify flag set update the page currently shown, passing its item
        // position and new comment count.
        if (notify.notify) {
            (mViewPagerAdapter.currentFragment as ContentSearchFragment).updateCommentCounter(notify.position, notify.commentCount)
        }

    }

}
