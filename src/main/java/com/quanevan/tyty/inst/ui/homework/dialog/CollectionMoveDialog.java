/*
 * A dialog that lets the user pick a destination collection and move one or more workcells there.
 * After the views are set up, onCreate requests the collection list for the plan or serial type.
 * The reply fills a four-column grid, and tapping an entry marks it as the only checked one,
 * records its collectionId and enables the confirm button. Confirm then sends a batch move out to
 * the top level or into the chosen collection. On success it shows a toast, calls Callback.onMoved
 * and closes. The callback has no null check, so setCallback must be called before a move can
 * succeed.
 */
package com.quanevan.tyty.inst.ui.homework.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import resource.SkinUtils;
import tracking.ClickTracker;
import app.util.ToastUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.SWorkcell;
import com.quanevan.service.social.model.WorkcellsResponse;
import com.quanevan.service.social.model.ePubWorkcellTypeEnum;
import com.quanevan.service.social.model.eSearchScope;
import com.quanevan.service.social.model.eWorkcellSource;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.adapter.CollectionMoveDialogAdapter;

import java.util.ArrayList;
import java.util.List;

public class CollectionMoveDialog extends CommonDialog {
    private BaseActivity activity;


    private RecyclerView recyclerView;
    private TextView titleText, cancelButton, confirmButton;
    private CollectionMoveDialogAdapter adapter;
    private StaggeredGridLayoutManager layoutManager;

