/*
 * Builds a dialog of option buttons arranged in rows, each row an optionally titled group. Callers
 * add groups through addOptionGroupWithTitle or addOptionGroupRes and fill them with addItem.
 * Groups are only stored until onCreate inflates the layout, applies the optional fixed width and
 * title, and turns each group into a row through addOptionGroupView. Rows are built only in that
 * loop, so groups must be added before the dialog is first shown. Clicking any option runs its
 * listener and then dismisses the dialog.
 */
package com.quanevan.tyty.inst.ui.homework.custom;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import app.device.SizeUtils;
import app.helper.ViewStyleHelper;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.BaseMvpDialog;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;
import java.util.ArrayList;
import java.util.List;
import tracking.ClickTracker;
import resource.SkinUtils;

public class SelectTypeDialog extends BaseMvpDialog {

    public SelectTypeDialog(@NonNull BaseActivity context) {
        super(context, R.style.common_dialog_style);
    }

    public SelectTypeDialog(@NonNull BaseActivity context, int dialogWidth) {
        super(context, R.style.common_dialog_style);
        this.dialogWidth = dialogWidth;
    }

    private TextView titleView;
    private String title;
    private AutoLinearLayout contentLayout;
    /**
     * A pixel width for the content and container. Zero, as left by the one-argument constructor,
     * keeps the layout's own widths.
     */
    private int dialogWidth;
    private ViewGroup container;
    private List<OptionGroup> groups = new ArrayList<>();

