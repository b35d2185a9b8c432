/*
 * Opens a full-screen ranking view for one group under a transparent header. Callers use start,
 * which stores the SGroupInfo as a serializable extra under groupInfoKey. onCreate reads it back
 * with the same key, styles the header, and passes the group, tagged with the eClass origin, to a
 * GroupTaskRankView attached to a new frame container.
 */
package com.quanevan.tyty.qpinst.ui.group.rank;

import statusbar.StatusBarHelper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import app.rank.GroupTaskRankView;

import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.group.rank.RankPresenter;

import resource.SkinUtils;

import ui.header.HeaderBarTitle;

/**
 * 榜单
 */
public class RankActivity extends ViewBaseActivity {
    /**
     * start and onCreate both use this key. If they used different values, onCreate would read a
     * null group.
     */
    private static String groupInfoKey = "kGroupInfo";

    public static void start(Context context, SGroupInfo groupInfo) {
        Intent i = new Intent(context, RankActivity.class);
        i.putExtra(groupInfoKey, groupInfo);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -16777216 is opaque black as an ARGB int and is passed as both colour arguments. The
        // next line then makes the status bar transparent over the window.
        StatusBarHelper.setColor(this, -16777216, false, -16777216);
        StatusBarHelper.setTransparent(getWindow());
        SGroupInfo groupInfo = (SGroupInfo) getIntent().getSerializableExtra(groupInfoKey);
        HeaderBarTitle headerBarTitle = new HeaderBarTitle(SkinUtils.getString(R.string.title_group_rank), true);
        setHeaderWithBinder(headerBarTitle);
        // Styling is applied after setHeaderWithBinder. The header is transparent, with a white title
        // and a white back icon.
        headerBarTitle.setTitleColor(SkinUtils.getColor(R.color.ls_color_white));
        headerBarTitle.setBackgroundRes(R.color.transparent);
        SkinUtils.setImage((ImageView) findView2(R.id.header_base_btn), R.drawable.ls_new_back_icon_white);
        GroupTaskRankView groupTaskRankView = new GroupTaskRankView(this, RankPresenter.eFrom.eClass, groupInfo);
        groupTaskRankView.attachTo(createFrameContainer());
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_rank;
    }

}
