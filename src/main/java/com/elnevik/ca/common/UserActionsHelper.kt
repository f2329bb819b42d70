/*
 * Handles user actions on content items and sources through static companion functions.
 * Bookmarking flips a stored copy of the item and reports the change. Opening content sends the
 * user to a video list, the item's source URL, or a details screen, depending on the item. Sharing
 * shows a bottom sheet, and source profiles open inside the details activity. Bookmark and share
 * first check whether the item's source is blocked; if it is, they only show a toast.
 */
package com.elnevik.ca.common

import android.os.Bundle
import android.os.Parcelable
import androidx.appcompat.app.AppCompatActivity
import com.elnevik.ca.R
import com.elnevik.ca.data.Realm.RealmUtils
import com.elnevik.ca.data.models.ContentData
import com.elnevik.ca.data.models.ContentSource
import com.elnevik.ca.data.models.Source
import com.elnevik.ca.interfaces.FragmentInteractionListener
import com.elnevik.ca.view.activities.DetailsActivity
import com.elnevik.ca.view.contentdetails.ContentDetailsFragment
import com.elnevik.ca.view.profilesource.SourceProfileFragment
import com.elnevik.ca.view.video.VideoListActivity

class UserActionsHelper {

    companion object {

        /**
         * Must be assigned before openContentDetails reaches its webview branch, because reading
         * an unassigned lateinit property throws UninitializedPropertyAccessException.
         */
        lateinit var listener: FragmentInteractionListener


        /**
         * The toggle direction comes from the isBookmarked flag on the passed object, not from
         * what storage holds. Save and remove use the same "BookmarkContent" key, so the two calls
         * stay paired.
         */
        fun Bookmark(
            contentData: ContentData,
            referrerId: String,
            showMsg: Boolean,
            sendSnowPlow: Boolean
        ) {
            // The source and its id are asserted non-null, so content without a source throws here
            // before any state changes.
            if (!(RealmUtils.getInstance().isSourceBlocked(contentData.source?.id!!))) {
                if (contentData.isBookmarked) {
                    RealmUtils.getInstance()
                        .removeContentData(contentData.id!!, "BookmarkContent")
                    // The flag is set after the storage call so the in-memory object matches
                    // storage, and calling again with the same object reverses the action.
                    contentData.isBookmarked = false
                    if (sendSnowPlow)
                        SnowPlowTrackerEvents.trackUnstructuredEvent(
                            SnowPlowTrackerEvents.prepareSnowPlowHashData(
                                "content_unbookmark",
                                contentData.id!!,
                                "content", null, "list", referrerId
                            )
                        )


                    if (showMsg)
                        ApplicationHelper.showToastMessage(
                            R.string.bookmark_removed,
                            R.drawable.ic_bookmark_active_white, true
                        )
                } else {
                    RealmUtils.getInstance()
                        .saveContentData(contentData, "BookmarkContent")
                    contentData.isBookmarked = true
                    if (sendSnowPlow)
                        SnowPlowTrackerEvents.trackUnstructuredEvent(
                            SnowPlowTrackerEvents.prepareSnowPlowHashData(
                                "content_bookmark",
                                contentData.id!!,
                                "content", null, "list", referrerId
                            )
                        )

                    if (showMsg)
                        ApplicationHelper.showToastMessage(
                            R.string.bookmark_added,
                            R.drawable.ic_bookmark_active_white, true
                        )

                    // The "save_article" analytics event is logged only when a bookmark is added;
                    // removing one sends nothing here.
                    val params = Bundle()
                    params.putString("title", contentData.title)
                    params.putString("publisher_name", contentData.source?.name)
                    // Only the first category is reported, and the key is left out when the
                    // category list is null or empty.
                    if (!contentData.source?.categories.isNullOrEmpty()) {
                        val category = contentData.source?.categories?.get(0)?.name
                        params.putString("publisher_category", category)
                    }

                    ApplicationHelper.logAnalyticEvent("save_article", params)
                }
            } else
                ApplicationHelper.showToastMessage(R.string.this_source_is_blocked)

        }

        /**
         * Routes by content type. Video items go to VideoListActivity, webview items go to the
         * listener's URL opener, and everything else goes to DetailsActivity hosting
         * ContentDetailsFragment.
         */
        fun openContentDetails(
            contentData: ContentData,
            position: Int,
            screenName: String,
            referrerType: String?,
            referrerID: String?,
            isFromComments: Boolean = false
        ) {
            // Only the non-webview detail branch uses this bundle, because the video branch
            // declares its own bundle with the same name.
            val bundle = Bundle()


            // Sent for every content type before routing. The id and type are asserted non-null,
            // so a null type throws here rather than at the comparison below.
            ApplicationHelper.sendSecondArticleReadEvent(
                contentData.id!!,
                screenName,
                contentData.type!!
            )

            // The comparison passes ignoreCase false, so "Video" does not take this branch. Video
            // items are also marked read in storage and travel as a Parcelable, while detail items
            // travel as JSON.
            if (contentData.type.equals("video", false)) {
                ApplicationHelper.logAnalyticEvent("VideoOpenCard")
                RealmUtils.getInstance().setAsRead(contentData.id!!)
                val bundle = Bundle()
                bundle.putInt("Position", position)
                bundle.putParcelable("ContentData", contentData as Parcelable)
                bundle.putString("referrer_type", referrerType)
                bundle.putString("referrer_id", referrerID)
                // This must be an exact, case-sensitive match for the flag to be set.
                if (screenName.equals("saved article page")) {
                    bundle.putBoolean("openFromBookmark", true)
                }
                ApplicationHelper.startNewActivity(VideoListActivity::class.java.name, "", bundle)

            } else {
                if (contentData.isWebview) {
                    // Opens only the source URL, which is asserted non-null; no bundle is built
                    // and no activity is started here.
                    listener.openSourceURL(contentData.sourceUrl!!)
                } else {
                    bundle.putInt("Position", position)
                    bundle.putString(
                        "ContentData",
                        GsonUtil.getGsonBuilder().toJson(contentData)
                    )
                    bundle.putString("referrer_type", referrerType)
                    bundle.putString("referrer_id", referrerID)
                    bundle.putBoolean("is_from_comments", isFromComments)
                    ApplicationHelper.startNewActivity(
                        DetailsActivity::class.java.name,
                        ContentDetailsFragment::class.java.name, bundle
                    )
                }
            }


        }

        /**
         * The click event is logged before the block check, so a share tap is counted even when
         * the source turns out to be blocked.
         */
        fun shareContent(
            contentData: ContentData,
            screenName: String,
            dataType: String,
            shareEventType: String,
            clickedFrom: String,
            context: AppCompatActivity
        ) {

            val param = Bundle()
            param.putString("clicked_from", clickedFrom)
            ApplicationHelper.logAnalyticEvent("click_share_button", param)

            if (!(RealmUtils.getInstance().isSourceBlocked(contentData.source?.id!!))) {
                val shareBottomDialogFragment: ShareBottomDialogFragment =
                    ShareBottomDialogFragment.newInstance(contentData, shareEventType)
                shareBottomDialogFragment.setSnowPlowParams(screenName, dataType)
                shareBottomDialogFragment.show(
                    context.supportFragmentManager,
                    "share_dialog_fragment"
                )
            } else
                ApplicationHelper.showToastMessage(R.string.this_source_is_blocked)

        }

        fun openSourceProfile(
            source: Source,
            referrerType: String,
            referrerId: String? = null
        ) {
            val bundle = Bundle()
            bundle.putString("SourceData", GsonUtil.getGsonBuilder().toJson(source))
            bundle.putString("referrer_type", referrerType)
            // When referrerId is null the key is left out of the bundle rather than stored as
            // null.
            if (referrerId != null) {
                bundle.putString("referrer_id", referrerId)
            }
            ApplicationHelper.startNewActivity(
                DetailsActivity::class.java.name,
                SourceProfileFragment::class.java.name, bundle
            )
        }

        /**
         * Copies only id, thumb, name and categories into a fresh Source, so any other Source
         * fields keep their defaults in the profile screen.
         */
        fun openSourceProfile(contentSource: ContentSource, referrerType: String, referrerId: String? = null) {
            val source=Source()
           source.id=contentSource.id
           source.thumb=contentSource.thumb
           source.name=contentSource.name
           source.categories=contentSource.categories
            openSourceProfile(source,referrerType,referrerId)
        }
    }

}
