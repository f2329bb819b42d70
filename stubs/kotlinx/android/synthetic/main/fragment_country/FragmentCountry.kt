// Stand-in for the Kotlin synthetic view properties of layout fragment_country: each finds the view with the id of its name.
package kotlinx.android.synthetic.main.fragment_country

import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.elnevik.ca.common.LoadingUtils
import com.elnevik.ca.R

val Fragment.editText_countryFragment_search: EditText get() = view!!.findViewById(R.id.editText_countryFragment_search)
val Fragment.recycler_countryFragment: RecyclerView get() = view!!.findViewById(R.id.recycler_countryFragment)
val Fragment.loading_countryFragment: LoadingUtils get() = view!!.findViewById(R.id.loading_countryFragment)
val Fragment.btn_countryFragment_save: Button get() = view!!.findViewById(R.id.btn_countryFragment_save)
val Fragment.img_toolbar_back: ImageView get() = view!!.findViewById(R.id.img_toolbar_back)
val Fragment.txt_toolbar_title: TextView get() = view!!.findViewById(R.id.txt_toolbar_title)
