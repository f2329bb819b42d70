// Stand-in for the Kotlin synthetic view properties of layout fragment_add_categories: each finds the view with the id of its name.
package kotlinx.android.synthetic.main.fragment_add_categories

import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.elnevik.ca.common.LoadingUtils
import com.elnevik.ca.R

val Fragment.recycler_rearrange_categories_list: RecyclerView get() = view!!.findViewById(R.id.recycler_rearrange_categories_list)
val Fragment.progress_categories: LoadingUtils get() = view!!.findViewById(R.id.progress_categories)
val Fragment.btn_categories_save: Button get() = view!!.findViewById(R.id.btn_categories_save)
