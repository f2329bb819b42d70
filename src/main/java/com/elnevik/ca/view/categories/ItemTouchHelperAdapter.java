/*
 * Callbacks for a dragged list row moving and for the drag ending.
 */
package com.elnevik.ca.view.categories;

public interface ItemTouchHelperAdapter {

    void onItemMove(int fromPosition, int toPosition);

    void onClearView();
}
