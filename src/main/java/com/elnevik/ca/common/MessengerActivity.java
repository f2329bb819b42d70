/*
 * Shares a link through Messenger without showing any screen of its own. The link comes from the
 * launching intent's "ShareUrl" extra and is sent with a fixed quote. The Messenger dialog opens
 * only when the dialog can show the content and the Messenger package is installed; in any other
 * case a "not found" toast appears. The activity then finishes at once in every case.
 */
package com.elnevik.ca.common;

import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.MessageDialog;
import com.elnevik.ca.R;

public class MessengerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messanger);

        ShareLinkContent content = new ShareLinkContent.Builder()
                .setQuote("\u062d\u0645\u0644 \u062a\u0637\u0628\u064a\u0642 \u0645\u0648\u0636\u0648\u0639")
                .setContentUrl(Uri.parse(getIntent().getExtras().getString("ShareUrl")))
                .build();

        MessageDialog messageDialog = new MessageDialog(this);
        if (messageDialog.canShow(content)) {
            try {
                // Throws if the Messenger app is not installed
                getPackageManager().getPackageInfo("com.facebook.orca", PackageManager.GET_META_DATA);
                // Reached only when the package lookup above succeeds. Any exception in this
                // block, from the lookup or from show, ends in the same toast.
                MessageDialog.show(this, content);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), getString(R.string.message_messenger_not_found), Toast.LENGTH_SHORT).show();
            }
        } else
            Toast.makeText(getApplicationContext(), getString(R.string.message_messenger_not_found), Toast.LENGTH_SHORT).show();
        // Runs on every path, so the activity never stays on screen.
        finish();
    }
}
