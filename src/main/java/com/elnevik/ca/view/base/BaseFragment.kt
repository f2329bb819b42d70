/*
 * Defers view initialization until the view exists and the page has also been selected in a pager,
 * tracking this with three flags. onViewCreated and onPageSelected each check the other's flag, so
 * whichever runs second calls initializeView. An override of initializeView must reach
 * onViewInitialized to set mViewInitialized and clear the pending flag. onDestroyView resets all
 * three flags so the next view goes through the same cycle. It also builds a short share link for
 * a ContentData item with the io.branch SDK and passes it to the system share chooser, and
 * forwards side-menu and child-fragment navigation to the host activity when that activity
 * implements the matching interface.
 */
package com.elnevik.ca.view.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.elnevik.ca.common.ApplicationHelper
import com.elnevik.ca.data.models.ContentData
import com.elnevik.ca.interfaces.FragmentStackManager
import com.elnevik.ca.interfaces.SideMenuManager
import com.elnevik.ca.interfaces.ViewPagerItem
import com.elnevik.ca.view.activities.BaseActivity

import io.branch.indexing.BranchUniversalObject
import io.branch.referral.util.ContentMetadata
import io.branch.referral.util.LinkProperties

open class BaseFragment : Fragment(), ViewPagerItem {
    private var mActivity: Activity? = null
    /**
     * Set when the page is selected before its view exists; onViewCreated then runs
     * initializeView.
     */
    var mDelayedInitialization = false
    protected var mViewCreated = false
    var mViewInitialized = false
    protected var root: View? = null
    /**
     * Stays -1 until the pager assigns a position through setPageIndex.
     */
    private var mPageIndex = -1
    var mVisible = false
    /**
     * Written by the link callback and read by openShareDialog straight after, so it holds the
     * most recently generated link.
     */
    private var shareUrl = ""


    /**
     * Child fragment manager of the activity's current tab fragment, or null when the activity
     * does not implement FragmentStackManager.
     */
    protected val tabFragmentManager: FragmentManager?
        get() {
            var fragmentManager: FragmentManager? = null
            if (activity is FragmentStackManager) {
                fragmentManager = (activity as FragmentStackManager?)!!.currentTabFragment.childFragmentManager
            }

            return fragmentManager
        }

    /**
     * Reads the application-wide active activity rather than this fragment's own host, and throws
     * NullPointerException when none is set.
     */
    val baseActivity: BaseActivity
        get() = ApplicationHelper.activeActivity ?: throw NullPointerException()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        root = view
        mViewCreated = true

        // Handles the case where onPageSelected arrived before the view was created.
        if (mDelayedInitialization) {
            Log.i("Init", "${javaClass.simpleName} Delayed")
            initializeView()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Log.i(javaClass.simpleName, "onCreate")
    }

    protected open fun initializeView() {
        Log.i("Initializing", javaClass.simpleName)
        // Overrides must call super, or otherwise reach onViewInitialized, or the fragment stays
        // uninitialized and initializeView runs again on the next page selection.
        onViewInitialized()
    }

    protected fun onViewInitialized() {
        Log.i("Initialized", javaClass.simpleName)
        mViewInitialized = true
        mDelayedInitialization = false
    }

    override fun onDestroyView() {
        // The flags are reset before super so that a recreated view goes through initialization
        // again.
        mViewInitialized = false
        mDelayedInitialization = false
        mViewCreated = false
        super.onDestroyView()
    }

    override fun setPageIndex(position: Int) {
        mPageIndex = position
    }

    override fun getPageIndex(): Int {
        return mPageIndex
    }

    override fun onMessage(what: Int, message: Bundle) {}

    override fun onPageSelected() {
        // Initializes at most once per view: immediately if the view already exists, otherwise
        // deferred to onViewCreated.
        if (!mViewInitialized) {
            if (mViewCreated) {
                Log.i("Init", "${javaClass.simpleName} PageSelected")
                initializeView()
            } else {
                mDelayedInitialization = true
            }
        }
    }

