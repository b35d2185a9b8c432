package com.quanevan.tyty.inst.ui.select.textbookArea;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quanevan.service.apppages.model.CustomNoveltyConfigResponse;
import com.quanevan.service.apppages.model.SubassemblyBean;
import com.quanevan.service.apppages.model.eAreaType;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.ShareOption;
import com.quanevan.service.social.model.TextBookAreaModel;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.share.ShareParamter;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.select.textbookArea.adapter.SelectTextbookAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import resource.SkinUtils;
import tracking.ClickTracker;
import ui.header.HeaderBarTitle;

/**
 * Shares the given items to a read (textbook) area: lists the read-area modules of the home
 * template, one of them is picked, and confirming sends every item to it, one request after
 * another.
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
    private SelectTextbookAdapter adapter;
    private String selectedModuleId;
    private int sharedCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String json = getIntent().getStringExtra(EXTRA_PARAMS);
        if (json != null) {
            shareParams = new Gson().fromJson(json, new TypeToken<List<ShareParamter>>() { }.getType());
        }
        loadModules();

        HeaderBarTitle header = new HeaderBarTitle(R.string.button_metrial_area);
        setHeaderWithBinder(header);
        header.addStringButton(R.string.button_q_ding).setOnClickListener(this::onConfirmClick);

        List<MultiItemEntity> rows = new ArrayList<>();
        for (SubassemblyBean module : modules) {
            TextBookAreaModel row = new TextBookAreaModel(TextBookAreaModel.TYPE_SINGLE);
            row.moduleId = module.moduleId;
            row.moduleName = module.getItemTitle();
            rows.add(row);
        }
        adapter = new SelectTextbookAdapter(rows, null);
        adapter.setListener(new SelectTextbookAdapter.OnTextbookClickListener() {
            @Override
            public void onItemClick(TextBookAreaModel model) {
                selectedModuleId = model.moduleId;
                adapter.setSelectedId(selectedModuleId);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onGroupToggle(TextBookAreaModel model, int position) {
            }
        });

        FrameLayout container = createFrameContainer();
        RecyclerView listView = new RecyclerView(this);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(adapter);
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

    /** Sends the items to the picked module; with none picked it does nothing. */
    private void onConfirmClick(View view) {
        ClickTracker.onClick(view);
        if (selectedModuleId == null) {
            return;
        }
        sharedCount = 0;
        showLoading();
        shareNext(selectedModuleId, shareParams.iterator());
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
                    } else if (e != null) {
                        item.mMessage = e.getMessage();
                        showToast(item.mContentTitle + ": " + item.mMessage);
                    }
                    shareNext(moduleId, iterator);
                });
    }
}
