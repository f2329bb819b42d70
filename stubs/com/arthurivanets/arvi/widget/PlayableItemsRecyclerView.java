// Stand-in for the app's copy of ARVI's PlayableItemsRecyclerView (com.arthurivanets.arvi.widget): plays the most visible
// item when the list rests in a triggering scroll state, pauses the others, stops items that leave the screen, and shows
// an item's player full screen (posting ChangeOrientation) until closeFullscreenDialog.
package com.arthurivanets.arvi.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;

import java.util.EnumSet;
import java.util.Set;

public class PlayableItemsRecyclerView extends RecyclerView implements PlayableItemsContainer {
    private final Set<PlaybackTriggeringState> triggeringStates = EnumSet.of(PlaybackTriggeringState.IDLING);
    private AutoplayMode autoplayMode = AutoplayMode.ONE_AT_A_TIME;
    private boolean playbackEnabled = true;
    private final Runnable update = this::updatePlayback;

    /** While full screen: the player view, its item and the item view it was taken from. */
    public boolean mExoPlayerFullscreen;
    public View view;
    public PlayableItemViewHolder playable;
    public ViewGroup child;
    private int childIndex;
    private ViewGroup.LayoutParams viewParams;
    private Dialog dialog;

    public PlayableItemsRecyclerView(Context context) { super(context); }

    public PlayableItemsRecyclerView(Context context, AttributeSet attrs) { super(context, attrs); }

    @Override
    public void setPlaybackTriggeringStates(PlaybackTriggeringState... states) {
        triggeringStates.clear();
        for (PlaybackTriggeringState state : states) triggeringStates.add(state);
    }

    @Override
    public AutoplayMode getAutoplayMode() { return autoplayMode; }

    @Override
    public void setAutoplayMode(AutoplayMode mode) { autoplayMode = mode; }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        PlaybackTriggeringState trigger = state == SCROLL_STATE_IDLE ? PlaybackTriggeringState.IDLING
                : state == SCROLL_STATE_DRAGGING ? PlaybackTriggeringState.DRAGGING : null;
        if (trigger != null && triggeringStates.contains(trigger)) updatePlayback();
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        removeCallbacks(update);
        post(update);
    }

    @Override
    public void onChildDetachedFromWindow(View child) {
        super.onChildDetachedFromWindow(child);
        ViewHolder holder = getChildViewHolder(child);
        if (holder instanceof PlayableItemViewHolder && holder != playable) ((PlayableItemViewHolder) holder).stop();
    }

    /** Starts the most visible item (if it may start by itself) and pauses the others. */
    private void updatePlayback() {
        if (!playbackEnabled || mExoPlayerFullscreen) return;
        PlayableItemViewHolder best = null;
        float bestShare = 0f;
        for (int i = 0; i < getChildCount(); i++) {
            View item = getChildAt(i);
            ViewHolder holder = getChildViewHolder(item);
            if (!(holder instanceof PlayableItemViewHolder) || item.getHeight() == 0) continue;
            float share = (Math.min(item.getBottom(), getHeight()) - Math.max(item.getTop(), 0)) / (float) item.getHeight();
            if (share > bestShare) {
                bestShare = share;
                best = (PlayableItemViewHolder) holder;
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            ViewHolder holder = getChildViewHolder(getChildAt(i));
            if (holder instanceof PlayableItemViewHolder && holder != best && autoplayMode == AutoplayMode.ONE_AT_A_TIME) ((PlayableItemViewHolder) holder).pause();
        }
        if (best != null && (best.isPlaying() || best.canAutoPlay())) best.start();
    }

    @Override
    public void startPlayback() {
        playbackEnabled = true;
        updatePlayback();
    }

    @Override
    public void stopPlayback() {
        playbackEnabled = false;
        for (int i = 0; i < getChildCount(); i++) {
            ViewHolder holder = getChildViewHolder(getChildAt(i));
            if (holder instanceof PlayableItemViewHolder) ((PlayableItemViewHolder) holder).pause();
        }
    }

    @Override
    public void onResume() { startPlayback(); }

    @Override
    public void onPause() { stopPlayback(); }

    @Override
    public void onDestroy() {
        if (mExoPlayerFullscreen) closeFullscreenDialog(view, playable, child);
        playbackEnabled = false;
        for (int i = 0; i < getChildCount(); i++) {
            ViewHolder holder = getChildViewHolder(getChildAt(i));
            if (holder instanceof PlayableItemViewHolder) ((PlayableItemViewHolder) holder).stop();
        }
    }

    void toggleFullscreen(PlayableItemViewHolder holder) {
        if (mExoPlayerFullscreen) {
            closeFullscreenDialog(view, playable, child);
            return;
        }
        playable = holder;
        view = holder.playerView;
        child = (ViewGroup) view.getParent();
        childIndex = child.indexOfChild(view);
        viewParams = view.getLayoutParams();
        child.removeView(view);
        dialog = new Dialog(getContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
            @Override
            public void onBackPressed() { closeFullscreenDialog(view, playable, child); }
        };
        dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.show();
        mExoPlayerFullscreen = true;
        EventBus.getDefault().post(new ChangeOrientation(0));
    }

    /** Puts the player view back into its item view and the list back on that item. */
    public void closeFullscreenDialog(View view, PlayableItemViewHolder playable, ViewGroup child) {
        ((ViewGroup) view.getParent()).removeView(view);
        child.addView(view, childIndex, viewParams);
        dialog.dismiss();
        mExoPlayerFullscreen = false;
        this.view = null;
        this.playable = null;
        this.child = null;
        EventBus.getDefault().post(new ChangeOrientation(1));
        scrollToPosition(playable.getAdapterPosition());
    }
}
