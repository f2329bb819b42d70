// Stand-in for the Kotlin synthetic view properties of layout fragment_my_source: each finds the view with the id of its name.
package kotlinx.android.synthetic.main.fragment_my_source

import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.elnevik.ca.R

val Fragment.txt_sources_title: TextView get() = view!!.findViewById(R.id.txt_sources_title)
val Fragment.linear_mySources_edit: LinearLayout get() = view!!.findViewById(R.id.linear_mySources_edit)
val Fragment.mySources_rc: RecyclerView get() = view!!.findViewById(R.id.mySources_rc)
val Fragment.txt_mySources_noData: TextView get() = view!!.findViewById(R.id.txt_mySources_noData)
