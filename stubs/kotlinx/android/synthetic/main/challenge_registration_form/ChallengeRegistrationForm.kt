// Stand-in for the Kotlin synthetic view properties of layout challenge_registration_form: each finds the view with the id of its name.
package kotlinx.android.synthetic.main.challenge_registration_form

import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.elnevik.ca.common.LoadingUtils
import com.elnevik.ca.R

/**
 * view!! throws once the fragment has no view, and an id absent from it throws too; the plugin's
 * property, platform-typed, gives null in both cases and caches each view found.
 */
val Fragment.txt_registrationChallenge_firstname: TextView get() = view!!.findViewById(R.id.txt_registrationChallenge_firstname)
val Fragment.edt_registrationChallenge_firstname: EditText get() = view!!.findViewById(R.id.edt_registrationChallenge_firstname)
val Fragment.txt_registrationChallenge_lastname: TextView get() = view!!.findViewById(R.id.txt_registrationChallenge_lastname)
val Fragment.edt_registrationChallenge_lastname: EditText get() = view!!.findViewById(R.id.edt_registrationChallenge_lastname)
val Fragment.txt_registrationChallenge_phone: TextView get() = view!!.findViewById(R.id.txt_registrationChallenge_phone)
val Fragment.relative_registrationChallenge_phone: RelativeLayout get() = view!!.findViewById(R.id.relative_registrationChallenge_phone)
val Fragment.edt_registrationChallenge_phone: EditText get() = view!!.findViewById(R.id.edt_registrationChallenge_phone)
val Fragment.txt_registrationChallenge_gender: TextView get() = view!!.findViewById(R.id.txt_registrationChallenge_gender)
val Fragment.txt_registrationChallenge_birthdate: TextView get() = view!!.findViewById(R.id.txt_registrationChallenge_birthdate)
val Fragment.txt_registrationChallenge_agreementClick: TextView get() = view!!.findViewById(R.id.txt_registrationChallenge_agreementClick)
val Fragment.btn_registrationChallenge_activate: Button get() = view!!.findViewById(R.id.btn_registrationChallenge_activate)
val Fragment.progress_registrationChallenge: LoadingUtils get() = view!!.findViewById(R.id.progress_registrationChallenge)
val Fragment.img_toolbar_back: ImageView get() = view!!.findViewById(R.id.img_toolbar_back)
val Fragment.txt_toolbar_title: TextView get() = view!!.findViewById(R.id.txt_toolbar_title)
