// Stand-in for the Kotlin synthetic view properties of layout fragment_account (.view.*): each finds the view with the id of its name.
package kotlinx.android.synthetic.main.fragment_account.view

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.elnevik.ca.R

/**
 * An id absent from the view throws a NullPointerException here, as the declared type is non-null;
 * the plugin's platform-typed property gives null instead.
 */
val View.txt_toolbar_login: TextView get() = findViewById(R.id.txt_toolbar_login)
val View.fragment_account_txt_logout: TextView get() = findViewById(R.id.fragment_account_txt_logout)
val View.progress_accountFragment: ProgressBar get() = findViewById(R.id.progress_accountFragment)
val View.unknown_user_view: LinearLayout get() = findViewById(R.id.unknown_user_view)
val View.registered_user_view: LinearLayout get() = findViewById(R.id.registered_user_view)
val View.img_user_profile: ImageView get() = findViewById(R.id.img_user_profile)
val View.txt_user_name: TextView get() = findViewById(R.id.txt_user_name)
val View.relative_account_bookmarks: RelativeLayout get() = findViewById(R.id.relative_account_bookmarks)
val View.relative_account_notification_settings: RelativeLayout get() = findViewById(R.id.relative_account_notification_settings)
val View.relative_account_autoPlaySettings: RelativeLayout get() = findViewById(R.id.relative_account_autoPlaySettings)
val View.relative_account_country: RelativeLayout get() = findViewById(R.id.relative_account_country)
val View.txt_account_country: TextView get() = findViewById(R.id.txt_account_country)
val View.relative_account_settings: RelativeLayout get() = findViewById(R.id.relative_account_settings)
val View.relative_account_blockedSources: RelativeLayout get() = findViewById(R.id.relative_account_blockedSources)
val View.relative_account_recommendation: RelativeLayout get() = findViewById(R.id.relative_account_recommendation)
val View.relative_account_developerOptions: RelativeLayout get() = findViewById(R.id.relative_account_developerOptions)
val View.relative_rate_review: RelativeLayout get() = findViewById(R.id.relative_rate_review)
val View.relative_account_aboutUs: RelativeLayout get() = findViewById(R.id.relative_account_aboutUs)
val View.relative_account_termsOfUse: RelativeLayout get() = findViewById(R.id.relative_account_termsOfUse)
val View.relative_account_privacyPolicy: RelativeLayout get() = findViewById(R.id.relative_account_privacyPolicy)