    private List<String> workcellIds;
    private String parentCollectionId;
    private String selectedCollectionId;
    private eWorkcellType workcellType;
    private eWorkcellSource workcellSource;
    private Callback callback;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setDismissOnRootClick(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_collection_homework_move);
        initViews();
        // Loading comes after initViews because the reply handlers write into the adapter that
        // initViews creates.
        loadWorkcells();
    }

    /**
     * Builds the list for the grid. A top-level entry goes first only when the workcells already
     * sit in a collection, and that collection is taken out so it can't be chosen as the target.
     * Example: parentCollectionId "A" with a reply of [A, B] gives [top level "0", B]. Only the
     * first entry whose id matches is removed.
     */
    private void populateWorkcells(WorkcellsResponse response) {
        List<SWorkcell> workcells = new ArrayList<>();
        if (!TextUtils.isEmpty(parentCollectionId)) {
            SWorkcell workcell = new SWorkcell();
            workcell.pubWorkcellType = ePubWorkcellTypeEnum.workcellGroupMove;
            workcell.collectionId = "0";
            workcells.add(workcell);
        }
        workcells.addAll(response.workcells);
        if (!TextUtils.isEmpty(parentCollectionId)) {
            for (int i = 0; i < workcells.size(); i++) {
                if (parentCollectionId.equals(workcells.get(i).collectionId)) {
                    workcells.remove(i);
                    break;
                }
            }
        }
        adapter.setNewData(workcells);
    }

    /**
     * Returns the index of the last checked entry, or -1 if none is checked; onItemSelected checks
     * at most one entry, so this is the tapped position.
     */
    private int getCheckedIndex() {
        List<SWorkcell> workcells = (List<SWorkcell>) adapter.getData();
        int target = -1;
        for (int i = 0; i < workcells.size(); i++) {
            if (workcells.get(i).checked) {
                target = i;
            }
        }
        return target;
    }

    private void loadWorkcells() {
        // With no type or source the dialog makes no request and the grid stays empty, so confirm
        // stays disabled.
        if (workcellType == null || workcellSource == null) return;
        activity.showLoadingOnUi();
        if (workcellType == eWorkcellType.plan) {
            // Plan and serial types read from different template endpoints, but both pass
            // eSearchScope.onlyCollection and the same paging values, and both feed
            // populateWorkcells.
            ServiceRegistry.commentService.getCollectionClassroomTemplates("", eSearchScope.onlyCollection, "", workcellSource, 0, Integer.MAX_VALUE, this::onPlanLoaded);
        } else if (workcellType == eWorkcellType.serial) {
            ServiceRegistry.commentService.getSerialCollectionTemplates("", eSearchScope.onlyCollection, "", workcellSource, 0, Integer.MAX_VALUE, this::onSerialLoaded);
        }
    }

    private void initViews() {
        titleText = (TextView) findView(R.id.mdialog_title_tv);
        cancelButton = (TextView) findView(R.id.tv_cancel);
        confirmButton = (TextView) findView(R.id.tv_que_ding);
        // Confirm starts disabled and is turned on only by onItemSelected once an entry with a
        // non-empty collectionId is tapped.
        setConfirmEnabled(false);
        recyclerView = (RecyclerView) findView(R.id.recycler_view);

        titleText.setText(SkinUtils.getString(R.string.title_move_to));

        cancelButton.setOnClickListener(this::onCancelClick);
        confirmButton.setOnClickListener(this::onConfirmClick);

        layoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);

        // The adapter starts with no data and is filled by populateWorkcells when the reply
        // arrives.
        adapter = new CollectionMoveDialogAdapter(null, true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        adapter.setOnItemClickListener(this::onItemSelected);
    }

    private void onPlanLoaded(WorkcellsResponse response, Exception e) {
        activity.dismissLoading();
        // The grid is filled only when the handler returns true; on any other result it keeps its
        // previous contents.
        if (ErrorHandler.handleErrorInActivity(response, e, SkinUtils.getString(R.string.description_hqsj))) {
            populateWorkcells(response);
        }
    }

    private void onSerialLoaded(WorkcellsResponse response, Exception e) {
        activity.dismissLoading();
        if (ErrorHandler.handleErrorInActivity(response, e, SkinUtils.getString(R.string.description_hqsj))) {
            populateWorkcells(response);
        }

    }

    private void onCancelClick(View view) {
        ClickTracker.onClick(view);
        AppBootstrap.soundManager.playClick();
        onClose();
    }

    private void onConfirmClick(View view) {
        ClickTracker.onClick(view);
        AppBootstrap.soundManager.playClick();
        int checkedIndex = getCheckedIndex();
        // A tap with nothing checked does nothing, even though the button is normally disabled in
        // that state.
        if (checkedIndex >= 0) {
            moveWorkcells();
        }
    }

    /**
     * Marks the tapped position as the single checked entry and clears every other one. Tapping
     * the top-level entry sets selectedCollectionId to "0". An entry with an empty collectionId
     * disables confirm again.
     */
    private void onItemSelected(BaseQuickAdapter adapter, View view, int position) {
        List<SWorkcell> workcells = (List<SWorkcell>) this.adapter.getData();
        for (int i = 0; i < workcells.size(); i++) {
            workcells.get(i).checked = (position == i);
            if (workcells.get(i).checked) {
                selectedCollectionId = workcells.get(i).collectionId;
            }
        }
        this.adapter.notifyDataSetChanged();
        setConfirmEnabled(!TextUtils.isEmpty(selectedCollectionId));
    }

    /**
     * Both move handlers end the same way: on success they show a toast, notify the callback and
     * close the dialog. On failure the dialog stays open so the user can try again.
     */
    private void onMovedToRoot(ServiceResponse response, Exception e) {
        activity.dismissLoading();
        if (ErrorHandler.handleErrorWithMessage(activity, response, e, SkinUtils.getString(R.string.descrip_q_qiu))) {
            ToastUtils.showToast(activity, SkinUtils.getString(R.string.message_tst_move_success));
            callback.onMoved();
            onClose();
        }
    }

    private void onMovedToCollection(ServiceResponse response, Exception e) {
        activity.dismissLoading();
        if (ErrorHandler.handleErrorWithMessage(activity, response, e, SkinUtils.getString(R.string.descrip_q_qiu))) {
            ToastUtils.showToast(activity, SkinUtils.getString(R.string.message_tst_move_success));
            callback.onMoved();
            onClose();
        }
    }

    private void moveWorkcells() {
        // Guards against a confirm before any entry has been chosen.
        if (TextUtils.isEmpty(selectedCollectionId)) return;
        activity.showLoadingOnUi();
        // "0" stands for the top level outside any collection
        if (TextUtils.equals(selectedCollectionId, "0")) {
            ServiceRegistry.commentService.batchMoveOutCollection(workcellIds, this::onMovedToRoot);
        } else {
            ServiceRegistry.commentService.batchMoveToCollection(selectedCollectionId, workcellIds, this::onMovedToCollection);
        }
    }

    private void setConfirmEnabled(boolean b) {
        confirmButton.setEnabled(b);
        // A disabled button is shown at half opacity.
        confirmButton.setAlpha(b ? 1.f : 0.5f);
    }

    /**
     * Batch form: the id list is stored as passed in, so every id in it is moved together.
     */
    public CollectionMoveDialog(BaseActivity activity, String collectionId, List<String> workcellIds, eWorkcellType type, eWorkcellSource source) {
        super(activity);
        this.activity = activity;
        this.parentCollectionId = collectionId;
        this.workcellIds = workcellIds;
        this.workcellType = type;
        this.workcellSource = source;
    }

    /**
     * Single-item form: the one id is wrapped in a new list so moveWorkcells can always use the
     * batch calls.
     */
    public CollectionMoveDialog(BaseActivity activity, String collectionId, String workcellId, eWorkcellType type, eWorkcellSource source) {
        super(activity);
        this.activity = activity;
        this.parentCollectionId = collectionId;
        this.workcellIds = new ArrayList<String>();
        this.workcellIds.add(workcellId);
        this.workcellType = type;
        this.workcellSource = source;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }



    public interface Callback {
        void onMoved();
    }
}
