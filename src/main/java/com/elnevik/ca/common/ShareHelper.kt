/*
 * Turns a share request into an Android intent, a clipboard write or a Facebook SDK share dialog,
 * chosen by a ShareTypes value, and can log an analytics event afterwards. The two public entry
 * points, shareContent and shareURL, first store the activity, URL, text and event flag in fields,
 * then dispatch to private per-target methods that read those fields instead of taking arguments.
 * So every private method depends on an entry point having run earlier on the same instance. Each
 * target path calls sendShareEvent, which logs only when the entry point set sendEvent.
 */
package com.elnevik.ca.common

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Telephony

import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog
import com.elnevik.ca.R
import com.elnevik.ca.data.models.ContentData
import com.elnevik.ca.enumerators.ShareTypes

import java.io.UnsupportedEncodingException
import java.net.URLEncoder

class ShareHelper {

    private var shareUrl: String = ""
    private lateinit var content: ContentData
    private lateinit var activity: Activity
    private lateinit var shareType: ShareTypes
    private lateinit var shareEventName: String
    private var shareText: String = ""
    /**
     * Set true by shareContent and false by shareURL; sendShareEvent checks it before reading
     * content and shareEventName, which shareURL never initializes.
     */
    private var sendEvent: Boolean = false

    /**
     * share url with the content object to log it after share to analytics
     */
    fun shareContent(activity: Activity, content: ContentData, shareType: ShareTypes, url: String, shareEventName: String) {
        this.activity = activity
        this.content = content
        this.shareType = shareType
        this.shareEventName = shareEventName
        sendEvent = true
        shareUrl = url
        // Builds the text as title, a fixed suffix, a blank line, then the URL; e.g. title "News"
        // and url "u" give "News- <suffix>\n\nu". A null title appears as the text "null".
        shareText = "${content.title}- \u062a\u0637\u0628\u064a\u0642 \u0645\u0648\u062c\u0632" + "\n" + "\n" + url
        when (shareType) {
            ShareTypes.SHARE_FACEBOOK -> {
                // Facebook is the only target given the title and image URL, which only the
                // ShareDialog fallback uses.
                facebookShare(content.title!!, content.featuredImage?.url)
            }
            ShareTypes.SHARE_MESSENGER -> {
                messengerShare()
            }
            ShareTypes.SHARE_TWITTER -> {
                twitterShare()
            }
            ShareTypes.SHARE_WHATSAPP -> {
                whatsappShare()
            }
            ShareTypes.SHARE_TEXT_MMESSAGE -> {
                textMessageShare()
            }
            ShareTypes.SHARE_COPY_LINK -> {
                // Copies only the bare URL, not shareText, then shows a toast and logs under
                // copy-link.
                val clipboard: ClipboardManager = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val myClip: ClipData = ClipData.newPlainText("url", url)
                clipboard.setPrimaryClip(myClip)
                ApplicationHelper.showToastMessage(R.string.link_coppied)
                sendShareEvent("shared_by_copylink")
            }
            else -> {
                moreShare()
            }
        }
    }

    /**
     * share text with the url, without logging to analytics
     */
    fun shareURL(activity: Activity, shareType: ShareTypes, text: String, url: String) {
        this.activity = activity
        this.shareType = shareType
        shareUrl = url
        sendEvent = false
        // Same layout as shareContent but with the caller's text and no suffix, e.g. "Hi" and "u"
        // give "Hi\n\nu".
        shareText = "$text" + "\n" + "\n" + shareUrl
        when (shareType) {
            ShareTypes.SHARE_FACEBOOK -> {
                // Passes empty title and image strings, so in the dialog fallback only the URL
                // carries content.
                facebookShare("", "")
            }
            ShareTypes.SHARE_MESSENGER -> {
                messengerShare()
            }
            ShareTypes.SHARE_TWITTER -> {
                twitterShare()
            }
            ShareTypes.SHARE_WHATSAPP -> {
                whatsappShare()
            }
            ShareTypes.SHARE_TEXT_MMESSAGE -> {
                textMessageShare()
            }
            ShareTypes.SHARE_COPY_LINK -> {
                val clipboard: ClipboardManager = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // Unlike shareContent, the clipboard gets the whole shareText with the URL
                // appended.
                val myClip: ClipData = ClipData.newPlainText("url", shareText)
                clipboard.setPrimaryClip(myClip)
                ApplicationHelper.showToastMessage(R.string.link_coppied)
                // Logs nothing here, since this entry point sets sendEvent to false.
                sendShareEvent("shared_by_copylink")
            }
            else -> {
                // moreShare sends shareUrl alone, so the caller's text is left out for this
                // target.
                moreShare()
            }
        }
    }

