/*
 * Shows a screen of the current user's and device's identifiers and tokens, each copied to the
 * clipboard when tapped, plus controls for the stored country code. onViewCreated fills six text
 * views from Realm, the device ID helper, the Firebase instance ID and preferences, and registers
 * the fragment itself as their click listener, so taps reach onClick. The country code can be
 * typed in and saved to "CountryCode", or reset by requestLocationAPI, which looks the location up
 * by IP, writes city, country code and a timestamp, then shows the new code in the field. Another
 * button writes 0 to "waather_last_seen".
 */
package com.elnevik.ca.view

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.google.firebase.iid.FirebaseInstanceId
import com.elnevik.ca.CaApplication
import com.elnevik.ca.R
import com.elnevik.ca.common.AppUtils
import com.elnevik.ca.common.ApplicationHelper
import com.elnevik.ca.data.Realm.RealmUtils
import com.elnevik.ca.data.models.IpDetailsResponse
import com.elnevik.ca.data.network.ApiHelper
import com.elnevik.ca.data.network.SingleRxjavaCallback
import com.elnevik.ca.view.base.BaseFragment

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class DeveloperOptionsFragment : BaseFragment(), View.OnClickListener {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_developer_options, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With no current user, the safe call yields null, and the TextView then shows empty text.
        view.findViewById<TextView>(R.id.devOptions_userID_textView)
            .text = RealmUtils.getInstance().currentUserToken?.id

        view.findViewById<TextView>(R.id.devOptions_deviceID_textView)
            .text = AppUtils.getDeviceId(activity)

        // The Firebase instance token can be null before one has been issued, which also leaves
        // this view empty.
        view.findViewById<TextView>(R.id.devOptions_FCMToken_textView)
            .text = FirebaseInstanceId.getInstance().token

        view.findViewById<TextView>(R.id.devOptions_authToken_textView)
            .text =
                RealmUtils.getInstance().currentUserToken?.token

        view.findViewById<TextView>(R.id.devOptions_facebookToken_textView)
            .text = CaApplication.getInstance().preferenceManager.getStringPreferences("facebookProviderCode")

        view.findViewById<TextView>(R.id.devOptions_googleToken_textView)
            .text = CaApplication.getInstance().preferenceManager.getStringPreferences("googleProviderCode")


        // All six views share this fragment as listener; onClick casts whichever view was tapped
        // to TextView, which holds because only these text views are registered.
        view.findViewById<TextView>(R.id.devOptions_userID_textView).setOnClickListener(this)
        view.findViewById<TextView>(R.id.devOptions_deviceID_textView).setOnClickListener(this)
        view.findViewById<TextView>(R.id.devOptions_FCMToken_textView).setOnClickListener(this)
        view.findViewById<TextView>(R.id.devOptions_authToken_textView).setOnClickListener(this)
        view.findViewById<TextView>(R.id.devOptions_facebookToken_textView).setOnClickListener(this)
        view.findViewById<TextView>(R.id.devOptions_googleToken_textView).setOnClickListener(this)


        view.findViewById<ImageView>(R.id.img_toolbar_back).setOnClickListener {
            this.activity?.onBackPressed()
        }


        // The field starts with the code ApplicationHelper.getCountryCode returns, so the user
        // edits the current value.
        view.findViewById<EditText>(R.id.devOptions_countryCode_textView)
            .setText(ApplicationHelper.getCountryCode())



        view.findViewById<Button>(R.id.devOptions_countryCode_button).setOnClickListener {


            val countryCode = view.findViewById<EditText>(R.id.devOptions_countryCode_textView)
            // Only an empty field is refused, with an error on the field; the text is not trimmed
            // or checked, so input like "  " or "xyz" is saved as typed.
            if (!TextUtils.isEmpty(countryCode.text)) {

                CaApplication.getInstance()
                    .preferenceManager.writeToPreferences("CountryCode", countryCode.text.toString())
                ApplicationHelper.showToastMessage(R.string.message_settings_saved_successfully)

            } else {
                view.findViewById<EditText>(R.id.devOptions_countryCode_textView).error =
                    "الرجاء ادخال رمز الدولة"
            }
        }

        view.findViewById<Button>(R.id.devOptions_resetCountryCode_button)
            .setOnClickListener {
                requestLocationAPI()
            }


        // The value is written as the Long 0L.
        view.findViewById<Button>(R.id.devOptions_showWeather_button).setOnClickListener {
            CaApplication.getInstance().preferenceManager.writeToPreferences(
                "waather_last_seen",
                0L
            )
        }


    }

    override fun onClick(view: View?) {

        // Set Text to Clipboard
        val clipboard =
            activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The view's text is copied as plain text labelled "text", then a toast confirms the copy.
        val clip = ClipData.newPlainText("text", (view as TextView).text)
        clipboard.setPrimaryClip(clip)

        ApplicationHelper.showToastMessage(R.string.message_coppied_to_clipboard)

    }


    private fun requestLocationAPI() {

        // This ApiHelper is built without a bearer token, unlike the one in the profile service,
        // so the lookup does not depend on a signed-in user.
        val apiHelper = ApiHelper()

        apiHelper.getIpDetails()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(

                object : SingleRxjavaCallback<IpDetailsResponse>() {


                    override fun onSuccess(response: IpDetailsResponse) {


                        // Nothing is written when the response has an empty country code, so the
                        // previous city, code and timestamp stay as they were.
                        if (response.data.country_code.isNotEmpty()) {

                            CaApplication.getInstance().preferenceManager
                                .writeToPreferences("city_name", response.data.city)


                            CaApplication.getInstance().preferenceManager
                                .writeToPreferences("CountryCode", response.data.country_code)

                            // The timestamp is stored in milliseconds since the epoch.
                            CaApplication.getInstance().preferenceManager
                                .writeToPreferences(
                                    "LastLocationUpdate",
                                    System.currentTimeMillis()
                                )

                            // Display Country Code on Screen; the view is gone if the user left the screen
                            view?.findViewById<EditText>(R.id.devOptions_countryCode_textView)
                                ?.setText(response.data.country_code)
                        }

                    }

                    // Failures and network errors are ignored, so the field keeps whatever it
                    // showed before the reset.
                    override fun onFail() {
                    }

                    override fun onNetworkError() {
                    }


                }
            )
    }

}
