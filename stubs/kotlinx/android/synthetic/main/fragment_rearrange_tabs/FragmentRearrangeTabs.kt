// Stand-in for the Kotlin synthetic view properties of layout fragment_rearrange_tabs: each finds the view with the id of its name.
package kotlinx.android.synthetic.main.fragment_rearrange_tabs

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.elnevik.ca.common.CustomTabView
import com.elnevik.ca.R

val Fragment.rearrange_custom_tabs: CustomTabView get() = view!!.findViewById(R.id.rearrange_custom_tabs)
val Fragment.rearrange_viewPager: ViewPager get() = view!!.findViewById(R.id.rearrange_viewPager)
