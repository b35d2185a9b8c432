/*
 * Shows one category's exam paper shares in a four-column pull-to-refresh grid, loaded page by
 * page from the share service and filtered by an optional keyword. Header buttons switch between
 * normal browsing and assign or distribute selection modes. The fragment is both the PagedLoader
 * and the CellRenderer for its PagedListView, so loadPage supplies rows and bindCell draws each
 * cell from the current mode and selection state. Picks are kept in selectedShares and matched by
 * mediaId, and each change calls reload so every cell is bound again. When a ShareCallback is
 * supplied, taps go to it, and the ShareSource host's map of chosen shares decides which cells
 * show the collect marker.
 */
package com.quanevan.tyty.inst.ui.books;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;

import sharing.ShareSource;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.SharesResponse;
import com.quanevan.service.social.model.eCategoryType;
import com.quanevan.service.social.model.eShowType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.HowToUseDialog;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.tools.share.ShareParamter;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.homework.HomeworkAssignHelper;

import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;

import callback.BooleanFinishListener;

import java.util.ArrayList;
import java.util.List;

import app.ui.cell.BookItemHolder;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.share.MultiShare;
import app.share.ShareItem;

import app.helper.ViewStyleHelper;

import ui.paging.CellRenderer;
import ui.paging.PagedListView;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;

import app.callbacks2.ShareCallback;

public class ExamPaperSubview extends RightBaseFragment2 implements PagedLoader<SShare>, CellRenderer<SShare> {

    PullToRefreshGridView pullRefreshGrid;

    PagedListView<SShare, GridView> pagedList;
    HeaderTitleFragment buttonBar;

    /**
     * Search text sent with every page request; set by setSearchKeyword and reset to null when a
     * search is cancelled.
     */
    public String keyword;
    /**
     * True while a keyword search is active, which makes the lock button cancel the search instead
     * of asking for a new keyword.
     */
    public boolean locked;

    private boolean showHelp = true;//部分页面需要隐藏HowToUse按钮

    public enum eSelectType{
        normal,
        singleChoice,
        multipleChoice
    }

    /**
     * Current mode: eShare (distribute) and eAssign turn on per-cell selection, and eNormal is
     * plain browsing; each header toggle switches its own mode with eNormal.
     */
    public eShowType showType = eShowType.eNormal;
    public eSelectType selectType = eSelectType.normal;
    /**
     * Shares picked in distribute/assign mode, or after a multi-select toggle; membership is
     * tested by mediaId, never by object identity.
     */
    private List<SShare> selectedShares = new ArrayList<SShare>();
    ColorFiltButton distributeButton;//分发按钮
    ColorFiltButton assignButton;//布置按钮
    ColorFiltButton confirmButton;//完成按钮
    public LSCategory category;
    ColorFiltButton lockButton;
    ColorFiltButton helpButton;
    ShareCallback selectListener;
    /**
     * Only decides whether the confirm button starts out visible.
     */
    private boolean multiSelect;
    ShareSource selectHost;

