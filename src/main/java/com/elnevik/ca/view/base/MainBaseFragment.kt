/*
 * Gives fragments a shared toolbar: setUpToolbar stores it, and the menu, title and
 * navigation-icon helpers quietly do nothing until then. Menu clicks are reported as unhandled
 * unless a subclass overrides onMenuItemClick.
 */
package com.elnevik.ca.view.base

import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.elnevik.ca.common.ApplicationHelper

open class MainBaseFragment : BaseFragment(),
        Toolbar.OnMenuItemClickListener {

    private var mainToolbar: Toolbar? = null


    /**
     * Resolves through the active activity, so it throws if there is none.
     */
    fun getStringFromResourceById(resourceID: Int): String {
        return ApplicationHelper.getActiveActivity()!!.resources.getString(resourceID)
    }

    internal fun inflateMenu(menu: Int) {
        // Clearing first makes each inflation replace the menu rather than append to it.
        clearToolbarMenu()
        mainToolbar?.inflateMenu(menu)
    }


    fun clearToolbarMenu() {
        mainToolbar?.menu?.clear()
    }


    internal fun setNavigationIcon(icon: Int) {
        mainToolbar?.setNavigationIcon(icon)
    }


    override fun onMenuItemClick(item: MenuItem): Boolean {
        return false
    }


    internal fun setPageName(name: String) {
        mainToolbar?.setTitle(name)
    }


    internal fun setUpToolbar(mainToolbar: Toolbar, addBackButton: Boolean) {
        this.mainToolbar = mainToolbar
    }
}
