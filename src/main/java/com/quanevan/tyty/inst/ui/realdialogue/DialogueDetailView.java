/*
 * Shows one dialogue in a top bar and a chat list, and can play its lines one after another.
 * onRootViewReady builds the views and the adapter, then calls loadDetail, which fills the shared
 * items list from the media service. In continuous mode, each scene switch reported by the adapter
 * schedules, one second later, playback of and a scroll to the next row. Three flags (isCanPlay,
 * canScrollToItem, isHandTouch) and the released flag control those delayed steps, and touch
 * events and playback starts change them.
 */
package com.quanevan.tyty.inst.ui.realdialogue;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.SmoothScrollLayoutManager;
import com.quanevan.service.ai.model.DialogueDetialResponse;
import com.quanevan.service.ai.model.DialogueItemInfo;
import com.quanevan.service.ai.model.DialogueShareInfoResponse;
import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.ui.base.CommonItemDivider;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.realdialogue.view.MyRecycleView;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.device.SizeUtils;
import app.share.AiDialogueShare;
import app.share.ShareUtils;
import resource.SkinUtils;
import ui.subview.LayoutSubview;
import tracking.ClickTracker;

public class DialogueDetailView extends LayoutSubview implements View.OnClickListener {
    private MyRecycleView chatList;
    private DialogueDetialAdapter adapter;
    /**
     * Handed to the adapter at construction; loadDetail clears and refills this same object in
     * place rather than replacing it.
     */
    private List<DialogueItemInfo> items = new ArrayList<>();
    private AutoRelativeLayout topBar;
    private TextView titleView;

    /**
     * Set false for one second after playback starts; while false, a pending scene switch skips
     * starting the next row.
     */
    private boolean isCanPlay = true;
    private boolean canScrollToItem = true;
    /**
     * True from a finger going down until two seconds after it lifts; while true, scene switches
     * do not auto-scroll the list.
     */
    private boolean isHandTouch = false;
    /**
     * The pending task that clears isHandTouch, kept so a new touch can cancel it before it runs.
     */
    private Runnable runnable;
    /**
     * Once set, every delayed scene-switch task returns without playing or scrolling, so nothing
     * starts after the view is released.
     */
    private boolean released;

    private String itemId;

    /**
     * The id is used both to load the dialogue detail and to fetch share info.
     */
    public DialogueDetailView(BaseActivity context, String id) {
        super(context, R.layout.subview_detial_dialogue);
        this.itemId = id;
    }

    @Override
    protected void onRootViewReady() {
        topBar = findView3(com.easemob.chatui.R.id.top_bar);
        // With attachToRoot true, inflate returns topBar itself, so the findViewById calls below
        // search the whole top bar.
        View hintView = LayoutInflater.from(getContext2()).inflate(getTopBarLayoutRes(), topBar, true);
        topBar.setVisibility(View.VISIBLE);
        ImageView iv_back = (ImageView) hintView.findViewById(R.id.iv_back);
        ImageView iv_share = (ImageView) hintView.findViewById(R.id.iv_share_btn);
        iv_share.setVisibility(View.VISIBLE);
        titleView = (TextView) hintView.findViewById(R.id.tv_title);
        iv_back.setOnClickListener(this);
        iv_share.setOnClickListener(this);

        SkinUtils.setTextColorRes(titleView, R.color.ls_color_ligth_bule);
        SkinUtils.setBackgroundRes(topBar, R.drawable.img_top_shelter);
        SkinUtils.setImageRes(iv_back, R.drawable.btn_talk_back);
        SkinUtils.setImageRes(iv_share, R.drawable.btn_talk_share);
        // On this product the share button is hidden again after being shown above.
        if (AppBootstrap.isProduct17())
            iv_share.setVisibility(View.GONE);
        AutoRelativeLayout listParentRl = findView3(R.id.list_parent);
        SkinUtils.setBackgroundRes(listParentRl, R.color.ls_color_ai_bule);

        chatList = findView3(R.id.recy_chat_list);
        SmoothScrollLayoutManager layoutManager = new SmoothScrollLayoutManager(getContext2());
        chatList.setLayoutManager(layoutManager);
        chatList.addItemDecoration(new CommonItemDivider(0, SizeUtils.toPx(14)));
        adapter = new DialogueDetialAdapter(getContext2(), items);
        adapter.setPlayType(DialogueDetialAdapter.ePlayType.continuous);
        adapter.setListener(new DialogueDetialAdapter.SceneSwitchListener() {
            @Override
            public void onSceneSwitch(final int position) {
                if (adapter != null && adapter.getPlayType() == DialogueDetialAdapter.ePlayType.continuous) {
                    AppBootstrap.appRuntime.mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (released)
                                return;
                            if (isCanPlay && adapter != null) {
                                adapter.onItemPlay(position + 1);
                            }
                            if (canScrollToItem && !isHandTouch)
                                chatList.smoothScrollToPosition(position + 1);
                        }
                    }, 1000);
                }
            }

