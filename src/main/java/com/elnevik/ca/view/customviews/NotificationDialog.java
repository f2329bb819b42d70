/*
 * Shows a title-less notification_dialog that the user can close only through its own controls.
 * The close area just dismisses it, while the OK button first passes the DetailsActivity and
 * NotificationSettingsFragment class names to ApplicationHelper.Companion.startNewActivity and
 * then dismisses it.
 */
package com.elnevik.ca.view.customviews;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.elnevik.ca.R;
import com.elnevik.ca.common.ApplicationHelper;
import com.elnevik.ca.view.activities.DetailsActivity;
import com.elnevik.ca.view.settings.NotificationSettingsFragment;

public class NotificationDialog extends Dialog{

    private Button btn_ok;
    private RelativeLayout relative_close_image ;
    Context context;

    public NotificationDialog(Context context) {
        super(context);
        this.context=context;

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.notification_dialog);
        // Not cancelable, so back presses and outside taps leave it open; only the two click
        // handlers below dismiss it.
        setCancelable(false);
        btn_ok = (Button) findViewById(R.id.btn_ok) ;
        relative_close_image = (RelativeLayout) findViewById(R.id.relative_close_image);
        relative_close_image.setOnClickListener(v -> {
                dismiss(); }
        );
       btn_ok.setOnClickListener(view -> {
           // ClassNotFound, IllegalAccess and Instantiation exceptions from the start call are
           // only printed, and the dialog is dismissed either way.
           try {
               ApplicationHelper.Companion.startNewActivity(DetailsActivity.class.getName(), NotificationSettingsFragment.class.getName(),null,null);
           } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
               e.printStackTrace();
           }
           dismiss();
       });
    }
}
