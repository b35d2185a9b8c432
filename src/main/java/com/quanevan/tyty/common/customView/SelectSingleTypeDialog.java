/*
 * Shows a titled row of choice cards, one per item added through the Builder, and dismisses after
 * any card is picked. The caller must call createBuilder and add items before the dialog is
 * created, because onCreate builds the cards once from that builder. Each card shows the item's
 * label and optional icon and, when clicked, records the click, runs the item's listener and then
 * dismisses. The close button, a touch outside, or a touch on the outer container also dismisses.
 */
package com.quanevan.tyty.common.customView;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.R;
import com.zhy.autolayout.AutoCardView;
import com.zhy.autolayout.AutoLinearLayout;
import app.device.SizeUtils;
import app.helper.ViewStyleHelper;
import resource.SkinUtils;
import tracking.ClickTracker;

import java.util.ArrayList;
import java.util.List;

public class SelectSingleTypeDialog extends BaseMvpDialog {

    private int selectedIndex = -1;
    private String title;
    private AutoLinearLayout contentLayout;
    private TextView titleView;
    private ViewGroup itemContainer;
    /**
     * Set only by createBuilder; if it is still null when onCreate runs, building the cards fails.
     */
    private Builder itemBuilder;

    public SelectSingleTypeDialog(@NonNull BaseActivity activity, int title) {
        super(activity, R.style.common_dialog_style);
        this.title = SkinUtils.getString(title);
    }

    /**
     * Cards are inflated with no parent, so the first keeps default layout params and each later
     * one gets a 62-unit scaled left margin as the gap from its neighbour. For three items, the
     * second and third cards each start 62 units after the previous card.
     */
    private void addItemViews() {
        for (int i = 0; i < itemBuilder.items.size(); i++) {
            SingleTypeItem item = itemBuilder.items.get(i);
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_select_single_type_but, null);
            if (i > 0) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(SizeUtils.scaleWidth(62), 0, 0, 0);
                itemView.setLayoutParams(layoutParams);
            }
            AutoCardView autoCardView = itemView.findViewById(R.id.layout_parent);
            ImageView imageView = itemView.findViewById(R.id.iv_icon);
            TextView textView = itemView.findViewById(R.id.tv_name);
            textView.setText(SingleTypeItem.getLabel(item));
            // An icon value of -1 leaves the layout's own image in place.
            if (SingleTypeItem.getIconRes(item) != -1) {
                SkinUtils.setImageResource(imageView, SingleTypeItem.getIconRes(item));
            }
            autoCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    SingleTypeItem.getListener(item).onClick(v);
                    // Dismissal follows the listener, so the listener still runs while the dialog
                    // is showing.
                    SelectSingleTypeDialog.this.dismiss();
                }
            });
            itemContainer.addView(itemView);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_single_type);
        View closeBtn = findView(R.id.iv_close);
        if (closeBtn != null) {
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.onClick(view);
                    dismiss();
                }
            });
        }
        ViewStyleHelper.setupDialogWindowDefault(this);
        setCanceledOnTouchOutside(true);

        View view = findView(R.id.select_media_dialog_container);
        // Returning false leaves the touch unconsumed, so the container's normal handling
        // continues after the dismiss.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return false;
            }
        });

        contentLayout = (AutoLinearLayout) findView(R.id.select_agc_type_contentt);
        itemContainer = (ViewGroup) findView(R.id.select_agc_type_container);
        titleView = (TextView) findView(R.id.select_media_title);
        // The title resource is resolved in the constructor; a null string leaves the layout's own
        // title text.
        if (null != title) {
            titleView.setText(title);
        }
        addItemViews();
    }

    /**
     * Each call replaces the previous builder, so only items added to the last one are shown.
     */
    public Builder createBuilder() {
        itemBuilder = new Builder();
        return itemBuilder;
    }

    public static final class SingleTypeItem {
        private String label;
        private int iconRes;
        private View.OnClickListener listener;

        public SingleTypeItem(String label, int iconRes, View.OnClickListener listener) {
            this.label = label;
            this.iconRes = iconRes;
            this.listener = listener;
        }

        /**
         * Package-level static getters let the dialog read an item's fields while they stay
         * private.
         */
        static String getLabel(SingleTypeItem singleTypeItem) {
            return singleTypeItem.label;
        }

        static int getIconRes(SingleTypeItem singleTypeItem) {
            return singleTypeItem.iconRes;
        }

        static View.OnClickListener getListener(SingleTypeItem singleTypeItem) {
            return singleTypeItem.listener;
        }
    }

    /**
     * An inner class, so it can only be made through a dialog instance, as createBuilder does.
     */
    public final class Builder {
        List<SingleTypeItem> items = new ArrayList<>();

        /**
         * The label string is resolved when the item is added, not when the card is drawn.
         */
        public Builder addItem(@StringRes int label, int iconRes, View.OnClickListener listener) {
            items.add(new SingleTypeItem(SkinUtils.getString(label), iconRes, listener));
            return this;
        }
    }
}
