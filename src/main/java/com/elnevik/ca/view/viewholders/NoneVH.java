/*
 * Holder with no views of its own and no click registration: the constructor and draw only
 * delegate to the base holder.
 */
package com.elnevik.ca.view.viewholders;

import android.view.View;

import com.elnevik.ca.common.OnItemClickListener;
import com.elnevik.ca.interfaces.Listable;

public class NoneVH extends BaseViewHolder {
    public NoneVH(View itemView, OnItemClickListener.OnItemClickCallback mItemClickCallback) {
        super(itemView, mItemClickCallback);

    }


    @Override
    public void draw(Listable item) {
        super.draw(item);
    }
}
