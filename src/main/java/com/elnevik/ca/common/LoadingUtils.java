package com.elnevik.ca.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.elnevik.ca.R;

/**
 * Loading indicator that screens place over their content: a spinner while LOADING, hidden when
 * DONE, a message and an optional retry button (id retry_button_utils) on NO_CONNECTION.
 */
public class LoadingUtils extends LinearLayout {

    public enum State {LOADING, DONE, NO_CONNECTION}

    private State state;
    private final ProgressBar progressBar;
    private final TextView messageTextView;
    private final Button retryButton;

    public LoadingUtils(Context context) {
        this(context, null);
    }

    public LoadingUtils(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        inflate(context, R.layout.view_loading_utils, this);
        progressBar = findViewById(R.id.loading_utils_progress);
        messageTextView = findViewById(R.id.loading_utils_message);
        retryButton = findViewById(R.id.retry_button_utils);
        setState(State.LOADING);
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        setState(state, 0, false, null);
    }

    /**
     * The retry button shows only for NO_CONNECTION with showRetry, and its clicks go to
     * retryListener, which tells it apart by the id retry_button_utils.
     */
    public void setState(State state, @StringRes int messageID, boolean showRetry, OnClickListener retryListener) {
        this.state = state;
        boolean noConnection = state == State.NO_CONNECTION;
        setVisibility(state == State.DONE ? GONE : VISIBLE);
        progressBar.setVisibility(noConnection ? GONE : VISIBLE);
        if (messageID != 0) messageTextView.setText(messageID);
        messageTextView.setVisibility(noConnection && messageID != 0 ? VISIBLE : GONE);
        retryButton.setVisibility(noConnection && showRetry ? VISIBLE : GONE);
        retryButton.setOnClickListener(retryListener);
    }

    public void changeMessageTextColorBG(@ColorRes int colorID) {
        messageTextView.setTextColor(ContextCompat.getColor(getContext(), colorID));
    }
}
