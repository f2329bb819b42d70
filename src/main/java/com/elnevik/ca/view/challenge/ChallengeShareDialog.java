/*
 * Shows a dialog that cannot be cancelled, with a share link read from preferences and four share
 * options: copy link, WhatsApp, Facebook and more. Each option passes its channel label to
 * ApplicationHelper, hands the fixed message and the link to ShareHelper, and closes the dialog.
 * Each share click casts the context to Activity, so the dialog must be built with an Activity.
 * The message text depends on totalPoints: zero shows the first-install text, and any other value
 * shows the other one.
 */
package com.elnevik.ca.view.challenge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.elnevik.ca.CaApplication;
import com.elnevik.ca.R;
import com.elnevik.ca.common.ApplicationHelper;
import com.elnevik.ca.common.ShareHelper;
import com.elnevik.ca.enumerators.ShareTypes;

public class ChallengeShareDialog extends Dialog {
    private String url;
    private TextView shareMessageTextView, linkTextView;
    private int totalPoints = 0;
    private ImageView closeImageView;
    private ShareHelper shareHelper;
    Context context;
    /**
     * totalPoints is used only to choose the message text at the end of onCreate.
     */
    public ChallengeShareDialog(Context context, int totalPoints) {
        super(context);
        this.context =context;
        this.totalPoints = totalPoints;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires this before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.challenge_share_dialog);
        // Back and outside touches do not close the dialog; only the close icon or a share option
        // does.
        setCancelable(false);
        closeImageView = findViewById(R.id.img_challengeShareDialog_close);
        shareMessageTextView = findViewById(R.id.challenge_share_messageText);
        linkTextView = findViewById(R.id.challenge_share_copyLink);


        closeImageView.setOnClickListener(view ->
        {
            dismiss();
        });

        // The link stored under "challengeShareData" is shown in the copy-link text and passed to
        // every share option.
        url = CaApplication.getInstance().getPreferenceManager().getStringPreferences("challengeShareData");
        // The same fixed message goes with every channel.
        String message = "10.000 جنيه لكل رابح من الـ10 الرابحين بتحدي تطبيق موجز  !كن أحدهم وحمل تطيبق موجز الآن وشارك في التحدي";
        shareHelper = new ShareHelper();
        ConstraintLayout copylinkLayout = findViewById(R.id.challenge_share_copyLinkLayout);
        // Same view ID as linkTextView, so both refer to one view.
        TextView copyLinkTextView = findViewById(R.id.challenge_share_copyLink);
        RelativeLayout whatsAppLayout = findViewById(R.id.challenge_share_whatsapp);
        RelativeLayout facebookAppLayout = findViewById(R.id.challenge_share_facebook);
        RelativeLayout moreAppLayout = findViewById(R.id.challenge_share_more);

        copyLinkTextView.setText(url);
        copylinkLayout.setOnClickListener(view ->
        {
            ApplicationHelper.Companion.sendShareChallengeFireBaseEvent("copy_link");
            // The cast throws ClassCastException if the dialog was built with a context that is
            // not an Activity.
            shareHelper.shareURL((Activity) context, ShareTypes.SHARE_COPY_LINK, message, url);
            this.dismiss();
        });
        whatsAppLayout.setOnClickListener(view ->
        {
            ApplicationHelper.Companion.sendShareChallengeFireBaseEvent("whatsapp");
            shareHelper.shareURL((Activity) context, ShareTypes.SHARE_WHATSAPP, message, url);
            this.dismiss();
        });
        facebookAppLayout.setOnClickListener(view ->
        {
            ApplicationHelper.Companion.sendShareChallengeFireBaseEvent("facebook");
            shareHelper.shareURL((Activity) context, ShareTypes.SHARE_FACEBOOK, message, url);
            this.dismiss();
        });
        moreAppLayout.setOnClickListener(view ->
        {
            ApplicationHelper.Companion.sendShareChallengeFireBaseEvent("more");
            shareHelper.shareURL((Activity) context, ShareTypes.SHARE_MORE, message, url);
            this.dismiss();
        });

        // Any nonzero total, negative included, shows the second message.
        if (totalPoints == 0)
            shareMessageTextView.setText(context.getString(R.string.message_get_points_for_first_install));
        else
            shareMessageTextView.setText(context.getString(R.string.message_get_5_points));
    }
}
