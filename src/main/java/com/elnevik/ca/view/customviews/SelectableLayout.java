/*
 * Renders a list of SelectableItem models as a row of equally weighted, rounded TextView chips and
 * keeps the chosen item highlighted. initializeItems stores the context, items and listener and
 * rebuilds the children. Each child carries its item as a tag, which setSelectedItemID later reads
 * to restyle it. A tap and setSelectedItemID both update the items' selected flags, restyle the
 * children and then report an id to the listener.
 */
package com.elnevik.ca.view.customviews;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.elnevik.ca.R;
import com.elnevik.ca.data.models.SelectableItem;

import java.util.List;

public class SelectableLayout extends LinearLayout {
    /**
     * Starts at 1 until a tap or setSelectedItemID changes it; a tap on an already selected item
     * does not change it.
     */
    private int selectedItemID = 1;
    List<SelectableItem>items;
    /**
     * Set only by initializeItems, the sole caller of drawItems, and used for inflation and color
     * lookups in selectView and unSelectView.
     */
    private Context context;
    selectableItemClickListener clickListener;

    public SelectableLayout(Context context) {
        super(context);
     }

    public SelectableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void initializeItems(Context context, List<SelectableItem>items,selectableItemClickListener clickListener) {
        this.context = context;
        this.items=items;
        this.clickListener=clickListener;
        drawItems();
    }
    /**
     * Removes all children and inflates one chip per item in list order, styled from the item's
     * current selected flag. Sizes are dp values converted with the system density: at density 2.0
     * the 5dp margin and horizontal padding become 10px, and the 2dp vertical padding becomes 4px.
     */
    private void drawItems(){
        removeAllViews();
        int counter=0;
        for (final SelectableItem item : items) {
            TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.selectable_view, null);
                if(item.isSelected())
                    selectView(textView);
                else
                unSelectView(textView);
            textView.setText(item.getName());
            textView.setTag(item);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            int margin, padding;
            margin = (int) (5 * Resources.getSystem().getDisplayMetrics().density);
            params.setMargins(margin, margin, margin, margin);
            // Weight 1 on every chip makes them split the layout's free space equally.
            params.weight=1;
            textView.setLayoutParams(params);
            padding = (int) (5 * Resources.getSystem().getDisplayMetrics().density);
            int vPadding = (int) (2 * Resources.getSystem().getDisplayMetrics().density);
            textView.setPadding(padding, vPadding, padding, vPadding);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only an unselected item is marked and restyled here; a tap on the selected
                    // chip skips this, yet still clears the others and notifies the listener with
                    // its id.
                    if(!item.isSelected()) {
                        item.setSelected(true);
                        selectedItemID = item.getId();
                        selectView((TextView) v);
                    }
                    // Items sharing the tapped item's id keep their current flag, and every other
                    // item is cleared.
                    for (SelectableItem Item : items) {
                        if (Item.getId() != item.getId())
                            Item.setSelected(false);
                    }
                    for (int i = 0; i < getChildCount(); i++){
                        View child = getChildAt(i);
                        // Children are compared with the tapped view itself, so every other chip
                        // gets the unselected style regardless of its item's flag.
                        if(!child.equals(v))
                            unSelectView((TextView) getChildAt(i));
                    }
                    clickListener.onItemSelected(item.getId());
                }
            });
            addView(textView);
            counter++;
        }
    }

    /**
     * Styles a chip as unselected: white fill, black text, a black stroke and 5dp rounded corners.
     * The stroke width of 2 is in pixels and is not scaled by density.
     */
    private void unSelectView(TextView v) {

        try {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            int r = (int) (5 * Resources.getSystem().getDisplayMetrics().density);
             int strockColore = 2;
            drawable.setStroke(strockColore, ContextCompat.getColor(context,R.color.black));
            drawable.setCornerRadii(new float[]{r, r, r, r, r, r, r, r});
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                v.setBackground(drawable);
            else
                v.setBackgroundDrawable(drawable);

            drawable.setColor(ContextCompat.getColor(context,R.color.white));
            v.setTextColor(ContextCompat.getColor(context,R.color.black));
             } catch (Exception ex) {

        }
    }

    /**
     * Same shape as unSelectView but filled with colorPrimary and with white text; setBackground
     * is used from API 16 and setBackgroundDrawable below it.
     */
    private void selectView(TextView v) {

        try {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            int r = (int) (5 * Resources.getSystem().getDisplayMetrics().density);
            int strockColore = 2;
            drawable.setStroke(strockColore, ContextCompat.getColor(context,R.color.black));
            drawable.setCornerRadii(new float[]{r, r, r, r, r, r, r, r});
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                v.setBackground(drawable);
            else
                v.setBackgroundDrawable(drawable);

            drawable.setColor(ContextCompat.getColor(context,R.color.colorPrimary));
            v.setTextColor(ContextCompat.getColor(context,R.color.white));
           } catch (Exception ex) {

        }
    }


    public interface selectableItemClickListener{
         void onItemSelected(int ID);
    }

    public int getSelectedItemID() {
        return selectedItemID;
    }

    /**
     * Must run after initializeItems, since it walks items and reads the SelectableItem tag that
     * drawItems set on each child. It marks only items with a matching id, restyles each child
     * from its item's flag, and notifies the listener even when no item has that id, in which case
     * every chip ends unselected.
     */
    public void setSelectedItemID(int id) {
        this.selectedItemID = id;
         // make this item selected

        for (final SelectableItem Item : items) {
         if (Item.getId() == id)
                Item.setSelected(true);
             else
                Item.setSelected(false);
        }
        //Iterating on views and toggle if it is not the selected item
        for (int i = 0; i < getChildCount(); i++){
            SelectableItem currentItem = (SelectableItem)getChildAt(i).getTag();
            if(currentItem.isSelected())
                selectView((TextView) getChildAt(i));
            else
                unSelectView((TextView) getChildAt(i));
        }
        clickListener.onItemSelected(selectedItemID);

    }
}
