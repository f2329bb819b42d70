/*
 * Shows a screen where the user types a suggestion and sends it. onViewCreated creates an
 * AddSuggestionPresenter with ApiHelper.getInstance() and wires the toolbar, the text field and
 * the send button. The presenter then calls back into this fragment to show or hide the progress
 * layout and to report success or a network error. The presenter is terminated in onDestroyView,
 * before the base class tears the view down.
 */
package com.elnevik.ca.view.addsuggestion

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.elnevik.ca.R
import com.elnevik.ca.common.ApplicationHelper
import com.elnevik.ca.data.network.ApiHelper
import com.elnevik.ca.view.base.BaseFragment

class AddSuggestionFragment : BaseFragment(), AddSuggestionContract.View {
    var presenter: AddSuggestionPresenter? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_add_suggestion, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = AddSuggestionPresenter(this as AddSuggestionContract.View, ApiHelper.getInstance())

        view.findViewById<ImageView>(R.id.img_toolbar_back).setOnClickListener{
            ApplicationHelper.activeActivity?.onBackPressed()
        }

        view.findViewById<TextView>(R.id.txt_toolbar_title).setText(R.string.rate_review)

        view.findViewById<EditText>(R.id.suggestion_edit_text).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // An empty field hides the send button and uses the regular font, while any text
                // shows the button and switches to bold, so the button is only reachable when
                // there is text.
                if (s.isNullOrEmpty()) {
                    view.findViewById<Button>(R.id.button_send).visibility = View.GONE
                    view.findViewById<EditText>(R.id.suggestion_edit_text).typeface = ResourcesCompat.getFont(context(), R.font.cairo_regular)
                } else {
                    view.findViewById<EditText>(R.id.suggestion_edit_text).typeface = ResourcesCompat.getFont(context(), R.font.cairo_bold)
                    view.findViewById<Button>(R.id.button_send).visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        view.findViewById<Button>(R.id.button_send)
                .setOnClickListener {
                    // The button is disabled before sending so repeated taps don't start more
                    // requests; in this fragment only noNetworkConnection turns it back on.
                    view.findViewById<Button>(R.id.button_send).isEnabled = false
                    presenter?.sendSuggestion(view.findViewById<EditText>(R.id.suggestion_edit_text).text.toString())
                }
    }

    override fun onDestroyView() {
        presenter?.terminate()
        super.onDestroyView()
    }

    override fun noNetworkConnection() {
        view?.findViewById<Button>(R.id.button_send)?.isEnabled = true
        ApplicationHelper.showToastMessage(R.string.connect_to_internet)
    }

    override fun showMessage(messageID: Int) {}

    override fun context(): Context {
        // This throws if the fragment is not attached to an activity, and the text watcher's font
        // lookups depend on this context.
        val context = activity!!
        return context
    }

    override fun onSuggestionSent() {
        // The screen is left first, and the confirmation toast is shown afterwards.
        ApplicationHelper.activeActivity?.onBackPressed()
        ApplicationHelper.showToastMessage(R.string.suggestion_recived)
    }

    override fun showProgress() {
        view?.findViewById<RelativeLayout>(R.id.progress_bar_layout)?.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        view?.findViewById<RelativeLayout>(R.id.progress_bar_layout)?.visibility = View.GONE
    }
}
