/*
 * Builds and runs the home screen, a tabbed pager of news lists. The tabs are a fixed "my sources"
 * list, a most-read tab, then one tab per followed category. The edit button toggles a
 * tab-rearranging screen in a separate container, and the search bar and bottom view are hidden
 * while it is open. EventBus subscriptions are registered in onViewCreated and removed in
 * onDestroyView; they cover category edits, country changes, comment counts and jumps to
 * most-read. getFragments also starts a Firestore snapshot listener whose result goes into
 * preferences and then drives the challenge animation, the one-time join dialog and a challenge
 * card in one list tab.
 */
package com.elnevik.ca.view.home

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.elnevik.ca.CaApplication
import com.elnevik.ca.R
import com.elnevik.ca.common.ApplicationHelper
import com.elnevik.ca.common.Constants
import com.elnevik.ca.common.SnowPlowTrackerEvents
import com.elnevik.ca.data.Realm.RealmUtils
import com.elnevik.ca.data.events.CategoriesChangeEvent
import com.elnevik.ca.data.events.CoachMarkEvent
import com.elnevik.ca.data.events.CountryChangedEvent
import com.elnevik.ca.data.events.NavigateToEvent
import com.elnevik.ca.data.events.NotifyData
import com.elnevik.ca.data.events.ShowBottomViewEvent
import com.elnevik.ca.data.models.PageEntity
import com.elnevik.ca.enumerators.ChallengeState
import com.elnevik.ca.extensions.setVisible
import com.elnevik.ca.interfaces.OnToolbarItemClickListener
import com.elnevik.ca.view.activities.DetailsActivity
import com.elnevik.ca.view.activities.ToolbarItem
import com.elnevik.ca.view.adapters.SimplePagerAdapter
import com.elnevik.ca.view.base.BasePagerTabsFragment
import com.elnevik.ca.view.challenge.ChallengeLandPageFragment
import com.elnevik.ca.view.challenge.ChallengeScoreFragment
import com.elnevik.ca.view.contentList.ContentListFragment
import com.elnevik.ca.view.contentmostread.MostReadFragment
import com.elnevik.ca.view.customviews.HuaweiNotificationDialog
import com.elnevik.ca.view.customviews.JoinChallengeDialog
import com.elnevik.ca.view.homeTabs.RearrangeTabsFragmentNew
import com.elnevik.ca.view.search.searchHistory.SearchHistoryFragment

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Implements the challenge dialog callbacks because showChallengeDialog passes this fragment to
 * JoinChallengeDialog as its listener; the toolbar callback is left empty.
 */
