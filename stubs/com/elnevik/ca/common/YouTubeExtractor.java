// Stand-in for YouTubeExtractor, which asks YouTube for a video's stream: here the stream of video <id> is
// <server base URL>videos/<id>.mp4 on the app's server, checked with a HEAD request before it is handed out.
package com.elnevik.ca.common;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.elnevik.ca.BuildConfig;
import com.elnevik.ca.CaApplication;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class YouTubeExtractor {
    public interface YouTubeExtractorListener {
        void onSuccess(YouTubeExtractorResult result);

        void onFailure(Error error);

        /** The link holds no video id. */
        void onLinkError();
    }

    public static class YouTubeExtractorResult {
        private final Uri videoUri;

        YouTubeExtractorResult(Uri videoUri) { this.videoUri = videoUri; }

        public Uri getVideoUri() { return videoUri; }
    }

    private final String videoId;

    public YouTubeExtractor(String videoId) { this.videoId = videoId; }

    /** Answers on the main thread. */
    public void startExtracting(YouTubeExtractorListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        if (videoId == null || videoId.isEmpty()) {
            main.post(listener::onLinkError);
            return;
        }
        String base = CaApplication.getInstance().getPreferenceManager().getStringPreferences("BaseUrl");
        if (base == null || base.isEmpty()) base = BuildConfig.BASE_URL;
        Uri uri = Uri.parse((base.endsWith("/") ? base : base + "/") + "videos/" + Uri.encode(videoId) + ".mp4");
        new Thread(() -> {
            Error error = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
                connection.setRequestMethod("HEAD");
                int code = connection.getResponseCode();
                connection.disconnect();
                if (code >= 400) error = new Error("HTTP " + code + " for " + uri);
            } catch (IOException | ClassCastException e) {
                error = new Error(e);
            }
            Error failure = error;
            main.post(() -> {
                if (failure == null) listener.onSuccess(new YouTubeExtractorResult(uri));
                else listener.onFailure(failure);
            });
        }).start();
    }
}
