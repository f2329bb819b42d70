/*
 * A bottom sheet that offers to block one content source. newInstance stores the source, a
 * listener and the card position in static fields and logs an analytics event before the sheet is
 * shown. The view shows a block label built from the source name. A tap on the block row reports
 * the same source and position back to the listener and then closes the sheet.
 */
package com.elnevik.ca.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.elnevik.ca.R;
import com.elnevik.ca.data.models.ContentSource;
import com.elnevik.ca.data.models.SourceCategory;

public class OptionsBottomDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener {
    /**
     * Row that takes the tap, and the label whose text is set once the view exists.
     */
    private RelativeLayout blockSourceLayout;
    private TextView blockedSourceTextView;
    /**
     * These three fields are static, so they are shared by every instance, and each call to
     * newInstance overwrites them for any sheet still open.
     */
    private static ContentSource source;
    private static OptionsListener optionsListener;
    private static int cardPosition;

    public static OptionsBottomDialogFragment newInstance(OptionsListener optionListener, ContentSource contentSource, int position) {
        // The arguments go into the static fields, not into the fragment's arguments bundle, so
        // the system does not restore them when it recreates the sheet.
        OptionsBottomDialogFragment bottomSheetDialogFragment = new OptionsBottomDialogFragment();
        optionsListener = optionListener;
        source = contentSource;
        cardPosition = position;

        Bundle bundle = new Bundle();
        // Analytics only. The event carries the source name, plus the first category's name when
        // the source has at least one category.
        bundle.putString("title", source.getName());
        if (source.getCategories() != null && source.getCategories().size() > 0)
            bundle.putString("category", ((SourceCategory) source.getCategories().get(0)).getName());
        ApplicationHelper.Companion.logAnalyticEvent("User_clickOnThreeDot", bundle);
        return bottomSheetDialogFragment;
    }

    public interface OptionsListener {
        void onBlockClicked(ContentSource source, int position);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_block_bottom_sheet, container, false);
        blockSourceLayout = view.findViewById(R.id.relative_block_source);
        blockedSourceTextView = view.findViewById(R.id.text_view_block);

        // The method reference sends row taps to onClick, which also checks the view id.
        blockSourceLayout.setOnClickListener(this::onClick);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Recreated by the system after the process was killed: the card's source and listener
        // are gone with it, so the sheet closes.
        if (source == null) {
            dismissAllowingStateLoss();
            return;
        }
        // Prefixes the source name with a fixed label. The null check above guarantees source is
        // set here.
        blockedSourceTextView.setText("حظر " + source.getName());
    }

    @Override
    public void onClick(View view) {
        // Only the block row is handled. The listener gets the stored source and card position
        // before the sheet is dismissed.
        if (view.getId() == R.id.relative_block_source) {
            optionsListener.onBlockClicked(source, cardPosition);
            dismiss();
        }
    }
}
