/*
 * Lists the user's word-book study plans in a pull-to-refresh list. From this list a plan not in
 * use can be deleted, another plan can be switched to, and a picker opens for adding a book.
 * onRootViewReady wires the refresh layout and a RecyclerViewBinder that calls back into this
 * fragment both as page loader and as holder binder. loadPage asks the service for a page, and
 * onPlansLoaded hands the result to the binder's callback. Pull-to-refresh and a successful delete
 * both go through listBinder.refresh(), so the binder must exist before either can run.
 */
package app.proficient;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ui.paging.ViewHolderBinder;
import app.device.SizeUtils;
import app.helper.ClickThrottle;
import app.helper.ViewStyleHelper;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import app.ui.fragment.RightBaseFragment2;
import app.util.ToastUtils;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.user.model.RecitePlanResultResponse;
import com.quanevan.service.user.model.ReciteWordStudyPlan;
import com.quanevan.service.user.model.ReciteWordStudyPlanResultResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.ui.base.CommonItemDivider;
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.memorizeWords.ChangeWordListCell;
import com.quanevan.tyty.inst.ui.memorizeWords.LearnToWordsActivity;
import com.quanevan.tyty.inst.ui.memorizeWords.SelectLessonWordsActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import tracking.ClickTracker;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import resource.SkinUtils;

public class ChangeWordBookFragment extends RightBaseFragment2 implements PagedLoader<ReciteWordStudyPlan>, ViewHolderBinder<ReciteWordStudyPlan, ChangeWordListCell> {

    /**
     * Created in onRootViewReady; every reload of the list goes through it.
     */
    protected RecyclerViewBinder listBinder;
    private SmartRefreshLayout refreshLayout;

    /**
     * Hides the loading indicator and stops the refresh animation before checking the result, so
     * both end on failure as well as success. An accepted response passes its plan list with no
     * error. Otherwise the callback gets a null list and a ServiceResult built from e.
     */
    private void onPlansLoaded(final ListCallback callback, RecitePlanResultResponse response, Exception e) {
        dismissLoading2();
        refreshLayout.finishRefresh();
        if (ErrorHandler.handleResponse(getContext2(), response, e, SkinUtils.getString(R.string.tst_q_qiu), false, false))
            callback.onDataLoaded(response.reciteWordStudyPlans, null);
        else
            callback.onDataLoaded(null, new ServiceResult(e));
    }