            @Override
            public void onPlaybackStarted(boolean started) {
                // A started playback blocks both auto-play and auto-scroll for 1000 ms, and a
                // delayed task restores both flags afterwards.
                if (started) {
                    canScrollToItem=false;
                    isCanPlay = false;
                    AppBootstrap.appRuntime.mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            canScrollToItem=true;
                            isCanPlay = true;
                        }
                    }, 1000);
                }
            }
        });

        chatList.setAdapter(adapter);
        // Called after setAdapter so the refill can notify an adapter that is already attached.
        loadDetail(itemId);

        chatList.setTouchListener(new MyRecycleView.OnTouchListener() {
            @Override
            public void onTouchEvent(MotionEvent event) {
                // A new press cancels any pending reset so that isHandTouch stays true during the
                // gesture; only the release schedules the 2000 ms reset.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isHandTouch = true;
                    if (runnable != null) {
                        AppBootstrap.appRuntime.mainHandler.removeCallbacks(runnable);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            isHandTouch = false;
                        }
                    };
                    AppBootstrap.appRuntime.mainHandler.postDelayed(runnable, 2000);
                }
            }
        });
    }

    private int getTopBarLayoutRes (){
        return R.layout.bar_top_immortalchat;
    }

    private void loadDetail(String id) {
        // The loading indicator is dismissed first in the callback whatever the outcome.
        getContext2().showLoadingOnUi();
        ServiceRegistry.mediaService.getDialogueDetail(id, new ResponseCallback<DialogueDetialResponse>() {
            @Override
            public void onResult(DialogueDetialResponse dialogueDetialResponse, Exception e) {
                getContext2().dismissLoading();
                // The list changes only when handleResponse returns true; on failure the old rows
                // stay.
                if (ResponseChecker.handleResponse(getContext2(), dialogueDetialResponse, e, "", false, true)) {
                    if (items != null) {
                        items.clear();
                        titleView.setText(String.format(SkinUtils.getString(R.string.description_dialogue_title_prefix_s), dialogueDetialResponse.title));
                        // Rows are ordered by DialogueItemInfo's natural ordering before they are
                        // added.
                        Collections.sort(dialogueDetialResponse.infos);
                        // A non-empty description becomes an extra first row marked as a scene
                        // switch, so the real lines start at index 1.
                        if (!TextUtils.isEmpty(dialogueDetialResponse.desc)) {
                            DialogueItemInfo info = new DialogueItemInfo();
                            info.desc = dialogueDetialResponse.desc;
                            info.sceneSwitching = true;
                            items.add(info);
                        }
                        items.addAll(dialogueDetialResponse.infos);
                        // Tells the adapter where the first real line is; for example [desc row,
                        // line A, line B] gives 1.
                        adapter.setPosition(findFirstNonSwitchingIndex(items));
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Returns the index of the first row not marked sceneSwitching, or 0 when the list is empty or
     * every row is a switch.
     */
    private int findFirstNonSwitchingIndex(List<DialogueItemInfo> items) {
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).sceneSwitching)
                return i;
        }
        return 0;
    }

    /**
     * Called from the back button before finish; sets released and stops playback, as release2
     * does.
     */
    public void release() {
        released = true;
        if (adapter != null) {
            adapter.stopPlayback();
        }
    }

    @Override
    public void release2() {
        // The lifecycle release path, doing the same stop as release after the base class cleanup.
        super.release2();
        released = true;
        if (adapter != null) {
            adapter.stopPlayback();
        }
    }
    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        if (v.getId() == R.id.iv_back) {
            release();
            getContext2().finish();
        } else if (v.getId() == R.id.iv_share_btn) { // 分享
            // The share info is fetched fresh on every tap and shared as ChatProduction content
            // only if the response passes the check.
            ServiceRegistry.shareService.getDialogueShareInfo(itemId, new ResponseCallback<DialogueShareInfoResponse>() {
                @Override
                public void onResult(DialogueShareInfoResponse dialogueShareInfoResponse, Exception e) {
                    if (ResponseChecker.handleResponse(getContext2(), dialogueShareInfoResponse, e, "", false, true)) {
                        AiDialogueShare wdgShare = new AiDialogueShare(itemId, dialogueShareInfoResponse.title, dialogueShareInfoResponse.photourl, eContentType.ChatProduction, dialogueShareInfoResponse.desc);
                        ShareUtils.shareDefault(getContext2(), wdgShare);
                    }
                }
            });
        }
    }

}
