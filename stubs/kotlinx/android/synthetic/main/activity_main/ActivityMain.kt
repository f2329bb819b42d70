// Stand-in for the Kotlin synthetic view properties of layout activity_main: each finds the view with the id of its name.
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.widget.ImageView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.elnevik.ca.R

val Activity.bottom_navigation_main: BottomNavigationView get() = findViewById(R.id.bottom_navigation_main)
val Activity.img_home_coash: ImageView get() = findViewById(R.id.img_home_coash)
