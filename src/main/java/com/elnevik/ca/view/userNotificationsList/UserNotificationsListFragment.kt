/*
 * Owns a presenter and a list adapter, and asks the presenter for the notifications. The presenter
 * answers on the main thread with showProgress, hideProgress, renderNotifications, showMessage or
 * onNetworkError. On a network error, the loading view becomes an error panel whose retry button
 * calls back into onClick. The presenter is created in onViewCreated and ended in onDestroyView.
 * updateDate, showSuccessScreen and onNoNotificationsList therefore work only while the view
 * exists; before onViewCreated, the lateinit fields throw.
 */
package com.elnevik.ca.view.userNotificationsList

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elnevik.ca.R
import com.elnevik.ca.common.ApplicationHelper
import com.elnevik.ca.common.Constants
import com.elnevik.ca.common.LoadingUtils
import com.elnevik.ca.common.OnItemClickListener
import com.elnevik.ca.common.UserActionsHelper
import com.elnevik.ca.data.models.ContentData
import com.elnevik.ca.data.network.ApiHelper
import com.elnevik.ca.interfaces.Listable
import com.elnevik.ca.view.adapters.GeneralListAdapter

/**
 * The notifications tab: the notifications the user received, newest as the server orders them.
 * After the explore-notifications flow it can first show a success message.
 */
class UserNotificationsListFragment : Fragment(), UserNotificationsListContract.View,
    OnItemClickListener.OnItemClickCallback, View.OnClickListener {

    private lateinit var presenter: UserNotificationsListPresenter
    private lateinit var generalListAdapter: GeneralListAdapter
    /**
     * A view from the layout that switches between the loading, done and no-connection states.
     */
    private lateinit var progress: LoadingUtils

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_user_notifications_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = UserNotificationsListPresenter(this, ApiHelper.getInstance())
        progress = view.findViewById(R.id.progress_userNotifications)
        // Starts empty; each result from renderNotifications fills it.
        generalListAdapter = GeneralListAdapter(requireActivity(), ArrayList<Listable>(), this)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_userNotifications_list)
        recyclerView.layoutManager = LinearLayoutManager(requireActivity())
        recyclerView.adapter = generalListAdapter
        // Closing the success message hides it and reloads the list, the same as
        // onNoNotificationsList.
        view.findViewById<View>(R.id.btn_userNotifications_successOk).setOnClickListener { onNoNotificationsList() }
    }

    /**
     * Fetches the list again; called each time the tab is shown.
     */
    fun updateDate() {
        // The answer arrives through renderNotifications, showMessage or onNetworkError.
        presenter.getNotifications()
    }

    /**
     * The flow ended with notifications enabled: the success message shows over the list.
     */
    fun showSuccessScreen() {
        // requireView throws IllegalStateException when the fragment has no view, so callers must
        // wait until the view is created.
        requireView().findViewById<View>(R.id.linear_userNotifications_success).visibility = View.VISIBLE
        updateDate()
    }

    /**
     * The flow ended without enabling anything, or the success message was closed: the list shows.
     */
    fun onNoNotificationsList() {
        requireView().findViewById<View>(R.id.linear_userNotifications_success).visibility = View.GONE
        updateDate()
    }

    override fun renderNotifications(notifications: List<ContentData>) {
        // The screen name makes each item list as a notification row.
        notifications.forEach { it.screenName = Constants.NOTIFICATION_SCREEN }
        // Clearing before adding makes a reload replace the rows instead of adding to them. The
        // whole list is redrawn because every row may have changed.
        generalListAdapter.clear()
        generalListAdapter.addAll(notifications)
        generalListAdapter.notifyDataSetChanged()
        // The empty-state text is set again for each result, so it hides once a later load returns
        // rows.
        requireView().findViewById<View>(R.id.txt_userNotifications_noData).visibility =
            if (notifications.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun onNetworkError() {
        // Passing this fragment as the listener sends the retry button's click to onClick.
        progress.setState(LoadingUtils.State.NO_CONNECTION, R.string.message_no_internet_connection, true, this)
    }

    override fun onClick(v: View?) {
        // Only the retry button reloads; any other view that reaches this listener is ignored.
        if (v?.id == R.id.retry_button_utils) updateDate()
    }

    override fun onItemClicked(view: View?, listableItem: Listable?, position: Int) {
        if (view?.id == R.id.notification_history_item_root) {
            // The cast holds because renderNotifications puts only ContentData items into the
            // adapter.
            UserActionsHelper.openContentDetails(listableItem as ContentData, position, "notifications page", "list", "notifications_page")
        }
    }

    override fun showProgress() {
        progress.setState(LoadingUtils.State.LOADING)
    }

    override fun hideProgress() {
        progress.setState(LoadingUtils.State.DONE)
    }

    override fun showMessage(messageID: Int) {
        ApplicationHelper.showToastMessage(messageID)
    }

    override fun context(): Context {
        // requireActivity throws when the fragment is not attached to an activity.
        return requireActivity()
    }

    override fun onDestroyView() {
        // Ends the presenter together with the view, since renderNotifications uses requireView,
        // which throws once the view is gone.
        presenter.terminate()
        super.onDestroyView()
    }
}