    /**
     * Builds one horizontal row: a LinearLayout with a top margin scaled from 20, the group title
     * first when visible, then one inflated button per option in insertion order.
     */
    private void addOptionGroupView(OptionGroup group) {
        LinearLayout layout = new LinearLayout(getContext());
        LinearLayout.LayoutParams optionsLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        optionsLayoutParams.setMargins(0, SizeUtils.scaleWidth(20), 0, 0);
        // Rows with a title are centred vertically so the title sits beside the buttons. Rows
        // without a title are centred on both axes.
        if (group.isTitleVisible()) {
            optionsLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        } else {
            optionsLayoutParams.gravity = Gravity.CENTER;
        }

        layout.setLayoutParams(optionsLayoutParams);
        // The row is added to the container before its children are created. The title layout is
        // inflated with the row as its root, so it is attached directly.
        container.addView(layout);

        if (group.isTitleVisible()) {
            View groupTitle = LayoutInflater.from(getContext()).inflate(R.layout.dialog_select_agc_type_title, layout);
            TextView optionsTitleView = (TextView) groupTitle.findViewById(R.id.select_agc_type_title);
            optionsTitleView.setText(group.title);
        }

        for (int i = 0; i < group.options.size(); i++) {
            final SelectOption option = group.options.get(i);
            View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_select_agc_type_but, null);
            // Only buttons after the first get a left margin scaled from 28. This spaces them
            // apart without indenting the first, which keeps default params from addView.
            if (i > 0) {
                LinearLayout.LayoutParams selectParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                selectParams.setMargins(SizeUtils.scaleWidth(28), 0, 0, 0);
                view.setLayoutParams(selectParams);
            }

            AutoLinearLayout parent = view.findViewById(R.id.layout_parent);
            ImageView iconView = view.findViewById(R.id.iv_icon);
            TextView optionText = (TextView) view.findViewById(R.id.tv_name);
            optionText.setText(SelectOption.getText(option));

            // An icon id of -1 means no icon, leaving whatever image the button layout defines.
            if (SelectOption.getIconRes(option) != -1) {
                SkinUtils.setImageResource(iconView, SelectOption.getIconRes(option));
            }
            parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    // The option's listener is called without a null check, so every option needs
                    // one. It runs before dismiss, so it can still act on the open dialog.
                    SelectOption.getClickListener(option).onClick(v);
                    dismiss();
                }
            });

            layout.addView(view);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_select_agc_type);
        View view = findView(R.id.iv_close);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    dismiss();
                }
            });
        }
        ViewStyleHelper.setupDialogWindowDefault(this);
        setCanceledOnTouchOutside(true);
        // Any touch reaching the root container closes the dialog on its first event. Returning
        // false leaves the event unconsumed.
        findView(R.id.select_media_dialog_container).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return false;
            }
        });

        contentLayout = (AutoLinearLayout) findView(R.id.select_agc_type_contentt);
        container = (ViewGroup) findView(R.id.select_agc_type_container);

        // With a positive width, the content is re-laid-out at that width with centred children,
        // and the container gets the same width. The container's existing params are cast to
        // AutoLinearLayout params, and the cast throws if they are another type.
        if (dialogWidth > 0) {
            AutoRelativeLayout.LayoutParams layoutParams = new AutoRelativeLayout.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            contentLayout.setLayoutParams(layoutParams);

            AutoLinearLayout.LayoutParams linearLayoutParams = (AutoLinearLayout.LayoutParams) container.getLayoutParams();
            linearLayoutParams.width = dialogWidth;
            container.setLayoutParams(linearLayoutParams);
        }


        titleView = (TextView) findView(R.id.select_media_title);
        //标题设置 背景
        SkinUtils.setViewBackgroundDrawable(titleView, R.drawable.dialog_bg_ls_white_new_top_radius);
        // Applies a title that was set before onCreate, when titleView did not yet exist.
        if (this.title != null) {
            setTitleText(this.title);
        }

        for (OptionGroup optionGroup : groups) {
            addOptionGroupView(optionGroup);
        }
    }

    /**
     * Changes only the shown text without storing it, so unlike setTitleText it has no effect
     * before onCreate.
     */
    public void updateTitleView(String text) {
        if (titleView != null) {
            titleView.setText(text);
        }
    }

    /**
     * Stores the title so onCreate can apply it later, and shows it at once if the view already
     * exists.
     */
    public void setTitleText(String text) {
        this.title = text;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public OptionGroup addOptionGroupRes(@StringRes int titleRes) {
        return addOptionGroupWithTitle(SkinUtils.getString(titleRes));
    }

    /**
     * Groups are drawn in the order added, and each new group starts with its title visible.
     */
    public OptionGroup addOptionGroupWithTitle(String title) {
        OptionGroup group = new OptionGroup();
        group.title = title;
        this.groups.add(group);
        return group;
    }

    /**
     * A non-static inner class, so each group is tied to its dialog. title and options are
     * package-visible so addOptionGroupView can read them directly.
     */
    public final class OptionGroup {
        String title;
        List<SelectOption> options = new ArrayList<>();
        private boolean titleVisible = true;

        public OptionGroup() {

        }

        boolean isTitleVisible() {
            return titleVisible;
        }

        public OptionGroup addItem(@StringRes int textId, int iconId, View.OnClickListener listener) {
            SelectOption item = new SelectOption(SkinUtils.getString(textId), iconId, listener);
            this.options.add(item);
            return this;
        }

        public OptionGroup setTitleVisible(boolean visible) {
            this.titleVisible = visible;
            return this;
        }


        /** A collapsed group hides its title. */
        public OptionGroup setCollapsed(boolean collapsed) {
            return setTitleVisible(!collapsed);
        }

    }

    /**
     * Has no setters, so an option's text, icon id and listener stay as constructed and are read
     * through the static accessors below.
     */
    public static final class SelectOption {
        private String text;
        private int iconRes;
        private View.OnClickListener clickListener;

        public SelectOption(String text, int iconRes, View.OnClickListener clickListener) {
            this.text = text;
            this.iconRes = iconRes;
            this.clickListener = clickListener;
        }

        static View.OnClickListener getClickListener(SelectOption option) {
            return option.clickListener;
        }

        static int getIconRes(SelectOption option) {
            return option.iconRes;
        }

        static String getText(SelectOption option) {
            return option.text;
        }
    }


}
