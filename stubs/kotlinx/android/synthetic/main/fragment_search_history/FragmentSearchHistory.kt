// Stand-in for the Kotlin synthetic view properties of layout fragment_search_history: each finds the view with the id of its name.
package kotlinx.android.synthetic.main.fragment_search_history

import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.elnevik.ca.R

val Fragment.custom_inner_search_toolbar_back_arrow_relative: RelativeLayout get() = view!!.findViewById(R.id.custom_inner_search_toolbar_back_arrow_relative)
val Fragment.search_history_layout_clearHistoryTextView: TextView get() = view!!.findViewById(R.id.search_history_layout_clearHistoryTextView)
val Fragment.rc_history: RecyclerView get() = view!!.findViewById(R.id.rc_history)
