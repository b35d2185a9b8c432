/*
 * Shows a finished AI sparring dialogue for review, with its score, title and message list. When
 * the root view is ready it wires the header, the score and the list, then fetches either the
 * normal record detail or a replay detail. The response refills the item list that the adapter
 * reads. The adapter plays items in continuous mode. After each item ends, a task delayed by one
 * second asks it to play the next item and scrolls to it, unless a transform pause or a recent
 * touch holds that back. The again button opens a new chat for the loaded scenario, share fetches
 * share info before sharing, and release stops playback.
 */
package com.quanevan.tyty.inst.ui.aisparring;

import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.SmoothScrollLayoutManager;
import com.quanevan.service.ai.model.DialogueDetialResponse;
import com.quanevan.service.ai.model.DialogueItemInfo;
import com.quanevan.service.ai.model.DialogueShareInfoResponse;
import com.quanevan.service.ai.model.eMatchRecordType;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.ui.base.CommonItemDivider;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.realdialogue.view.MyRecycleView;

import java.util.ArrayList;
import java.util.List;

import app.device.SizeUtils;
import app.production.ProductionHelper;
import app.share.AiDialogueShare;
import app.share.ShareUtils;
import resource.SkinUtils;
import ui.subview.LayoutSubview;
import tracking.ClickTracker;

public class SparringReviewSubView extends LayoutSubview implements View.OnClickListener {

    /**
     * Used both to load the dialogue and to fetch share info.
     */
    private String recordId;
    private String replayId;
    /**
     * Hides the again button, and together with a non-empty replayId it selects replay loading.
     */
    private boolean replayMode;
    /**
     * Shown as text and compared with 60 to choose both the again label and the match record type.
     */
    private int score;

    /**
     * Without replay arguments, replayId stays null and replayMode false, so the normal dialogue
     * detail is loaded.
     */
    public SparringReviewSubView(BaseActivity context, String recordId, int score) {
        super(context, R.layout.subview_review_history_sparring);
        this.recordId = recordId;
        this.score = score;
    }

    // 新回放模式
    public SparringReviewSubView(BaseActivity context, String recordId, String replayId, boolean replayMode, int score) {
        // Replay loading also needs replayId to be non-empty. If replayMode is true but replayId
        // is empty, the normal detail loads while the again button still stays hidden.
        super(context, R.layout.subview_review_history_sparring);
        this.recordId = recordId;
        this.score = score;
        this.replayId = replayId;
        this.replayMode = replayMode;
    }

    private ImageView back;
    private TextView titleView;
    private TextView scoreView;
    private TextView scoreDescView;
    private ColorFiltButton shareButton;

    /**
     * Empty until a load succeeds, and while empty the again button does nothing.
     */
    private String scenarioId;

    /**
     * Scores below 60 get one label and 60 or more the other, so 59 gives button_zxyc and 60 gives
     * button_zlyc.
     */
    private String getAgainButtonLabel() {
        if (score < 60) {
            return SkinUtils.getString(R.string.button_zxyc);
        } else {
            return SkinUtils.getString(R.string.button_zlyc);
        }
    }

    /**
     * Uses the same cut as the label: 59 gives LearningModel and 60 gives PracticeMode. The value
     * is passed to AiChatActivity.launch.
     */
    private eMatchRecordType getMatchRecordType() {
        if (score < 60) {
            return eMatchRecordType.LearningModel;
        } else {
            return eMatchRecordType.PracticeMode;
        }
    }

    private MyRecycleView recyclerView;
    /**
     * This same list instance is handed to the adapter. Loads clear and refill it in place, so the
     * adapter sees each update without being given a new list.
     */
    private List<DialogueItemInfo> dialogueItems = new ArrayList<>();

    /**
     * playNextEnabled and scrollEnabled are turned off for one second after a transform. touching
     * stays true from a press until two seconds after the finger lifts.
     */
    private boolean playNextEnabled = true;
    private boolean scrollEnabled = true;
    private boolean touching = false;
    private SparringReviewAdapter adapter;
    /**
     * Holds the pending touch-clear task so that a new press can cancel it.
     */
    private Runnable hideRunnable;
    /**
     * Comes from the dialogue response, and shareDialogue does nothing while it is null.
     */
    private eContentType contentType;

    private void clearTouching() {
        touching = false;
    }

