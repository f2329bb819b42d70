/*
 * Binds a Source as a row with its name, its subtitle and a thumbnail loaded by Glide. It shows a
 * check or an add icon depending on getBreakingNotificationLastStatus. Both itemView and the inner
 * rowItem layout are passed to attachClickListener, so taps on either reach the shared click
 * callback.
 */
package com.elnevik.ca.view.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.elnevik.ca.R;
import com.elnevik.ca.common.ApplicationHelper;
import com.elnevik.ca.common.OnItemClickListener;
import com.elnevik.ca.data.models.Source;
import com.elnevik.ca.interfaces.Listable;

public class SourceNotificationVH extends BaseViewHolder {

    private ImageView checkImage;
    private TextView subtitleTextView;
    private TextView sourceTextView;
    private RelativeLayout root;
    private ImageView logo;

    public SourceNotificationVH(View itemView, OnItemClickListener.OnItemClickCallback mItemClickCallback) {
        super(itemView, mItemClickCallback);
        this.checkImage = itemView.findViewById(R.id.img_sourceItem_check);
        this.subtitleTextView = itemView.findViewById(R.id.txt_sourceItem_subtitle);
        this.sourceTextView = itemView.findViewById(R.id.txt_sourceItem_name);
        this.root = itemView.findViewById(R.id.rowItem);
        this.logo = itemView.findViewById(R.id.icon);

        attachClickListener(itemView, root);
    }

    @Override
    public void draw(Listable item) {
        super.draw(item);

        Source source = (Source) item;

        sourceTextView.setText(source.getName());
        subtitleTextView.setText(source.getSubtitle());
        // The load runs asynchronously and is bound to the logo view's context; unlike SourceVH,
        // no error drawable is set.
        Glide.with(logo.getContext())
                .load(source.getThumb())
                .into(logo);
        // An empty subtitle hides its view, so the row shows no blank line under the name;
        // getSubtitle must return non-null, or isEmpty throws.
        if (source.getSubtitle().isEmpty())
            subtitleTextView.setVisibility(View.GONE);
        else
            subtitleTextView.setVisibility(View.VISIBLE);

        // Both branches set the icon and the name colour, so a reused holder never keeps the look
        // from the other state.
        if(source.getBreakingNotificationLastStatus()){
            checkImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_check_circle));
            sourceTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.grayColor));
        } else {
            checkImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_add_circle_blue));
            // This branch reads the colour from a theme attribute, while the other uses a fixed
            // colour resource.
            sourceTextView.setTextColor(ApplicationHelper.Companion.getColorFromAttr(R.attr.primary_text_color));
        }

    }
}
