// Part of the stand-in for the Facebook SDK's share dialogs: shares through a target app when it is installed.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import com.facebook.share.model.ShareLinkContent;

abstract class AppShareDialog {
    private final Activity activity;
    private final String targetPackage;

    AppShareDialog(Activity activity, String targetPackage) {
        this.activity = activity;
        this.targetPackage = targetPackage;
    }

    static boolean installed(Context context, String targetPackage) {
        try {
            context.getPackageManager().getPackageInfo(targetPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean canShow(ShareLinkContent content) {
        return installed(activity, targetPackage);
    }

    /** Sends quote, title and link, each on its own line when present, as plain text. */
    void send(ShareLinkContent content) {
        StringBuilder text = new StringBuilder();
        for (Object part : new Object[] {content.getQuote(), content.getContentTitle(), content.getContentUrl()}) {
            if (part != null) text.append(text.length() > 0 ? "\n" : "").append(part);
        }
        activity.startActivity(new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(targetPackage)
                .putExtra(Intent.EXTRA_TEXT, text.toString()));
    }
}
