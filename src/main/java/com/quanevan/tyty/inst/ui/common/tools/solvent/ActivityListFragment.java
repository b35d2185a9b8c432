package com.quanevan.tyty.inst.ui.common.tools.solvent;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;

import java.util.List;

import ui.paging.CellViewFactory;
import ui.paging.PagerBinder;

/**
 * Recording over a list of pictures (their addresses): the pictures page through the content
 * area while the screen is recorded, and the finished video with its thumbnail goes back to the
 * opener as the activity's result (kVideoPath, kThumbnail).
 */
public class ActivityListFragment extends NoDoodleSolutionCallback implements CellViewFactory<String> {

    private final BaseActivity activity;
    private final ContentPage contentPage;
    private final List<String> urls;
    private final ActivityResultDispatcher.ResultCallback callback;

    public ActivityListFragment(BaseActivity activity, ContentPage contentPage, List<String> urls, ActivityResultDispatcher.ResultCallback callback) {
        this.activity = activity;
        this.contentPage = contentPage;
        this.urls = urls;
        this.callback = callback;
        new PagerBinder<>(activity, this, contentPage.pager).setData(urls);
        contentPage.container.setVisibility(View.VISIBLE);
    }

    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        ImageView imageView = new ImageView(activity);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return imageView;
    }

    @Override
    public void onBindView(int position, View rootView) {
    }

    @Override
    public void onBindData(int position, View itemView, String url) {
        AppBootstrap.contentObserver.displayImage(url, (ImageView) itemView);
    }

    @Override
    public void onSubmit(String path, String thumbnailurl) {
        Intent intent = new Intent();
        intent.putExtra("kVideoPath", path);
        intent.putExtra("kThumbnail", thumbnailurl);
        activity.setResult(Activity.RESULT_OK, intent);
    }
}
