/*
 * Lists classrooms in a paged list, returns the tapped one to the calling activity, and lets
 * admins create, rename and delete classrooms. The fragment is both the data source and the cell
 * renderer for PagedListView: loadPage fetches a page either by keyword search or by plain
 * listing, and bindCell fills each row. A header row with name, capacity and, for admins, an
 * action column stays hidden until the first row is bound while the list has items. Each
 * successful create, update or delete reloads the list from the start. Update and delete also post
 * a ScheduleSlot event on the app event bus carrying the classroom id and courseType.
 */
package app.classcontent;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.mars.model.ClassRoomResponse;
import com.quanevan.service.social.model.course.eScheduleCourseType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.CreateClassroomDialog;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;

import resource.SkinUtils;

import app.ui.fragment.RightBaseFragment2;
import ui.paging.PagedListView;
import ui.paging.CellModel;
import app.session.ListCallback;
import app.ui.cell.ClassroomItemHolder;
import course.schedule.ScheduleSlot;
import app.session.ServiceResult;
import tracking.ClickTracker;

/**
 * The same instance is passed to PagedListView for both of its callback arguments, so loadPage,
 * createCellView and bindCell below are driven by that list.
 */
public class ClassRoomListFragment extends RightBaseFragment2 implements CellModel<ClassRoomResponse.ClassRoomBean> {
    private PagedListView<ClassRoomResponse.ClassRoomBean, ListView> listView;
    private TextView titleView;
    private TextView countView;
    private TextView editView;

    /**
     * Current search term; empty means loadPage uses the plain listing, non-empty sends it to the
     * search endpoint. It starts empty, so the first load lists everything.
     */
    private String keyword = "";

    /**
     * Not used for loading; it is only forwarded in the ScheduleSlot events posted after a
     * successful update or delete.
     */
    private eScheduleCourseType courseType;

    public ClassRoomListFragment(BaseActivity activityView, eScheduleCourseType courseType) {
        super(activityView);
        this.courseType = courseType;
    }


    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        // header
        titleView = createHeaderText(SkinUtils.getString(R.string.description_classroom_name), 8f);
        countView = createHeaderText(SkinUtils.getString(R.string.description_classroom_maxcount), 8f);
        // The action column header is created only for admins, so editView stays null otherwise
        // and setControlsVisible has to check for that.
        if (AppBootstrap.userSession.isAdmin())
            editView = createHeaderText(SkinUtils.getString(R.string.button_c_zuo), 4f);

        // The header starts hidden; bindCell shows it once row 0 is bound and the list has items,
        // so an empty result shows only the empty-state view.
        setControlsVisible(false);

