/*
 * Shows one answer card's results in a dialog: a paged list of per-user answers, plus the correct
 * answer, submit count, correct rate and question type. Once created, the dialog builds a
 * PagedListView that uses the dialog itself both to load pages and to render cells, and requests
 * the first page. Each loadPage result, and each skipped load, posts the dialog back onto the
 * event bus after 5000 ms. run then refreshes the list while the dialog is showing, so results
 * poll every five seconds until dismiss removes the pending callback. Button clicks go to an
 * AnswerDetailListener set through setListener.
 */
package answercard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.answercard.AnswerResultResponse;
import com.quanevan.service.social.model.answercard.SUserAnswer;
import com.quanevan.service.social.model.course.eClassColorType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;

import app.skin.listener.LocaleUtils;

import java.text.NumberFormat;

import resource.SkinUtils;

import tracking.ClickTracker;

import ui.paging.CellRenderer;
import ui.paging.PagedListView;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;

public class AnswerDetailDialog extends CommonDialog implements Runnable, View.OnClickListener,
        PagedLoader<SUserAnswer>, CellRenderer<SUserAnswer> {
    private PullToRefreshListView resultList;
    private PagedListView<SUserAnswer, ListView> listLoader;

    //回答数据信息
    private String cardId;//回答卡id
    /**
     * Set only by markFinished. Once it is set, the close button calls listener.exit instead of
     * dismissing the dialog.
     */
    private boolean finished;
    private AnswerDetailListener listener;

    //UI控件
    private TextView titleText; //标题
    private TextView typeText; //题目类型
    private ColorFiltButton sqButton; //关闭对话框
    private ColorFiltButton jsdtButton; //结束答题
    private ColorFiltButton closeButton; // close button

    //数据统计控件
    private TextView rightAnswerText;//正确答案
    private TextView submitCountText;//提交人数
    private TextView rightRateText;//正确率
    private AutoLinearLayout detailItemLayout;//答题详情布局

    /**
     * Passed to the end-confirmation dialog for styling. The cartoon value also switches the skin
     * callback in the constructor.
     */
    private eClassColorType colorType;

    public AnswerDetailDialog(BaseActivity context, String cardId, eClassColorType colorType) {
        super(context);
        this.colorType = colorType;
        if(colorType == eClassColorType.cartoon){
            setSkinCallback(LocaleUtils.cartoonStyle());
        }
        this.cardId = cardId;
    }

    private void initViews() {
        titleText = (TextView) findView(R.id.common_dialog_title);
        SkinUtils.setText(titleText, R.string.title_answer_detail);
        typeText = (TextView) findView(R.id.answer_detail_type_tv);

        jsdtButton = (ColorFiltButton) findView(R.id.btn_jsdt);
        sqButton = (ColorFiltButton) findView(R.id.btn_sq);
        closeButton = (ColorFiltButton) findView(R.id.common_dialog_close);
        jsdtButton.setOnClickListener(this);
        sqButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        rightAnswerText = (TextView) findView(R.id.tv_zqda);
        submitCountText = (TextView) findView(R.id.tv__tjrs);
        rightRateText = (TextView) findView(R.id.tv__zql);
        detailItemLayout = (AutoLinearLayout) findView(R.id.dialog_answer_details_item);
        SkinUtils.setText((TextView) findView(R.id.tv_xh), R.string.description_x_hao);
        SkinUtils.setText((TextView) findView(R.id.tv_xync), R.string.description_member_nickname);
        SkinUtils.setText((TextView) findView(R.id.tv_xx), R.string.description_select_item);
        SkinUtils.setText((TextView) findView(R.id.tv_ys), R.string.description_time_cost);
        SkinUtils.setText((TextView) findView(R.id.tv_jl), R.string.description_reward);

        resultList = (PullToRefreshListView) findView(R.id.live_answer_card_result_detail);
        resultList.setDividerHeight(0);
        // Passes this dialog as both the page loader and the cell renderer, with 20 as the page
        // size.
        listLoader = new PagedListView<>(getActivity(), this, this, resultList, 20);
        listLoader.setLoadable(false);
        listLoader.loadNextPage();
    }

    /**
     * jsdtButton exists only after onCreate has run initViews, so this must be called after the
     * dialog has been shown at least once.
     */
    public void markFinished() {
        finished = true;
        //已结束答题
        jsdtButton.setText(SkinUtils.getString(R.string.button_end_answer_card_over));
        jsdtButton.setCanClickable(false);
    }

    @Override
    public void bindCell(int position, View view, SUserAnswer choice) {
        // Views whose tag is not an AnswerDetailsHolder are left unbound.
        Object tag = view.getTag();
        if (tag instanceof AnswerDetailsHolder) {
            AnswerDetailsHolder holder = (AnswerDetailsHolder) view.getTag();
            holder.bind(position, choice, false);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Drops any pending run so the five-second refresh loop stops once the dialog is gone.
        AppBootstrap.appRuntime.eventBus.removeCallbacks(this);
    }

    @Override
    public void onClick(final View v) {
        ClickTracker.onClick(v);
        if (v.getId() == R.id.btn_jsdt) {
            // Ending needs a second confirmation. listener.onFinish runs only from that
            // confirmation click, and only if a listener has been set.
            MessageDialog.showStyledDialog(getActivity(), colorType, SkinUtils.getString(R.string.message_answer_card_end_sure), null,
                    new MessageDialog.ClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                listener.onFinish();
                            }
                        }
                    });
        } else if (v.getId() == R.id.btn_sq) {
            dismiss();
        } else if(v.getId() == R.id.common_dialog_close) {
            // After markFinished, closing is handed to the listener rather than just dismissing.
            // Before that it behaves like the btn_sq button.
            if(finished) {
                if(listener != null) {
                    listener.exit();
                }
            } else {
                dismiss();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_answer_details);
        initViews();
    }

    @Override
    public void run() {
        // Called from the event bus every five seconds. It refreshes only while the dialog is
        // visible, and the refresh leads back into loadPage, which schedules the next tick.
        if (isShowing()) {
            listLoader.refreshKeepPosition();
        }
    }

    @Override
    public void show() {
        super.show();
        // listLoader is assigned only when onCreate runs initViews, so this check skips the
        // refresh until then.
        if (listLoader != null) {
            listLoader.refreshKeepPosition();
        }
    }

    @Override
    public void loadPage(int startPos, int pageCount, final ListCallback<SUserAnswer> listCallback) {
        //只在当前可见的Activity中加载
        if (AppBootstrap.appSettings.activityManager.getTopActivity() != getActivity()) {
            // Reports an empty result instead of calling the service, then retries in five
            // seconds. Polling therefore resumes once this dialog's activity is on top again.
            listCallback.onDataLoaded(null, new ServiceResult((Exception) null));
            AppBootstrap.appRuntime.eventBus.postDelayed(AnswerDetailDialog.this, 5000);
            return;
        }

        ServiceRegistry.classService.getAnswerResult(cardId, startPos, pageCount, new ResponseCallback<AnswerResultResponse>() {
            @Override
            public void onResult(AnswerResultResponse resp, Exception e) {
                // The success branch is taken when this returns true. Otherwise the list gets the
                // exception wrapped in a ServiceResult.
                if (ErrorHandler.handleErrorWithMessage(getActivity(), resp, e, SkinUtils.getString(R.string.tst_q_qiu))) {
                    listCallback.onDataLoaded(resp.userListAnswer, null);
                    if (resp.rightAnswer != null) {
                        // The correct answer is written only when the response carries one, so the
                        // previous text stays otherwise.
                        rightAnswerText.setText(LiveBasePresenter.formatAnswer(resp.rightAnswer));
                    }
                    submitCountText.setText(String.valueOf(resp.totalSubmit));
                    NumberFormat percentInstance = NumberFormat.getPercentInstance();
                    // For example, 3 right out of 4 submitted gives 0.75, which the percent
                    // formatter shows as 75%.
                    float calcRate = calcRate(resp.rightAnswerNumbers, resp.totalSubmit);
                    rightRateText.setText(percentInstance.format(calcRate));

                    switch (resp.questionType) {
                        case singleChoice:
                            typeText.setText(SkinUtils.getString(R.string.description_single_question));
                            break;
                        case multipleChoice:
                            typeText.setText(SkinUtils.getString(R.string.description_multi_question));
                            break;
                        case judgement:
                            typeText.setText(SkinUtils.getString(R.string.description_judge_question));
                            break;
                        default:
                            break;
                    }

                } else {
                    listCallback.onDataLoaded(null, new ServiceResult(e));
                }
                // Rescheduled after success and failure alike, which keeps the polling loop alive
                // while the dialog is open.
                AppBootstrap.appRuntime.eventBus.postDelayed(AnswerDetailDialog.this, 5000);
            }
        });
    }

    private float calcRate(int rightAnswerNumbers, int totalSubmit) {
        // With no submissions it returns 0 instead of dividing, because float division would give
        // NaN or infinity here. That keeps the displayed rate at 0%.
        if (totalSubmit == 0) {
            return 0;
        }
        return rightAnswerNumbers * 1f / totalSubmit;
    }

    /**
     * With no listener set, confirming the end and closing after finish both do nothing.
     */
    public void setListener(AnswerDetailListener listener) {
        this.listener = listener;
    }

    public interface AnswerDetailListener {
        void onFinish();
        void exit();
    }

    @Override
    public Class<?> getCellClass() {
        return AnswerDetailsHolder.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        // Each call inflates a new holder's view. bindCell later reads that holder back from the
        // view's tag.
        return new AnswerDetailsHolder().createView(LayoutInflater.from(getContext()), parent);
    }

    @Override
    public void setCellVisible(View view, boolean visible) {

    }
}
