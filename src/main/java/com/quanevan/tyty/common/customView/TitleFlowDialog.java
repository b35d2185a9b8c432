/*
 * Shows a title over a flow of text chips, one per string in the item list. When the list is empty
 * it shows an optional empty-state message instead. The title, items and empty message are read
 * once in onCreate, so the setters must be called before show. Tapping the root area dismisses the
 * dialog.
 */
package com.quanevan.tyty.common.customView;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.List;

import app.helper.ViewStyleHelper;
import tracking.ClickTracker;
import app.version.VersionSwitch;
import resource.SkinUtils;

public class TitleFlowDialog extends BaseMvpDialog {

    private Context context3;

    private String title;
    private List<String> items;

    private AutoRelativeLayout rootLayout;

    private String emptyMessage;

    public TitleFlowDialog(BaseActivity context) {
        super(context);
        this.context3 = context;
    }

    private void populateViews() {
        TextView titleTv = (TextView) findViewById(R.id.mdialog_title_tv);
        // Only the landscape style gets the top-rounded title background; the portrait style keeps
        // the layout's own.
        if(null != titleTv && !AppBootstrap.isPortraitApp()){
            SkinUtils.setViewBackgroundDrawable(titleTv, R.drawable.dialog_bg_ls_white_new_top_radius);
        }

        AutoLinearLayout noDataLayout = (AutoLinearLayout) findViewById(R.id.dialog_no_data_container);
        TextView noDataTextView = (TextView) findViewById(R.id.dialog_no_data_tv);

        // An empty or null title leaves the text from the layout in place.
        if (!TextUtils.isEmpty(this.title)) {
            titleTv.setText(this.title);
        }

        this.rootLayout = (AutoRelativeLayout) findView(R.id.dialog_root);
        // Any click that reaches the root area closes the dialog.
        this.rootLayout.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            dismiss();
        });

        FlowLayout flowLayout = (FlowLayout) findView(R.id.flowLayout);

        // Null and empty lists are treated the same way: both take the no-data branch.
        if (this.items != null && this.items.size() > 0) {
            flowLayout.setVisibility(View.VISIBLE);

            for (int i = 0; i < this.items.size(); i++) {
                TextView tv = new TextView(context);
                tv.setText(this.items.get(i));
                // Every chip gets the same scaled font size; a new TextView is created for each
                // item.
                float px = ViewStyleHelper.getScaledDimen(getContext(), R.dimen.text_content_normal_font);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
                // Raw pixel padding, not scaled: 20 on the sides and 13 on the top and bottom.
                tv.setPadding(20, 13, 20, 13);
                flowLayout.addView(tv);
            }

        } else {
            flowLayout.setVisibility(View.GONE);
            // The no-data panel appears only when a message was set. Otherwise the dialog shows
            // just the title.
            if (!TextUtils.isEmpty(this.emptyMessage)) {
                noDataLayout.setVisibility(View.VISIBLE);
                noDataTextView.setText(emptyMessage);
            }
        }
    }

    /* lifecycle override */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // VersionSwitch.pickIntByFlag chooses between the two layouts. Both must provide the ids
        // that populateViews looks up.
        setContentView(VersionSwitch.pickIntByFlag(R.layout.dialog_title_flowlayout, R.layout.dialog_title_flowlayout_port));
        ViewStyleHelper.setupDialogWindowDefault(this);
        this.populateViews();
    }

    public void setTitleText(String text) {
        // Only stored; it appears when onCreate runs, so calls after show have no effect.
        this.title = text;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    public void setEmptyMessage(String msg) {
        this.emptyMessage = msg;
    }
}