class HomeFragment : BasePagerTabsFragment(), OnToolbarItemClickListener,
    JoinChallengeDialog.OnChallengeDialogClickListener {

    private val TAG = "HomeFragment"
    /**
     * Tab pages in display order, rebuilt by getFragments and edited in place by
     * OnCategoriesChange; onPageSelected indexes this list and the adapter's fragments with the
     * same position, so both must stay in the same order.
     */
    private val entities: MutableList<PageEntity> = ArrayList()
    private val strings: ArrayList<String> = ArrayList()
    /**
     * Counts back presses for doBack; a press that does not exit schedules a reset to 0 one second
     * later.
     */
    var backClickCount = 0
    /**
     * Matches the index of the most-read entity, which getFragments always adds second.
     */
    private val BREAKING_TAB_POS = 1
    /**
     * Set by getFragments to the last index, e.g. two fixed tabs plus three followed categories
     * give 5 entries and position 4; showHideChallenge shows or hides the challenge card on that
     * tab.
     */
    private var LATEST_TAB_POS = 2
    private var POPULAR_TAB_POS = 0
    /**
     * Gates the list_view tracking event in onPageSelected; onResume sets it to true.
     */
    private var callSnowPlow = true
    /**
     * Category of the selected tab as derived in onPageSelected; copyUserIdToClipBoard only counts
     * clicks while it equals the most-read type.
     */
    private var dataType: String = ""
    var clickCounter = 0
    /**
     * Kept so navigateToMostRead can find the most-read tab with entities.indexOf.
     */
    private var mostReadPageEntity: PageEntity? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    /**
     * Runs on every tab click but does nothing while OnCategoriesChange is rebuilding the pager.
     * If the rearrange screen is in the container, it pops it, restores the add icon, shows the
     * bottom view and search bar, and calls onTabSelected on the current tab if that tab is a
     * content list.
     */
    private fun hideRearrangeFragment() {
        if (!isArrangingTabs) {
            val currentFragment =
                activity?.supportFragmentManager?.findFragmentById(R.id.tabs_frame_container)
            if (currentFragment is RearrangeTabsFragmentNew) {
                activity?.supportFragmentManager?.popBackStack()
                requireView().findViewById<ImageView>(R.id.editTabs_imageView)
                    .setImageDrawable(
                        ApplicationHelper.getDrawableFromAttr(R.attr.ic_add_tap)
                    )
                EventBus.getDefault().post(ShowBottomViewEvent(true))
                if (simplePagerAdapter.fragments[currentPagePosition] is ContentListFragment)
                    (simplePagerAdapter.fragments[currentPagePosition] as ContentListFragment).onTabSelected()

                showSearchBar()
            }

        }
    }

    /**
     * isArrangingTabs is cleared first so a flag left over from an earlier view cannot block
     * hideRearrangeFragment. FirstTimeOpenApp is only written false at the end, so the Huawei
     * check in this same call still sees true on a first launch.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isArrangingTabs = false
        requireView().findViewById<View>(R.id.custom_search_bar_layout).setOnClickListener {
            ApplicationHelper.logAnalyticEvent("User_clickSearchBar")
            val args = Bundle()
            args.putInt("search_in_key", 2)
            ApplicationHelper.startNewActivity(
                DetailsActivity::class.java.name,
                SearchHistoryFragment::class.java.name, args
            )
        }

        val preferences = CaApplication.getInstance().preferenceManager
        // The red dot defaults to shown on a fresh install and stays until the edit button is
        // first tapped, which stores false.
        if (preferences.getBooleanPreferences("ShowEditCategoriesDot", true)) {
            requireView().findViewById<View>(R.id.red_dot).visibility = View.VISIBLE
        }
        // A null state means a first creation, not a restore, so the notification tab jump and the
        // Huawei dialog are not repeated after a configuration change.
        if (savedInstanceState == null) {
            arguments?.apply {
                if (containsKey("notification_type")) {
                    get("notification_type").apply {
                        if (this == "breaking")
                            onPageSelected(BREAKING_TAB_POS)
                        else if (this == "popular")
                            onPageSelected(POPULAR_TAB_POS)
                    }
                }
            }

            if (Build.MANUFACTURER.equals("HUAWEI", true)) {
                val preferences = CaApplication.getInstance().preferenceManager
                if (preferences.getBooleanPreferences("FirstTimeOpenApp", true)) {

                    HuaweiNotificationDialog(activity!!).show()
                }
            }

        }


        // Toggles the rearrange screen: if it is already in the container it is popped and the
        // normal home UI is restored; otherwise it is added, the close icon is shown, and the
        // bottom view and search bar are hidden.
        requireView().findViewById<ImageView>(R.id.editTabs_imageView).setOnClickListener {
            val preferences = CaApplication.getInstance().preferenceManager
            preferences.writeToPreferences("ShowEditCategoriesDot", false)

            requireView().findViewById<ImageView>(R.id.editTabs_imageView)
                .setImageDrawable(
                    ApplicationHelper.getDrawableFromAttr(R.attr.ic_add_tap)
                )
            requireView().findViewById<View>(R.id.red_dot).visibility = View.GONE
            val currentFragment =
                activity?.supportFragmentManager?.findFragmentById(R.id.tabs_frame_container)
            if (currentFragment is RearrangeTabsFragmentNew) {
                activity?.supportFragmentManager?.popBackStack()
                requireView().findViewById<ImageView>(R.id.editTabs_imageView)
                    .setImageDrawable(
                        ApplicationHelper.getDrawableFromAttr(R.attr.ic_add_tap)
                    )
                requireView().findViewById<View>(R.id.red_dot).visibility = View.GONE
                EventBus.getDefault().post(ShowBottomViewEvent(true))
                if (simplePagerAdapter.fragments[currentPagePosition] is ContentListFragment)
                    (simplePagerAdapter.fragments[currentPagePosition] as ContentListFragment).onTabSelected()

                showSearchBar()
            } else {
                val fragment = RearrangeTabsFragmentNew::class.java.name
                ApplicationHelper.addFragment(fragment, R.id.tabs_frame_container, true)
                requireView().findViewById<ImageView>(R.id.editTabs_imageView)
                    .setImageDrawable(ApplicationHelper.getDrawableFromAttr(R.attr.ic_close_tabs))
                requireView().findViewById<View>(R.id.red_dot).visibility = View.GONE
                EventBus.getDefault().post(ShowBottomViewEvent(false))
                hideSearchBar()
            }
        }
        // Paired with unregister in onDestroyView; the @Subscribe methods below only receive
        // events between the two.
        EventBus.getDefault().register(this)
        requireView().findViewById<ImageView>(R.id.coachmark_imageview).setOnClickListener {
            requireView().findViewById<ImageView>(R.id.coachmark_imageview)
                .setVisible(false)
        }
        // Every tab click both closes an open rearrange screen and counts toward the clipboard
        // copy.
        viewPagerTab.setOnTabClickListener {
            hideRearrangeFragment()
            copyUserIdToClipBoard()
        }
        requireView().findViewById<LottieAnimationView>(R.id.lottie_start_challenge)
            .setOnClickListener {
                val preferences = CaApplication.getInstance().preferenceManager
                // The isChallengeRegistered preference picks the score screen for registered users
                // and the landing page otherwise; onChallengeSubscribeClicked uses the same
                // branch.
                if (preferences.getBooleanPreferences("isChallengeRegistered", false)) {
                    ApplicationHelper.startNewActivity(
                        DetailsActivity::class.java.name,
                        ChallengeScoreFragment::class.java.name
                    )
                } else {
                    ApplicationHelper.startNewActivity(
                        DetailsActivity::class.java.name,
                        ChallengeLandPageFragment::class.java.name
                    )
                }
                // "icon" marks entry from this animation, while the dialog path sends "pop".
                ApplicationHelper.sendEnterChallengeFireBaseEvent("icon")
            }

        preferences.writeToPreferences("FirstTimeOpenApp", false)
    }

    // Fifteen tab clicks on the most-read tab within the reset window copy the user id to the clipboard.
    private fun copyUserIdToClipBoard() {
        // Clicks on other tabs are neither counted nor schedule a reset.
        if (dataType == Constants.LIST_TYPE_MOST_READ) {

            this.clickCounter++
            if (clickCounter == 15) {
                clickCounter = 0
                // currentUserToken may be null, and then a null id is passed as the clip text.
                val userId = RealmUtils.getInstance().currentUserToken?.id
                val clipboard: ClipboardManager? =
                    activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?

                val myClip: ClipData = ClipData.newPlainText("text", userId)
                clipboard!!.setPrimaryClip(myClip)
                ApplicationHelper.showToastMessage(R.string.message_coppied_to_clipboard)

            }


            // Every counted click schedules its own reset 8000 ms later, so the reset from the
            // first click of a run clears the counter; e.g. clicks 1 to 15 must all land within 8
            // s of click 1.
            Handler().postDelayed(Runnable {
                clickCounter = 0
            }, 8000)
        }


    }

    /**
     * The EventBus subscription and the Firestore listener are removed before super so no event or
     * snapshot reaches the requireView calls after the view is gone.
     */
    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        challengeRegistration?.remove()
        challengeRegistration = null
        super.onDestroyView()
    }


    /**
     * Clamps the requested position to the last tab, e.g. 7 with 5 entities becomes 4. It then
     * tracks the tab title as the screen and derives dataType from the page's fragment type before
     * sending analytics.
     */
    override fun onPageSelected(position: Int) {
        var mPosition = position
        if (mPosition > entities.size - 1) {
            mPosition = entities.size - 1
        }
        super.onPageSelected(mPosition)
        currentPagePosition = mPosition
        ApplicationHelper.trackScreen(entities[mPosition].title)
        // If the page is neither a content list nor most-read, dataType keeps its previous value.
        if (simplePagerAdapter.fragments[mPosition] is ContentListFragment)
            // A content list with an empty category is reported as "latest".
            dataType =
                if ((simplePagerAdapter.fragments[mPosition] as ContentListFragment).contentCategory == "")
                    "latest"
                else
                    (simplePagerAdapter.fragments[mPosition] as ContentListFragment).contentCategory
        else if (simplePagerAdapter.fragments[mPosition] is MostReadFragment)
            dataType = Constants.LIST_TYPE_MOST_READ

        if (callSnowPlow)
            SnowPlowTrackerEvents.trackUnstructuredEvent(
                SnowPlowTrackerEvents.prepareSnowPlowHashData(
                    "list_view",
                    dataType,
                    "Category"
                )
            )

        // Logs a separate analytics event when the recommended tab is selected.
        if (dataType == Constants.LIST_TYPE_RECOMMENDED)
            ApplicationHelper.logAnalyticEvent("click_on_rec_tab")


    }

    override fun onToolbarItemClicked(toolbarItem: ToolbarItem, imageView: ImageView) {
    }

    /**
     * Rebuilds entities from scratch: "my sources" first, most-read second, then followed
     * categories in the order RealmUtils returns them. A category whose slug matches the selected
     * country code, ignoring case, gets the local news title. The method then restarts the
     * challenge listener.
     */
    override fun getFragments(): List<PageEntity> {
        val codeCountry = ApplicationHelper.getUserSelectedCountryCode()
        val followedCategoriesList = RealmUtils.getInstance().followedCategoriesList
        entities.clear()

        entities.add(
            PageEntity(
                ContentListFragment.newInstance(
                    Constants.LIST_TYPE_LATEST,
                    "all"
                ) as Fragment,
                getString(R.string.my_sources)
            )
        )

        mostReadPageEntity=
            PageEntity(
                MostReadFragment.newInstance() as Fragment,
                getString(R.string.most_read_title)
            )
        entities.add(mostReadPageEntity!!)


        followedCategoriesList?.let { it ->
            it.forEach { item ->
                val pageTitle =
                    if (item.slug?.toLowerCase().equals(codeCountry!!.toLowerCase())) {
                        // The category item itself is renamed, and onCountryChanged later finds
                        // this tab by the same local news title.
                        item.name = getString(R.string.local_news)
                        item.name!!
                    } else {
                        item.name!!
                    }
                entities.add(
                    PageEntity(
                        ContentListFragment.newInstance(
                            item.slug!!,
                            "all"
                        ) as Fragment, pageTitle
                    )
                )
            }
        }

        LATEST_TAB_POS = entities.size - 1

        // Called on every rebuild; getChallengeStatus removes any earlier listener before adding a
        // new one.
        getChallengeStatus()
        return entities
    }


    /**
     * Reselects the position held in mPosition through onPageSelected, which clamps it and
     * re-derives dataType and tracking.
     */
    fun updateData() {
        onPageSelected(mPosition)
    }

    /**
     * True only while OnCategoriesChange runs, so that a tab click during the rebuild does not pop
     * the rearrange screen.
     */
    private var isArrangingTabs = false

    /**
     * Handles three cases. An added category is inserted at index 0 and the adapter is rebuilt. A
     * removed category is dropped by title and the adapter is rebuilt. Any other change resets the
     * existing pager.
     */
    @Subscribe
    fun OnCategoriesChange(event: CategoriesChangeEvent) {
        isArrangingTabs = true
        if (event.categoryAddedd) {
            // The new category becomes the first tab, shifting every other tab one position right,
            // and reSelectTab(0) selects it.
            val fragment: Fragment = ContentListFragment.newInstance(event.category?.slug!!, "all")

            entities.add(
                0,
                PageEntity(fragment, event.category?.name!!)
            )
            simplePagerAdapter = SimplePagerAdapter(
                childFragmentManager,
                viewPager
            )

            for (entity in entities) {
                simplePagerAdapter.addFragment(entity.fragment, entity.title)
                strings.add(entity.title)
            }

            viewPagerTab.visibility = View.VISIBLE
            viewPager.adapter = simplePagerAdapter
            viewPagerTab.setViewPager(viewPager)
            reSelectTab(0)


        } else if (event.categoryRemoved) {
            // Matches by title, so only the first page whose title equals the category name is
            // removed.
            for (entity in entities) {
                if (entity.title == event.category?.name) {
                    // The index is taken before removal so the adapter and entities drop the same
                    // position.
                    var index = entities.indexOf(entity)
                    simplePagerAdapter.removeFrag(index)
                    entities.remove(entity)
                    simplePagerAdapter = SimplePagerAdapter(
                        childFragmentManager,
                        viewPager
                    )
                    // The new adapter gets content lists flagged for delayed initialization and
                    // most-read pages flagged not to be.
                    for (entity in entities) {
                        if (entity.fragment is ContentListFragment) {
                            (entity.fragment as ContentListFragment).mViewInitialized = false
                            (entity.fragment as ContentListFragment).mDelayedInitialization = true

                            simplePagerAdapter.addFragment(entity.fragment, entity.title)
                            strings.add(entity.title)} else if  (entity.fragment is MostReadFragment) {
                            (entity.fragment as MostReadFragment).mViewInitialized = false
                            (entity.fragment as MostReadFragment).mDelayedInitialization = false
                            simplePagerAdapter.addFragment(entity.fragment, entity.title)
                            strings.add(entity.title)
                        }
                    }
                    viewPagerTab.setViewPager(viewPager)
                    viewPager.adapter = simplePagerAdapter

                    reSelectTab()


                    // Leaves the outer loop right after entities was modified, so its iterator is
                    // not advanced over the changed list.
                    break
                }
            }

        } else {
            // Neither flag set: the current pager is re-set up and the adapter notified, with no
            // entities change.
            reSelectTab()
            reSetupViewPager()

            simplePagerAdapter.notifyDataSetChanged()
        }
        isArrangingTabs = false

    }

    /**
     * Shows the coach mark overlay; its own click listener in onViewCreated hides it again.
     */
    @Subscribe
    fun OnCategoriesRearranged(event: CoachMarkEvent) {
            requireView().findViewById<ImageView>(R.id.coachmark_imageview).setVisible(true)


    }

    /**
     * Expands the app bar and forwards onHomeClicked to the current page when it is a content list
     * or most-read; other page types only get the expand.
     */
    fun RefreshDataOnHomeClick() {
        requireView().findViewById<AppBarLayout>(R.id.appBar).setExpanded(true)

        if (simplePagerAdapter.currentFragment != null) {
            if (simplePagerAdapter.currentFragment is ContentListFragment) {
                (simplePagerAdapter.currentFragment as ContentListFragment).onHomeClicked()
            }else if (simplePagerAdapter.currentFragment is MostReadFragment) {
                (simplePagerAdapter.currentFragment as MostReadFragment).onHomeClicked()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        callSnowPlow = true
    }

    /**
     * A second press before the 1 s reset moves the task to the back instead of finishing it; e.g.
     * presses at 0 ms and 500 ms exit, but presses at 0 ms and 1200 ms do not. A first press
     * closes an open rearrange screen, or refreshes the current tab and shows the exit hint.
     */
    fun doBack() {
        backClickCount++
        if (backClickCount >= 2) {
            activity?.moveTaskToBack(true)
            return
        } else {
            Handler().postDelayed(Runnable {
                backClickCount = 0
            }, 1000)

            val currentFragment =
                activity?.supportFragmentManager?.findFragmentById(R.id.tabs_frame_container)
            if (currentFragment != null && currentFragment is RearrangeTabsFragmentNew) {
                activity?.supportFragmentManager?.popBackStack()
                requireView().findViewById<ImageView>(R.id.editTabs_imageView)
                    .setImageDrawable(
                        ApplicationHelper.getDrawableFromAttr(R.attr.ic_add_tap)
                    )
                EventBus.getDefault().post(ShowBottomViewEvent(true))
                if (simplePagerAdapter.currentFragment is ContentListFragment)
                    (simplePagerAdapter.fragments[currentPagePosition] as ContentListFragment).onTabSelected()

                showSearchBar()
            } else {
                RefreshDataOnHomeClick()
                ApplicationHelper.showToastMessage(R.string.press_back_again_to_exit_text)
            }

        }
    }

    fun showSearchBar() {
        requireView().findViewById<View>(R.id.custom_search_bar_layout).visibility = View.VISIBLE
        requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar).visibility =
            View.VISIBLE
        requireView().findViewById<ConstraintLayout>(R.id.constraint).visibility =
            View.VISIBLE
    }

    /**
     * The search layout becomes GONE, but the toolbar and constraint layout become INVISIBLE and
     * so keep their space.
     */
    private fun hideSearchBar() {
        requireView().findViewById<View>(R.id.custom_search_bar_layout).visibility = View.GONE
        requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar).visibility =
            View.INVISIBLE
        requireView().findViewById<ConstraintLayout>(R.id.constraint).visibility =
            View.INVISIBLE

    }

    /**
     * Only a local news tab depends on the country, so the pager is reset only if such a tab
     * exists, at most once.
     */
    @Subscribe
    fun onCountryChanged(event: CountryChangedEvent) {
        for (entity in entities) {
            if (entity.title == getString(R.string.local_news)) {
                reSetupViewPager()
                simplePagerAdapter.notifyDataSetChanged()
                break
            }
        }

    }

    /**
     * Forwards a comment count change at a list position to the current page when it is a content
     * list.
     */
    @Subscribe
    fun notifyData(notify: NotifyData) {
        if (simplePagerAdapter.currentFragment is ContentListFragment) {
            (simplePagerAdapter.currentFragment as ContentListFragment).notifyData(notify.position, notify.commentCount)
        }
    }

    /**
     * Logs the rejection with clicked_from "pop", matching the "pop" source sent on subscribe.
     */
    override fun onChallengeNoClicked() {
        val args = Bundle()
        args.putString("clicked_from", "pop")
        ApplicationHelper.logAnalyticEvent("contest_reject", args)

    }

    override fun onChallengeSubscribeClicked() {
        ApplicationHelper.sendEnterChallengeFireBaseEvent("pop")
        if (CaApplication.getInstance().preferenceManager.getBooleanPreferences(
                "isChallengeRegistered",
                false
            )
        ) {
            ApplicationHelper.startNewActivity(
                DetailsActivity::class.java.name,
                ChallengeScoreFragment::class.java.name
            )
        } else {
            ApplicationHelper.startNewActivity(
                DetailsActivity::class.java.name,
                ChallengeLandPageFragment::class.java.name
            )
        }


    }


    /**
     * Country code passed to ApplicationHelper.showChallenge to decide whether the challenge UI
     * appears.
     */
    private val COMPETTION_COUNTRY_CODE = "eg"
    /**
     * Held so the next getChallengeStatus call and onDestroyView can remove the active snapshot
     * listener.
     */
    private var challengeRegistration: ListenerRegistration? = null
    /**
     * Listens to one Firestore document. An error, a missing document or a missing
     * challenge_status field all store INACTIVE; otherwise the field's string form is stored with
     * double quotes stripped, e.g. a value written as "\"ACTIVE\"" is stored as ACTIVE.
     */
    private fun getChallengeStatus() {
        val docRef: DocumentReference =
            FirebaseFirestore.getInstance().collection("challenge_egy_1").document("android")
        challengeRegistration?.remove()
        challengeRegistration = docRef.addSnapshotListener(EventListener<DocumentSnapshot?> { snapshot, e ->
            if (e != null) {
                CaApplication.getInstance().preferenceManager.writeToPreferences(
                    "challenge_status",
                    ChallengeState.INACTIVE
                )
            } else if (snapshot != null && snapshot.exists() && snapshot.data!!.containsKey("challenge_status")) {
                CaApplication.getInstance().preferenceManager.writeToPreferences(
                    "challenge_status", snapshot.data?.get("challenge_status").toString()
                        .replace("\"", "")
                )
            } else {
                CaApplication.getInstance().preferenceManager.writeToPreferences(
                    "challenge_status",
                    ChallengeState.INACTIVE
                )
            }
            // Runs after every snapshot, so the challenge UI follows each change to the document
            // while the listener is attached.
            showHideChallenge()
        })

    }

    /**
     * If showChallenge allows it, the join dialog is shown once unless the user is registered, and
     * the animation and the challenge card on LATEST_TAB_POS are shown; otherwise both are hidden.
     */
    private fun showHideChallenge() {
        if (requireView().findViewById<LottieAnimationView>(R.id.lottie_start_challenge) != null) {
            if (ApplicationHelper.showChallenge(
                    COMPETTION_COUNTRY_CODE
                )
            ) {
                if (!CaApplication.getInstance().preferenceManager.getBooleanPreferences(
                        "competition_dialog_shown",
                        false
                    ) && !CaApplication.getInstance().preferenceManager.getBooleanPreferences(
                        "isChallengeRegistered",
                        false
                    )
                ) {
                    // The flag is stored before the dialog opens, so later snapshots do not reopen
                    // it.
                    CaApplication.getInstance().preferenceManager.writeToPreferences(
                        "competition_dialog_shown", true
                    )
                    showChallengeDialog()
                }
                requireView().findViewById<LottieAnimationView>(R.id.lottie_start_challenge)
                    ?.setVisibility(View.VISIBLE)

                if (simplePagerAdapter.fragments[LATEST_TAB_POS] is ContentListFragment)
                    (simplePagerAdapter.fragments[LATEST_TAB_POS] as ContentListFragment).showChallengeCard()


            } else {

                requireView().findViewById<LottieAnimationView>(R.id.lottie_start_challenge)
                    ?.setVisibility(View.GONE)
                if (simplePagerAdapter.fragments[LATEST_TAB_POS] is ContentListFragment)
                    (simplePagerAdapter.fragments[LATEST_TAB_POS] as ContentListFragment).hideChallenegeCard()

            }
        }
    }

    /**
     * Skips the dialog when the fragment has no activity.
     */
    private fun showChallengeDialog() {
        if (activity != null)
            JoinChallengeDialog(activity!!, this).show()
    }
    /**
     * Selects the stored most-read tab by its index in entities, then asks it to load its first
     * position tag if it is now the adapter's current fragment.
     */
    @Subscribe
    fun navigateToMostRead(navigate:NavigateToEvent) {
        onPageSelected(entities.indexOf(mostReadPageEntity))
        if (simplePagerAdapter.currentFragment is MostReadFragment) {
            (simplePagerAdapter.currentFragment as MostReadFragment).loadFirstPositionTag()
        }
    }
}
