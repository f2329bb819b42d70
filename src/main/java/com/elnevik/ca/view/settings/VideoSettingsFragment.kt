/*
 * Shows the video setting as a choice between wifi or data, wifi only, and off, and stores the
 * chosen key under wifi_or_mobile_or_none_type in the preference store. The radios' listeners are
 * attached before the saved value is checked. Restoring therefore goes through onCheckedChanged
 * and writes the value back.
 */
package com.elnevik.ca.view.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton

import com.elnevik.ca.CaApplication
import com.elnevik.ca.R
import com.elnevik.ca.view.base.BaseFragment

import kotlinx.android.synthetic.main.fragment_video_settings.view.*

class VideoSettingsFragment : BaseFragment(), CompoundButton.OnCheckedChangeListener {


    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        // attachToRoot is false; the fragment manager adds the returned view to the container.
        return inflater.inflate(R.layout.fragment_video_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().txt_toolbar_title.text = activity?.getString(R.string.setting_title)
        requireView().radio_settings_wifiOrData.setOnCheckedChangeListener(this)
        requireView().radio_settings_wifiOnly.setOnCheckedChangeListener(this)
        requireView().radio_settings_off.setOnCheckedChangeListener(this)
        requireView().img_toolbar_back.setOnClickListener {
            activity?.onBackPressed()
        }


        // A missing or unknown value checks wifiOrData. Because the listener is already set, this
        // writes "wifiordata", so the default is stored from then on.
        when (CaApplication.getInstance().preferenceManager
                .getStringPreferences("wifi_or_mobile_or_none_type")) {
            "wifiordata" -> requireView().radio_settings_wifiOrData.isChecked = true
            "wifionly" -> requireView().radio_settings_wifiOnly.isChecked = true
            "none" -> requireView().radio_settings_off.isChecked = true
            else -> requireView().radio_settings_wifiOrData.isChecked = true

        }
    }

    // Only the button being turned on writes; an unchecked call, or an id outside the three, is
    // ignored.
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            when (buttonView?.id) {
                R.id.radio_settings_wifiOrData -> CaApplication.getInstance().preferenceManager
                        .writeToPreferences("wifi_or_mobile_or_none_type", "wifiordata")
                R.id.radio_settings_wifiOnly -> CaApplication.getInstance().preferenceManager
                        .writeToPreferences("wifi_or_mobile_or_none_type", "wifionly")
                R.id.radio_settings_off -> CaApplication.getInstance().preferenceManager
                        .writeToPreferences("wifi_or_mobile_or_none_type", "none")
            }
        }
    }

}