    /**
     * Fills one cell from its plan. Click listeners are recreated on every bind, so each one
     * captures the plan currently shown in that cell.
     */
    @Override
    public void bindHolder(ChangeWordListCell holder, int position, final ReciteWordStudyPlan plan) {
        holder.title.setText(plan.wordBook.title);
        holder.title.setTextColor(SkinUtils.getColor(R.color.colorTextG4));
        holder.countNum.setText(plan.getStringLearnedWordNum());
        holder.countAll.setText("/" + plan.wordBook.wordsCount);
        holder.infoText.setText(SkinUtils.getString(R.string.description_word_learnning));
        holder.text.setText(SkinUtils.getString(R.string.description_learned));
        holder.deleteButton.setText(SkinUtils.getString(R.string.button_s_chu));

        // Picks the placeholder by whether the book has a snapshot URL: ls_book_default when one
        // is present, the word-book cover drawable when it is empty.
        AppBootstrap.contentObserver.loadWithPlaceholderNoCrop(plan.wordBook.snapshotUrl, holder.image, !TextUtils.isEmpty(plan.wordBook.snapshotUrl) ? R.drawable.ls_book_default : R.drawable.ls_wordbook_book_cover);

        //全部单词学完时显示
        if (plan.getIntLearnedWordNum() == plan.wordBook.wordsCount) {
            holder.doneIcon.setVisibility(View.VISIBLE);
        } else {
            holder.doneIcon.setVisibility(View.GONE);
        }

        //正在使用的计划不能删除
        if (plan.inUse.equals("true")) {
            holder.deleteButton.setVisibility(View.GONE);
            holder.infoText.setVisibility(View.VISIBLE);
        } else {
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.infoText.setVisibility(View.GONE);
        }

        //确认后删除学习计划
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                final MessageDialog dialog = new MessageDialog(getContext2());
                dialog.setTitleText(SkinUtils.getString(R.string.title_t_shi));
                dialog.setHideCloseBtn(true);
                dialog.setMessageText(SkinUtils.getString(R.string.description_word_plan_del));
                dialog.addButton(SkinUtils.getString(R.string.button_q_xiao), new MessageDialog.ClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.addConfirmRes(R.string.button_q_ding, new MessageDialog.ClickListener() {
                    @Override
                    public void onClick(View v) {
                        ServiceRegistry.feedbackService.deleteStudyPlan(plan.studyPlanId, new ResponseCallback<ServiceResponse>() {
                            @Override
                            public void onResult(ServiceResponse response, Exception e) {
                                if (ErrorHandler.handleResponse(getContext2(), response, e, SkinUtils.getString(R.string.tst_q_qiu), false, true)) {
                                    if (response.isSucess()) {
                                        listBinder.refresh();
                                    } else {
                                        ToastUtils.showToast(getContext2(), response.message);
                                    }
                                }
                            }
                        });
                    }
                });
                dialog.show();
            }
        });

        // Progress uses a 0 to 100000 scale for fine steps: 37 learned of 300 gives 0.12333 *
        // 100000 = 12333.
        holder.progressBar.setMax(100000);
        holder.progressBar.setProgress((int) ((plan.getFloatLearnedWordNum() / (float) plan.wordBook.wordsCount) * 100000));


        holder.workLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // Ignores taps that ClickThrottle rejects, which keeps repeated taps from sending
                // repeated switch requests.
                if (!ClickThrottle.tryClick())
                    return;
                if (plan.inUse.equals("false")) {
                    // After a successful switch, events 169 and 171 are dispatched, the runtime's
                    // reciteWordPlan is replaced with the returned plan, and only then is 172
                    // dispatched. Keep that order when changing this block. The learning screen
                    // opens with the tapped plan, not the response's.
                    ServiceRegistry.feedbackService.switchStudyPlan(plan.studyPlanId, new ResponseCallback<ReciteWordStudyPlanResultResponse>() {
                        @Override
                        public void onResult(ReciteWordStudyPlanResultResponse response, Exception e) {
                            if (ErrorHandler.handleResponse(getContext2(), response, e, SkinUtils.getString(R.string.tst_q_qiu), false, true)) {
                                AppBootstrap.appRuntime.playerConfig.dispatch(169, null);
                                AppBootstrap.appRuntime.playerConfig.dispatch(171, null);
                                AppBootstrap.appRuntime.reciteWordPlan = response.reciteWordStudyPlan;
                                AppBootstrap.appRuntime.playerConfig.dispatch(172, null);
                                LearnToWordsActivity.start(getContext2(), plan);
                            }
                        }
                    });
                } else {
                    // Tapping the plan already in use just closes the host activity.
                    getContext2().finish();
                }
            }
        });
    }

    @Override
    public ChangeWordListCell createHolder(ViewGroup parent, int viewType) {
        return new ChangeWordListCell(parent, viewType);
    }

    @Override
    public void release2() {
        super.release2();
    }

    public ChangeWordBookFragment(BaseActivity context) {
        super(context, R.layout.layout_change_cishu);
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        refreshLayout = (SmartRefreshLayout) findView3(R.id.mSmartRefreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                listBinder.refresh();
            }
        });
        // Only pull-to-refresh is enabled; the load-more gesture is turned off.
        refreshLayout.setEnableLoadMore(false);
        RecyclerView v = (RecyclerView) findView3(R.id.rlv_list_change_cishu);
        listBinder = new RecyclerViewBinder<>(getContext2(), v, new CommonItemDivider(SizeUtils.scaleWidth(22), SizeUtils.scaleWidth(20)), 2, 3);
        // Registers this fragment as both the page loader and the holder binder.
        listBinder.setup(this, this, 20);
        TextView btnOK = (TextView) findView3(R.id.tv_ok);
        btnOK.setText(SkinUtils.getString(R.string.description_add_word_book));
        ViewStyleHelper.setGradientBackground(btnOK, Color.parseColor("#78ADFF"), Color.parseColor("#2E81FF"), AppBootstrap.appRuntime.screenRatio.scale(20));
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // The add button opens the lesson word-selection screen with its flag set to true.
                SelectLessonWordsActivity.start(getContext2(), true);
            }
        });
        // Triggers the first load once the binder and refresh layout are wired.
        listBinder.refresh();
    }

    /**
     * Page index and size are sent as strings. The loading indicator shown here is hidden in
     * onPlansLoaded, whatever the result.
     */
    @Override
    public void loadPage(int pageIndex, int pageSize, final ListCallback<ReciteWordStudyPlan> callback) {
        showLoading2();
        ServiceRegistry.feedbackService.getStudyPlans(String.valueOf(pageIndex), String.valueOf(pageSize), (ResponseCallback<RecitePlanResultResponse>) (response, e) -> onPlansLoaded(callback, response, e));
    }
}
