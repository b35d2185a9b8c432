/*
 * Screen that hosts the home search view. It paints the background with a single colour, then
 * places a HomeSearchView as the root page of a PageNavigator inside a weighted frame container;
 * start launches it from another activity.
 */
package com.quanevan.tyty.qpinst.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivityPort;

import resource.SkinUtils;

import ui.subview.PageNavigator;

public class HomeSearchActivity_V extends ViewBaseActivityPort {
    private PageNavigator searchAdapter;

    private void initView() {
        setParentBackgroundColor(R.color.ls_new_color_bg);
        ImageView ivBackground = (ImageView) findView2(R.id.base_skin_background_image);
        // The skin background is disabled and the background image view gets the plain colour
        // instead.
        setBackgroundDisabled(true);
        ivBackground.setBackgroundColor(SkinUtils.getColor(R.color.ls_new_color_bg));

        searchAdapter = new PageNavigator(getHostActivity());
        HomeSearchView searchView = new HomeSearchView(getHostActivity(), searchAdapter);
        // The navigator needs its root view before createViewIn attaches it to the container.
        searchAdapter.setRootView(searchView);
        searchAdapter.createViewIn(createFrameContainerWeighted());

    }

    public static void start(BaseActivity activity) {
        Intent intent = new Intent(activity, HomeSearchActivity_V.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
