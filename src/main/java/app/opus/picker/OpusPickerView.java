/*
 * Shows the signed-in user's product opuses in a paged pull-to-refresh list so the user can pick
 * some, then returns the choice in one of two ways. When a LessonCallback is given, each tap is
 * forwarded to it, and the result reaches the caller as an Intent through setResult before the
 * host activity finishes. Without a callback, picks collect in selectedOpuses and are posted on
 * the event bus under OPUSES_SELECTED with sourceId and sourceName, and then the activity
 * finishes. The PagedListView drives loading through loadPage and drawing through createCellView
 * and bindCell. The confirm button's enabled state is recomputed after every page load.
 */
package app.opus.picker;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.mall.model.Product;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.service.social.model.eRedoStatus;
import com.quanevan.service.user.model.OpusesResponse;
import com.quanevan.service.user.model.SOpus;
import com.quanevan.service.user.model.eQueryOpusParam;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.SearchButton;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.select.media.iListener.SelectType;
import com.quanevan.tyty.qpinst.activity.CreationActivityPort;

import app.ui.fragment.SearchListFragment;

import ui.header.LegacyHeaderToolbar;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.ui.cell.BookCell2;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.category.EmptyCourseView;

import category.dialog.CourseInfoProvider;

import ui.paging.CellRenderer;
import ui.paging.PagedListView;

import app.util.ToastUtils;

import app.badge.ReviewDots;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;

import app.callbacks2.LessonCallback;

import app.footer.FooterBar;

import app.data.NamedList;

import review.EventCodes;

public class OpusPickerView extends SearchListFragment implements PagedLoader<SOpus>, CellRenderer<SOpus>{

    private PagedListView<SOpus, ListView> opusList;
    /**
     * LinkedHashMap keeps the order of insertion, so collectSelected returns opuses in the order
     * they were picked. Keying by opus.id stores an opus picked twice only once.
     */
    private Map<String, SOpus> selectedOpuses = new LinkedHashMap<>();
    /**
     * sourceId and sourceName are only passed through in the OPUSES_SELECTED event payload.
     */
    private String sourceId;

    private boolean singleChoice;
    private String sourceName;
    private ColorFiltButton confirmButton;

    /**
     * A null value switches the whole class into event-bus mode; a non-null one switches it into
     * callback mode.
     */
    private LessonCallback selectionListener;
    private InputDialog searchDialog;

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        addHeaderView(new LegacyHeaderToolbar(getContext2(), SkinUtils.getString(R.string.title_xznr)));

        PullToRefreshAdapterViewBase pullToRefreshListView = createContentView2(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        // This fragment acts as both the page loader and the cell renderer, with pages of 20
        // items.
        opusList = new PagedListView<>(getContext2(), this, this, pullToRefreshListView, 20);
        opusList.setItemSelectListener((vt, opus) -> {
            return onOpusClick(vt, opus);
        });

        // The empty-state view is installed as the list header. Its refresh action opens the
        // creation screen and, on return, reloads the list from the first page whatever the result
        // code is.
        EmptyCourseView emptyCourseView = new EmptyCourseView(getContext2(), new CourseInfoProvider() {
            @Override
            public String getTitle() {
                return SkinUtils.getString(R.string.description_notdata_message_weike);
            }

            @Override
            public int getCount() {
                return SkinUtils.getColor(R.color.ls_color_gray);
            }

            @Override
            public void onRefresh() {
                CreationActivityPort.launchForResult(getContext2(), this::onCreationResult);
            }

            private void onCreationResult(int resultCode, Intent data) {
                opusList.resetAndLoad();
            }

            @Override
            public String getSubtitle() {
                return SkinUtils.getString(R.string.button_tocreation);
            }
        });
        opusList.setHeaderView(emptyCourseView);
        // The first page is requested only after the header has been attached.
        opusList.loadNextPage();

        FooterBar fbrBottomView = new FooterBar();
        addFbrBottomView(fbrBottomView);

        confirmButton = fbrBottomView.addTextButton(SkinUtils.getString(R.string.button_q_ding));
        confirmButton.setOnClickListener(v->onConfirmClick(v));
        // This sets the initial state; onOpusesLoaded sets it again once data arrives.
        updateConfirmButton(confirmButton);



        searchButton.setCancelSearch(R.drawable.ls_new_style_search_btn);
        // The search button is hidden, although its click handler is still wired below.
        searchButton.setVisibility(View.GONE);
        searchButton.setOnClickListener(v->onSearchClick(v));

    }

