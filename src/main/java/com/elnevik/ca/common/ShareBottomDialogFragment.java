/*
 * Shows a bottom sheet of share targets for one content item. onCreateView wires every target row
 * to onClick and disables them, then generateLink asks the Branch SDK for a short URL; its
 * callback hides the loading indicator, re-enables the rows and stores shortURL, or a link built
 * from the content id when the SDK reports an error. Each target method passes contentData, its
 * ShareTypes value, shortURL and shareEventName to ShareHelper and then records an analytics
 * event. newInstance is the only code that sets contentData, shareHelper and shareEventName, so
 * the sheet must be created through it.
 */
package com.elnevik.ca.common;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.elnevik.ca.BuildConfig;
import com.elnevik.ca.R;
import com.elnevik.ca.data.models.ContentData;
import com.elnevik.ca.enumerators.ShareTypes;
import com.wang.avi.AVLoadingIndicatorView;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.util.ContentMetadata;
import io.branch.referral.util.LinkProperties;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Objects;

public class ShareBottomDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    private LinearLayout facebookLinear;
    private LinearLayout whatsappLinear;
    private LinearLayout messengerLinear;
    private LinearLayout textMessageLinear;
    private LinearLayout twitterLinear;
    private LinearLayout linkLinear;
    private LinearLayout moreLinear;
    private ContentData contentData;
    private ShareHelper shareHelper;
    private AVLoadingIndicatorView avLoadingIndicatorView;
    /**
     * Stays null until the link callback runs; the rows are disabled until then, so no target can
     * share before a link exists.
     */
    private String shortURL;
    private String dataTypeString = "";
    /**
     * Null until setSnowPlowParams is called, and sendSnowPlowEvent records nothing while it is
     * null or empty.
     */
    private String screenNameString;
    private String shareEventName = "";

    public static ShareBottomDialogFragment newInstance(ContentData contentData, String shareEventType) {
        ShareBottomDialogFragment fragmentFirst = new ShareBottomDialogFragment();
        fragmentFirst.contentData = contentData;
        fragmentFirst.shareHelper = new ShareHelper();
        fragmentFirst.shareEventName = shareEventType;
        return fragmentFirst;
    }

    /**
     * Must be called before a target is tapped for any share event to be recorded; dataTypeString
     * otherwise stays "".
     */
    public void setSnowPlowParams(String screenName, String dataType) {
        this.dataTypeString = dataType;
        this.screenNameString = screenName;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_share_bottom_sheet, container, false);
        TextView doneTextView = view.findViewById(R.id.txt_shareDialog_done);
        doneTextView.setOnClickListener(view1 -> dismiss());

        whatsappLinear = view.findViewById(R.id.linear_share_whatsapp);
        facebookLinear = view.findViewById(R.id.linear_share_facebook);
        messengerLinear = view.findViewById(R.id.linear_share_messenger);
        textMessageLinear = view.findViewById(R.id.linear_share_textMessage);
        twitterLinear = view.findViewById(R.id.linear_share_twitter);
        linkLinear = view.findViewById(R.id.linear_share_copyLink);
        moreLinear = view.findViewById(R.id.linear_share_more);
        avLoadingIndicatorView = view.findViewById(R.id.avi_share_loading);

        whatsappLinear.setOnClickListener(this);
        facebookLinear.setOnClickListener(this);
        messengerLinear.setOnClickListener(this);
        textMessageLinear.setOnClickListener(this);
        twitterLinear.setOnClickListener(this);
        linkLinear.setOnClickListener(this);
        moreLinear.setOnClickListener(this);

        // Disabled so that no target runs with a null shortURL; the generateLink callback enables
        // them again.
        whatsappLinear.setEnabled(false);
        facebookLinear.setEnabled(false);
        messengerLinear.setEnabled(false);
        textMessageLinear.setEnabled(false);
        twitterLinear.setEnabled(false);
        linkLinear.setEnabled(false);
        moreLinear.setEnabled(false);

        // Runs on every onCreateView, so a recreated view requests a fresh link.
        generateLink();

        return view;
    }

    private void generateLink() {

        if (contentData != null) {
            generateLink(getActivity(), contentData,
                    (url, error) -> {

                        // The callback receives either a url or an error, and the rows are
                        // re-enabled in both cases so sharing is never blocked by a failed
                        // request.
                        avLoadingIndicatorView.setVisibility(View.GONE);

                        whatsappLinear.setEnabled(true);
                        facebookLinear.setEnabled(true);
                        messengerLinear.setEnabled(true);
                        textMessageLinear.setEnabled(true);
                        twitterLinear.setEnabled(true);
                        linkLinear.setEnabled(true);
                        moreLinear.setEnabled(true);

                        if (error == null) {
                            shortURL = url;
                            Log.i("BRANCH SDK", "got my Branch link to share: $url");
                        } else {
                            // Fall back to a locally built link when Branch fails, the live one on
                            // the Live flavour
                            if (!BuildConfig.FLAVOR.equals("Live")) {
                                shortURL = "https://app-test.example/id_" + contentData.getId();
                            } else {
                                shortURL = "https://share.example/" + contentData.getId();
                            }
                        }
                    });
        } else {
            // No request is made and no callback runs, so the rows stay disabled and the loading
            // indicator stays visible.
            shortURL = "";
        }
    }

    /**
     * The content's share link, the one every target of the sheet shares, given to the listener.
     */
    public static void generateLink(Activity activity, ContentData contentData, Branch.BranchLinkCreateListener listener) {
        // Static and independent of the sheet's state: callers pass the activity and listener. The
        // title must be non-null, otherwise requireNonNull throws before any request is made.
        BranchUniversalObject buo = new BranchUniversalObject()
                .setTitle(Objects.requireNonNull(contentData.getTitle()))
                .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                .setLocalIndexMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                .setContentMetadata(new ContentMetadata()
                        .addCustomMetadata("share_type", "content")
                        .addCustomMetadata("content_type", contentData.getType())
                        .addCustomMetadata("content_id", contentData.getId())
                );

        // The body holds HTML, which Html.fromHtml reduces to plain text for the description;
        // without a body the title is used instead. The same rule fills $og_description below.
        if (contentData.getBody() != null) {
            String contentDescription = Html.fromHtml(contentData.getBody()).toString();
            buo.setContentDescription(contentDescription);
        } else {
            buo.setContentDescription(contentData.getTitle());
        }
        if (contentData.getFeaturedImage() != null) {
            buo.setContentImageUrl(contentData.getFeaturedImage().getUrl());
        }

        // The $og_ keys set the title, description and image that link previews show; the image is
        // added only when a featured image exists.
        LinkProperties lp = new LinkProperties()
                .addControlParameter("$uri_redirect_mode", "2")
                .addControlParameter("$og_title", contentData.getTitle());
        if (contentData.getBody() != null) {
            String ogDescription = Html.fromHtml(contentData.getBody()).toString();
            lp.addControlParameter("$og_description", ogDescription);
        } else {
            lp.addControlParameter("$og_description", contentData.getTitle());
        }

        if (contentData.getFeaturedImage() != null) {
            lp.addControlParameter("$og_image_url", contentData.getFeaturedImage().getUrl());
        }

        // The request is asynchronous; the listener is called later with the short URL or an
        // error.
        buo.generateShortUrl(activity, lp, listener);
    }

    @Override
    public void onClick(View view) {
        // Matches the row ids wired in onCreateView; clicks from any other view are ignored.
        switch (view.getId()) {
            case R.id.linear_share_copyLink:
                copyLink();
                break;
            case R.id.linear_share_facebook:
                facebookShare();
                break;
            case R.id.linear_share_messenger:
                messengerShare();
                break;
            case R.id.linear_share_more:
                moreShare();
                break;
            case R.id.linear_share_textMessage:
                textMessageShare();
                break;
            case R.id.linear_share_twitter:
                twitterShare();
                break;
            case R.id.linear_share_whatsapp:
                whatsappShare();
                break;
        }
    }

    /**
     * Text message and copy link share without a network check and leave the sheet open, unlike
     * the other targets.
     */
    private void textMessageShare() {
        shareHelper.shareContent(getActivity(), contentData, ShareTypes.SHARE_TEXT_MMESSAGE, shortURL, shareEventName);
        sendSnowPlowEvent("text_message");
    }

    private void copyLink() {
        shareHelper.shareContent(getActivity(), contentData, ShareTypes.SHARE_COPY_LINK, shortURL, shareEventName);
        sendSnowPlowEvent("copy_link");
    }

    public void facebookShare() {

        // Without a network only a toast is shown and the sheet stays open, so the user can try
        // again; with a network the sheet closes after sharing.
        if (ApplicationHelper.Companion.isNetworkAvailable()) {
            shareHelper.shareContent(getActivity(), contentData, ShareTypes.SHARE_FACEBOOK, shortURL, shareEventName);
            sendSnowPlowEvent("facebook");
            dismiss();
        } else
            ApplicationHelper.Companion.showToastMessage(R.string.message_no_internet_connection);

    }

    private void messengerShare() {
        if (ApplicationHelper.Companion.isNetworkAvailable()) {
            shareHelper.shareContent(getActivity(), contentData, ShareTypes.SHARE_MESSENGER, shortURL, shareEventName);
            sendSnowPlowEvent("facebook_messenger");
            dismiss();
        } else
            ApplicationHelper.Companion.showToastMessage(R.string.message_no_internet_connection);
    }

    public void whatsappShare() {
        if (ApplicationHelper.Companion.isNetworkAvailable()) {
            shareHelper.shareContent(getActivity(), contentData, ShareTypes.SHARE_WHATSAPP, shortURL, shareEventName);
            sendSnowPlowEvent("whatsapp");
            dismiss();
        } else
            ApplicationHelper.Companion.showToastMessage(R.string.message_no_internet_connection);
    }

    public void twitterShare() {
        if (ApplicationHelper.Companion.isNetworkAvailable()) {
            shareHelper.shareContent(getActivity(), contentData, ShareTypes.SHARE_TWITTER, shortURL, shareEventName);
            sendSnowPlowEvent("twitter");
            dismiss();
        } else
            ApplicationHelper.Companion.showToastMessage(R.string.message_no_internet_connection);
    }

    private String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.wtf("Crashlytics", "UTF-8 should always be supported", e);
            return "";
        }
    }

    public void moreShare() {
        if (ApplicationHelper.Companion.isNetworkAvailable()) {
            shareHelper.shareContent(getActivity(), contentData, ShareTypes.SHARE_MORE, shortURL, shareEventName);
            sendSnowPlowEvent("more_share");
            dismiss();
        } else
            ApplicationHelper.Companion.showToastMessage(R.string.message_no_internet_connection);
    }

    /**
     * Sends a content_share event with the content id, the target label passed in, the data type
     * and the screen name; the trailing arguments are passed as empty strings.
     */
    private void sendSnowPlowEvent(String shareVia) {
        if (screenNameString != null && !screenNameString.isEmpty()) {
            SnowPlowTrackerEvents.Companion.trackUnstructuredEvent(SnowPlowTrackerEvents.Companion.prepareSnowPlowHashData("content_share", contentData.getId(), "content", shareVia, dataTypeString, screenNameString, "", "", ""));
        }
    }
}
