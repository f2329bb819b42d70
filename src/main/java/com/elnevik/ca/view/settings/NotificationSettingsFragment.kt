/*
 * Runs a notification settings screen for breaking-news alerts, a quiet-hours window, a
 * DailyMowjaz subscription and per-source alerts. onCreateView reads the stored preferences into
 * fields and data binding variables, then onViewCreated shows them in switches, radio buttons and
 * labels before attaching the listeners. Each later change is written to preferences at once and
 * sets isNotificationChanged, which onStop checks before updating the user profile. Per-source
 * subscribe and unsubscribe calls go through NotificationSettingsPresenter, and the fragment also
 * serves as that presenter's view. Switch changes and source taps need network access; offline, a
 * switch is flipped back and a toast is shown.
 */
package com.elnevik.ca.view.settings

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elnevik.ca.CaApplication
import com.elnevik.ca.R
import com.elnevik.ca.common.AppUtils
import com.elnevik.ca.common.ApplicationHelper
import com.elnevik.ca.common.OnItemClickListener
import com.elnevik.ca.data.Realm.RealmUtils
import com.elnevik.ca.data.models.Source
import com.elnevik.ca.data.network.ApiHelper
import com.elnevik.ca.enumerators.DailyMowjazTime
import com.elnevik.ca.enumerators.NotificationsFrequency
import com.elnevik.ca.interfaces.Listable
import com.elnevik.ca.interfaces.OnToolbarItemClickListener
import com.elnevik.ca.view.activities.ToolbarItem
import com.elnevik.ca.view.adapters.GeneralListAdapter
import com.elnevik.ca.view.base.BaseFragment

/**
 * One instance serves as toolbar listener, list row click callback, presenter view and the
 * checked-change listener shared by all three switches.
 */