    private fun textMessageShare() {
        try {
            // On KitKat and later the intent is aimed at the default SMS app when one is reported;
            // a null package leaves it open to any app that handles plain-text sends.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                val defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(activity)
                val sendIntent = Intent(Intent.ACTION_SEND)
                sendIntent.type = "text/plain"
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareText)
                if (defaultSmsPackageName != null) {
                    sendIntent.setPackage(defaultSmsPackageName)
                }
                activity.startActivity(sendIntent)
            } else {
                // Before KitKat, a view intent with the SMS MIME type carries the text in the
                // sms_body extra.
                val smsIntent = Intent(android.content.Intent.ACTION_VIEW)
                smsIntent.type = "vnd.android-dir/mms-sms"
                smsIntent.putExtra("sms_body", shareText)
                activity.startActivity(smsIntent)
            }
            // Reached only when startActivity did not throw; a missing handler shows a toast and
            // logs nothing.
            sendShareEvent("shared_by_sms")
        } catch (exception: ActivityNotFoundException) {
            ApplicationHelper.showToastMessage(R.string.messageapp_not_exists)
        }
    }

    private fun messengerShare() {
        try {
            // Checks the installed package first, so a missing app gives a toast rather than an
            // exception; any other exception is printed and swallowed.
            if (isPackageInstalled("com.facebook.orca")) {
                val sendIntent = Intent()
                sendIntent.action = Intent.ACTION_SEND
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareText)
                sendIntent.type = "text/plain"
                sendIntent.setPackage("com.facebook.orca")
                activity.startActivity(sendIntent)
                sendShareEvent("shared_by_messenger")
            } else {
                ApplicationHelper.showToastMessage(R.string.no_messenger_installed_message)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun facebookShare(title: String, imageURL: String?) {
        try {
            // Prefers a direct text intent to the installed app; otherwise uses the SDK
            // ShareDialog in feed mode if it can show link content, and opens nothing when neither
            // holds.
            if (isPackageInstalled("com.facebook.katana")) {
                val sendIntent = Intent()
                sendIntent.action = Intent.ACTION_SEND
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareText)
                sendIntent.type = "text/plain"
                sendIntent.setPackage("com.facebook.katana")
                activity.startActivity(sendIntent)
            } else if (ShareDialog.canShow(ShareLinkContent::class.java)) {
                val shareContent = ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(shareUrl))
                    .setContentTitle(title)
                    .setImageUrl(imageURL?.let { Uri.parse(it) })
                    .build()
                val shareDialog = ShareDialog(activity)
                shareDialog.show(shareContent, ShareDialog.Mode.FEED)
            }
            sendShareEvent("shared_by_facebook")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reports installation by whether getPackageInfo succeeds, with NameNotFoundException meaning
     * absent. It reads the activity field, so it needs an entry point to have run first.
     */
    fun isPackageInstalled(targetPackage: String): Boolean {
        val pm: PackageManager = activity.packageManager
        try {
            pm.getPackageInfo(targetPackage, PackageManager.GET_META_DATA)
            return true
        } catch (e: PackageManager.NameNotFoundException) {
            return false
        }

    }

    private fun whatsappShare() {
        try {
            val sendIntent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareText)
            sendIntent.type = "text/plain"
            sendIntent.setPackage("com.whatsapp")
            // Starts in a new task; there is no install check, so a missing app surfaces as
            // ActivityNotFoundException and a toast.
            sendIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            activity.startActivity(sendIntent)
            sendShareEvent("shared_by_whatsapp")
        } catch (ex: ActivityNotFoundException) {
            ApplicationHelper.showToastMessage(R.string.message_whatsapp_not_exists)
        }

    }

    private fun twitterShare() {
        val message = shareText
        var sharedTwitterPackage = false
        val tweetIntent = Intent(Intent.ACTION_SEND)
        tweetIntent.putExtra(Intent.EXTRA_TEXT, message)
        tweetIntent.type = "text/plain"

        val packManager = activity.getPackageManager()
        // Lists activities that accept this plain-text send and pins the intent to the exact class
        // of the first one whose package starts with the app prefix.
        val resolvedInfoList = packManager.queryIntentActivities(tweetIntent, PackageManager.MATCH_DEFAULT_ONLY)

        for (resolveInfo in resolvedInfoList) {
            val packageName = resolveInfo.activityInfo.packageName
            if (packageName.startsWith("com.twitter.android")) {
                tweetIntent.setClassName(
                    resolveInfo.activityInfo.packageName,
                    resolveInfo.activityInfo.name
                )
                sharedTwitterPackage = true
                break
            }
        }
        if (sharedTwitterPackage) {
            activity.startActivity(tweetIntent)

        } else { //for using Twitter's Web Intent if Twitter App is not installed.
            val i = Intent()
            i.putExtra(Intent.EXTRA_TEXT, message)
            i.action = Intent.ACTION_VIEW
            // Uses the web intent URL with the text form-encoded, e.g. a space becomes "+" and a
            // newline "%0A".
            i.data = Uri.parse("https://twitter.com/intent/tweet?text=" + urlEncode(message))
            activity.startActivity(i)
        }
        // Logged after either branch.
        sendShareEvent("shared_by_twitter")
    }

    private fun urlEncode(s: String): String {
        return try {
            // Returns the form-encoded text; on UnsupportedEncodingException the caller gets an
            // empty text parameter.
            URLEncoder.encode(s, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            ""
        }

    }

    private fun moreShare() {
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.putExtra(Intent.EXTRA_TITLE, activity.resources.getText(R.string.invite_throw))
        // Only the URL is sent, not shareText; the same resource string serves as both the extra
        // title and the chooser title.
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareUrl)
        sendIntent.type = "text/plain"
        activity.startActivity(Intent.createChooser(sendIntent, activity.resources.getText(R.string.invite_throw)))
        sendShareEvent("shared_by_more")
    }

    private fun sendShareEvent(sharedBy: String) {
        if (sendEvent) {
            val params = Bundle()
            params.putString("shared_by", sharedBy)
            params.putString("content_title", content.title)
            // Maps the content type to an int through AppUtils. Two events are logged: the
            // caller-named one with shared_by, title and type, and total_share with no bundle
            // passed.
            val contentTypeNumber = AppUtils.getContentTypeNumber(content.type)
            params.putInt("content_type", contentTypeNumber)
            ApplicationHelper.logAnalyticEvent(shareEventName, params)
            ApplicationHelper.logAnalyticEvent("total_share")
        }
    }
}
