/*
 * Asks the user to confirm the phone number held in displayPhone. Confirming logs an analytics
 * event, then calls the target fragment's onActivityResult with request code 7000, RESULT_OK and a
 * null Intent, and then dismisses the dialog. Tapping edit only dismisses it. displayPhone is
 * written to the saved state and read back in onCreate, so it survives recreation.
 */
package com.elnevik.ca.view.challenge

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import com.elnevik.ca.R
import com.elnevik.ca.common.ApplicationHelper
import kotlinx.android.synthetic.main.fragment_confirm_dialog.*

class ConfirmNumberDialog : DialogFragment() {

    // Must be set before the view is created, because onViewCreated copies it into the number text
    // only once.
    var displayPhone = ""

    companion object {

        fun newInstance() : ConfirmNumberDialog {
            return ConfirmNumberDialog()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores the number after recreation, and leaves the field unchanged when no saved value
        // exists.
        savedInstanceState?.getString("displayPhone")?.let { displayPhone = it }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("displayPhone", displayPhone)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_confirm_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        txt_confirmDialog_number.text = displayPhone

        btn_confirmDialog_save.setOnClickListener {
            ApplicationHelper.logAnalyticEvent("contest_confirm")
            // When no target fragment is set, nothing is reported, but the dialog is still
            // dismissed.
            targetFragment?.onActivityResult(7000,Activity.RESULT_OK,null)
            dismiss()
        }

        txt_confirmDialog_edit.setOnClickListener {
            // Closes without calling the target fragment, so the caller receives no result for an
            // edit.
            dismiss()
        }
    }
}
