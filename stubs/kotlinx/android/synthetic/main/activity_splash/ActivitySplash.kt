// Stand-in for the Kotlin synthetic view properties of layout activity_splash: each finds the view with the id of its name.
package kotlinx.android.synthetic.main.activity_splash

import android.app.Activity
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.tomer.fadingtextview.FadingTextView
import com.elnevik.ca.R

val Activity.splash_main_layout: RelativeLayout get() = findViewById(R.id.splash_main_layout)
val Activity.splash_fading_text: FadingTextView get() = findViewById(R.id.splash_fading_text)
val Activity.splash_progress_bar: ProgressBar get() = findViewById(R.id.splash_progress_bar)
val Activity.txt_splash_buildNo: TextView get() = findViewById(R.id.txt_splash_buildNo)
