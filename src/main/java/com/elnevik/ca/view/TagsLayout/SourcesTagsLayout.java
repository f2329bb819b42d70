/*
 * Shows a list of Source models as tags in a flow layout, each with a name, a thumbnail and a
 * follow toggle. initializeTags stores the context, list and listener and calls drawTags, which
 * inflates one view per source, styles it by the source's followed flag and adds it to the layout.
 * Tapping a tag flips the source's followed flag, restyles the tag and records the change in two
 * lists that together hold the net difference from the state at draw time. In view mode the toggle
 * is hidden and taps are forwarded to the listener unchanged. Margin, padding and view-mode
 * settings are read during drawing, so set them before initializeTags.
 */
package com.elnevik.ca.view.TagsLayout;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.elnevik.ca.R;
import com.elnevik.ca.common.ApplicationHelper;
import com.elnevik.ca.common.CircleImageView;
import com.elnevik.ca.data.models.Source;

import java.util.ArrayList;
import java.util.List;

public class SourcesTagsLayout extends FlowLayout {
    private Context context;
    private List<Source> tagItemList;
    /**
     * Created at declaration and again in drawTags; holds sources followed by a tap that were not
     * followed when drawn.
     */
    private ArrayList<Source> selectedSources = new ArrayList<>();
    /**
     * Holds sources unfollowed by a tap that were followed when drawn; both lists are non-null
     * from construction on.
     */
    private ArrayList<Source> unSelectedSources;
    private int maxSelectedNumber = -1;
    private String maxNumberMessage = null;
    private TagTextSize tagTextSize = TagTextSize.MEDIUM;
    // Default values of some parameters
    private int horizontalMargin = 5;
    private int verticalMargin = 5;
    private int horizontalPadding = 10;
    private int verticalPadding = 10;
    /**
     * Called on every tap without a null check, so it must be set through initializeTags before
     * the user can tap.
     */
    onSourceClickListener onSourceClickListener;
    /**
     * Read at tap time to choose the click behavior, and at draw time to hide the subscribe area.
     */
    private boolean viewMode;

    public SourcesTagsLayout(Context context) {
        super(context);
        unSelectedSources = new ArrayList<>();
    }

