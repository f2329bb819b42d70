/*
 * First step of the notification flow: picks a morning or evening time for the daily mowjaz,
 * subscribes to it on Enable, then moves on to BreakingNotificationsFragment. The radio buttons
 * are preset from preferences, and the "notifications_flow_enable_clicked" flag passed to the next
 * step records whether Enable or Skip was pressed here.
 */
package com.elnevik.ca.view.userNotificationsList.newflow

import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.elnevik.ca.CaApplication
import com.elnevik.ca.R
import com.elnevik.ca.common.ApplicationHelper
import com.elnevik.ca.enumerators.DailyMowjazTime

class MowjazDailyNotificationsFragment : Fragment(R.layout.fragment_mowjaz_daily_notifications) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // When the daily subscription is already on, the stored time is shown; if it matches
        // neither EVENING nor MORNING, no button is checked and Enable will ask the user to
        // choose.
        if (CaApplication.getInstance().preferenceManager.getBooleanPreferences("DailyMowjazEnabled", false)) {
            val dailyMowjazTime = DailyMowjazTime.fromString(CaApplication.getInstance().preferenceManager.getStringPreferences("DailyMowjazTime"))
            if (dailyMowjazTime == DailyMowjazTime.EVENING) {
                requireView().findViewById<RadioButton>(R.id.mowjazDailyNotificationsFragmentEveningRadioButton).isChecked = true
            } else if (dailyMowjazTime == DailyMowjazTime.MORNING) {
                requireView().findViewById<RadioButton>(R.id.mowjazDailyNotificationsFragmentMorningRadioButton).isChecked = true

            }
        } else {
            //Default time is evening
            requireView().findViewById<RadioButton>(R.id.mowjazDailyNotificationsFragmentEveningRadioButton).isChecked = true
        }


        requireView().findViewById<TextView>(R.id.mowjazDailyNotificationsFragmentEnableBtn).setOnClickListener {
            val rg = requireView().findViewById<RadioGroup>(R.id.mowjazDailyNotificationsFragmentRadioGroup)
            // -1 means no radio button is checked, which the case above can leave; then only a
            // toast is shown and the flow does not advance.
            if (rg.checkedRadioButtonId != -1) {
                // Both branches log the same analytic event and differ only in the time passed to
                // the subscription.
                when (rg.checkedRadioButtonId) {
                    R.id.mowjazDailyNotificationsFragmentEveningRadioButton -> {
                        ApplicationHelper.logAnalyticEvent("notification_flow_enable_daily_mowjaz")
                        ApplicationHelper.subscribeToDailyMowjaz(DailyMowjazTime.EVENING)
                    }
                    R.id.mowjazDailyNotificationsFragmentMorningRadioButton -> {
                        ApplicationHelper.logAnalyticEvent("notification_flow_enable_daily_mowjaz")
                        ApplicationHelper.subscribeToDailyMowjaz(DailyMowjazTime.MORNING)

                    }
                }

                //after enabling on daily mowjaz
                var bundle2 = Bundle()
                // True tells BreakingNotificationsFragment that this step was enabled, so its Skip
                // button still reports the flow as enabled.
                bundle2.putBoolean("notifications_flow_enable_clicked", true)
                // The next step is added to the back stack, so Back returns to this screen.
                ApplicationHelper.changeFragment(BreakingNotificationsFragment::class.java.name, R.id.frame_details_container, addToBackStack = true, bundle = bundle2)

            } else {
                ApplicationHelper.showToastMessage(R.string.please_choose_one_choise)
            }
        }

        requireView().findViewById<TextView>(R.id.mowjazDailyNotificationsFragmentSkipBtn).setOnClickListener {
            var bundle2 = Bundle()
            // False makes a later Skip in the breaking step report the whole flow as skipped, and
            // nothing is subscribed here.
            bundle2.putBoolean("notifications_flow_enable_clicked", false)
            ApplicationHelper.changeFragment(BreakingNotificationsFragment::class.java.name, R.id.frame_details_container, addToBackStack = true, bundle = bundle2)
        }
    }

}
