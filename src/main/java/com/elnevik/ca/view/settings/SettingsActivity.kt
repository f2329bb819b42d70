/*
 * Builds the settings screen, which saves night mode and title font size to the app's preference
 * store and marks each change with a CHANGE_THEME flag. Saved values are put on the widgets before
 * their listeners are attached, so restoring state writes nothing. Night-mode changes also flip
 * configChanges. That flag survives recreation through the saved instance state and decides on
 * back press whether AppUtils.updateUserProfile runs. The toolbar back image and the RIGHT_BACK
 * toolbar item both go through onBackPressed.
 */
package com.elnevik.ca.view.settings

import android.os.Bundle
import android.widget.CompoundButton
import android.widget.ImageView

import androidx.appcompat.app.AppCompatDelegate

import com.elnevik.ca.CaApplication
import com.elnevik.ca.R
import com.elnevik.ca.common.AppUtils
import com.elnevik.ca.common.ApplicationHelper
import com.elnevik.ca.interfaces.OnToolbarItemClickListener
import com.elnevik.ca.view.activities.BaseActivity
import com.elnevik.ca.view.activities.ToolbarItem
import com.elnevik.ca.view.customviews.SelectableLayout

import kotlinx.android.synthetic.main.activity_settings.*

class SettingsActivity : BaseActivity(), SelectableLayout.selectableItemClickListener, CompoundButton.OnCheckedChangeListener, OnToolbarItemClickListener {

    // Tracks the parity of night-mode toggles in this session: turning it on and then off leaves
    // it false, so back press skips the profile update.
    private var configChanges: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        txt_toolbar_title.setText(R.string.setting_title)
        ApplicationHelper.trackScreen("settings")


        // Restores the flag after recreation, which AppCompatDelegate.setDefaultNightMode may
        // trigger for running activities.
        if (savedInstanceState != null)
            configChanges = savedInstanceState.getBoolean("configChanges")


        // This is set before the listener below is attached, so showing the stored value does not
        // count as a change.
        switch_settings_nightmode.isChecked = CaApplication.getInstance().preferenceManager
                .getBooleanPreferences("NIGHT_MODE", false)

        // Applies the mode right away and persists it; the font radios also set CHANGE_THEME but
        // leave configChanges alone.
        switch_settings_nightmode.setOnCheckedChangeListener { compoundButton, b ->
            configChanges = !configChanges
            if (b) {
                nightMoodEnabledFireBaseEvent("enabled")

                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                CaApplication.getInstance().preferenceManager.writeToPreferences("NIGHT_MODE", true)


            } else {
                nightMoodEnabledFireBaseEvent("disabled")
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                CaApplication.getInstance().preferenceManager.writeToPreferences("NIGHT_MODE", false)
            }
            CaApplication.getInstance().preferenceManager.writeToPreferences("CHANGE_THEME", true)

        }

        // A missing key shows Medium, and so does any stored value outside the four listed,
        // including "Medium" itself.
        val title_font_size = CaApplication.getInstance().preferenceManager
                .getStringPreferences("TITLE_FONT_SIZE")
        if (title_font_size != null)
            when (title_font_size) {
                "VerySmall" -> radio_settings_verySmallText.isChecked = true
                "Small" -> radio_settings_smallText.isChecked = true
                "Large" -> radio_settings_largeText.isChecked = true
                "VeryLarge" -> radio_settings_veryLargeText.isChecked = true
                else -> radio_settings_mediumText.isChecked = true
            }
        else
            radio_settings_mediumText.isChecked = true

        // The listeners come after the initial check above, so restoring the saved size does not
        // rewrite it or CHANGE_THEME.
        radio_settings_verySmallText.setOnCheckedChangeListener(this)
        radio_settings_smallText.setOnCheckedChangeListener(this)
        radio_settings_mediumText.setOnCheckedChangeListener(this)
        radio_settings_largeText.setOnCheckedChangeListener(this)
        radio_settings_veryLargeText.setOnCheckedChangeListener(this)


        img_toolbar_back.setOnClickListener {
            onBackPressed()
        }
    }

    public override fun recreate() {
        super.recreate()
    }

    private fun nightMoodEnabledFireBaseEvent(status: String) {
        val params = Bundle()
        params.putString("switch_status", status)
        ApplicationHelper.logAnalyticEvent("Settings_night_mode", params)

    }


    // Stores configChanges so that the onCreate read above gets it back after recreation.
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("configChanges", configChanges)
        super.onSaveInstanceState(outState)
    }

    // Calls with isChecked false are skipped, so only the button being turned on writes.
    // CHANGE_THEME is written for any checked button, even one whose id matches none of the
    // branches below.
    override fun onCheckedChanged(radioButton: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            if (radioButton?.id == R.id.radio_settings_verySmallText) {
                CaApplication.getInstance().preferenceManager.writeToPreferences("TITLE_FONT_SIZE", "VerySmall")
            } else if (radioButton?.id == R.id.radio_settings_smallText) {
                CaApplication.getInstance().preferenceManager.writeToPreferences("TITLE_FONT_SIZE", "Small")
            } else if (radioButton?.id == R.id.radio_settings_mediumText) {
                CaApplication.getInstance().preferenceManager.writeToPreferences("TITLE_FONT_SIZE", "Medium")
            } else if (radioButton?.id == R.id.radio_settings_largeText) {
                CaApplication.getInstance().preferenceManager.writeToPreferences("TITLE_FONT_SIZE", "Large")
            } else if (radioButton?.id == R.id.radio_settings_veryLargeText) {
                CaApplication.getInstance().preferenceManager.writeToPreferences("TITLE_FONT_SIZE", "VeryLarge")
            }
            CaApplication.getInstance().preferenceManager.writeToPreferences("CHANGE_THEME", true)
        }
    }

    // The profile update runs before the activity finishes, and only when configChanges is true.
    override fun onBackPressed() {
        if (configChanges)
            AppUtils.updateUserProfile(this)


        super.onBackPressed()
    }

    // Writes the selected item id under SHOW_TYPE as an Int, with no range check.
    override fun onItemSelected(itemID: Int) {
        CaApplication.getInstance().preferenceManager.writeToPreferences("SHOW_TYPE", itemID)

    }

    // A null item, or any item other than RIGHT_BACK, falls to the else branch and does nothing.
    override fun onToolbarItemClicked(toolbarItem: ToolbarItem?, imageView: ImageView?) {
        when (toolbarItem) {
            ToolbarItem.RIGHT_BACK -> onBackPressed()
            else -> Unit
        }
    }
}
