/*
 * Single-method callback invoked with the Category that was selected.
 */
package com.elnevik.ca.interfaces;

import com.elnevik.ca.data.models.Category;

public interface OnItemSelectedListener {

    void onItemSelected(Category category);
}