    /**
     * Only stores its arguments; no views exist until onRootViewReady, so reload and
     * setSearchKeyword do nothing before then.
     */
    public ExamPaperSubview(BaseActivity context, LSCategory category, eSelectType type, ShareCallback selectListener, ShareSource selectHost, boolean multiSelect) {
        super(context);
        this.category = category;
        this.selectType = type;
        this.selectListener = selectListener;
        this.selectHost = selectHost;
        this.multiSelect = multiSelect;
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        // The title of the exam_inst_all category is replaced before the header is built, so the
        // header shows the replacement text.
        if(category.categoryType == eCategoryType.exam_inst_all){
            category.title = SkinUtils.getString(R.string.description_only_teacher_see);
        }

        buttonBar = new HeaderTitleFragment(category.title);
        addHeaderView(buttonBar);

        pullRefreshGrid = (PullToRefreshGridView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        GridView gridView = pullRefreshGrid.getRefreshableView();
        gridView.setNumColumns(4);

        // Page size is 20, and this fragment is passed twice, as both loader and renderer; the
        // first page is requested right away.
        pagedList = new PagedListView<SShare, GridView>(getContext2(), this, this, pullRefreshGrid, 20);
        pagedList.showEmptyStateWithDesc(R.drawable.ls_default_teaching_material_icon, SkinUtils.getString(R.string.nodata_message_header_no_paper_for_this_category), "");
        pagedList.loadNextPage();

        addHelpButton();

        // The lock button asks for a keyword, or cancels the current search if one is active (see
        // showNameInputDialog).
        lockButton = buttonBar.addTextButton(SkinUtils.getString(R.string.button_s_suo));
        lockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                showNameInputDialog();
            }
        });

        confirmButton = buttonBar.addTextButton(SkinUtils.getString(R.string.button_w_cheng));
        if(multiSelect){
            confirmButton.setVisibility(View.VISIBLE);
        }else{
            confirmButton.setVisibility(View.GONE);
        }
        // What confirm does depends on the mode at tap time: distribute shares the picks, assign
        // opens the assign menu, and otherwise only multipleChoice asks the host to refresh.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                if(showType == eShowType.eShare){
                    shareExamPapers(selectedShares);
                } else if(showType == eShowType.eAssign){
                    showSharePopup(selectedShares);
                } else {
                    if (selectType == eSelectType.multipleChoice) {
                        selectHost.refresh();
                    }
                }
            }
        });

        // Assign and distribute exist only in the normal select type and are visible only to
        // teachers. Each one toggles its mode, relabels itself and confirm, hides the other
        // button, clears the picks and reloads. For example, tapping assign from eNormal gives
        // eAssign with confirm shown and distribute hidden; a second tap returns to eNormal.
        if (selectType == eSelectType.normal) {
            assignButton = buttonBar.addTextButtonWithSize(SkinUtils.getString(R.string.description_assign),
                    ViewStyleHelper.getScaledDimenPx(getContext2(), R.dimen.button_screen_left_right_margin));
            assignButton.setVisibility(AppBootstrap.userSession.isTeacher() ? View.VISIBLE : View.GONE);
            assignButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.onClick(view);
                    showType = (showType == eShowType.eAssign) ? eShowType.eNormal : eShowType.eAssign;
                    boolean status = showType == eShowType.eAssign;
                    confirmButton.setVisibility(status ? View.VISIBLE : View.GONE);
                    setTextResource(assignButton, status ? R.string.button_q_xiao : R.string.description_assign);
                    setTextResource(confirmButton, status ? R.string.button_q_ding : R.string.button_w_cheng);
                    setViewShown(distributeButton, !status);
                    selectedShares.clear();
                    reload();
                }
            });

            distributeButton = buttonBar.addTextButtonWithSize(SkinUtils.getString(R.string.button_distribute),
                    ViewStyleHelper.getScaledDimenPx(getContext2(), R.dimen.button_screen_left_right_margin));
            distributeButton.setVisibility(AppBootstrap.userSession.isTeacher() ? View.VISIBLE : View.GONE);
            distributeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    showType = (showType == eShowType.eShare) ? eShowType.eNormal : eShowType.eShare;
                    boolean status = showType == eShowType.eShare;
                    confirmButton.setVisibility(status ? View.VISIBLE : View.GONE);
                    setTextResource(distributeButton, status ? R.string.button_q_xiao : R.string.button_distribute);
                    setTextResource(confirmButton, status ? R.string.button_q_ding : R.string.button_w_cheng);
                    setViewShown(assignButton, !status);
                    selectedShares.clear();
                    reload();
                }
            });
        }
    }

    /**
     * Added only for admins or principals while showHelp is still true and isProduct11 is not
     * true. It runs inside onRootViewReady, so setShowHelp only has an effect if it is called
     * before that.
     */
    private void addHelpButton(){
        if((AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isPrincipal())){
            if(showHelp && AppBootstrap.isProduct11() != true){
                helpButton = buttonBar.addTextButtonWithSize(SkinUtils.getString(R.string.button_how_to_use), R.dimen.spinner_4_length_w);
                helpButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        new HowToUseDialog(getContext2()).show();
                    }
                });
            }
        }
    }

    /**
     * Anchors the assign menu to the confirm button and passes it the current picks.
     */
    private void showSharePopup(List<SShare> shares){
        HomeworkAssignHelper.newInstance().showAssignMenu(confirmButton,getContext2(), shares, new PopupWindow.OnDismissListener(){
            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * Wraps each pick in a ShareParamter, adds one ExaminationPaper group share, and starts the
     * first share item. The picks are not cleared here, so they survive the reload.
     */
    protected void shareExamPapers(List<SShare> shares) {
        List<ShareParamter> paramters = new ArrayList<>();
        for (SShare share : shares) {
            paramters.add(new ShareParamter(share));
        }
        MultiShare multiShare = new MultiShare(paramters);
        multiShare.addGroupShare(eContentType.ExaminationPaper, null);
        ((ShareItem) multiShare.getShareItems().get(0)).share(getContext2());
        reload();
    }

    /**
     * While a search is active this cancels it. Otherwise it prompts for a name, and empty input
     * leaves the grid unlocked and unchanged.
     */
    protected void showNameInputDialog() {
        if (locked) {
            cancelSearch();
            return;
        }
        new InputDialog(getContext2(), SkinUtils.getString(R.string.button_s_suo), "", SkinUtils.getString(R.string.description_pls_input_exampaper_name), new InputDialog.ConfirmListener() {
            @Override
            public void onConfirm(String inputStr) {
                if (!TextUtils.isEmpty(inputStr)) {
                    locked = true;
                    SkinUtils.setText(lockButton, R.string.button_q_xiao);
                    setSearchKeyword(inputStr);
                }
            }
        }).show();
    }

    /**
     * An active search is cleared by nulling the keyword, which refreshes while keeping the scroll
     * position; without a search it falls back to a plain refresh. Either way the lock state and
     * its label are reset afterwards.
     */
    private void cancelSearch(){
        if (locked) {
            setSearchKeyword(null);
        } else {
            reload();
        }
        locked = false;
        if (lockButton != null) {
            SkinUtils.setText(lockButton, R.string.button_s_suo);
        }
    }

    public void reload() {
        if (pagedList != null) {
            pagedList.onRefresh();
        }
    }

    /**
     * The keyword is stored only when the list exists, so a call made before the root view is
     * ready is dropped completely.
     */
    private void setSearchKeyword(String keyword) {
        if (pagedList != null) {
            this.keyword = keyword;
            pagedList.refreshKeepPosition();
        }
    }

    public void setShowHelp(boolean showHelp) {
        this.showHelp = showHelp;
    }

    @Override
    public void loadPage(int start, final int count, final ListCallback<SShare> callback) {
        ServiceRegistry.shareService.getCategoryShares(category.id, keyword, start, count, new ResponseCallback<SharesResponse>() {
            @Override
            public void onResult(final SharesResponse r, Exception e) {
                if (ErrorHandler.handleResponse(getContext2(), r, e, SkinUtils.getString(R.string.message_tst_get_examparper_list), false, false)) {
                    callback.onDataLoaded(r.shares, null);
                } else {
                    callback.onDataLoaded(null, new ServiceResult(e));
                }
            }
        });
    }

    @Override
    public Class<?> getCellClass() {
        return BookItemHolder.class;
    }

    @Override
    public View createCellView(final ViewGroup parent) {
        return BookItemHolder.createDefaultView(getLayoutInflater2(), parent);
    }

    @Override
    public void bindCell(int i, View v, final SShare share) {
        // Views without a BookItemHolder tag are left untouched.
        if (!(v.getTag() instanceof BookItemHolder)) {
            return;
        }
        final BookItemHolder holder = (BookItemHolder) v.getTag();
        holder.loadSnapshot(share.snapshotUrl);
        holder.titleBottom.setText(share.title);


        // Worked out again on every cell bind. Because && binds tighter than ||, confirm is
        // clickable when a selection mode has at least one pick, or when in multipleChoice the
        // host already holds shares. For example, eAssign with no picks in singleChoice gives
        // false.
        boolean shown = ((showType == eShowType.eShare || showType == eShowType.eAssign) && selectedShares.size() > 0) ||
                (selectType == eSelectType.multipleChoice) && selectHost.getShares().size() > 0;
        confirmButton.setClickable(shown);

        // The collect marker follows the host's map, keyed by mediaId; INVISIBLE keeps its layout
        // space.
        if (selectType != eSelectType.normal) {
            boolean b =  selectHost.getShares().containsKey(share.mediaId);
            holder.collectBtn.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
        }

        // The delete button serves as the selection marker: it is shown only in distribute/assign
        // mode, with the send icon when this share is picked and send_n when it is not.
        holder.deleteBtn.setVisibility(showType == eShowType.eShare || showType == eShowType.eAssign ? View.VISIBLE : View.GONE);

        setViewBackground(holder.deleteBtn, (showType == eShowType.eShare || showType == eShowType.eAssign) && containsShare(selectedShares, share) ? R.drawable.ls_icon_send : R.drawable.ls_icon_send_n);

        // A multi-select listener overrides the marker above: picked cells show the plus icon and
        // all others hide the button.
        if (selectListener != null && selectListener.isMultiSelect()) {
            if (containsShare(selectedShares, share)) {
                setViewBackground(holder.deleteBtn, R.drawable.ls_plus_btn);
                holder.deleteBtn.setVisibility(View.VISIBLE);
            } else {
                holder.deleteBtn.setVisibility(View.GONE);
            }
        }

        holder.childLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                AppBootstrap.soundManager.playClick();
                // Taps are handled in order of precedence: a multi-select listener first, then
                // toggling in a selection mode, then forwarding a single tap to the listener.
                if (selectListener != null && selectListener.isMultiSelect()) {
                    selectListener.onShareToggled(share, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean multiple) {
                            // Adds the share once, after the listener finishes; this branch never
                            // removes a pick.
                            if(!containsShare(selectedShares, share)){
                                selectedShares.add(share);
                            }
                            reload();
                        }
                    });
                } else {
                    if (showType == eShowType.eShare || showType == eShowType.eAssign) {
                        // 如果在选择
                        if (containsShare(selectedShares, share)) {
                            // Removes the stored instance, found by mediaId, because the list can
                            // hold a different object with the same mediaId.
                            SShare sameShare = findShare(selectedShares, share);
                            selectedShares.remove(sameShare);
                        } else {
                            selectedShares.add(share);
                        }
                        reload();
                    } else if (selectListener != null) {
                        selectListener.onShareToggled(share, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean multiple) {
                                reload();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Linear scan by mediaId equality; returns null when nothing matches.
     */
    private SShare findShare(List<SShare> shares, SShare share){
        for (SShare s : shares) {
            if (s.mediaId.equals(share.mediaId)) {
                return s;
            }
        }
        return null;
    }

    private boolean containsShare(List<SShare> shares, SShare share) {
        for (SShare s : shares) {
            if (s.mediaId.equals(share.mediaId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setCellVisible(View v, boolean visible) {

    }
}
