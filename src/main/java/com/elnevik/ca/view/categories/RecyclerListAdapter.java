/*
 * Shows categories in a RecyclerView and lets the user reorder them by dragging each row's handle,
 * with row 0 fixed in place. updateList keeps the caller's list itself, so moves reorder that same
 * list. Touching a handle vibrates and asks the listener to start a drag. Each move step swaps
 * items in mItems and notifies the view, and the end of a drag calls the listener's onCardSwaped.
 * Row 0 uses its own layout and can be neither dragged nor dropped onto.
 */
package com.elnevik.ca.view.categories;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnevik.ca.R;
import com.elnevik.ca.data.models.Category;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecyclerListAdapter extends RecyclerView.Adapter<RecyclerListAdapter.ViewHolder>
        implements ItemTouchHelperAdapter {
    private List<Category> mItems = new ArrayList<>();

    private Context context;

    CategoriesSwapListener listener;

    public RecyclerListAdapter(Context context, CategoriesSwapListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Category category = mItems.get(position);
        holder.txt_categoryitem_title.setText(category.getName());

        // Row 1 hides its upper divider because the fixed row 0 sits above it; row 0's upper
        // divider is never changed here.
        if (position == 1)
            holder.line_view_above.setVisibility(View.GONE);
        else if (position != 0)
            holder.line_view_above.setVisibility(View.VISIBLE);

        // Example with 4 items: rows 0 and 3 hide the lower divider, rows 1 and 2 show it.
        if (position == mItems.size() - 1 || position == 0)
            holder.line_view_below.setVisibility(View.GONE);
        else holder.line_view_below.setVisibility(View.VISIBLE);
        // The label shows the category's stored order, not its position, so onItemMove does not
        // change it.
        holder.category_number_txt.setText("تصنيف "+ category.getOrder()+"") ;

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns 0 only for position 0, so only the first row gets the first-row
        // layout.
        if (viewType == 0)
            return new RecyclerListAdapter.ViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.item_category_rearrange_first_row, parent, false));


        return new RecyclerListAdapter.ViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_category_rearrange, parent, false));
    }


    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Keeps row 0 fixed: no move starts from it or lands on it.
        if (fromPosition == 0 || toPosition == 0)
            return;
        // Fires on every move step, before the list changes.
        listener.onCardRearranged();
        // Adjacent swaps shift the rows in between, e.g. moving 1 to 3 swaps (1,2) then (2,3), so
        // the rows at 2 and 3 move up to 1 and 2.
        if (fromPosition < toPosition)
            for (int i = fromPosition; i < toPosition; i++)
                Collections.swap(mItems, i, i + 1);
        else
            for (int i = fromPosition; i > toPosition; i--)
                Collections.swap(mItems, i, i - 1);

        notifyItemMoved(fromPosition, toPosition);

    }

    @Override
    public void onClearView() {
        listener.onCardSwaped();
    }

    /**
     * Implemented by the screen that owns the drag helper; startDrag receives the holder whose
     * handle was touched.
     */
    public interface CategoriesSwapListener {
        void startDrag(RecyclerView.ViewHolder viewHolder);

        void onCardSwaped();

        void onCardRearranged();
    }

    public void updateList(List<Category> list) {
        mItems = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mItems.size();


    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        }
        // Any value other than 0 selects the regular row layout.
        return -1;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView txt_categoryitem_title, category_number_txt;
        View line_view_below, line_view_above;
        RelativeLayout rearrangeLayout;


        public ViewHolder(View itemView) {

            super(itemView);
            txt_categoryitem_title = itemView.findViewById(R.id.txt_categoryitem_title);
            category_number_txt = itemView.findViewById(R.id.category_number_txt);
            rearrangeLayout = itemView.findViewById(R.id.relative_categoryitem_image);
            line_view_below = itemView.findViewById(R.id.line_view_below);
            line_view_above = itemView.findViewById(R.id.line_view_above);
            // Only ACTION_DOWN starts a drag, after a 200 ms vibration; returning true consumes
            // every touch on the handle.
            rearrangeLayout.setOnTouchListener((view, motionEvent) -> {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    v.vibrate(200);
                    listener.startDrag(this);
                }
                return true;
            });
        }
    }
}
