package com.quanevan.tyty.inst.ui.select.textbookArea;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quanevan.service.apppages.model.CustomNoveltyConfigResponse;
import com.quanevan.service.apppages.model.SubassemblyBean;
import com.quanevan.service.apppages.model.eAreaType;
import com.quanevan.service.media.model.ShareOption;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.share.ShareParamter;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.quanevan.service.common.ServiceRegistry;
import resource.SkinUtils;
import tracking.ClickTracker;
import ui.header.HeaderBarTitle;

/**
 * Shares the given items to a read (textbook) area: lists the read-area modules of the home
 * template, and sends every item to the module that is tapped, one request after another.
 */
public class SelectTextbookAreaActivity extends ViewBaseActivity {

    private static final String EXTRA_PARAMS = "shareParams";

    public static final Companion Companion = new Companion();

    public static final class Companion {

        private Companion() {
        }

        public void start(Context context, List<ShareParamter> paramterList) {
            Intent intent = new Intent(context, SelectTextbookAreaActivity.class);
            intent.putExtra(EXTRA_PARAMS, new Gson().toJson(paramterList));
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    private final List<SubassemblyBean> modules = new ArrayList<>();
    private List<ShareParamter> shareParams = new ArrayList<>();
    private int sharedCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String json = getIntent().getStringExtra(EXTRA_PARAMS);
        if (json != null) {
            shareParams = new Gson().fromJson(json, new TypeToken<List<ShareParamter>>() { }.getType());
        }
        loadModules();

        setHeaderWithBinder(new HeaderBarTitle(R.string.button_metrial_area));
        FrameLayout container = createFrameContainer();
        ListView listView = new ListView(this);
        List<String> titles = new ArrayList<>();
        for (SubassemblyBean module : modules) {
            titles.add(module.getItemTitle());
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        listView.setOnItemClickListener((parent, view, position, id) -> onModuleClick(view, position));
        container.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The read-area modules, looked up in the order manage, teacher, student. */
    private void loadModules() {
        CustomNoveltyConfigResponse config = AppBootstrap.appRuntime.getNoveltyConfig();
        if (config == null || config.template == null) {
            return;
        }
        List<SubassemblyBean> list = config.template.getSubassemblyListByAreaType(eAreaType.manage_readArea);
        if (list == null || list.isEmpty()) {
            list = config.template.getSubassemblyListByAreaType(eAreaType.tea_readArea);
        }
        if (list == null || list.isEmpty()) {
            list = config.template.getSubassemblyListByAreaType(eAreaType.stu_readArea);
        }
        if (list != null) {
            modules.addAll(list);
        }
    }

    private void onModuleClick(View view, int position) {
        ClickTracker.onClick(view);
        sharedCount = 0;
        showLoading();
        shareNext(modules.get(position).moduleId, shareParams.iterator());
    }

    private void shareNext(String moduleId, Iterator<ShareParamter> iterator) {
        if (!iterator.hasNext()) {
            dismissLoading();
            if (sharedCount > 0) {
                showToast(SkinUtils.getString(R.string.message_tst_share_success));
                finish();
            }
            return;
        }
        ShareParamter item = iterator.next();
        // EduBook and EduBookURL share with type all, as the material-area share does.
        ShareOption.eShareType shareType = item.mContentType == eContentType.EduBook || item.mContentType == eContentType.EduBookURL
                ? ShareOption.eShareType.all
                : ShareOption.eShareType.product_category;
        ServiceRegistry.shareService.shareToMaterial(item.mContentId, null, shareType, moduleId, item.mContentType, "0",
                (response, e) -> {
                    if (response != null && response.isSucess()) {
                        sharedCount++;
                    } else if (response != null) {
                        item.mMessage = response.message;
                        showToast(item.mContentTitle + ": " + item.mMessage);
                    }
                    shareNext(moduleId, iterator);
                });
    }
}
