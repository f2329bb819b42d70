/*
 * Binds a list of related content items into rows that each show a thumbnail, title, source name,
 * relative time and an optional video overlay, and reports row taps back to a listener. The list
 * reference given to the constructor is used directly by binding, counting and click handling, so
 * all three see the same items. Each view holder wires its own click handler once at creation and
 * looks up the tapped item only when the click happens.
 */
package com.elnevik.ca.view.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elnevik.ca.R;
import com.elnevik.ca.common.ApplicationHelper;
import com.elnevik.ca.common.TimeAgo;
import com.elnevik.ca.data.models.ContentData;

import java.util.List;

public class ReadMoreAdapter extends RecyclerView.Adapter<ReadMoreAdapter.ReadMoreViewHolder> {

    private final Context context;
    /**
     * Assigned the caller's list reference rather than a copy, so the row count and bindings
     * follow any later changes to that list.
     */
    private List<ContentData> dataList;
    private ReadMoreAdapterListener listener;

    public interface ReadMoreAdapterListener {
        void onRelatedContentClick(ContentData content);
    }

    public ReadMoreAdapter(Context context, List<ContentData> dataList, ReadMoreAdapterListener listener) {
        this.context = context;
        this.listener = listener;
        this.dataList = dataList;
    }

    @Override
    public ReadMoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(context).inflate(R.layout.item_read_more, parent, false);
        return new ReadMoreViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ReadMoreViewHolder holder, int position) {
        // Both branches set visibility because holders are recycled, so a row that once showed a
        // video overlay must hide it again when rebound to a non-video item.
        if (dataList.get(position).getFeaturedImage() != null && dataList.get(position).getFeaturedImage().isVideo()) {
            holder.videoLayer.setVisibility(View.VISIBLE);
            holder.imgVideoIcon.setVisibility(View.VISIBLE);
        } else {
            holder.videoLayer.setVisibility(View.GONE);
            holder.imgVideoIcon.setVisibility(View.GONE);
        }

        String imageURL;
        // The image falls back in order: featured image URL, then the source thumbnail, then null
        // when neither exists.
        if (dataList.get(position).getFeaturedImage() != null && dataList.get(position).getFeaturedImage().getUrl() != null) {
            imageURL = dataList.get(position).getFeaturedImage().getUrl();
        } else {
            imageURL = dataList.get(position).getSource() != null ? dataList.get(position).getSource().getThumb() : null;
        }
        // Glide takes the application context of the active activity, and a placeholder colour is
        // applied with animation turned off.
        Glide.with(ApplicationHelper.Companion.getActiveActivity().getApplicationContext())
                .load(imageURL)
                .apply(RequestOptions.placeholderOf(R.color.placeholder_color).dontAnimate())
                .into(holder.imgIcon);


        // Title, source and time are set when present; when null, the view is cleared.
        if (dataList.get(position).getTitle() != null)
            holder.txtTitle.setText(dataList.get(position).getTitle());
        else
            holder.txtTitle.setText("");

        // Source and time are cleared when absent so a recycled row never keeps text from an
        // earlier item.
        if (dataList.get(position).getSource() != null)
            holder.txtSourceName.setText(dataList.get(position).getSource().getName());
        else
            holder.txtSourceName.setText("");

        if (dataList.get(position).getTimestamp() != null)
            holder.txtTime.setText(TimeAgo.getBeforeAgo(dataList.get(position).getTimestamp()));
        else
            holder.txtTime.setText("");

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * A non-static inner class, so the click handler can reach the adapter's list and listener.
     */
    public class ReadMoreViewHolder extends RecyclerView.ViewHolder {
        ImageView imgIcon;
        TextView txtTitle, txtTime, txtSourceName;
        View videoLayer;
        ImageView imgVideoIcon;

        ReadMoreViewHolder(View v) {
            super(v);

            imgIcon = v.findViewById(R.id.img_readmoreitem_icon);
            txtTitle = v.findViewById(R.id.txt_readmoreitem_title);
            txtTime = v.findViewById(R.id.txt_readmoreitem_time);
            txtSourceName = v.findViewById(R.id.txt_readmoreitem_source);
            videoLayer = v.findViewById(R.id.view_readmoreitem_videoLayer);
            imgVideoIcon = v.findViewById(R.id.img_readmoreitem_videoIcon);

            v.setOnClickListener(view -> {
                // The position is read at click time rather than captured at bind time, because
                // the holder may have been rebound; NO_POSITION is skipped so a row being removed
                // triggers no callback.
                int pos = getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION)
                    listener.onRelatedContentClick(dataList.get(pos));
            });
        }
    }
}