    /**
     * Shows loading here, and the callback dismisses it whatever the outcome.
     */
    private void loadDialogue(String recordId) {
        getContext().showLoadingOnUi();
        ServiceRegistry.mediaService.getDialogueDetail(recordId,this::onDialogueLoaded);
    }
    private void loadReplayDialogue(String recordId, String replayId) {
        getContext().showLoadingOnUi();
        ServiceRegistry.mediaService.getReplayDialogueDetail(recordId,replayId, this::onDialogueLoadedAgain);
    }

    /**
     * 取到第一个非转场的下标
     */
    private int findFirstNonSwitchingIndex(List<DialogueItemInfo> infoList) {
        // Returns 0 both when item 0 is not a scene switch and when the list is empty or holds
        // only switches. For example, [switch, switch, dialogue] gives 2.
        int firstNonSwitching = 0;
        for (int i = 0; i < infoList.size(); i++) {
            DialogueItemInfo item = infoList.get(i);
            if (!item.sceneSwitching) {
                firstNonSwitching = i;
                break;
            }
        }
        return firstNonSwitching;
    }

    private void initScoreViews(){
        scoreView = findView(R.id.tv_score);
        scoreDescView = findView(R.id.tv_score_desc);

        // Appends the unit directly, so a score of 85 shows as 85分.
        scoreView.setText(score+"分");
        scoreDescView.setText(ProductionHelper.describeScore(score));
    }


