package com.elnevik.ca.view.userNotificationsList.newflow

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.elnevik.ca.CaApplication
import com.elnevik.ca.R
import com.elnevik.ca.common.ApplicationHelper
import com.elnevik.ca.view.activities.DetailsActivity

/**
 * Entry of the notification flow, shown in the notifications tab until the user explores it.
 * Explore opens the daily step in its own screen; the flow's last step reports back to MainActivity.
 */
class ExploreNotificationsFlowFragment : Fragment(R.layout.fragment_explore_notifications_flow) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<View>(R.id.btn_exploreNotificationsFlow_explore).setOnClickListener {
            ApplicationHelper.logAnalyticEvent("notification_flow_explore")
            // Explored once, the tab opens the notifications list from now on.
            CaApplication.getInstance().preferenceManager.writeToPreferences("is_user_need_to_explor_notifications_flow", false)
            ApplicationHelper.startNewActivity(DetailsActivity::class.java.name, MowjazDailyNotificationsFragment::class.java.name)
        }
    }
}
