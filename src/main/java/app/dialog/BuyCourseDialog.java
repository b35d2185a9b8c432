/*
 * Shows a prompt that the user needs to buy courses, laid out by how many courses courseArgus
 * holds, and passes the user's choice back to the caller. onCreate picks one of three setups.
 * Every left button reports true to finishCallback and closes the dialog. The right buttons of the
 * one-course and many-course setups run startBuyFlow, which either returns the group and courses
 * as the host activity's result or opens CourseDealActivity and reports true when it finishes; the
 * no-course right button reports false. Group mode, decided by roleType, changes the texts and
 * hides the course list. The dialog is also the list's PagedLoader, and its checkbox saves a
 * "never notify" flag as soon as it changes.
 */
package app.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import app.device.SizeUtils;
import app.helper.ViewStyleHelper;
import app.session.ListCallback;
import app.session.PagedLoader;
import callback.BooleanFinishListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.deal.way.CourseDealActivity;
import com.quanevan.tyty.inst.ui.course.deal.way.SelectGroupToJoin;
import com.quanevan.tyty.inst.ui.group.list.ClassJoinChecker;
import java.util.ArrayList;
import java.util.List;
import tracking.ClickTracker;
import resource.SkinUtils;
import ui.cell.CellActionListener;
import ui.paging.CellPagedListView;

public class BuyCourseDialog extends CommonDialog implements PagedLoader<SCourseArgu> {

    /**
     * Told true when the user leaves by a left button or when CourseDealActivity reports back, and
     * false only from the no-course right button; each use checks it for null.
     */
    private final BooleanFinishListener finishCallback;
    private View contentView4;
    private TextView messageView;
    private CheckBox noShowAgainBox;

    public boolean needBuy = false;
    /**
     * Stays -1 until set; isGroupMode compares it with ClassJoinChecker.minStudentLimit.
     */
    private int roleType = -1;
    private SUser user;
    /**
     * Null selects the no-course setup, a single entry the single-course setup, and any other size
     * the list; loadPage hands it out whole.
     */
    private List<SCourseArgu> courseArgus;
    private SGroupInfo groupInfo;
    /**
     * When true, startBuyFlow returns the selection to the host activity instead of opening the
     * deal screen.
     */
    boolean returnResult = false;

    public BuyCourseDialog(BaseActivity activity, BooleanFinishListener finishListener) {
        super(activity);
        this.finishCallback = finishListener;
    }

    /**
     * Builds the many-course content: the message, the checkbox, the typeface and a paged list
     * that this dialog feeds.
     */
    private void initCourseListView() {
        contentView4 = inflateContent(R.layout.dialog_buy_course_list);
        messageView = findViewById(R.id.message_tv);
        noShowAgainBox = findViewById(R.id.cb_do_not_show_again);
        bindNoShowCheckbox(noShowAgainBox);
        ViewStyleHelper.applyTypefaceRecursive(getContext(), contentView4);

        PullToRefreshListView listView = findViewById(R.id.lv_course_list);
        // 去掉选中背景
        listView.getRefreshableView().setSelector(R.color.transparent);
        // 创建底部空白间隔
        int gapHeight = 10;
        // 10 design units, scaled by screen width, become the list's bottom padding and leave a
        // gap after the last row.
        int bottomGap = SizeUtils.scaleWidth(gapHeight);
        // Only the bottom padding is replaced; the other three paddings are read back and kept.
        listView.getRefreshableView().setPadding(listView.getRefreshableView().getPaddingLeft(), listView.getRefreshableView().getPaddingTop(),
                listView.getRefreshableView().getPaddingRight(), bottomGap);

        // 设置提示文字
        String message;
        // In group mode the list is hidden and the message becomes a centred block 90 units high,
        // scaled by width.
        if (isGroupMode()) {
            message = SkinUtils.getString(R.string.description_changeclass_xywgk);
            listView.setVisibility(View.GONE);
            messageView.setHeight(SizeUtils.scaleWidth(90));
            messageView.setGravity(Gravity.CENTER);
        } else {
            message = SkinUtils.getString(R.string.description_title_gbjglldgkc);
            listView.setVisibility(View.VISIBLE);
        }
        messageView.setText(message);

        // This dialog is passed as the loader, so the list's page requests end up in loadPage.
        CellPagedListView<SCourseArgu, ListView, CoursePriceItem> priceListView = new CellPagedListView<>(getActivity(), BuyCourseDialog.this, CoursePriceItem.getCreator(), listView, -1);
        // Requests the first page through loadPage.
        priceListView.loadNextPage();
        priceListView.selectPosition(0);
        // A cell action hides both the tip and the setting link, so adjustNameWidth gives the name
        // its widest limit: 312 + 288 = 600 units before scaling.
        priceListView.setCellListener(new CellActionListener<SCourseArgu, CoursePriceItem>() {
            @Override
            public void onCellAction(int i, SCourseArgu course, CoursePriceItem coursePriceItem) {
                coursePriceItem.tipView.setVisibility(View.GONE);
                coursePriceItem.settingView.setVisibility(View.GONE);
                coursePriceItem.adjustNameWidth();
            }
        });
    }

    private void initSingleBindView() {
        contentView4 = inflateContent(R.layout.dialog_need_bind_course_single);
        messageView = findViewById(R.id.message_tv);
        noShowAgainBox = findViewById(R.id.cb_do_not_show_again);
        bindNoShowCheckbox(noShowAgainBox);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_common_layout_no_btntopmargin;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(SkinUtils.getString(R.string.title_t_shi));

        // Three cases: null, exactly one course, or any other count. An empty list falls to the
        // list layout.
        if (courseArgus == null) {
            setupNoCourseView();
        } else if (courseArgus.size() == 1) {
            setupSingleCourseView();
        } else {
            setupMultiCourseView();
        }
        setCloseVisible(true);
    }

