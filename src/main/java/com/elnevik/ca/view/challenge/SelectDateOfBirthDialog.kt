/*
 * Limits the choice to the last hundred years and returns it through the target fragment's result
 * callback instead of returning a value. The dialog must have a target fragment set for the year
 * to reach anyone.
 */
package com.elnevik.ca.view.challenge

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker

import androidx.fragment.app.DialogFragment

import com.elnevik.ca.R

import java.util.Calendar

/**
 * Year-of-birth picker. Save reports the year to the target fragment as the "year_of_birth" extra,
 * under the target's request code; cancel closes without a result.
 */
class SelectDateOfBirthDialog : DialogFragment() {

    companion object {

        fun newInstance(): SelectDateOfBirthDialog {
            return SelectDateOfBirthDialog()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.select_date_of_birth_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The range comes from the device clock when the view is created. With current year Y, the
        // picker spans Y-100 to Y and opens at Y-25.
        val currentYear = Calendar.getInstance().get(Calendar.YEAR)
        val yearPicker = view.findViewById<NumberPicker>(R.id.picker_dateOfBirthDialog_year)
        yearPicker.minValue = currentYear - 100
        yearPicker.maxValue = currentYear
        yearPicker.value = currentYear - 25
        // Without wrapping, scrolling stops at either end instead of jumping from the oldest year
        // to the current one.
        yearPicker.wrapSelectorWheel = false

        view.findViewById<View>(R.id.btn_dateOfBirthDialog_save).setOnClickListener {
            // The target's onActivityResult is called directly, before the dialog closes. With no
            // target, nothing is reported, but the dialog still closes.
            targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK,
                Intent().putExtra("year_of_birth", yearPicker.value))
            dismiss()
        }
        view.findViewById<View>(R.id.txt_dateOfBirthDialog_cancel).setOnClickListener { dismiss() }
    }
}
