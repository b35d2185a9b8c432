/*
 * Shows a paged, pull-to-refresh table of members' point records and lets the user reset a
 * member's points or open a transfer dialog. onRootViewReady builds the header columns, then wires
 * an AchievesLoader into a CellPagedListView that loads 20 rows per page. The loader assigns a
 * rank to each record and pushes the available-points total back into the header text. Row buttons
 * open a class list, a popup menu or a reset confirmation, and each successful change, like the
 * RELOAD and REFRESH events, ends in refreshKeepPosition on the shared achievesList. release2
 * clears that field, so the event handlers test it for null first.
 */
package app.score;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.AchievesResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.SUserAchieve;
import com.quanevan.service.social.model.eOrdersType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.OfficialVersionGuard;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.TitleFlowDialog;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.commonqp.customview.popupmenuview.LSPopupContainerPort;
import com.quanevan.tyty.commonqp.customview.popupmenuview.LSSheetMenuPort;
import com.quanevan.tyty.commonqp.customview.popupmenuview.SheetMenuPopupHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.prize.view.HelpActivity;
import com.quanevan.tyty.inst.ui.user.ShowUserInfoAction;

import app.ui.fragment.RightBaseFragment2;

import callback.BooleanFinishListener;
import callback.ValueCallback2;

import java.util.ArrayList;
import java.util.List;

import loader.AbstractLoader;

import app.points.cell.StudentPointsCell;

import app.prize.dialog.GivePointDialog;
import app.prize.dialog.GivePointDialog2;

import app.helper.SpanHelper;

import tracking.ClickTracker;

import ui.paging.CellPagedListView;

import app.util.DefaultIconRes;
import app.util.ToastUtils;

import app.session.ListCallback;
import app.session.PagedLoader;

import app.ranking.RankCalculator;

import app.version.VersionSwitch;

import app.permission.Permissions;

import app.device.SizeUtils;

import review.EventCodes;

import resource.SkinUtils;

public class StudentScorePage extends RightBaseFragment2 {
    /**
     * Ordering type fixed at construction and passed unchanged to the loader, which sends it with
     * every page request.
     */
    private eOrdersType ordersType;