class NotificationSettingsFragment : BaseFragment(), OnToolbarItemClickListener,
    OnItemClickListener.OnItemClickCallback, NotificationSettingsContract.View, CompoundButton.OnCheckedChangeListener {

    /**
     * Nullable until onCreateView inflates the layout; every setVariable call uses a safe call, so
     * it does nothing if there is no binding.
     */
    private var binding: ViewDataBinding? = null
    private var presenter: NotificationSettingsPresenter? = null
    /**
     * Both lateinit fields are set in onViewCreated, so onItemClicked and fillSourcesList must not
     * run before it.
     */
    private lateinit var generalListAdapter: GeneralListAdapter
    private lateinit var items: List<Listable>
    private var isBreakingEnabled = false
    private var isBreakingDisturbEnabled = false
    private var isDailyMowjazEnabled = false
    /**
     * Set by every change that succeeds and read only in onStop, so leaving without changes skips
     * the profile update.
     */
    private var isNotificationChanged = false
    /**
     * NONE and the empty strings below stay in place only until onCreateView loads the stored
     * values.
     */
    private var dailyMowjazTime = DailyMowjazTime.NONE
    private var notificationsFrequency = NotificationsFrequency.NONE
    private var breakingDusturbStartTime = ""
    private var breakingDusturbEndTime = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_notification_settings, container, false)

        val rootView = binding?.root

        presenter = NotificationSettingsPresenter(this, ApiHelper())

        // A missing key reads as false, so a fresh install starts with breaking alerts off.
        isBreakingEnabled = CaApplication.getInstance()
            .preferenceManager.getBooleanPreferences("IsNotificationEnabled", false)

        // Quiet hours count only when breaking alerts are on; a stored true with
        // IsNotificationEnabled false gives false.
        isBreakingDisturbEnabled = CaApplication.getInstance()
            .preferenceManager.getBooleanPreferences(
                "IsBreakingDontDisturbEnabled",
                false
            ) && isBreakingEnabled

        isDailyMowjazEnabled = CaApplication.getInstance()
            .preferenceManager.getBooleanPreferences(
                "DailyMowjazEnabled",
                false
            )


        // The stored string is mapped back to an enum; onViewCreated treats the result NONE as not
        // chosen.
        notificationsFrequency = NotificationsFrequency.fromString(
            CaApplication.getInstance()
                .preferenceManager.getStringPreferences("BreakingNotificationsFrequency")
        )

        // These hold UTC times written by the time pickers, or empty strings when unset, which
        // onViewCreated checks with isNotEmpty.
        breakingDusturbStartTime = CaApplication.getInstance()
            .preferenceManager.getStringPreferences("BreakingDisturbStartTime")

        breakingDusturbEndTime = CaApplication.getInstance()
            .preferenceManager.getStringPreferences("BreakingDisturbEndTime")

        dailyMowjazTime = DailyMowjazTime.fromString(
            CaApplication.getInstance()
                .preferenceManager.getStringPreferences("DailyMowjazTime")
        )

        // Data binding variable ids of the layout
        binding?.setVariable(3, isBreakingDisturbEnabled)
        // onCheckedChanged and onItemClicked reuse ids 3, 4 and 5 to keep the layout in step with
        // later switch changes.
        binding?.setVariable(4, isBreakingEnabled)
        binding?.setVariable(5, isDailyMowjazEnabled)
        binding?.setVariable(2, ApplicationHelper.getColorFromAttr(R.attr.primary_text_color))
        binding?.setVariable(1, this)

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.txt_toolbar_title).setText(R.string.notification_settings)
        ApplicationHelper.trackScreen("notification setting")


        // The adapter starts with an empty list; fillSourcesList later replaces the adapter's
        // contents in place.
        items = ArrayList()
        generalListAdapter = GeneralListAdapter(baseActivity, items, this)

        requireView().findViewById<RecyclerView>(R.id.recycler_notificationSettings_sourcesList).layoutManager =
            LinearLayoutManager(ApplicationHelper.getActiveActivity())
        requireView().findViewById<RecyclerView>(R.id.recycler_notificationSettings_sourcesList).adapter =
            generalListAdapter

        // The list is filled before any switch listener exists, so the first render does not
        // depend on switch events.
        fillSourcesList()

        // With NONE, both radio buttons stay unchecked.
        if(dailyMowjazTime == DailyMowjazTime.EVENING){
            requireView().findViewById<RadioButton>(R.id.radio_notificationSettings_evening).isChecked = true
        }else if (dailyMowjazTime == DailyMowjazTime.MORNING){
            requireView().findViewById<RadioButton>(R.id.radio_notificationSettings_morning).isChecked = true

        }

        // With NONE, the label keeps the text the layout gives it.
        if (notificationsFrequency != NotificationsFrequency.NONE)
            requireView().findViewById<TextView>(R.id.txt_notification_settings_breaking_frequency).text = NotificationsFrequency.displayValue(notificationsFrequency)


        // The switches are checked here, before the listeners are attached at the end of this
        // method, so restoring state does not trigger onCheckedChanged, preference writes or
        // network checks. The quiet-hours switch is not set in this method.
        if (isBreakingEnabled)
            requireView().findViewById<SwitchCompat>(R.id.switch_notificationSettings_breakingNotification).isChecked =
                true

        if (isDailyMowjazEnabled)
            requireView().findViewById<SwitchCompat>(R.id.switch_notificationSettings_dailyMowjaz).isChecked = true

        // The stored value is the utcTime from onFromTimeClicked, so it is converted back to local
        // time for display.
        if (breakingDusturbStartTime.isNotEmpty())
            requireView().findViewById<TextView>(R.id.txt_notification_settings_breakingStartTime).text =
                ApplicationHelper.convertTimeToLocalTimeZone(breakingDusturbStartTime, requireActivity())

        if (breakingDusturbEndTime.isNotEmpty())
            requireView().findViewById<TextView>(R.id.txt_notification_settings_breakingEndTime).text =
                ApplicationHelper.convertTimeToLocalTimeZone(breakingDusturbEndTime, requireActivity())

        // Attached only after the initial state is restored, for the reason given above.
        requireView().findViewById<SwitchCompat>(R.id.switch_notificationSettings_dailyMowjaz)
            .setOnCheckedChangeListener(this)

        requireView().findViewById<SwitchCompat>(R.id.switch_notificationSettings_breakingNotification)
            .setOnCheckedChangeListener(this)

        requireView().findViewById<SwitchCompat>(R.id.switch_notificationSettings_breakingTimes)
            .setOnCheckedChangeListener(this)


        requireView().findViewById<ImageView>(R.id.img_toolbar_back).setOnClickListener {
            // The profile is updated here and again in onStop when something changed, so a back
            // press after changes makes two calls.
            AppUtils.updateUserProfile(activity)
            ApplicationHelper.getActiveActivity()?.onBackPressed()
        }
    }

    override fun onCheckedChanged(compoundButton: CompoundButton?, isChecked: Boolean) {

        // Dispatches on view id; a null button or any other id does nothing.
        when(compoundButton?.id){

            R.id.switch_notificationSettings_breakingNotification -> {

                // Offline, the switch is set back to its previous state and a toast is shown;
                // nothing is written.
                if (ApplicationHelper.isNetworkAvailable()) {
                    isNotificationChanged = true

                    binding?.setVariable(4, isChecked)

                    CaApplication.getInstance()
                        .preferenceManager.writeToPreferences("IsNotificationEnabled", isChecked)
                    if (isChecked) {
                        sendNotificationEvent("enable_breaking_notification", "on")
                        // The list is re-read from Realm after the presenter is asked to restore
                        // the earlier sources.
                        presenter?.restoreLastNotificationSources()

                        fillSourcesList()

                        // The flag is cleared before the popup is shown, so later toggles skip it
                        // while the flag stays false.
                        if (CaApplication.showNotificationSettingsPopup) {
                            CaApplication.showNotificationSettingsPopup = false
                            showSettingsDialog()
                        }

                    } else {//false

                        sendNotificationEvent("enable_breaking_notification", "off")

                        // Only the binding variable is cleared here; the quiet-hours preference is
                        // not rewritten, but onCreateView ANDs it with IsNotificationEnabled, so
                        // it reads as off next time.
                        binding?.setVariable(3, false)
                        presenter?.disableNotificationForAllSources()

                    }


                } else {
                    requireView().findViewById<SwitchCompat>(R.id.switch_notificationSettings_breakingNotification).isChecked =
                        !isChecked
                    ApplicationHelper.showToastMessage(R.string.message_no_internet_connection)
                }


            }

            R.id.switch_notificationSettings_breakingTimes -> {

                if (ApplicationHelper.isNetworkAvailable()) {
                    isNotificationChanged = true

                    // Only the binding and preference change here; the start and end times are
                    // kept as they are.
                    binding?.setVariable(3, isChecked)
                    CaApplication.getInstance()
                        .preferenceManager.writeToPreferences(
                        "IsBreakingDontDisturbEnabled",
                        isChecked
                    )
                } else {
                    requireView().findViewById<SwitchCompat>(R.id.switch_notificationSettings_breakingTimes).isChecked =
                        !isChecked
                    ApplicationHelper.showToastMessage(R.string.message_no_internet_connection)
                }
            }

            R.id.switch_notificationSettings_dailyMowjaz -> {

                if (ApplicationHelper.isNetworkAvailable()) {
                    isNotificationChanged = true

                    CaApplication.getInstance()
                        .preferenceManager.writeToPreferences(
                        "DailyMowjazEnabled",
                        isChecked
                    )
                    binding?.setVariable(5, isChecked)

                    // Enabling subscribes with the current dailyMowjazTime, which is NONE if no
                    // radio button was ever chosen; disabling passes NONE.
                    if (isChecked)
                        ApplicationHelper.subscribeToDailyMowjaz(dailyMowjazTime)
                    else
                        ApplicationHelper.subscribeToDailyMowjaz(DailyMowjazTime.NONE)

                } else {
                    requireView().findViewById<SwitchCompat>(R.id.switch_notificationSettings_dailyMowjaz).isChecked =
                        !isChecked
                    ApplicationHelper.showToastMessage(R.string.message_no_internet_connection)
                }
            }
        }


    }


    /**
     * Tapping a source row toggles its breaking alerts; the cast throws if the item is not a
     * Source.
     */
    override fun onItemClicked(view: View?, listableItem: Listable?, position: Int) {
        if (!ApplicationHelper.isNetworkAvailable())
            ApplicationHelper.showToastMessage(R.string.message_no_internet_connection)
        else {
            val source = listableItem as Source
            //Disable notifications from this source
            if (source.breakingNotificationLastStatus) {
                presenter?.unSubscribeFromSource(source.id!!)
                sourceNotificationEvent("disabled", source)

                //Disable notification when there is no sources linked
                if (RealmUtils.getInstance().mySubscribedSources.isEmpty()) {
                    // When Realm reports no subscribed sources left, the master switch is turned
                    // off. Because its listener is attached, unchecking it also runs the off
                    // branch of onCheckedChanged, which sends the off event and disables all
                    // sources.
                    CaApplication.getInstance()
                        .preferenceManager.writeToPreferences("IsNotificationEnabled", false)
                    requireView().findViewById<SwitchCompat>(R.id.switch_notificationSettings_breakingNotification).isChecked =
                        false
                    isBreakingEnabled = false
                    binding?.setVariable(4, isBreakingEnabled)
                }

            } else {
                sourceNotificationEvent("enabled", source)
                presenter?.subscribeToSource(source.id!!)

            }
            // Flipping the local flag and redrawing just this row keeps the list in step without
            // reloading it from Realm.
            source.breakingNotificationLastStatus = !source.breakingNotificationLastStatus

            generalListAdapter.notifyItemChanged(position)

        }

    }

    fun onFromTimeClicked(){
        // The picker returns both a display string and a UTC string; the label shows the first and
        // preferences store the second, which onViewCreated converts back.
        ApplicationHelper.showTimePicker(requireActivity(), object : ApplicationHelper.TimePickerListener {
            override fun onTimeSelected(formatedTime: String, utcTime: String) {
                requireView().findViewById<TextView>(R.id.txt_notification_settings_breakingStartTime).text =
                    formatedTime
                CaApplication.getInstance()
                    .preferenceManager.writeToPreferences(
                        "BreakingDisturbStartTime", utcTime

                    )
                isNotificationChanged = true
            }
        })
    }

    fun onToTimeClicked(){
        // Works like onFromTimeClicked but sets the end of the quiet-hours window.
        ApplicationHelper.showTimePicker(requireActivity(), object : ApplicationHelper.TimePickerListener {
            override fun onTimeSelected(formatedTime: String, utcTime: String) {
                requireView().findViewById<TextView>(R.id.txt_notification_settings_breakingEndTime).text =
                    formatedTime
                CaApplication.getInstance()
                    .preferenceManager.writeToPreferences(
                        "BreakingDisturbEndTime", utcTime

                    )
                isNotificationChanged = true
            }
        })
    }

    fun onBreakingFrequencyClick(){
        // The dialog opens on the current frequency; the callback supplies the new label and enum
        // value.
        ApplicationHelper.showNotificationsNumberDialog(requireActivity(), notificationsFrequency,  object : ApplicationHelper.NotificationNumberListener{
            override fun onNotificationNumberChanged(title: String, frequency: NotificationsFrequency) {
                requireView()
                    .findViewById<TextView>(R.id.txt_notification_settings_breaking_frequency).text = title
                notificationsFrequency = frequency

                // The enum's frequency string is stored, and NotificationsFrequency.fromString
                // reads it back in onCreateView.
                CaApplication.getInstance()
                    .preferenceManager.writeToPreferences(
                        "BreakingNotificationsFrequency",
                        notificationsFrequency.frequency
                    )
                isNotificationChanged = true
            }
        })

    }


    fun onDailyMowjazEveningClick() {
        // The enum's time value is stored for DailyMowjazTime.fromString, and the subscription is
        // updated at once, without checking the daily switch or the network.
        dailyMowjazTime = DailyMowjazTime.EVENING
        CaApplication.getInstance()
            .preferenceManager.writeToPreferences("DailyMowjazTime", dailyMowjazTime.time)
        ApplicationHelper.subscribeToDailyMowjaz(dailyMowjazTime)
        isNotificationChanged = true
    }


    fun onDailyMowjazMorningClick() {
        // Same as onDailyMowjazEveningClick but with MORNING.
        dailyMowjazTime = DailyMowjazTime.MORNING
        CaApplication.getInstance()
            .preferenceManager.writeToPreferences("DailyMowjazTime", dailyMowjazTime.time)
        ApplicationHelper.subscribeToDailyMowjaz(dailyMowjazTime)
        isNotificationChanged = true
    }


    override fun onToolbarItemClicked(toolbarItem: ToolbarItem?, imageView: ImageView?) {

    }

    private fun showSettingsDialog() {
        // The dialog cannot be cancelled, so only its OK button closes it.
        val dialog = Dialog(requireActivity())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.notification_setting_popup)
        dialog.window?.setWindowAnimations(R.style.FromBottomDialogAnimation)
        dialog.setCancelable(false)

        //to make background transparent
        val lp = WindowManager.LayoutParams()
        val window = dialog.window
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        lp.copyFrom(window!!.attributes)


        window.attributes = lp

        // The !! throws if the popup layout has no btn_ok.
        dialog.findViewById<Button>(R.id.btn_ok)!!.setOnClickListener { dialog.dismiss() }

        dialog.show()

    }

    /**
     * Logs a single switch_status parameter under the given event name.
     */
    private fun sendNotificationEvent(eventName: String, status: String) {
        val params = Bundle()
        params.putString("switch_status", status)

        ApplicationHelper.logAnalyticEvent(eventName, params)

    }

    private fun sourceNotificationEvent(status: String, listableItem: Listable?) {
        val source = listableItem as Source
        val params = Bundle()
        params.putString("switch_status", status)
        params.putString("publisher_name", source.name)
        // Only the first category is reported, and only when the list is non-null and non-empty.
        if (source.categories != null && source.categories!!.size > 0)
            params.putString("publisher_category", source.categories!![0]!!.name)

        ApplicationHelper.logAnalyticEvent("Sources_notifications_activated", params)

    }

    //Sources Management
    private fun fillSourcesList() {
        // Followed sources are shown, not only the subscribed ones, so each row's toggle shows its
        // own alert state.
        val mySourcesList = RealmUtils.getInstance().followedSources

        //Change List item view of items to display Sources and Controls buttons and Inflate
        for (source in mySourcesList)
            source.listItemType = "SOURCE_NOTIFICATION_ITEM"

        // Clearing and re-adding replaces the contents of the list the adapter already holds, and
        // notifyDataSetChanged redraws every row.
        generalListAdapter.items.clear()
        generalListAdapter.items.addAll(mySourcesList)

        generalListAdapter.notifyDataSetChanged()
    }

    /**
     * The presenter's progress callbacks do nothing on this screen.
     */
    override fun showProgress() {

    }

    override fun hideProgress() {
    }

    override fun showMessage(messageID: Int) {
        ApplicationHelper.showToastMessage(messageID)
    }

    override fun context(): Context {
        // The !! throws if no activity is active when the presenter asks for a context.
        return ApplicationHelper.getActiveActivity()!!
    }

    override fun showNetworkError() {}


    override fun onStop() {
        super.onStop()
        Log.d("Arrow", "onStop")
        // Only a session with at least one successful change clears the exploration flag and
        // pushes the profile update.
        if(isNotificationChanged) {
            CaApplication.getInstance().preferenceManager.writeToPreferences(
                "is_user_need_to_explor_notifications_flow",
                false
            )
            AppUtils.updateUserProfile(activity)
        }
    }

}
