/*
 * Binds a Source as a row with its name, its subtitle and a thumbnail. It shows one of two
 * containers depending on isFollowed. Both containers, the root layout and the logo are passed to
 * attachClickListener, so a tap on any of them reaches the shared click callback.
 */
package com.elnevik.ca.view.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elnevik.ca.R;
import com.elnevik.ca.common.ApplicationHelper;
import com.elnevik.ca.common.OnItemClickListener;
import com.elnevik.ca.data.models.Source;
import com.elnevik.ca.interfaces.Listable;

public class SourceVH extends BaseViewHolder {


    private ImageView logo;
    private RelativeLayout unSelectedLayout;
    private RelativeLayout selectedLayout;
    private TextView mysubInteresTextView;
    private TextView subtitleTextView;

    private LinearLayout root;

    public SourceVH(View itemView, OnItemClickListener.OnItemClickCallback mItemClickCallback) {
        super(itemView, mItemClickCallback);
        logo = itemView.findViewById(R.id.circleImage_sourceItem_logo);
        mysubInteresTextView = itemView.findViewById(R.id.txt_sourceItem_name);
        subtitleTextView = itemView.findViewById(R.id.txt_sourceItem_subtitle);
        // selectedLayout holds containerUnsubscribe, which is shown for followed sources;
        // unSelectedLayout holds containerSubscribe, which is shown for the rest.
        selectedLayout = itemView.findViewById(R.id.containerUnsubscribe);
        unSelectedLayout = itemView.findViewById(R.id.containerSubscribe);
        root = itemView.findViewById(R.id.linear_source_root);

        attachClickListener(selectedLayout, unSelectedLayout, root, logo);
    }


    @Override
    public void draw(Listable item) {
        super.draw(item);

        Source source = (Source)item;
        mysubInteresTextView.setText(source.getName());
        subtitleTextView.setText(source.getSubtitle());
        // Each branch hides one container and shows the other, so exactly one is visible after
        // every bind, including on a reused holder.
        if(source.isFollowed()){
            unSelectedLayout.setVisibility(View.GONE);
            selectedLayout.setVisibility(View.VISIBLE);

        }else{
            selectedLayout.setVisibility(View.GONE);
            unSelectedLayout.setVisibility(View.VISIBLE);
        }
        // Glide is bound to the active activity rather than the logo's own context. ic_placeholder
        // is shown only when the load fails, and dontAnimate skips the transition when the image
        // arrives.
        Glide.with(ApplicationHelper.Companion.getActiveActivity())
                .load(source.getThumb())
                .apply(RequestOptions.errorOf(R.drawable.ic_placeholder).dontAnimate())
                .into(logo);

    }
}
