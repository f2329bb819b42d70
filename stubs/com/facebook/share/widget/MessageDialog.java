// Stands in for the Facebook SDK's MessageDialog: sends a link through the Messenger app, if installed.
package com.facebook.share.widget;

import android.app.Activity;
import com.facebook.share.model.ShareLinkContent;

public class MessageDialog extends AppShareDialog {
    public MessageDialog(Activity activity) {
        super(activity, "com.facebook.orca");
    }

    public static void show(Activity activity, ShareLinkContent content) {
        new MessageDialog(activity).send(content);
    }
}
