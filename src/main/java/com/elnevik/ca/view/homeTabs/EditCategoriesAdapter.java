/*
 * RecyclerView adapter for reordering categories. The first two rows are fixed and show only a
 * title, while later rows offer up, down and remove controls. Arrow taps and onItemMove reorder
 * the list in place and notify CategoriesSwapListener, whereas removals are only reported by
 * position. The list given to updateList is shared with the caller, so every reorder done here is
 * visible through it.
 */
package com.elnevik.ca.view.homeTabs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnevik.ca.R;
import com.elnevik.ca.data.models.Category;
import com.elnevik.ca.view.categories.ItemTouchHelperAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EditCategoriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {
    private List<Category> mItems = new ArrayList<>();
    private Context context;
    CategoriesSwapListener listener;

    public EditCategoriesAdapter(Context context, CategoriesSwapListener categoriesSwapListener) {
        this.context = context;
        this.listener = categoriesSwapListener;
    }

    class FixedViewHolder extends RecyclerView.ViewHolder {
        TextView titleTextView;

        public FixedViewHolder(View itemView) {
            super(itemView);
            titleTextView = (TextView) itemView.findViewById(R.id.txt_myCategoryItem_title);
        }
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleTextView;
        ImageView arrowDownImageView;
        ImageView arrowUpImageView;
        ImageView removeImageView;
        /**
         * Set in onBindViewHolder; the handlers use getAdapterPosition, which stays current after
         * rows are removed or moved.
         */
        int position = 0;

        public ViewHolder(View itemView) {
            super(itemView);
            titleTextView = (TextView) itemView.findViewById(R.id.txt_myCategoryItem_title);
            arrowUpImageView = (ImageView) itemView.findViewById(R.id.imgMyCategoryItemUp);
            arrowDownImageView = (ImageView) itemView.findViewById(R.id.imgMyCategoryItemDown);

            arrowDownImageView.setOnClickListener(view -> {
                int position = getAdapterPosition();
                // The last row has nothing below it, so its down tap is ignored; otherwise the row
                // swaps with its lower neighbour and the whole list is rebound.
                if (position != RecyclerView.NO_POSITION && position != getItemCount() - 1) {
                    Collections.swap(mItems, position, position + 1);
                    notifyDataSetChanged();
                    listener.onCardSwaped();
            }
            });
            arrowUpImageView.setOnClickListener(view -> {
                int position = getAdapterPosition();
                // Rows of this holder type start at position 2, and position 2 may not rise into
                // the fixed rows, so its up tap is ignored.
                if (position == RecyclerView.NO_POSITION || position - 1 == 1)
                    return;
                Collections.swap(mItems, position, position - 1);
                notifyDataSetChanged();
                listener.onCardSwaped();
            });

            removeImageView = (ImageView) itemView.findViewById(R.id.img_myCategoryItem_remove);
            removeImageView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                // mItems is not changed here, and the icon stays disabled against repeat taps
                // until the row is rebound.
                removeImageView.setEnabled(false);
                listener.onCategoryDeleted(position);
            });

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 comes from getItemViewType for positions 0 and 1.
        if (viewType == 1) {
            return new FixedViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.item_my_category_fixed, parent, false));
        } else {
            return new ViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.item_my_category, parent, false));
        }

    }

    public List<Category> getItems() {
        return mItems;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        Category category = mItems.get(position);
        if (h instanceof EditCategoriesAdapter.FixedViewHolder) {
            FixedViewHolder holder = (FixedViewHolder) h;
            holder.titleTextView.setText(category.getName());
        } else if (h instanceof EditCategoriesAdapter.ViewHolder) {
            ViewHolder holder = (ViewHolder) h;
            holder.titleTextView.setText(category.getName());
            holder.removeImageView.setEnabled(true);
            holder.position = position;
        }
   }

    @Override
    public int getItemViewType(int position) {
        // The type is chosen by position alone: rows 0 and 1 are fixed whatever category they
        // hold, so a list of two or fewer items has no editable rows.
        if (position == 0 || position == 1) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Any move that starts or ends on a fixed row is refused, leaving both the list and the
        // listener untouched.
        if (fromPosition == 0 || toPosition == 0) {
            return;
        }
        if (fromPosition == 1 || toPosition == 1) {
            return;
        }
        // Called before the list changes.
        listener.onCardRearranged();
        // Adjacent swaps shift the item one step at a time: moving from 2 to 5 swaps (2,3), (3,4)
        // and (4,5), so the item lands at 5 and the items formerly at 3 to 5 each move up one.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(mItems, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(mItems, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onClearView() {
        // Reports through onCardSwaped, the same callback the arrow taps use.
        listener.onCardSwaped();
    }
    public void updateList(List<Category> categories) {
        // Stores the caller's list itself, so later swaps here also reorder that list.
        mItems = categories;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public interface CategoriesSwapListener {
        void startDrag(RecyclerView.ViewHolder holder);

        void onCategoryDeleted(int position);

        void onCardSwaped();

        void onCardRearranged();
    }

}
