// Stand-in for the app's copy of ARVI's PlayableItemViewHolder (com.arthurivanets.arvi.widget): an item with a player that
// decodes nothing. Starting it fetches the stream at getUrl() into the cache (BUFFERING), then READY and STARTED, or ERROR
// when the stream cannot be had; pause/stop give PAUSED/STOPPED and report the time watched to sendSnowPlow.
package com.arthurivanets.arvi.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.arthurivanets.arvi.Config;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class PlayableItemViewHolder extends RecyclerView.ViewHolder implements View.OnTouchListener {
    public interface VideoPlayableListener {
        void shareVideo(int position);

        void saveVideo(int position);

        void playNextVideo(int position);

        void openSourceProfile(Object data);
    }

    private static final ExecutorService FETCHER = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "video-fetch");
        thread.setDaemon(true);
        return thread;
    });

    protected final SimpleExoPlayerView playerView;
    protected final ImageView errorIconIv;
    /** The item layout's view with id video_not_found. */
    protected final View video_not_found;
    private final String autoPlayValue;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlaybackState state;
    private boolean playWhenReady;
    private int prepareToken;
    private long startedAt;
    private long watched;

    public PlayableItemViewHolder(ViewGroup parent, View itemView, String autoPlayValue, VideoPlayableListener listener) {
        super(itemView);
        this.autoPlayValue = autoPlayValue;
        playerView = findPlayerView(itemView);
        video_not_found = itemView.findViewById(itemView.getResources().getIdentifier("video_not_found", "id", itemView.getContext().getPackageName()));
        errorIconIv = new ImageView(itemView.getContext());
        errorIconIv.setImageResource(android.R.drawable.ic_dialog_alert);
        errorIconIv.setVisibility(View.GONE);
        playerView.addView(errorIconIv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        playerView.setOnTouchListener(this);
        playerView.setOnClickListener(v -> {
            if (state == PlaybackState.STARTED) pause();
            else start();
        });
        playerView.nextButton.setOnClickListener(v -> listener.playNextVideo(getAdapterPosition()));
        playerView.fullscreenButton.setOnClickListener(v -> {
            if (parent instanceof PlayableItemsRecyclerView) ((PlayableItemsRecyclerView) parent).toggleFullscreen(this);
        });
    }

    private static SimpleExoPlayerView findPlayerView(View view) {
        if (view instanceof SimpleExoPlayerView) return (SimpleExoPlayerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SimpleExoPlayerView found = findPlayerView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    public abstract String getUrl();

    public abstract Config getConfig();

    public boolean isLooping() { return false; }

    /** Called with the time watched so far (ms) each time playback pauses or stops. */
    protected abstract void sendSnowPlow(long duration);

    protected void onStateChanged(PlaybackState playbackState) {
        errorIconIv.setVisibility(playbackState == PlaybackState.ERROR ? View.VISIBLE : View.GONE);
    }

    /** Fades the player's controller to {@code alpha}. */
    public void fadeInOut(float alpha) { playerView.controller.animate().alpha(alpha).setDuration(300); }

    /** Whether this item may start by itself: not with the setting "none", and on a connection the config allows. */
    boolean canAutoPlay() { return !"none".equals(autoPlayValue) && getConfig().allowsStreaming(); }

    boolean isPlaying() { return state == PlaybackState.STARTED; }

    /**
     * Unlike ARVI, which prepares an ExoPlayer that streams while it plays, this downloads the
     * whole stream before READY, and STARTED renders nothing but only starts the watch-time clock.
     */
    public void start() {
        playWhenReady = true;
        if (state == PlaybackState.PAUSED || state == PlaybackState.READY) {
            play();
            return;
        }
        if (state == PlaybackState.BUFFERING || state == PlaybackState.STARTED || state == PlaybackState.ERROR) return;
        setState(PlaybackState.BUFFERING);
        String url = getUrl();
        File cache = getConfig().cache;
        int token = ++prepareToken;
        FETCHER.execute(() -> {
            boolean fetched = fetch(url, cache);
            handler.post(() -> {
                if (token != prepareToken) return;
                if (!fetched) {
                    setState(PlaybackState.ERROR);
                    return;
                }
                setState(PlaybackState.READY);
                if (playWhenReady) play();
                else setState(PlaybackState.PAUSED);
            });
        });
    }

    private void play() {
        startedAt = SystemClock.uptimeMillis();
        setState(PlaybackState.STARTED);
    }

    public void pause() {
        playWhenReady = false;
        if (state != PlaybackState.STARTED) return;
        watched += SystemClock.uptimeMillis() - startedAt;
        setState(PlaybackState.PAUSED);
        sendSnowPlow(watched);
    }

    public void stop() {
        prepareToken++;
        playWhenReady = false;
        if (state == null || state == PlaybackState.STOPPED) return;
        if (state == PlaybackState.STARTED) watched += SystemClock.uptimeMillis() - startedAt;
        setState(PlaybackState.STOPPED);
        sendSnowPlow(watched);
        watched = 0;
    }

    /** Drops what is waiting to run on this item's handler, such as a start when its stream has been fetched. */
    public void cancelHandlers() {
        handler.removeCallbacksAndMessages(null);
        prepareToken++;
        if (state == PlaybackState.BUFFERING) setState(PlaybackState.STOPPED);
    }

    private void setState(PlaybackState playbackState) {
        state = playbackState;
        onStateChanged(playbackState);
    }

    /** Copies the stream into the cache unless it is there already; false if it cannot be read or is empty. */
    private static boolean fetch(String url, File cache) {
        File file = new File(cache, Integer.toHexString(url.hashCode()) + ".video");
        if (file.length() > 0) return true;
        File part = new File(cache, file.getName() + ".part");
        try {
            URLConnection connection = new URL(url).openConnection();
            if (connection instanceof HttpURLConnection && ((HttpURLConnection) connection).getResponseCode() >= 400) return false;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            }
            return part.length() > 0 && part.renameTo(file);
        } catch (IOException e) {
            return false;
        }
    }
}
