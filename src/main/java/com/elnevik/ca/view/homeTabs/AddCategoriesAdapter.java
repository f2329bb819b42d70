/*
 * RecyclerView adapter that shows one category name per row with an add control and reports the
 * tapped row's position to CategoriesListener. The list is the one handed to updateList, held by
 * reference and returned by getItems, so the caller can read the Category at a reported position.
 */
package com.elnevik.ca.view.homeTabs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnevik.ca.R;
import com.elnevik.ca.data.models.Category;

import java.util.ArrayList;
import java.util.List;

public class AddCategoriesAdapter extends RecyclerView.Adapter<AddCategoriesAdapter.ViewHolder> {
    private List<Category> mItems = new ArrayList<>();
    private Context context;
    CategoriesListener listener;
    public  AddCategoriesAdapter(Context context,CategoriesListener  categoriesListene){
        this.context= context;
        this.listener=categoriesListene;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleTextView;
        TextView addSourceTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            titleTextView = (TextView) itemView.findViewById(R.id.txt_addCategoryItem_title);
            addSourceTextView=(TextView)itemView.findViewById(R.id.txt_addCategoryItem_add) ;
             addSourceTextView.setOnClickListener(v->{
                 int position = getAdapterPosition();
                 // NO_POSITION is returned while the row is being removed or a data reset has not
                 // yet been laid out; such taps are dropped.
                 if (position == RecyclerView.NO_POSITION) return;
                 // Disabled so repeated taps cannot report the same row twice; onBindViewHolder
                 // re-enables it when the holder is bound again.
                 addSourceTextView.setEnabled(false);
                 listener.onCategoryAdded(position);
             });
        }
    }

    @Override
    public AddCategoriesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_add_category, parent, false));
    }

    public void updateList(List<Category> categories) {
        // Stores the caller's list itself, not a copy, and redraws every row.
        mItems = categories;
        notifyDataSetChanged();
    }

    public List<Category> getItems() {
        return mItems;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Category category = mItems.get(position);
        holder.titleTextView.setText(category.getName());
        holder.addSourceTextView.setEnabled(true);
     }

    @Override
    public int getItemCount() {
        return mItems.size();
    }
    public interface  CategoriesListener{
        void onCategoryAdded(int position);
    }
}
