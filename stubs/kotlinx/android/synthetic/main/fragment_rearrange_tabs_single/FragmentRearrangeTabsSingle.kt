// Stand-in for the Kotlin synthetic view properties of layout fragment_rearrange_tabs_single: each finds the view with the id of its name.
package kotlinx.android.synthetic.main.fragment_rearrange_tabs_single

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.elnevik.ca.R

val Fragment.recycler: RecyclerView get() = view!!.findViewById(R.id.recycler)