    public SourcesTagsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        unSelectedSources = new ArrayList<>();

    }

    /**
     * Keeps the list reference rather than a copy, and taps change the followed flags on its
     * Source objects. drawTags does not remove existing children, so call clearViews before a
     * second call to avoid duplicate tags.
     */
    public void initializeTags(Context context, List<Source> tagsList, onSourceClickListener listener) {
        this.context = context;
        this.tagItemList = tagsList;
        this.onSourceClickListener = listener;
        drawTags();
    }

    /**
     * Scales each RGB channel by the factor and keeps alpha; for example, red 200 with factor 0.8
     * gives 160. Negative results are raised to 0.
     */
    private static int manipulateColor(int color, float factor) {
        int a = Color.alpha(color);
        int r = Math.round(Color.red(color) * factor);
        int g = Math.round(Color.green(color) * factor);
        int b = Math.round(Color.blue(color) * factor);
        return Color.argb(a, Math.max(r, 0), Math.max(g, 0), Math.max(b, 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    private void drawTags() {
        // Fresh lists start each draw with no changes, so the tracked difference is measured from
        // the followed flags as they are at this point.
        selectedSources = new ArrayList<>();
        unSelectedSources = new ArrayList<>();
        for (Source source : tagItemList) {
            // Inflated with a null parent, so the root's XML layout params are dropped; explicit
            // params are set below.
            View view = LayoutInflater.from(context).inflate(R.layout.source_tag_layout, null);
            TextView txtSourceName = view.findViewById(R.id.txt_sourceItem_name);
            TextView txtSubscribe = view.findViewById(R.id.txt_sourceItem_subscribeText);
            ImageView imgStar = view.findViewById(R.id.img_sourceItem_subscribeImage);
            CircleImageView imgThumb = view.findViewById(R.id.img_sourceItem_thumb);
            LinearLayout linearRoot = view.findViewById(R.id.linear_sourceItem_root);
            LinearLayout linearSubscribe = view.findViewById(R.id.linear_sourceItem_subscribe);

            txtSourceName.setText(source.getName());
            Glide.with(context).load(source.getThumb()).into(imgThumb);
            // Create the params of the tag view
            LinearLayout.LayoutParams bttnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Converts dp to px: at density 2.0 the default margin of 5 becomes 10 px on each
            // side.
            int m_firstBttnLeft = (int) (horizontalMargin * Resources.getSystem().getDisplayMetrics().density);
            int m_firstBttnTop = (int) (verticalMargin * Resources.getSystem().getDisplayMetrics().density);
            int m_firstBttnRight = (int) (horizontalMargin * Resources.getSystem().getDisplayMetrics().density);
            int m_firstBttnBottom = (int) (verticalMargin * Resources.getSystem().getDisplayMetrics().density);
            bttnParams.setMargins(m_firstBttnLeft, m_firstBttnTop, m_firstBttnRight, m_firstBttnBottom);
            bttnParams.gravity = Gravity.CENTER_HORIZONTAL;
            // Local copies shadow the fields here; a padding of 10 dp at density 2.0 gives 20 px.
            int horizontalPadding = (int) (this.horizontalPadding * Resources.getSystem().getDisplayMetrics().density);
            int verticalPadding = (int) (this.verticalPadding * Resources.getSystem().getDisplayMetrics().density);

            view.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            view.setLayoutParams(bttnParams);

            // The lambda captures this iteration's source and views, so each tag updates only
            // itself.
            linearRoot.setOnClickListener(v -> {
                if (!viewMode) {
                    // Offline taps only show a toast; the flag, the styling and both lists stay
                    // unchanged.
                    if (ApplicationHelper.Companion.isNetworkAvailable()) {
                        // If the source was unfollowed on an earlier tap, following it again
                        // removes it from unSelectedSources, cancelling that change; otherwise it
                        // counts as a new follow.
                        if(!source.isFollowed()){
                            source.setFollowed(true);
                            if(unSelectedSources.contains(source)) {
                                unSelectedSources.remove(source);
                            } else{
                                selectedSources.add(source);
                            }
                            // The flag and styling change before the listener calls, so the
                            // listener sees the updated source.
                            selectItem(linearRoot,linearSubscribe,txtSourceName,imgStar);
                            onSourceClickListener.onSourceSelected(source);
                        } else{
                            // Mirrors the follow branch: unfollowing a source that was followed on
                            // an earlier tap cancels that change, and otherwise records a new
                            // unfollow. Membership tests use Source.equals.
                            source.setFollowed(false);
                            if(selectedSources.contains(source)) {
                                selectedSources.remove(source);
                            } else {
                                unSelectedSources.add(source);
                            }
                            unSelectItem(linearRoot,linearSubscribe,txtSourceName,imgStar);
                            onSourceClickListener.onSourceUnSelected(source);
                        }
                        // Reports false when both lists are empty, for example after following and
                        // then unfollowing the same source, meaning nothing differs from the drawn
                        // state.
                        if(unSelectedSources.size() == 0 && selectedSources.size() == 0)
                            onSourceClickListener.onSourceChange(false);
                        else
                            onSourceClickListener.onSourceChange(true);
                    } else {
                        ApplicationHelper.Companion.showToastMessage(R.string.message_no_internet_connection);
                    }
                } else {
                    // In view mode the followed flag and both lists are left alone.
                    onSourceClickListener.onSourceClicked(source);
                }
            });

            // The initial style follows the flag as given, before any tap.
            if(source.isFollowed()){
                selectItem(linearRoot,linearSubscribe,txtSourceName,imgStar);
            } else{
                unSelectItem(linearRoot,linearSubscribe,txtSourceName,imgStar);
            }
            // Hidden only at draw time; turning on view mode later changes tap behavior but leaves
            // the subscribe area visible.
            if(viewMode){

                linearSubscribe.setVisibility(GONE);
            }

            // Adds to the existing children; nothing here clears earlier tags.
            addView(view);
        }
    }

    /**
     * Removes the tag views but leaves the tracking lists and the stored source list as they were.
     */
    public void clearViews() {
        removeAllViews();
    }

    /**
     * Needs the context stored by initializeTags. Any exception is caught here, so a failure
     * partway through leaves the tag partly restyled and does not reach drawTags or the click
     * handler.
     */
    private void selectItem(LinearLayout linearRoot, LinearLayout linearSub, TextView txtSourceName, ImageView imgSub) {
        try {
            linearRoot.setBackground(ContextCompat.getDrawable(context, R.drawable.background_shape_source_selected));
            linearSub.setBackground(ContextCompat.getDrawable(context, R.drawable.background_shape_btn_rounded_light));
            txtSourceName.setTextColor(ApplicationHelper.Companion.getColorFromAttr(R.attr.blackTxtColor));
            imgSub.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_star_filled));
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Same contract as selectItem, applying the unfollowed backgrounds, gray name text and the
     * outline star.
     */
    private void unSelectItem(LinearLayout linearRoot, LinearLayout linearSub, TextView txtSourceName, ImageView imgSub) {
        try {
            linearRoot.setBackground(ContextCompat.getDrawable(context, R.drawable.background_shape_source_unselected));
            linearSub.setBackground(ContextCompat.getDrawable(context, R.drawable.background_shape_source_unselected_border));
            txtSourceName.setTextColor(ContextCompat.getColor(context, R.color.gray));
            imgSub.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_star_border));
        } catch (Exception e) {
            e.getMessage();
        }
    }

    // Return the sources newly selected since the tags were drawn
    public ArrayList<Source> getSelectedSources() {
        // Returns the field itself, not a copy; drawTags replaces the field, so a reference taken
        // before a redraw stops tracking changes.
        return selectedSources;
    }

    public void setMaxSelectedNumber(int maxSelectedNumber) {
        this.maxSelectedNumber = maxSelectedNumber;
    }

    public void setMaxNumberMessage(String maxNumberMessage) {
        this.maxNumberMessage = maxNumberMessage;
    }

    private void setTextViewUnSelectedBackground(TextView tview) {
    }

    // The default is MEDIUM
    public void setTagTextSize(TagTextSize tagTextSize) {
        this.tagTextSize = tagTextSize;
    }

    // Margin between one tag and the other, in dp
    public void setHorizontalMargin(int horizontalMargin) {
        this.horizontalMargin = horizontalMargin;
    }

    public void setVerticalMargin(int verticalMargin) {
        this.verticalMargin = verticalMargin;
    }

    public void setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
    }

    public void setVerticalPadding(int verticalPadding) {
        this.verticalPadding = verticalPadding;
    }


    public void setViewMode(boolean viewMode) {
        this.viewMode = viewMode;
    }

    /**
     * Tap callbacks: selected, unselected and change fire in edit mode, and clicked fires in view
     * mode.
     */
    public interface onSourceClickListener {
        public void onSourceSelected(Source source);
        public void onSourceUnSelected(Source source);
        public void onSourceChange(boolean isChanged);
        public void onSourceClicked(Source source);
    }

    /**
     * The live list of sources unfollowed since the last draw, with the same aliasing as
     * getSelectedSources.
     */
    public ArrayList<Source> getUnSelectedSources() {
        return unSelectedSources;
    }

}
