/*
 * Holds and fills one card of the module list. bindModule shows the step title, builds the icon
 * URL from that title, and lays cards out by position parity: even positions align to the top and
 * odd ones to the bottom, so neighbouring cards alternate. Each card shows at most one connector
 * line, on its side, and it is hidden once the step is finished.
 */
package com.quanevan.tyty.inst.ui.Oxford.items;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;

import lecture.LessonData;

import app.helper.StringUtils2;

public class OxfordModuleListViewHolder extends ViewHolderBase {

    public AutoLinearLayout container;
    public ImageView cardBg;
    public ImageView topLine;
    public ImageView icon;
    public TextView nameText;
    public ImageView rightLine;
    public ImageView overTag;

    /**
     * %s is filled with a path segment; bindModule formats iconUrlFormat with the step title
     * converted by StringUtils2.toUrlPath.
     */
    public static String videoUrlFormat = "https://res.content.example/down/appRes/opw/%s/video.mp4";
    public static String iconUrlFormat = "https://res.content.example/down/appRes/opw/%s/icon.png";

    public OxfordModuleListViewHolder(ViewGroup parent, int forViewType) {
        super(R.layout.cell_oxford_module_list, parent, forViewType);

        container = (AutoLinearLayout) findView(R.id.oxford_module_container);
        cardBg = (ImageView) findView(R.id.oxford_module_card_bg);
        topLine = (ImageView) findView(R.id.oxford_module_top_line);
        icon = (ImageView) findView(R.id.oxford_module_iocn);
        nameText = (TextView) findView(R.id.oxford_module_name);
        rightLine = (ImageView) findView(R.id.oxford_module_right_line);
        overTag = (ImageView) findView(R.id.oxford_module_over_tag);
    }

    public void bindModule(int position, LessonData.LessonStep step, boolean isFinished) {
        nameText.setText(step.getStepTitle());

        String iconName = StringUtils2.toUrlPath(step.getStepTitle());
        String iconUrl = String.format(iconUrlFormat, iconName);
        AppBootstrap.contentObserver.loadImage(iconUrl, icon);


        // Position 0 is a left cell (top gravity, right line shown unless finished); position 1 is
        // a right cell (bottom gravity, top line shown unless finished).
        boolean leftCell = position % 2 == 0;
        if (leftCell) {
            topLine.setVisibility(View.GONE);
            rightLine.setVisibility(isFinished ? View.GONE : View.VISIBLE);

            container.setGravity(Gravity.TOP);
        } else {
            topLine.setVisibility(isFinished ? View.GONE : View.VISIBLE);
            rightLine.setVisibility(View.GONE);

            container.setGravity(Gravity.BOTTOM);
        }
    }
}