    public StudentScorePage(BaseActivity activity, eOrdersType ordersType) {
        super(activity);
        this.ordersType = ordersType;
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        // VersionSwitch picks between the landscape and portrait header layouts; the score text
        // view and the rule button are then looked up in whichever one was inflated.
        inflateHeader(VersionSwitch.pickIntByFlag(R.layout.head_student_score, R.layout.head_student_score_port));
        scoreText = findView3(R.id.tv_score_number);
        ColorFiltButton scoreRule = findView3(R.id.score_rule);

        scoreRule.setOnClickListener(this::onScoreRuleClick);
        // Header columns appear in call order, and most numeric arguments differ by orientation,
        // e.g. this first column gets 1.0 in portrait and 1.5 in landscape.
        createHeaderText(SkinUtils.getString(R.string.description_p_ming), AppBootstrap.isPortraitApp() ? 1.0F : 1.5F);
        createHeaderText(SkinUtils.getString(R.string.description_x_yuan), AppBootstrap.isPortraitApp() ? 4.0F : 4.5F);
        // The class column is left out when isQiPei is true, so the header then has one column
        // fewer.
        if (!AppBootstrap.isQiPei()) {
            createHeaderText(SkinUtils.getString(R.string.description_szbj), 2.0F);
        }
        createHeaderText(SkinUtils.getString(R.string.description_kdjfjf), AppBootstrap.isPortraitApp() ? 3.5F : 3.0F);
        // An extra last column is added only for special users; in portrait its label is a single
        // space, so the column keeps its place with no visible title.
        if (Permissions.isSpecialUser()) {
            createHeaderText(AppBootstrap.isPortraitApp() ? " " : SkinUtils.getString(R.string.button_c_zuo),
                    AppBootstrap.isPortraitApp() ? 1.0F : 2.0F);
        }
        PullToRefreshListView pulllist = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        // Portrait only: header and list get the same side padding and the list gets the table
        // background, with the divider under the header shown, so both read as one table.
        if (AppBootstrap.isPortraitApp()) {
            getHeaderView().setPadding(SizeUtils.scaleHeight(32), SizeUtils.scaleWidth(0), SizeUtils.scaleHeight(32), 0);
            getDividerBelowListHeader().setVisibility(View.VISIBLE);
            pulllist.getRefreshableView().setBackgroundResource(R.drawable.common_table_bot_bg_portrait);
            pulllist.getRefreshableView().setPadding(SizeUtils.scaleHeight(32), SizeUtils.scaleWidth(0), SizeUtils.scaleHeight(32), 0);
        }
        // updateScoreText is handed to the loader as its available-points callback, so the header
        // total is rewritten each time a page is parsed.
        AchievesLoader loader = new AchievesLoader(activity, SkinUtils.getString(R.string.message_tst_get_student_integration), ordersType, this::updateScoreText);
        // The list asks the loader for 20 rows per page and shows them through StudentPointsCell
        // rows inside the pull-to-refresh list.
        achievesList = new CellPagedListView<>(activity, loader, StudentPointsCell.getLogger(), pulllist,20);
        // 加载第一页
        achievesList.loadNextPage();
        // The row binder needs this same loader instance, because only it holds the rank table
        // built while parsing.
        achievesList.setCellListener((i, item, cell) -> bindRow(loader, i, item, cell));
        // Portrait always gets one detailed empty message; in landscape teachers and admins get
        // one text, other users allowed to view member points get another, and anyone else gets no
        // empty message set here.
        if (AppBootstrap.isPortraitApp()) {
            achievesList.showEmptyStateDetailedDefault(DefaultIconRes.getDefaultIconRes(104),
                    SkinUtils.getString(R.string.nodata_message_header_no_point_for_member_yet),
                    SkinUtils.getString(R.string.nodata_message_content_no_point_for_member_yet),
                    true);
        } else {
            if (AppBootstrap.userSession.isTeacherRole() || AppBootstrap.userSession.isAdmin()) {
                achievesList.showHomeworkEmpty(DefaultIconRes.getDefaultIconRes(104),
                        R.string.nodata_message_header_no_point_for_member_yet,
                        R.string.nodata_message_content_no_point_for_member_yet);
            } else if (AppBootstrap.userSession.canViewMemberPoints()) {
                achievesList.showHomeworkEmpty(DefaultIconRes.getDefaultIconRes(104),
                        R.string.nodata_message_header_no_the_member_in_point,
                        R.string.nodata_message_content_no_the_member_in_point);
            }
        }
        // Tapping a row opens that member's info with the prize section selected.
        achievesList.setItemSelectListener(this::onUserClick);
        // Both event codes lead to the same position-keeping refresh.
        addPendingTask(EventCodes.RELOAD, this::onReloadEvent);
        addPendingTask(EventCodes.REFRESH, this::onRefreshEvent);
    }

    @Override
    public void release2() {
        // The list is told it is done through onReady and the reference is dropped before the base
        // release, so later event callbacks see null and skip their refresh.
        if (achievesList != null) {
            achievesList.onReady();
            achievesList = null;
        }
        super.release2();
    }

    /**
     * Created in onRootViewReady and set back to null in release2.
     */
    private CellPagedListView<SUserAchieve, ListView, StudentPointsCell> achievesList;

    /**
     * Header view for the available-points text; a local of the same name in updateScoreText
     * shadows it, hence the explicit this.scoreText there.
     */
    private TextView scoreText;

    /**
     * The rank text comes from the loader's rank table, and both buttons are bound to this row's
     * record on every bind, so each click acts on the record just shown.
     */
    private void bindRow(AchievesLoader loader, int i, SUserAchieve item, StudentPointsCell cell) {
        int score = loader.getScore(item);
        cell.rankText.setText(String.valueOf(score));
        cell.classButton.setOnClickListener(view -> this.showClassesDialog(item, view));
        cell.clearButton.setOnClickListener(view -> this.onMoreClick(cell, item, view));
    }

    // 展示班级信息
    private void showClassesDialog(SUserAchieve item, View sender) {
        ClickTracker.onClick(sender);
        TitleFlowDialog dialog = new TitleFlowDialog(getContext2());
        dialog.setTitleText(SkinUtils.getString(R.string.description_szbj));
        // Items are only set when the member has classes; with a null or empty list the dialog
        // gets no items, only the empty message set below.
        if (item.classes != null && item.classes.size() > 0) {
            ArrayList<String> classes = new ArrayList<>();
            for (SGroupInfo xClassInfo : item.classes) {
                classes.add(xClassInfo.title);
            }
            dialog.setItems(classes);
        }
        dialog.setEmptyMessage(SkinUtils.getString(R.string.message_student_no_class));
        dialog.show();
    }

