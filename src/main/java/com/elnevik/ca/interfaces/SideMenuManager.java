/*
 * Locks the side menus or opens the one at a given edge.
 */
package com.elnevik.ca.interfaces;

public interface SideMenuManager {
    void lockSideMenus();
    void openSideMenu(int edge);
}
