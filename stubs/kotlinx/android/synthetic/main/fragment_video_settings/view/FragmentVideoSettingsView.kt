// Stand-in for the Kotlin synthetic view properties of layout fragment_video_settings (.view.*): each finds the view with the id of its name.
package kotlinx.android.synthetic.main.fragment_video_settings.view

import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import com.elnevik.ca.R

val View.radio_settings_wifiOrData: RadioButton get() = findViewById(R.id.radio_settings_wifiOrData)
val View.radio_settings_wifiOnly: RadioButton get() = findViewById(R.id.radio_settings_wifiOnly)
val View.radio_settings_off: RadioButton get() = findViewById(R.id.radio_settings_off)
val View.img_toolbar_back: ImageView get() = findViewById(R.id.img_toolbar_back)
val View.txt_toolbar_title: TextView get() = findViewById(R.id.txt_toolbar_title)