    /**
     * Portrait passes the official-version check and then opens a popup whose first item leads to
     * the reset confirmation and whose second opens the transfer dialog; landscape skips both and
     * asks to reset straight away.
     */
    private void onMoreClick(StudentPointsCell cell, SUserAchieve item, View sender) {
        ClickTracker.onClick(sender);
        if (AppBootstrap.isPortraitApp()) {
            // When the guard returns false the click ends here and no menu opens.
            if (!OfficialVersionGuard.enforceOfficialOrRestricted(getContext2())) {
                return;
            }
            showPopupMenu(cell.clearButton, item.user.userId);
        } else {
            confirmReset(item.user.userId);
        }
    }

    private void showPopupMenu(View anchor, String userId) {
        SheetMenuPopupHelper.SheetMenuPopupBuilder builder = new SheetMenuPopupHelper.SheetMenuPopupBuilder();
        // This first item runs onGiveClick, which asks to confirm a reset of this member's points.
        builder.addItemResource(R.string.description_course_ql, view -> onGiveClick(userId, view));
        builder.addItemResource((AppBootstrap.isPortraitApp() ? R.string.description_z_song : R.string.button_jljf), view -> onTransferClick(userId, view));
        // The popup hangs below and to the right of the clear button, with a vertical offset
        // scaled through dimenScaler.
        builder.setOffsetY(AppBootstrap.appRuntime.dimenScaler.scaleX(5))
                .setAnchorWidth(220)
                .setGravity(LSSheetMenuPort.PopwindowGravity.Right)
                .setActivityAndAnchor(getContext2(), anchor).showWithListener(LSPopupContainerPort.eDirection.eBottomRight);
    }

    private void onGiveClick(String memberId, View sender) {
        ClickTracker.onClick(sender);
        confirmReset(memberId);
    }

    private void onTransferClick(String memberId, View sender) {
        ClickTracker.onClick(sender);
        showTransferDialog(memberId);
    }

    /**
     * Portrait uses GivePointDialog2 and landscape GivePointDialog; each refreshes the list in
     * place once its listener fires.
     */
    private void showTransferDialog(String memberId) {
        if (AppBootstrap.isPortraitApp()) {
            GivePointDialog2 dialog = new GivePointDialog2(getContext2(), memberId);
            dialog.setOwnerActivity(getContext2());
            dialog.setListener(this::onPointsTransferred);
            dialog.show();
        } else {
            GivePointDialog dialog = new GivePointDialog(getContext2(), memberId);
            dialog.setOwnerActivity(getContext2());
            dialog.setListener(this::onPointsGiven);
            dialog.show();
        }
    }

    /**
     * Only the confirm button calls back, always with true; cancel just dismisses, so
     * requestPoints runs only after an explicit confirm.
     */
    private void confirmReset(String memberId) {
        showResetConfirm(yes -> onResetChoice(memberId, yes));
    }

    private void onResetChoice(String memberId, boolean yes) {
        if (yes) {
            requestPoints(memberId);
        }
    }

    private void onPointsTransferred(int count) {
        achievesList.refreshKeepPosition();
    }

    private void onPointsGiven(int count) {
        achievesList.refreshKeepPosition();
    }

    // 重置用户积分
    private void requestPoints(String userId) {
        // The loading view stays up until onResetResult hides it, on success or failure alike.
        showLoadingView();
        ServiceRegistry.albumService.resetPoint(userId, this::onResetResult);
    }

    private void showResetConfirm(BooleanFinishListener callback) {
        MessageDialog dialog = MessageDialog.create(getContext2());
        dialog.setTitleText(SkinUtils.getString(R.string.title_t_shi));
        dialog.setMessageText(SkinUtils.getString(R.string.message_reset_user_point_inquiry));
        dialog.setSubMessageText(SkinUtils.getString(R.string.message_reset_user_point_warn));
        dialog.setSubMessageColor(R.color.ls_notice_create_tip_text_color);
        dialog.setSubMessageGravity(Gravity.CENTER);
        dialog.addButton(SkinUtils.getString(R.string.button_q_xiao), view -> onCancelReset(dialog, view));
        dialog.addConfirmRes(R.string.button_q_ding, view -> onResetConfirmed(callback, dialog, view));
        dialog.show();
    }