    /**
     * Takes one of three paths. If a callback is present, it forwards the opus as a lesson with vt
     * and continues in onLessonSelected. If singleChoice is true, it toggles membership and stays
     * open. Otherwise it adds the opus and submits at once, which finishes the activity. It always
     * returns false.
     */
    private boolean onOpusClick(int vt, SOpus opus) {
        if (null != selectionListener){
            selectionListener.onLessonSelected(opus.toAgcSimpleLesson(), vt, isAdded->onLessonSelected(opus, isAdded));
        }else{

            if (singleChoice){
                toggleSingleSelection(opus);
            }else{
                selectSingle(opus);
            }
        }

        return false;
    }

    private void onConfirmClick(View view) {
        ClickTracker.onClick(view);
        confirmSelection();
    }

    private void onSearchClick(View view) {
        ClickTracker.onClick(view);
        showSearchDialog(searchButton);
    }

    @Override
    public void loadPage(int page, int pageSize, ListCallback<SOpus> callback) {
        // Requests product-type opuses of the logged-in user with the all parameter. The page and
        // pageSize values come straight from the paged list.
        ServiceRegistry.shareService.queryOpuses(eQueryMeidaType.product, AppBootstrap.userSession.profile
                .userId, eQueryOpusParam.all, page, pageSize, (response, e) -> onOpusesLoaded(callback, response, e));
    }

    private void onOpusesLoaded(ListCallback<SOpus> callback, OpusesResponse response, Exception e) {
        // When the handler reports success, the page's opuses go to the list. Otherwise the list
        // receives null data plus a ServiceResult that wraps the response and the exception.
        if (ErrorHandler.handleErrorWithMessage(getContext2(), response, e, SkinUtils.getString(R.string.message_tst_get_create_product))){
            callback.onDataLoaded(response.opuses, null);
        }else{
            callback.onDataLoaded(null, new ServiceResult(response, e));
        }

        // Runs after success and after failure alike, because in event-bus mode the enabled state
        // depends on how many items are loaded.
        updateConfirmButton(confirmButton);
    }

    @Override
    public Class<?> getCellClass() {
        return Product.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return BookCell2.inflateDefault(getViewContext().getLayoutInflater(), parent);
    }

    @Override

    public void bindCell(int position, View cellView, SOpus opus) {
        // A cell whose tag is not a BookCell2 is left untouched.
        if (cellView.getTag() instanceof BookCell2) {
            BookCell2 vh = (BookCell2) cellView.getTag();

            AppBootstrap.contentObserver.displayImage(opus.snapshotUrl, vh.imageView, false);
            vh.bottomTitle.setText(opus.title);
            vh.timeText.setText(DateUtils.textFormat.formatDate(opus.date));

            // The flag is shown only when the opus has a review. Its text is set on every bind.
            vh.contentFlag.setVisibility(opus.hasReview() ? View.VISIBLE : View.GONE);
            SkinUtils.setText(vh.contentFlag, R.string.description_ydp);

            // A recycled view must not keep the previous row's dots, so a redo opus has its dots
            // cleared.
            if (opus.redoStatus != eRedoStatus.redo) {
                ReviewDots.bindOpusDots(vh.redDotText, opus, false);
            } else {
                ReviewDots.clearDots(vh.redDotText);
            }

            vh.collectBtn.setVisibility(View.VISIBLE);
            // The icon reflects membership in selectedOpuses, so notifyChanged after a toggle
            // redraws it.
            SkinUtils.setImageResource(vh.collectBtn, selectedOpuses.containsKey(opus.id) ? R.drawable.ls_icon_send_portrait : R.drawable.ls_icon_send_n);
        }
    }

    /**
     * Works as a toggle. In the searched state it resets the button and reloads. Otherwise it
     * shows the input dialog, which is created on first use and reused after that.
     */
    public void showSearchDialog(SearchButton searchButton) {
        if (searchButton == null) {return;}

        if (searchButton.isSearched) {
            // 是搜搜状态，点击cancel
            searchButton.setCancelSearch(R.drawable.ls_new_style_search_btn);
            opusList.resetAndLoad();
        } else {
            if (null == searchDialog) {
                searchDialog = new InputDialog(getContext2(), SkinUtils.getString(R.string.title_t_shi), "", SkinUtils.getString(R.string.title_dig_srkwmc), text -> onSearchKeyword(searchButton, text));
            }
            searchDialog.show();
        }
    }

