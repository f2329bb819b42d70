// Stands in for the Facebook SDK's ShareDialog: shares a link through the Facebook app, if installed.
package com.facebook.share.widget;

import android.app.Activity;
import android.app.ActivityThread;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog extends AppShareDialog {
    private static final String FACEBOOK = "com.facebook.katana";

    public enum Mode { FEED }

    public ShareDialog(Activity activity) {
        super(activity, FACEBOOK);
    }

    /** Only links are shared by this stand-in. */
    public static boolean canShow(Class<?> contentType) {
        return contentType == ShareLinkContent.class && installed(ActivityThread.currentApplication(), FACEBOOK);
    }

    public void show(ShareLinkContent content, Mode mode) {
        send(content);
    }
}
