// Stands in for Branch's deep-link session: the link data is the query of a share link (see BranchUniversalObject) that opened the app.
package io.branch.referral;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import org.json.JSONException;
import org.json.JSONObject;

public class Branch {
    /** The host of the share links this stand-in makes. */
    public static final String LINK_HOST = "share.example";
    private static Branch instance;

    public interface BranchReferralInitListener {
        void onInitFinished(JSONObject referringParams, BranchError error);
    }

    public interface BranchLinkCreateListener {
        void onLinkCreate(String url, BranchError error);
    }

    private Branch() {}

    public static synchronized Branch getInstance(Context context) {
        if (instance == null) instance = new Branch();
        return instance;
    }

    /** Answers on the main thread with the share link's data, empty when the app was not opened by one. */
    public void initSession(BranchReferralInitListener listener, Uri data, Activity activity) {
        JSONObject params = new JSONObject();
        if (data != null && data.isHierarchical() && LINK_HOST.equals(data.getHost())) {
            try {
                for (String key : data.getQueryParameterNames()) params.put(key, data.getQueryParameter(key));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitFinished(params, null));
    }
}
