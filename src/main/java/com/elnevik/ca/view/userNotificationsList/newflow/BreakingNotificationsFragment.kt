/*
 * Lets the user choose how many breaking notifications to receive and a daily window to stop them,
 * then ends the notification flow. The chosen frequency and times are held in this fragment's
 * fields and written to preferences only when Enable is pressed; Skip writes nothing. Both buttons
 * finish the host activity and post ShowNotificationFlowSuccessScreenEvent on EventBus. The flag
 * passed in the arguments by the previous step decides what Skip reports.
 */
package com.elnevik.ca.view.userNotificationsList.newflow

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment

import com.elnevik.ca.CaApplication
import com.elnevik.ca.R
import com.elnevik.ca.common.ApplicationHelper
import com.elnevik.ca.data.events.ShowNotificationFlowSuccessScreenEvent
import com.elnevik.ca.enumerators.NotificationsFrequency

import org.greenrobot.eventbus.EventBus

class BreakingNotificationsFragment : Fragment(R.layout.fragment_breaking_notifications) {
    /**
     * Starts as NONE, is replaced in onViewCreated by the stored value, then by any pick from the
     * number dialog; NONE is never written back to preferences.
     */
    private var notificationsFrequency: NotificationsFrequency = NotificationsFrequency.NONE
    /**
     * Together with toTimeUTC, holds the UTC form of a picked time and stays null until the user
     * picks one, so Enable leaves that stored time untouched.
     */
    private var fromTimeUTC: String? = null
    private var toTimeUTC: String? = null
    /**
     * True when Enable was pressed in the previous step; it makes Skip here report the flow as
     * enabled rather than skipped.
     */
    private var enabledPriviouseStep: Boolean = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //init different var
        enabledPriviouseStep = arguments?.getBoolean("notifications_flow_enable_clicked")!!
        notificationsFrequency = NotificationsFrequency.fromString(CaApplication.getInstance().preferenceManager.getStringPreferences("BreakingNotificationsFrequency"))

        //fill view
        requireView().findViewById<TextView>(R.id.breakingNotificationsFragmentNumberOfNotificationsTextView).text = NotificationsFrequency.displayValue(notificationsFrequency)
        //actual operation
        // ===> init chosen breaking time
        val breakingDusturbStartTime = ApplicationHelper.convertTimeToLocalTimeZone(CaApplication.getInstance().preferenceManager.getStringPreferences("BreakingDisturbStartTime"), context = requireActivity())
        val breakingDusturbEndTime = ApplicationHelper.convertTimeToLocalTimeZone(CaApplication.getInstance().preferenceManager.getStringPreferences("BreakingDisturbEndTime"), context = requireActivity())
        requireView().findViewById<TextView>(R.id.breakingNotificationsFragment_fromTextView).text = breakingDusturbStartTime
        requireView().findViewById<TextView>(R.id.breakingNotificationsFragment_ToTextView).text = breakingDusturbEndTime
        // ===> init switch onCheckedListener
        requireView().findViewById<SwitchCompat>(R.id.breakingNotificationsFragment_stopNotificationsForTimeSwitch).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // The switch only shows or hides the time selectors; its checked state is not
                // saved by Enable.
                requireView().findViewById<LinearLayout>(R.id.stopNotificationsContainerLinear).visibility = View.VISIBLE
            } else {
                requireView().findViewById<LinearLayout>(R.id.stopNotificationsContainerLinear).visibility = View.GONE
            }
        }
        // ===> 'set from' time
        requireView().findViewById<RelativeLayout>(R.id.breakingNotificationsFragment_FromSelectorRelativeLayout).setOnClickListener {
            ApplicationHelper.showTimePicker(requireActivity(), object : ApplicationHelper.TimePickerListener {
                // The picker returns both a display string and a UTC string; only the UTC one is
                // kept for saving.
                override fun onTimeSelected(formatedTime: String, utcTime: String) {
                    //Update time text view in UI
                    requireView().findViewById<TextView>(R.id.breakingNotificationsFragment_fromTextView).text = formatedTime
                    //Saved on enable
                    fromTimeUTC = utcTime
                }
            })
        }
        // ===> 'set to' time
        requireView().findViewById<RelativeLayout>(R.id.breakingNotificationsFragment_ToSelectorRelativeLayout).setOnClickListener {
            ApplicationHelper.showTimePicker(requireActivity(), object : ApplicationHelper.TimePickerListener {
                override fun onTimeSelected(formatedTime: String, utcTime: String) {
                    //Update time text view in UI
                    requireView().findViewById<TextView>(R.id.breakingNotificationsFragment_ToTextView).text = formatedTime
                    //Saved on enable
                    toTimeUTC = utcTime
                }
            })
        }
        // ===> press on enable
        requireView().findViewById<TextView>(R.id.breakingNotificationsFragmentEnableBtn).setOnClickListener {
            // -->> Save chosen time
            fromTimeUTC?.let {
                // Only times the user actually picked are written, so an untouched selector keeps
                // its earlier stored value.
                CaApplication.getInstance().preferenceManager.writeToPreferences("BreakingDisturbStartTime", it)
            }
            toTimeUTC?.let {
                CaApplication.getInstance().preferenceManager.writeToPreferences("BreakingDisturbEndTime", it)
            }
            // -->> Save selected Frequency
            if (notificationsFrequency != NotificationsFrequency.NONE) {
                CaApplication.getInstance().preferenceManager.writeToPreferences("BreakingNotificationsFrequency", notificationsFrequency.frequency)
            }
            ApplicationHelper.logAnalyticEvent("notification_flow_enable_breaking_mowjaz")
            // Enable always closes the host activity and reports success with isEnabled true,
            // whatever frequency or times were chosen.
            activity?.finish()
            EventBus.getDefault().post(ShowNotificationFlowSuccessScreenEvent(isEnabled = true, isClickedSkip = false))
        }
        // ===> press on skip
        requireView().findViewById<TextView>(R.id.breakingNotificationsFragmentSkipBtn).setOnClickListener {
            // Example: Enable in the daily step then Skip here posts isEnabled=true,
            // isClickedSkip=false, the same event as Enable; skipping both steps posts
            // isEnabled=false, isClickedSkip=true.
            if (enabledPriviouseStep) {
                EventBus.getDefault().post(ShowNotificationFlowSuccessScreenEvent(isEnabled = true, isClickedSkip = false))
            } else {
                EventBus.getDefault().post(ShowNotificationFlowSuccessScreenEvent(isEnabled = false, isClickedSkip = true))
            }
            //close this activity
            activity?.finish()
        }

        requireView().findViewById<RelativeLayout>(R.id.breakingNotificationsFragmentNumberOfNotificationRelativeLayout).setOnClickListener {
            // The dialog opens on the current frequency and returns its label and value; the new
            // value lives only in the field until Enable saves it.
            ApplicationHelper.showNotificationsNumberDialog(requireActivity(), notificationsFrequency, object : ApplicationHelper.NotificationNumberListener {
                override fun onNotificationNumberChanged(title: String, frequency: NotificationsFrequency) {
                    requireView().findViewById<TextView>(R.id.breakingNotificationsFragmentNumberOfNotificationsTextView).text = title
                    notificationsFrequency = frequency
                }
            })
        }
    }

}