        // content
        PullToRefreshListView lv = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.eSimpleList);
        listView = new PagedListView<>(getHostActivity(), this, this, lv, 20);
        // Triggers the first fetch through loadPage; keyword is still empty here, so this first
        // page comes from listClassrooms.
        listView.loadNextPage();
        listView.showHomeworkEmpty(R.drawable.ls_default_teaching_material_icon, 0, R.string.nodata_message_no_classroom, R.string.nodata_message_content_create_stx);
        // Both this listener and onItemSelected end in selectResult, so tapping any row closes the
        // screen with that classroom as the result.
        listView.setItemSelectListener((int position, ClassRoomResponse.ClassRoomBean data) -> onItemClick(position, data));
    }


    private boolean onItemClick(int position, ClassRoomResponse.ClassRoomBean data) {
        selectResult(data);
        return false;
    }

    @Override
    public boolean onItemSelected(int position, ClassRoomResponse.ClassRoomBean data) {
        selectResult(data);
        return false;
    }


    @Override
    public Class<?> getCellClass() {
        return ClassroomItemHolder.class;
    }


    @Override
    public View createCellView(ViewGroup parent) {
        return ClassroomItemHolder.inflateView(getLayoutInflater(), parent);
    }

    @Override
    public void bindCell(int index, View view, ClassRoomResponse.ClassRoomBean data) {
        // Only a bind of the top row re-evaluates header visibility, so the header follows the
        // list's current count whenever that row is rebound, for example after resetAndLoad.
        if (index == 0)
            setControlsVisible(listView.getCount() > 0);

        // Relies on ClassroomItemHolder.inflateView having stored the holder as the view's tag;
        // createCellView is the only place these views are made.
        ClassroomItemHolder holder = (ClassroomItemHolder) view.getTag();
        holder.classroomName.setText(data.title);
        holder.capacity.setText(data.personNumber);

        // Listeners are set on every bind because views are reused; each setOnClickListener call
        // replaces the previous one, so the buttons act on the row currently shown. For non-admins
        // parentLayout is left as inflated.
        if (AppBootstrap.userSession.isAdmin()) {
            holder.parentLayout.setVisibility(View.VISIBLE);
            holder.editBtn.setOnClickListener(v -> onEditClick(data, v));
            holder.deleteBtn.setOnClickListener(v -> onRemoveClick(data, v));
        }
    }


    private void onEditClick(ClassRoomResponse.ClassRoomBean data, View v) {
        ClickTracker.onClick(v);

        // The dialog is prefilled with the current title and capacity; its callback passes the
        // edited values to updateClassRoom together with this row's bean.
        new CreateClassroomDialog(getHostActivity(), data.title, data.personNumber, (title, max) -> updateClassRoom(data, title, max)).show();
    }


    private void onRemoveClick(ClassRoomResponse.ClassRoomBean data, View v) {
        ClickTracker.onClick(v);
        MessageDialog dlg = new MessageDialog(getHostActivity());
        dlg.setTitleText(SkinUtils.getString(R.string.title_t_shi));
        // The prompt is the confirm-delete string followed directly by the classroom title.
        dlg.setMessage(SkinUtils.getString(R.string.button_qrsc) + data.title);
        dlg.addConfirmRes(R.string.button_q_ding, new MessageDialog.ClickListener() {
            @Override
            public void onClick(View view) {
                // The loading indicator stays up until onDeleteResult, which hides it first
                // whatever the outcome.
                showLoading();
                ServiceRegistry.pointService.deleteClassroom(data.id, (response, e) -> onDeleteResult(data, response, e));
            }

            // Declared on the anonymous listener so it can use the row's bean; classRoom is the
            // same object as data.
            private void onDeleteResult(ClassRoomResponse.ClassRoomBean classRoom, ServiceResponse response, Exception e) {
                hideLoading();
                // Only a successful response leads to the event and the reload; on failure the
                // list is left as it was.
                if (ErrorHandler.handleResponse(getHostActivity(), response, e, SkinUtils.getString(R.string.tst_s_chu), true, true)) {
                    // Code 0 with an empty name is used here, while onUpdateDone posts the same
                    // event code with 1 and the new name.
                    AppBootstrap.appRuntime.eventBus.post(150, new ScheduleSlot(0, classRoom.id, "", courseType));
                    // Reloads from the first page so positions and counts reflect the removal.
                    listView.resetAndLoad();
                }
            }
        });

        dlg.addDefaultButton(SkinUtils.getString(R.string.button_q_xiao), new MessageDialog.ClickListener() {

            @Override
            public void onClick(View view) {
                // Cancel only dismisses the dialog; no request is sent.
                dlg.dismiss();
            }
        });

        dlg.show();
    }

    private void updateClassRoom(ClassRoomResponse.ClassRoomBean data, String newName, String newMax) {
        // The new name is carried through to onUpdateDone so the posted event can include it
        // without another fetch.
        ServiceRegistry.pointService.updateClassroom(data.id, newName, newMax, (response, e) -> onUpdateDone(data, newName, response, e));
    }


    private void selectResult(ClassRoomResponse.ClassRoomBean classRoom) {
        Intent intent = new Intent();
        // The whole bean is put as a JSON extra on an otherwise empty Intent.
        IntentUtils.putJsonExtra(intent, classRoom);
        // return the chosen classroom to the caller
        getHostActivity().setResult(161, intent);
        // Finishing ends the host activity, so a selection is a one-shot action.
        getHostActivity().finish();
    }

    private void setControlsVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden header takes no space.
        int vis = visible ? View.VISIBLE : View.GONE;
        ((ViewGroup) titleView.getParent()).setVisibility(vis);
        // Non-admins have no action header to toggle; returning early avoids a null dereference.
        if (editView == null)
            return;
        editView.setVisibility(vis);
    }

    /**
     * Does nothing, so visibility changes reported by the list have no effect on rows.
     */
    @Override
    public void setCellVisible(View contentView, boolean visible) {
    }


    @Override
    public void loadPage(int index, int count, ListCallback<ClassRoomResponse.ClassRoomBean> callback) {
        // TextUtils.isEmpty treats null as empty, so search(null) behaves like clearSearch.
        // Example: keyword "" calls listClassrooms(index, count), while keyword "A1" calls
        // searchClassrooms(index, count, "A1").
        if (!TextUtils.isEmpty(keyword))
            ServiceRegistry.pointService.searchClassrooms(index, count, keyword, new ResponseCallback<ClassRoomResponse>() {
                @Override
                public void onResult(ClassRoomResponse data, Exception e) {
                    if (ErrorHandler.handleResponse(getHostActivity(), data, e, SkinUtils.getString(R.string.description_s_suo), false, true)) {
                        // A successful response without a data body delivers a null page with no
                        // error, not a failure.
                        if (data.data != null)
                            callback.onDataLoaded(data.data.list, null);
                        else
                            callback.onDataLoaded(null, null);
                    } else {
                        // Failures still call the callback, with no items and the exception
                        // wrapped in a ServiceResult.
                        callback.onDataLoaded(null, new ServiceResult(e));
                    }
                }
            });
        else
            ServiceRegistry.pointService.listClassrooms(index, count, new ResponseCallback<ClassRoomResponse>() {
                @Override
                public void onResult(ClassRoomResponse data, Exception e) {
                    if (ErrorHandler.handleResponse(getHostActivity(), data, e, SkinUtils.getString(R.string.tst_q_qiu), false, true)) {
                        if (data.data != null)
                            callback.onDataLoaded(data.data.list, null);
                        else
                            callback.onDataLoaded(null, null);
                    } else {
                        callback.onDataLoaded(null, new ServiceResult(e));
                    }
                }
            });
    }


    public void onAddClick() {
        // Opens the same dialog as editing, with an empty title and capacity; confirming goes to
        // createClassRoom.
        new CreateClassroomDialog(getHostActivity(), "", "", (title, max) -> createClassRoom(title, max)).show();
    }


    private void createClassRoom(String newName, String newMax) {
        // New classrooms are created under the institution id held in the current user session.
        ServiceRegistry.pointService.createClassroom(AppBootstrap.userSession.institution.id, newName, newMax, (response, e) -> onCreateDone(response, e));
    }

    /**
     * Unlike update and delete, success here posts no event; it only reloads the list from the
     * start.
     */
    private void onCreateDone(ServiceResponse response, Exception e) {
        if (ErrorHandler.handleResponse(getHostActivity(), response, e, SkinUtils.getString(R.string.tst_c_jian), true, true)) {
            listView.resetAndLoad();
        }
    }


    private void onUpdateDone(ClassRoomResponse.ClassRoomBean data, String newName, ServiceResponse response, Exception e) {
        if (ErrorHandler.handleResponse(getHostActivity(), response, e, SkinUtils.getString(R.string.tst_x_gai), true, true)) {
            // Posts code 1 with the new name, so receivers get the renamed title along with the id
            // and courseType.
            AppBootstrap.appRuntime.eventBus.post(150, new ScheduleSlot(1, data.id, newName, courseType));
            listView.resetAndLoad();
        }
    }

    /**
     * keyword must be stored before resetAndLoad, since loadPage reads it when fetching the
     * refreshed first page.
     */
    public void search(String keyword) {
        this.keyword = keyword;
        listView.resetAndLoad();
    }

    public void clearSearch() {
        // Resetting to empty sends the next loadPage back to the unfiltered listClassrooms call.
        this.keyword = "";
        listView.resetAndLoad();
    }
}
