/*
 * Shows a full-screen ranking page over a black, transparent status bar. It uses the activity_rank
 * layout, lays a transparent header with a white title and white back icon on top, and attaches a
 * TaskRankFragment created with RankPresenter.eFrom.eClass.
 */
package com.quanevan.tyty.inst.ui.homework;

import statusbar.StatusBarHelper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.group.rank.RankPresenter;

import ui.header.HeaderBarTitle;

import resource.SkinUtils;

public class MemberTodayCompletionRankActivity extends ViewBaseActivity {

    public static void launch(Context context) {
        Intent intent = new Intent(context, MemberTodayCompletionRankActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_rank;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.setColor(this, Color.BLACK, false, Color.BLACK);
        StatusBarHelper.setTransparent(getWindow());
        HeaderBarTitle header = new HeaderBarTitle(SkinUtils.getString(R.string.description_check_homework_complete_degree), true);
        setHeaderWithBinder(header);
        header.setTitleTextColor(SkinUtils.getColor(R.color.ls_color_white));
        header.setHeaderBackgroundColor2(R.color.transparent);
        // Looked up after setHeaderWithBinder has bound the header. The cast expects the view to
        // be an ImageView.
        ImageView returnBtn = (ImageView) findView2(R.id.header_base_btn);
        SkinUtils.setImageResource(returnBtn, R.drawable.ls_new_back_icon_white);

        // The fragment is not kept in a field, so this activity never releases it directly.
        new TaskRankFragment(this, RankPresenter.eFrom.eClass).attachTo(getContentContainer());
    }
}
