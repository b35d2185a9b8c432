/*
 * List header cell showing the institution logo and name. setView looks up the three views and
 * refreshInstInfo fills them and wires their clicks. The arrow toggles a campus-switch popup; the
 * logo and name do so only when popupEnabled is true. Picking a campus with a non-empty id is
 * forwarded to MainPortActivityQP.switchInstitution.
 */
package com.quanevan.tyty.qpinst.activity.main;

import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.PopupWindowCompat;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.inst.R;

import tracking.ClickTracker;
import ui.paging.ListItemHolder;

public class LectureCell extends ListItemHolder implements View.OnClickListener {

    private TextView instNameView;
    private RoundImageView logoImage;
    private ColorFiltImageView arrowImage;
    private BaseActivity activity;
    private SwitchCorpsPopWindow switchPopup;
    /**
     * Reset to false on every refreshInstInfo call; it drives both the arrow's visibility and
     * whether logo or name taps open the popup.
     */
    boolean popupEnabled;

    public LectureCell(BaseActivity activity) {
        super(R.layout.main_header_inst_info_layout);
        this.activity = activity;
    }


    @Override
    public void setView(View convertView) {
        super.setView(convertView);

        logoImage = (RoundImageView) findView(R.id.source_iv);
        instNameView = (TextView) findView(R.id.tv_inst_name);
        arrowImage = (ColorFiltImageView) findView(R.id.inst_arrow);
    }

    /**
     * Requires setView to have run first, since it writes to the views that setView looks up.
     */
    public void refreshInstInfo() {

        // Logo sources are tried in order: the runtime user's logo URL, then the institution's
        // logo URL, then the local logoPath.
        if (AppBootstrap.appRuntime.userInfo != null && !TextUtils.isEmpty(AppBootstrap.appRuntime.userInfo.logoUrl))
        {
            AppBootstrap.contentObserver.displayImage(AppBootstrap.appRuntime.userInfo.logoUrl, logoImage, false);
        }
        else if (!TextUtils.isEmpty(AppBootstrap.userSession.institution.logoUrl)) {
            AppBootstrap.contentObserver.displayImage(AppBootstrap.userSession.institution.logoUrl, logoImage, false);
        }
        else {
            AppBootstrap.contentObserver.displayImage(AppBootstrap.appRuntime.logoPath, logoImage, false);
        }

        popupEnabled =  false;
        instNameView.setText(AppBootstrap.userSession.institution.title);

        instNameView.setOnClickListener(this);
        logoImage.setOnClickListener(this);

        // GONE rather than INVISIBLE, so the arrow takes no space when hidden.
        arrowImage.setVisibility(popupEnabled ? View.VISIBLE : View.GONE);
        arrowImage.setOnClickListener(this::onArrowClick);
    }

    private void onArrowClick(View view) {
        ClickTracker.onClick(view);
        showSwitchPopup();
    }

    /**
     * Works as a toggle: a call while the popup is showing only dismisses it. Otherwise a new
     * popup is built each time.
     */
    private void showSwitchPopup() {
        if (switchPopup != null && switchPopup.isShowing()) {
            switchPopup.dismiss();
            return;
        }

        switchPopup = new SwitchCorpsPopWindow(activity, new SwitchCorpsPopWindow.CampusSelectListener() {
            @Override
            public void onCampusSelected(String instId, String instName, String instCode) {
                // The selection is ignored unless the host is MainPortActivityQP and the campus id
                // is non-empty.
                if (activity instanceof MainPortActivityQP && !TextUtils.isEmpty(instId)) {
                    ((MainPortActivityQP) activity).switchInstitution(instId, instName, instCode);
                }
            }
        });
        // Drops the popup below the logo, aligned to its start edge.
        PopupWindowCompat.showAsDropDown(switchPopup, logoImage, 0, 0, Gravity.START);
    }

    @Override
    public void onClick(View view) {
        ClickTracker.onClick(view);
        Log.e("hy", "点击了logo");
        if (this.popupEnabled) {
            showSwitchPopup();
        }
    }
}
