// Stand-in for the Kotlin synthetic view properties of layout activity_settings: each finds the view with the id of its name.
package kotlinx.android.synthetic.main.activity_settings

import android.app.Activity
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.elnevik.ca.R

/**
 * Each read calls findViewById again, whereas Kotlin's synthetic properties cache the view per
 * activity.
 */
val Activity.switch_settings_nightmode: SwitchCompat get() = findViewById(R.id.switch_settings_nightmode)
val Activity.radio_settings_verySmallText: RadioButton get() = findViewById(R.id.radio_settings_verySmallText)
val Activity.radio_settings_smallText: RadioButton get() = findViewById(R.id.radio_settings_smallText)
val Activity.radio_settings_mediumText: RadioButton get() = findViewById(R.id.radio_settings_mediumText)
val Activity.radio_settings_largeText: RadioButton get() = findViewById(R.id.radio_settings_largeText)
val Activity.radio_settings_veryLargeText: RadioButton get() = findViewById(R.id.radio_settings_veryLargeText)
val Activity.img_toolbar_back: ImageView get() = findViewById(R.id.img_toolbar_back)
val Activity.txt_toolbar_title: TextView get() = findViewById(R.id.txt_toolbar_title)