    // 设置没有课程时的UI
    private void setupNoCourseView() {
        initSingleBindView();

        String message = SkinUtils.getString(R.string.description_changeclass_xywgk);
        messageView.setText(message);
        String leftText = SkinUtils.getString(R.string.button_h_ban);
        String rightButtonText = SkinUtils.getString(R.string.description_buy);
        // Left reports true and right reports false to finishCallback. Both close the dialog and
        // neither starts a purchase.
        setLeftButtonText(leftText, this::onAcceptClick);
        setRightButtonStyle(rightButtonText, this::onRejectClick);
    }

    // 设置多个课程时的UI
    private void setupMultiCourseView() {
        initCourseListView();
        String leftText = SkinUtils.getString(isGroupMode() ? R.string.button_h_ban : R.string.button_course_zbgm);
        // Reports true, like the no-course left button, then closes.
        setLeftButtonText(leftText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                if (null != finishCallback) {
                    finishCallback.onFinish(true);
                }
                dismiss();
            }
        });
        String buyAllButtonText = SkinUtils.getString(isGroupMode() ? R.string.description_buy : R.string.button_financial_buyall);
        // Starts the buy flow and then dismisses at once, unlike the single-course right button,
        // which leaves closing to startBuyFlow.
        setRightButtonStyle(buyAllButtonText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                if (needBuy) {
                    // 购买回调为空，直接开始购买流程
                    getBuyCallback(BuyCourseDialog.this);
                    startBuyFlow();
                } else {
                    startBuyFlow();
                }
                dismiss();
            }
        });
    }

    // 设置单个课程时的UI
    private void setupSingleCourseView() {
        initSingleBindView();
        SCourseArgu course = courseArgus.get(0);
        // Outside group mode, the course title is the format's only argument.
        String message = isGroupMode() ? SkinUtils.getString(R.string.description_changeclass_xywgk) : String.format(SkinUtils.getString(R.string.message_usernotbuy_course), course.title);
        messageView.setText(message);
        String leftButtonText = SkinUtils.getString(isGroupMode() ? R.string.button_h_ban : R.string.button_course_zbgm);
        setLeftButtonText(leftButtonText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                if (null != finishCallback) {
                    finishCallback.onFinish(true);
                }
                dismiss();
            }
        });
        String rightButtonText = SkinUtils.getString(isGroupMode() ? R.string.description_buy : R.string.button_tobuy);
        // Does not dismiss itself; startBuyFlow closes the dialog, either directly or when the
        // deal screen reports back.
        setRightButtonStyle(rightButtonText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                if (needBuy) {
                    // 购买回调为空，直接开始购买流程
                    getBuyCallback(BuyCourseDialog.this);
                    startBuyFlow();
                } else {
                    startBuyFlow();
                }
            }
        });
    }

    private boolean isGroupMode() {
        return roleType == ClassJoinChecker.minStudentLimit;
    }

    /**
     * Shared by both content setups, so the checkbox behaves the same in each.
     */
    private void bindNoShowCheckbox(CheckBox noShowAgainBox) {
        noShowAgainBox.setOnCheckedChangeListener((buttonView, isChecked) -> onNeverNotifyChanged(buttonView, isChecked));
    }

    /**
     * Writes the checked state under "courseNeverNotify" on every toggle, so unchecking the box
     * before closing clears the flag again.
     */
    private static void onNeverNotifyChanged(CompoundButton buttonView, boolean isChecked) {
        ClickTracker.onCheckedChanged(buttonView, isChecked);
        AppBootstrap.kidsSetting.saveByKey("courseNeverNotify", isChecked);
    }

    /**
     * Used only by the no-course setup; reports true.
     */
    private void onAcceptClick(View v) {
        ClickTracker.onClick(v);
        if (null != finishCallback) {
            finishCallback.onFinish(true);
        }
        dismiss();
    }

    /**
     * Reports false, the only path in this dialog that does.
     */
    private void onRejectClick(View v) {
        ClickTracker.onClick(v);
        if (null != finishCallback) {
            finishCallback.onFinish(false);
        }
        dismiss();
    }

    static BuyCallback getBuyCallback(BuyCourseDialog dialog) {
        dialog.getClass();
        return null;
    }

    public interface BuyCallback {

    }

    /**
     * start and count are ignored: each request receives the full courseArgus list, with null as
     * the second argument.
     */
    @Override
    public void loadPage(int start, int count, ListCallback<SCourseArgu> listCallback) {
        listCallback.onDataLoaded(courseArgus, null);
    }

    /**
     * Packs groupInfo and a new list copy of courseArgus as a JSON extra, sets RESULT_OK and
     * finishes the host activity, so that screen ends too.
     */
    private void returnSelectedGroup() {
        Intent intent = new Intent();
        AppUtils.putJsonExtra(intent, new SelectGroupToJoin.SelectResult(groupInfo, new ArrayList<>(courseArgus)));
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * Either path ends the dialog. The return path dismisses before finishing the activity; the
     * deal path dismisses when its callback fires.
     */
    public void startBuyFlow() {
        if (returnResult) {
            dismiss();
            returnSelectedGroup();
        } else {
            CourseDealActivity.Companion.startWithCallback(getActivity(), user, courseArgus, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean isCancel) {
                    if (null != finishCallback) {
                        finishCallback.onFinish(true);
                    }
                    dismiss();
                }
            });
        }
    }
}
