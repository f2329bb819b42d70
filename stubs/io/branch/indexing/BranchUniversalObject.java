// Stands in for Branch's BranchUniversalObject: makes a share link on the device that carries all the object's data in its query.
package io.branch.indexing;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import io.branch.referral.Branch;
import io.branch.referral.util.ContentMetadata;
import io.branch.referral.util.LinkProperties;
import java.util.LinkedHashMap;
import java.util.Map;

public class BranchUniversalObject {
    public enum CONTENT_INDEX_MODE { PUBLIC, PRIVATE }

    private final Map<String, String> data = new LinkedHashMap<>();
    private ContentMetadata metadata = new ContentMetadata();

    public BranchUniversalObject setTitle(String title) { return put("$og_title", title); }
    public BranchUniversalObject setContentDescription(String description) { return put("$og_description", description); }
    public BranchUniversalObject setContentImageUrl(String imageUrl) { return put("$og_image_url", imageUrl); }
    public BranchUniversalObject setContentIndexingMode(CONTENT_INDEX_MODE mode) { return put("$index_mode", mode.name()); }
    public BranchUniversalObject setLocalIndexMode(CONTENT_INDEX_MODE mode) { return put("$local_index_mode", mode.name()); }

    public BranchUniversalObject setContentMetadata(ContentMetadata metadata) {
        this.metadata = metadata;
        return this;
    }

    private BranchUniversalObject put(String key, String value) {
        data.put(key, value);
        return this;
    }

    /** The link: https://share.example/ with the object's fields, its metadata and the link properties (later ones win) as query. */
    public void generateShortUrl(Context context, LinkProperties linkProperties, Branch.BranchLinkCreateListener listener) {
        // Branch asks its servers for a short link; this stub builds the full link on the device,
        // leaves out null values and never reports an error.
        Map<String, String> all = new LinkedHashMap<>(data);
        all.putAll(metadata.getCustomMetadata());
        all.putAll(linkProperties.getControlParams());
        Uri.Builder link = new Uri.Builder().scheme("https").authority(Branch.LINK_HOST).path("/");
        for (Map.Entry<String, String> entry : all.entrySet()) {
            if (entry.getValue() != null) link.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        String url = link.build().toString();
        new Handler(Looper.getMainLooper()).post(() -> listener.onLinkCreate(url, null));
    }
}