    private void onDialogueLoaded(DialogueDetialResponse r, Exception e){
        getContext().dismissLoading();
        if (ErrorHandler.handleResponse(getContext(), r, e, "", false, true)) {
            // Proceeds only when handleResponse returns true. scenarioId and contentType are
            // stored first so that the again and share buttons work even for a dialogue with no
            // items.
            scenarioId = r.scenarioId;
            contentType = r.contentType;

            //标题
            if (dialogueItems != null) {
                dialogueItems.clear();

            titleView.setText(r.title);
                //状态切换时间
                java.util.Collections.sort(r.infos);
                // A non-empty desc becomes a synthetic scene-switching item at the front.
                // findFirstNonSwitchingIndex then skips it, for example returning 1 when the first
                // real info is not a switch.
                if (!TextUtils.isEmpty(r.desc)) {
                    DialogueItemInfo headSwitchingInfo = new DialogueItemInfo();
                    headSwitchingInfo.desc = r.desc;
                    headSwitchingInfo.sceneSwitching = true;
                    dialogueItems.add(headSwitchingInfo);
                }
                dialogueItems.addAll(r.infos);
                int firstNonSwitching = findFirstNonSwitchingIndex(dialogueItems);
                // The start position is given to the adapter before notifyDataSetChanged redraws
                // the list.
                adapter.setPosition(firstNonSwitching);
                adapter.notifyDataSetChanged();
            }
        }
    }
    private void onDialogueLoadedAgain(DialogueDetialResponse r, Exception e){
        getContext().dismissLoading();
        if (ErrorHandler.handleResponse(getContext(), r, e, "", false, true)) {
            // Mirrors onDialogueLoaded step for step, for the replay request.
            scenarioId = r.scenarioId;
            contentType = r.contentType;

            //标题
            if (dialogueItems != null) {
                dialogueItems.clear();

                titleView.setText(r.title);
                //状态切换时间
                java.util.Collections.sort(r.infos);
                if (!TextUtils.isEmpty(r.desc)) {
                    DialogueItemInfo headSwitchingInfo = new DialogueItemInfo();
                    headSwitchingInfo.desc = r.desc;
                    headSwitchingInfo.sceneSwitching = true;
                    dialogueItems.add(headSwitchingInfo);
                }
                dialogueItems.addAll(r.infos);
                int firstNonSwitching = findFirstNonSwitchingIndex(dialogueItems);
                adapter.setPosition(firstNonSwitching);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onRootViewReady() {

        // The back and share buttons are both routed through onClick by view id.
        back = findView(R.id.iv_back);
        back.setOnClickListener(this);
        shareButton = findView(R.id.share_btn);
        shareButton.setOnClickListener(this);

        SkinUtils.setImageResource(back, R.drawable.ls_new_back_icon_white);

        titleView = findView(R.id.tv_title);

        initScoreViews();

        ColorFiltButton againButton = findView(R.id.btn_again);
        againButton.setText(getAgainButtonLabel());
        againButton.setOnClickListener(this);
        // The again button is hidden in replay mode.
        againButton.setVisibility(replayMode?View.GONE:View.VISIBLE);

        recyclerView = findView(R.id.recy_chat_list);
        SmoothScrollLayoutManager manager = new SmoothScrollLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);

        recyclerView.addItemDecoration(new CommonItemDivider(0, SizeUtils.scaleWidth(20)));

        adapter = new SparringReviewAdapter(getContext(), dialogueItems);
        // onItemPlayed checks for the continuous play type, so auto-advance happens only in that
        // mode.
        adapter.setPlayType(SparringReviewAdapter.ePlayType.continuous);
        adapter.setPlayListener(new SparringReviewAdapter.PlayListener() {
            @Override
            public void onTransform(boolean transform) {
                // A true transform disables advancing and scrolling for 1000 ms, while false
                // changes nothing.
                if (transform) {
                    scrollEnabled = false;
                    playNextEnabled = false;
                    AppBootstrap.appRuntime.eventBus.postDelayed(() -> {
                        scrollEnabled = true;
                        playNextEnabled = true;
                    }, 1000L);
                }
            }

            @Override
            public void onItemPlayed(int position) {
                if (adapter != null && adapter.getPlayType() == SparringReviewAdapter.ePlayType.continuous) {
                    // After one second it plays position + 1 and scrolls there. It first checks
                    // that the activity is still alive, because the task outlives any view change.
                    AppBootstrap.appRuntime.eventBus.postDelayed(() -> {
                        if (!getContext().isActivityAlive()) {
                            return;
                        }
                        if (playNextEnabled && adapter != null) {
                            adapter.onItemPlay(position + 1);
                        }
                        // Scrolling is skipped while the user is touching or during a transform
                        // window, yet the next item still plays if only touching blocks the
                        // scroll.
                        if (scrollEnabled && !touching)
                            recyclerView.smoothScrollToPosition(position + 1);
                    }, 1000L);
                }
            }
        });

        recyclerView.setAdapter(adapter);

        // Replay detail is requested only when replayMode is true and replayId is non-empty.
        if(replayMode && !TextUtils.isEmpty(replayId)){
            loadReplayDialogue(recordId,replayId);
        }else{
            loadDialogue(recordId);
        }
        recyclerView.setTouchListener(this::handleTouch);
    }

    private void handleTouch(MotionEvent e){
        // A press marks touching and cancels any pending clear, so pressing again within two
        // seconds keeps the flag set. Lifting schedules the clear after 2000 ms, and other actions
        // such as move or cancel are ignored.
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            touching = true;
            if (hideRunnable != null) {
                AppBootstrap.appRuntime.eventBus.removeCallbacks(hideRunnable);
            }
        } else if (e.getAction() == MotionEvent.ACTION_UP) {
            hideRunnable = () -> {
                clearTouching();
            };
            AppBootstrap.appRuntime.eventBus.postDelayed(hideRunnable, 2000L);
        }
    }

    @Override
    public void release2() {
        // Stops playback before the parent's own cleanup.
        release();
        super.release2();
    }


    @Override
    public void onClick(View v) {
        // The click is tracked before it is dispatched by view id.
        ClickTracker.onClick(v);
        if (v.getId() == R.id.iv_back) {
            getContext().onBackPressed();
        } else if (v.getId() == R.id.btn_again) {
            // Does nothing until a dialogue load has supplied scenarioId.
            if (TextUtils.isEmpty(scenarioId)) {
                return;
            }
            // The result callback is empty. The view then backs out, so the new chat replaces this
            // review.
            AiChatActivity.launch(getContext(), scenarioId, getMatchRecordType(), new ActivityResultDispatcher.ResultCallback() {
                @Override
                public void onResult(int resultCode, Intent data) {

                }
            });
            getContext().onBackPressed();
        } else if (v.getId() == R.id.share_btn) {
            shareDialogue();
        }
    }

    private void shareDialogue() {
        // The title, photo and description come from the share-info response, while contentType
        // comes from the earlier dialogue load.
        if (contentType != null)
            ServiceRegistry.shareService.getDialogueShareInfo(recordId, new ResponseCallback<DialogueShareInfoResponse>() {
                        @Override
                        public void onResult(DialogueShareInfoResponse shareResponse, Exception e) {
                            if (ErrorHandler.handleResponse(activity, shareResponse, e, "", false, true)) {
                                AiDialogueShare share = new AiDialogueShare(recordId,
                                        shareResponse.title,
                                        shareResponse.photourl,
                                        contentType ,
                                        shareResponse.desc
                                );
                                ShareUtils.shareDefault(activity, share);
                            }
                        }
                    }
            );
    }


    /**
     * Does nothing before onRootViewReady has created the adapter.
     */
    public void release() {
        if (adapter != null) {
            adapter.stopPlayback();
        }
    }
}