    override fun onPageUnselected() {

    }

    override fun setMenuVisibility(visible: Boolean) {
        super.setMenuVisibility(visible)
        mVisible = visible
        Log.i("PageVisibility", "${javaClass.simpleName} Visibility: $visible")
    }

    protected fun moveToChildFragment(fragment: Fragment, containerId: Int, addToBackStack: Boolean) {
        // Replaces content inside the current tab's child manager, not this fragment's own, and
        // the cast throws ClassCastException if the activity does not implement
        // FragmentStackManager.
        val trans = (activity as FragmentStackManager).currentTabFragment.childFragmentManager.beginTransaction()
        trans.replace(containerId, fragment, null)
        if (addToBackStack) {
            trans.addToBackStack(null)
        }
        trans.commit()
    }

    fun shareData(content: ContentData) {
        generateLink(content)
    }

    private fun generateLink(content: ContentData) {
        // The title and featured image URL are both required; a missing one throws
        // NullPointerException before any link request is made.
        val branchUniversalObject = BranchUniversalObject()
                .setTitle(content.title ?: throw NullPointerException())
                .setContentImageUrl(
                        content.featuredImage?.url ?: throw NullPointerException())
                .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                .setLocalIndexMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                .setContentMetadata(ContentMetadata().addCustomMetadata("share_type", "content")
                        .addCustomMetadata("content_id", content.id))

        // Open Graph title and image repeat the content values so that link previews show them.
        val linkProperties = LinkProperties()
                .addControlParameter("\$uri_redirect_mode", "2")
                .addControlParameter("\$og_title", content.title ?: throw NullPointerException())
                .addControlParameter("\$og_image_url", content.featuredImage?.url ?: throw NullPointerException())

        // Generate the shorten url
        branchUniversalObject.generateShortUrl(activity ?: throw NullPointerException(),
                linkProperties
        ) { url, error ->
            if (error == null) {
                shareUrl = url

                Log.i("BRANCH SDK", "got my Branch link to share: $url")
            } else {
                shareUrl = "https://share.example/id_" + content.id + "_test"

            }

            openShareDialog()
        }
    }

    private fun openShareDialog() {
        // Plain-text share whose body is the link; the same string serves as both the title extra
        // and the chooser title.
        val sendIntent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TITLE, "دعوة من خلال")
            putExtra(Intent.EXTRA_TEXT, shareUrl)
            type = "text/plain"
        }

        (activity ?: throw NullPointerException()).startActivity(Intent.createChooser(sendIntent, "دعوة من خلال"))
    }

    protected fun lockSideMenus() {
        // Does nothing when the activity lacks SideMenuManager, and so does openSideMenu.
        if (activity is SideMenuManager) {
            (activity as SideMenuManager).lockSideMenus()
        }
    }

    protected fun openSideMenu(gravity: Int) {
        if (activity is SideMenuManager) {
            (activity as SideMenuManager).openSideMenu(gravity)
        }
    }

    /**
     * True only between onAttach and onDetach.
     */
    val isAttached: Boolean
        get() = mActivity != null

    override fun onAttach(activity: Activity) {
        this.mActivity = activity
        super.onAttach(activity)
    }

    override fun onDetach() {
        // Clear our reference to our Activity upon detach
        mActivity = null
        super.onDetach()
    }

    override fun onSaveInstanceState(outState: Bundle) {

        super.onSaveInstanceState(outState)
    }

    protected open fun onBecameVisibleToUser() {

    }

    protected open fun onBecameInvisibleToUser() {

    }

    override fun onDestroy() {
        // onRecycle runs before super.onDestroy so that subclasses clean up first.
        onRecycle()
        super.onDestroy()
    }

    /**
     * A method which should be used by [BaseFragment]s to clean up.
     */
    protected open fun onRecycle() {

    }

}