    private static void onCancelReset(MessageDialog dialog, View sender) {
        dialog.dismiss();
    }

    /**
     * The callback runs before the dialog is dismissed, so the reset request starts while the
     * dialog is still closing.
     */
    private static void onResetConfirmed(BooleanFinishListener callback, MessageDialog dialog, View sender) {
        callback.onFinish(true);
        dialog.dismiss();
    }

    private void onResetResult(ServiceResponse sr, Exception e) {
        // Loading is hidden first whatever the outcome; only when handleResponse returns true is
        // the list refreshed in place and the server's message toasted.
        hideLoadingView();
        if (ErrorHandler.handleResponse(getContext2(), sr, e, SkinUtils.getString(R.string.descrip_q_qiu), false, true)) {
            achievesList.refreshKeepPosition();
            ToastUtils.showToast(getContext2(), sr.message);
        }
    }

    private boolean onUserClick(int i, SUserAchieve item) {
        ShowUserInfoAction.of(getContext2(), item.user).setOpenPointTo(ShowUserInfoAction.eOpenPointTo.ePrize).open();
        return false;
    }

    private void onRefreshEvent(int action, Object arg) {
        // Guards against an event arriving after release2 has cleared the list.
        if (achievesList != null)
            achievesList.refreshKeepPosition();
    }


    private void onReloadEvent(int action, Object arg) {
        if (achievesList != null)
            achievesList.refreshKeepPosition();
    }


    private void onScoreRuleClick(View v) {
        ClickTracker.onClick(v);
        HelpActivity.start(getContext2());
    }

    private void updateScoreText(Integer availPoints) {
        String scoreTitle = SkinUtils.getString(R.string.description_kdzjf_sub);
        // The text is the title string followed directly by the number, e.g. availPoints 35 gives
        // the title then "35"; in portrait SpanHelper colours the title part and the number part
        // with two colours chosen by VersionSwitch mode, while landscape shows plain text.
        String scoreText = scoreTitle + availPoints;
        if (AppBootstrap.isPortraitApp()) {
            int normalC = VersionSwitch.pickIntByMode(R.color.ls_color_white, R.color.ls_new_color_sub_main);
            int strongC = VersionSwitch.pickIntByMode(R.color.text_stress_color, R.color.ls_new_color_green);
            this.scoreText.setText(SpanHelper.colorBetween(scoreText, scoreTitle, String.valueOf(availPoints), SkinUtils.getColor(normalC), SkinUtils.getColor(strongC)));
        } else {
            this.scoreText.setText(scoreText);
        }
    }

    /**
     * Page loader for member records: a page-0 request clears the rank state, each parsed page
     * gets ranks assigned, and the page's available-points total goes to the callback.
     */
    public static class AchievesLoader extends AbstractLoader<AchievesResponse, SUserAchieve> implements PagedLoader<SUserAchieve> {

        public ValueCallback2<Integer> availPointsCallback;
        /**
         * One RankCalculator serves every page; its state is only cleared when page 0 is
         * requested, so it carries across later pages.
         */
        public RankCalculator sorter;
        private eOrdersType orderType;

        public AchievesLoader(Context context, String loadMessage, eOrdersType orderType, ValueCallback2<Integer> availPointsCallback) {
            super(context, loadMessage);
            this.availPointsCallback = availPointsCallback;
            this.orderType = orderType;
            this.sorter = new RankCalculator();
        }

        @Override
        protected List<SUserAchieve> parseResponse(AchievesResponse response) {
            // Ranks are assigned before the callback runs and before the list is returned, so the
            // records already have ranks when they are handed on.
            sorter.assignAchieveRanks(response.achieves);
            availPointsCallback.onValue(response.availPoints);
            return response.achieves;
        }

        @Override
        public void loadPage(int pageIndex, int pageSize, ListCallback<SUserAchieve> callback) {
            // Page 0 starts over, so rank state from an earlier load is cleared before fetching.
            if (pageIndex == 0) {
                sorter.reset();
            }
            // The service result is passed on through wrapCallback from AbstractLoader.
            ServiceRegistry.albumService.getAchieves(pageIndex, pageSize, orderType, wrapCallback(callback));
        }

        /**
         * Returns the rank the RankCalculator holds for this record, not a points value; bindRow
         * writes it into rankText.
         */
        public int getScore(SUserAchieve data) {
            return sorter.getRank(data);
        }
    }
}