    private void onSearchKeyword(SearchButton searchButton, String text) {
        // Empty or null input only shows a toast and leaves the search state and the list as they
        // are.
        if (TextUtils.isEmpty(text)) {
            ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_input_bookName), Toast.LENGTH_SHORT).show();
        } else {
            // This puts the button into the searched state, so the next press of the button takes
            // the cancel path in showSearchDialog.
            searchButton.setIsSearched(R.drawable.ls_new_style_search_btn);
            opusList.resetAndLoad();
        }
    }

    /**
     * In callback mode this finishes with an Intent. Otherwise it posts whatever is selected, and
     * an empty map yields an empty list.
     */
    public void confirmSelection() {
        if (null != selectionListener){
            finishWithResult();
        }else{
            submitSelection(selectedOpuses);
        }
    }

    public OpusPickerView(BaseActivity context, LessonCallback selectionListener, boolean singleChoice, String sourceId, String sourceName) {
        super(context);
        this.selectionListener = selectionListener;
        this.singleChoice = singleChoice;
        this.sourceId = sourceId;
        this.sourceName = sourceName;
    }

    @Override
    public void setCellVisible(View cellView, boolean visible) {

    }

    private void selectSingle(SOpus opus) {
        selectedOpuses.put(opus.id, opus);
        submitSelection(selectedOpuses);
    }

    /**
     * This is the continuation the callback calls. Nothing happens when isAdded is false. While
     * the callback reports isLoading, the opus is toggled locally. Otherwise it goes through
     * pickLesson at index 0, which may finish the activity.
     */
    private void onLessonSelected(SOpus opus, boolean isAdded) {
        if (isAdded) {
            if (selectionListener.isLoading()){
                toggleSelection(opus);
            }else{
                pickLesson(opus.toAgcSimpleLesson(), 0);
            }
        }
    }

    /**
     * Adds or removes by id and redraws the list so the send icon updates. The activity stays
     * open.
     */
    private void toggleSingleSelection(SOpus opus) {
        if (selectedOpuses.containsKey(opus.id)) {
            selectedOpuses.remove(opus.id);
        } else {
            selectedOpuses.put(opus.id, opus);
        }

        opusList.notifyChanged();
    }

    private void toggleSelection(SOpus opus) {
        if (selectedOpuses.containsKey(opus.id)){
            selectedOpuses.remove(opus.id);
        }else{
            selectedOpuses.put(opus.id, opus);
        }

        // The callback is notified after either an add or a remove, always with index 0.
        selectionListener.onLessonAdded(opus.toAgcSimpleLesson(), 0);
        opusList.notifyChanged();
    }

    /**
     * Both flags are set together so that how the button looks and whether it can be clicked never
     * disagree.
     */
    private void setButtonEnabled(ColorFiltButton button, boolean enabled) {
        button.setCustomEnable(enabled);
        button.setCanClickable(enabled);
    }

    /**
     * In callback mode the button is enabled exactly while isLoading() is true. Otherwise it needs
     * singleChoice and at least one loaded item. For example, with singleChoice false it stays
     * disabled, since those taps submit immediately.
     */
    private void updateConfirmButton(ColorFiltButton confirmButton) {
        if (null != selectionListener){
            setButtonEnabled(confirmButton, selectionListener.isLoading());
        }else{
            setButtonEnabled(confirmButton, singleChoice && (0 < opusList.getCount()));
        }
    }

    private void finishWithResult() {
        Intent intent = new Intent();
        // The callback fills the Intent before it is returned with RESULT_OK.
        selectionListener.onIntentResult(intent);

        getContext2().setResult(Activity.RESULT_OK, intent);
        getContext2().finish();
    }

    private void submitSelection(Map<String, SOpus> selection) {
        // The payload bundles sourceId, the ordered list of picked opuses and sourceName.
        AppBootstrap.appRuntime.eventBus.post(EventCodes.OPUSES_SELECTED, new NamedList<>(sourceId, collectSelected(selection), sourceName));
        getContext2().finish();
    }

    private List<SOpus> collectSelected(Map<String, SOpus> selection) {
        List<SOpus> result = new ArrayList<>();

        for (Map.Entry<String, SOpus> entry : selection.entrySet()) {
            SOpus opus = entry.getValue();

            // Null map values are skipped, so the list holds only real opuses.
            if (opus != null) {
                result.add(opus);
            }
        }

        return result;
    }

    public void pickLesson(SSimpleLesson lesson, int index) {
        // onPickFinished receives whether the selection changed.
        selectionListener.onLessonSelectChanged(lesson, SelectType.Def, index, 1, this::onPickFinished);
    }

    private void onPickFinished(boolean changed) {
        // The activity finishes only on a change; otherwise the picker stays open.
        if (changed){
            finishWithResult();
        }
    }
}
