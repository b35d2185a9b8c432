/*
 * Drives a screen that lists plan or serial task templates and lets the user add them to a
 * collection, move or delete them in bulk, or reorder them. readIntent fixes the collection,
 * search key, workcell type, source and action. loadWorkcells then fetches a page into the view
 * and keeps it for naming the delete prompt. Selection lives both in checkedIds and in each
 * workcell's checked flag, which the toggle methods keep in step. performAction sends the checked
 * ids to the service call matching the action, and each request shows loading that its reply
 * handler hides.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.content.Intent;
import android.os.BaseBundle;
import android.text.TextUtils;

import com.quanevan.common.UI.base.BasePresenter;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.SWorkcell;
import com.quanevan.service.social.model.WorkcellsResponse;
import com.quanevan.service.social.model.ePubWorkcellTypeEnum;
import com.quanevan.service.social.model.eSearchScope;
import com.quanevan.service.social.model.eWorkcellSource;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.service.social.model.task.eCollectionSortType;
import com.quanevan.tyty.inst.R;

import homework.view.ShareAssignmentView;
import resource.SkinUtils;

import java.util.ArrayList;
import java.util.List;

public class TaskTemplateManagePresenter extends BasePresenter<ShareAssignmentView> {

    public enum EActionType {
        ADD, MOVE, SORT, DELETE
    }

    /**
     * A non-empty value sets inCollection and is passed as the load scope id for every action but
     * ADD.
     */
    private String collectionId;
    private String collectionTitle;
    private boolean inCollection;    //指定容器
    private String searchKey;
    private eWorkcellType workcellType;
    private eWorkcellSource workcellSource;
    /**
     * Ids of the selected workcells. It stays null until a toggle method creates it, and those
     * methods never add an id twice.
     */
    private List<String> checkedIds;
    private boolean allChecked;    //是否全选
    /**
     * Last loaded page, kept so buildDeleteMessage can find the title of a single selected
     * workcell.
     */
    private List<SWorkcell> workcells;
    private EActionType actionType;

    /**
     * ADD shows a fixed prompt, and the other actions show the collection title. A null title or
     * no action gives an empty string.
     */
    public String getActionTitle() {
        if (actionType == null) return "";
        switch (actionType) {
            case ADD:
                return SkinUtils.getString(R.string.title_choose_template_please);
            case DELETE:
            case MOVE:
            case SORT:
                return TextUtils.isEmpty(collectionTitle) ? "" : collectionTitle;
            default:
                return "";
        }
    }

    public void readIntent(Intent intent){
        this.collectionId = intent.getStringExtra("collectionId");
        this.collectionTitle = intent.getStringExtra("collectionTitle");
        // Any non-empty collection id puts the presenter in collection mode, which changeIndex
        // uses to pick the sort call.
        this.inCollection = !TextUtils.isEmpty(collectionId);
        this.searchKey = intent.getStringExtra("searchKey");

        // The enum extras are read with BaseBundle.get and cast, so each stays null when its key
        // is absent.
        BaseBundle extras = intent.getExtras();
        if (null != extras) {
            workcellType = (eWorkcellType) extras.get("workcellType");
            workcellSource = (eWorkcellSource) extras.get("workcellSource");
            actionType = (EActionType) extras.get("actionType");

        }
    }

    /**
     * allChecked becomes true only if every given workcell's id is in checkedIds. For example, ids
     * a and b with only a checked give false, and a null or empty list also gives false.
     */
    public void updateAllChecked(List<SWorkcell> workcells) {
        if (null == workcells || workcells.isEmpty()) {
            allChecked = false;
            return;
        }
        allChecked = true;

        for (SWorkcell w : workcells) {
            if (!checkedIds.contains(w.workcellId)) {
                allChecked = false;
                break;
            }
        }
    }

    /**
     * Inside a collection, the workcell is sorted by its own id. Outside, an entry that is itself
     * a collection is sorted by its collection id with the collection sort type, and any other
     * entry by its workcell id as a template. The new index is sent as a string.
     */
    public void changeIndex(SWorkcell w, int newIndex) {
        if (null == w) return;

        getView().showLoading();
        if (inCollection){
            ServiceRegistry.commentService.sortCollectionIn(w.workcellId,
                    String.valueOf(newIndex),
                    (serviceResponse, e) -> onCollectionIndexed(newIndex, serviceResponse, e));

        }else {
            String dataId = w.workcellId;
            eCollectionSortType sortType = eCollectionSortType.template;
            if (w.pubWorkcellType == ePubWorkcellTypeEnum.workcellCollection) {
                dataId = w.collectionId;
                sortType = eCollectionSortType.collection;
            }

            ServiceRegistry.commentService.sortCollectionOut(dataId,
                    String.valueOf(newIndex),
                    sortType,
                    (serviceResponse, e) -> onTemplateIndexed(newIndex, serviceResponse, e));
        }
    }

    /**
     * Both index replies hide loading and pass the new index to the view's share count.
     */
    private void onCollectionIndexed(int newIndex, ServiceResponse serviceResponse, Exception e) {
        getView().hideLoading();

        getView().setShareCount(newIndex);
    }

    private void onTemplateIndexed(int newIndex, ServiceResponse serviceResponse, Exception e) {
        getView().hideLoading();

        getView().setShareCount(newIndex);
    }

    /**
     * Only sets flags to true for listed ids, leaving unlisted workcells untouched. A null list or
     * null selection does nothing.
     */
    public void applyCheckedState(List<SWorkcell> workcells) {
        if (null == workcells) return;
        if (null == checkedIds) return;

        for (SWorkcell w : workcells) {
            if (checkedIds.contains(w.workcellId)) {
                w.checked = true;
            }
        }
    }

    /**
     * Flips allChecked first, then forces every workcell to that value and syncs checkedIds.
     * Example: allChecked false, workcells a and b, checkedIds [a] ends as allChecked true and
     * checkedIds [a, b], because the contains check keeps a from being added twice.
     */
    public void toggleAll(List<SWorkcell> workcells) {
        allChecked = !allChecked;
        if (null == checkedIds) checkedIds = new ArrayList<>();
        for (SWorkcell w : workcells) {
            w.checked = allChecked;
            if (w.checked) {
                if (!checkedIds.contains(w.workcellId)) {
                    checkedIds.add(w.workcellId);
                }
            } else {
                checkedIds.remove(w.workcellId);
            }
        }
    }

    /**
     * Flips the flag, then adds the id if it is now checked and absent, or removes it if now
     * unchecked and present. allChecked is left for updateAllChecked to recompute.
     */
    public void toggleChecked(SWorkcell w) {
        if (null == w) return;
        w.checked = !w.checked;
        if (null == checkedIds) checkedIds = new ArrayList<>();
        if (checkedIds.isEmpty()) {
            if (w.checked) {
                checkedIds.add(w.workcellId);
            }
        } else {
            if (checkedIds.contains(w.workcellId)) {
                if (!w.checked) {
                    checkedIds.remove(w.workcellId);
                }
            } else {
                if (w.checked) {
                    checkedIds.add(w.workcellId);
                }
            }
        }
    }

    /**
     * SORT has no branch here because reordering goes through changeIndex. DELETE runs only after
     * the confirmation dialog calls back.
     */
    public void performAction(){
         switch (actionType) {
            case ADD:
                addTemplates();
                break;

            case MOVE:
                getView().showShareOptions(collectionId, checkedIds, workcellType, workcellSource);
                break;

            case DELETE:
                getView().showShareDialog(buildDeleteMessage(), (value) -> onDeleteConfirmed(value));
                break;
        }
    }

    /**
     * Returns without a request until both workcell type and source are known. Types other than
     * plan and serial load nothing.
     */
    public void loadWorkcells(boolean isLoadMore, boolean showProgress, int start, int end) {
        if (null == workcellType || null == workcellSource) return;

        // a search loads all matching results in one page
        if (isSearching()) {
            start = 0;
            end = 999;
        }

        showProgress(showProgress);
        String uid = collectionId;
        // ADD passes no collection id, so its scope resolves to onlyOutsideTemplate. Other actions
        // pass the collection id; for example, MOVE in collection c1 passes c1 with scope
        // onlyTemplate.
        if (actionType == EActionType.ADD) uid = null;
        if (workcellType == eWorkcellType.plan) {
            ServiceRegistry.commentService.getCollectionClassroomTemplates(searchKey,
                    resolveSearchScope(uid, actionType),
                    uid,
                    workcellSource,
                    start,
                    end,
                    (response, e) -> onPlanLoaded(showProgress, isLoadMore, response, e));

        } else if (workcellType == eWorkcellType.serial) {
            ServiceRegistry.commentService.getSerialCollectionTemplates(searchKey,
                    resolveSearchScope(uid, actionType),
                    uid,
                    workcellSource,
                    start,
                    end,
                    (response, e) -> onSerialLoaded(showProgress, isLoadMore, response, e));
        }
    }

    private void onDeleteConfirmed(boolean value) {
        deleteTemplates();
    }

    /**
     * When ErrorHandler accepts the reply, the page is stored and shown. Otherwise the view is
     * told the load failed and gets no data. Loading is hidden only if this request showed it.
     */
    private void onPlanLoaded(boolean showProgress, boolean isLoadMore,
                              WorkcellsResponse response, Exception e) {
        hideProgress(showProgress);
        if (ErrorHandler.handleErrorInActivity(response, e, SkinUtils.getString(R.string.description_hqsj))) {
            workcells = response.workcells;
            getView().showWorkcells(isLoadMore, true, response.workcells);

        } else {
            getView().showWorkcells(isLoadMore, false, null);
        }
    }

    private void onSerialLoaded(boolean showProgress, boolean isLoadMore,
                                WorkcellsResponse response, Exception e) {
        hideProgress(showProgress);
        if (ErrorHandler.handleErrorInActivity(response, e, SkinUtils.getString(R.string.description_hqsj))) {
            workcells = response.workcells;
            getView().showWorkcells(isLoadMore, true, response.workcells);

        } else {
            getView().showWorkcells(isLoadMore, false, null);
        }
    }

    /**
     * showProgress and hideProgress take the same flag, so a load that did not show loading never
     * hides one shown by another request.
     */
    private void showProgress(boolean showProgress) {
        if (showProgress) getView().showLoading();
    }

    private void hideProgress(boolean showProgress) {
        if (showProgress) getView().hideLoading();
    }

    public boolean isSearching() {
        return !TextUtils.isEmpty(searchKey);
    }

    public boolean isAllChecked() {
        return allChecked;
    }

    public boolean isSortAction() {
        return EActionType.SORT == actionType;
    }


    private void addTemplates() {

       getView().showLoading();
       ServiceRegistry.commentService.batchMoveToCollection(collectionId,
                checkedIds,
                (serviceResponse, e) -> onAddResult(serviceResponse, e));
    }

    /**
     * The list is closed only when the response handler accepts the result.
     */
    private void onAddResult(ServiceResponse serviceResponse, Exception e) {
        getView().hideLoading();

        if (ErrorHandler.handleResponseInActivity(serviceResponse, e, SkinUtils.getString(R.string.message_tst_add), false,true)){
            getView().hideShareList();
        }
    }

    private void deleteTemplates() {

        getView().showLoading();

        ServiceRegistry.commentService.batchDeleteWorkcells(checkedIds,
                (serviceResponse, e) -> onDeleteResult(serviceResponse, e));

    }

    /**
     * On success the view is asked to show its empty share state.
     */
    private void onDeleteResult(ServiceResponse serviceResponse, Exception e) {
        getView().hideLoading();
        if (ErrorHandler.handleResponseInActivity(serviceResponse, e, SkinUtils.getString(R.string.message_dia_delete), false,true)) {
            getView().showEmptyShare();
        }
    }

    /**
     * Uses the generic confirmation unless exactly one id is checked and it matches a loaded
     * workcell. In that case the single-item text is formatted with that workcell's title; for
     * example, checked [w2] with w2 titled Week 1 names Week 1.
     */
    private String buildDeleteMessage() {
        String msg = SkinUtils.getString(R.string.message_task_template_delete_confirm);
        if (null != checkedIds && checkedIds.size() == 1) {
            if (null != workcells && !workcells.isEmpty()) {
                String checkedId = checkedIds.get(0);
                for (SWorkcell w : workcells) {
                    if (w.workcellId.equals(checkedId)) {
                        msg = String.format(SkinUtils.getString(R.string.message_dig_delete_template_enq_s), w.title);
                        break;
                    }
                }
            }
        }

        return msg;
    }

    /**
     * A non-empty collection id gives onlyTemplate. Without one, ADD, MOVE and DELETE give
     * onlyOutsideTemplate, while SORT or no action gives all.
     */
    private eSearchScope resolveSearchScope(String collectionId, EActionType actionType) {
        if (!TextUtils.isEmpty(collectionId))
            return eSearchScope.onlyTemplate;

        if (actionType == null) {
            return eSearchScope.all;
        } else {
            switch (actionType) {
                case ADD:
                case MOVE:
                case DELETE:
                return eSearchScope.onlyOutsideTemplate;
            }
        }

       return eSearchScope.all;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public List<String> getCheckedIds() {
        return checkedIds;
    }
}
