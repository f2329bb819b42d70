// Stand-in for the Kotlin synthetic view properties of layout fragment_confirm_dialog: each finds the view with the id of its name.
package kotlinx.android.synthetic.main.fragment_confirm_dialog

import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.elnevik.ca.R

val Fragment.txt_confirmDialog_number: TextView get() = view!!.findViewById(R.id.txt_confirmDialog_number)
val Fragment.btn_confirmDialog_save: Button get() = view!!.findViewById(R.id.btn_confirmDialog_save)
val Fragment.txt_confirmDialog_edit: TextView get() = view!!.findViewById(R.id.txt_confirmDialog_edit)
