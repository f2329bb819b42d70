/*
 * Shows a title-less, cancelable dialog built from the challenge_dialog layout and forwards its
 * two button taps to the listener given in the constructor. Each tap closes the dialog first and
 * then calls the matching listener method.
 */
package com.elnevik.ca.view.customviews;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.elnevik.ca.R;

public class JoinChallengeDialog extends Dialog{


    private OnChallengeDialogClickListener listener;

    public JoinChallengeDialog(Context context, OnChallengeDialogClickListener clickListener) {
        super(context);
        this.listener=clickListener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.challenge_dialog);
        setCancelable(true);


        // Dismissing before the callback means the dialog is already closing when the listener
        // acts; cancelling by back press calls neither listener method.
        findViewById(R.id.txt_no).setOnClickListener(v -> {
            dismiss();
           listener.onChallengeNoClicked();
        });

        findViewById(R.id.btn_subscribe_challenge).setOnClickListener(v -> {
            dismiss();
            listener.onChallengeSubscribeClicked();
        });
    }


    public interface OnChallengeDialogClickListener {

        void onChallengeNoClicked();

        void onChallengeSubscribeClicked();
    }
}
