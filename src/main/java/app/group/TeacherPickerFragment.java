/*
 * Lets the user pick one teacher from a paged grid of the teachers in groupId, and returns the
 * choice to the calling activity as its result. onRootViewReady builds a header with back and
 * search buttons and a five-column grid. PagedListView then pulls pages through loadPage and fills
 * cells through the CellRenderer methods. The search text is kept in keyword and sent with every
 * page request. Tapping a teacher either refuses the assistant set through setAssistantId, or puts
 * the teacher into a result Intent and finishes the activity.
 */
package app.group;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import app.ui.cell.UserCell;
import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;
import app.util.ToastUtils;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.evaluatecenter.TeacherListResponse;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.user.model.SUserTeacher;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import resource.SkinUtils;
import tracking.ClickTracker;
import ui.cell.ItemSelectListener;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;

public class TeacherPickerFragment extends RightBaseFragment2 implements PagedLoader<SUserTeacher>,CellRenderer<SUserTeacher> {

    private PagedListView<SUserTeacher,GridView> teacherList;
    private ColorFiltButton selectButton;
    /**
     * Null until a non-empty search is confirmed, and reset to null on cancel; loadPage passes it
     * straight to queryTeachers.
     */
    private String keyword;
    private String groupId,title;
    /**
     * Id of the teacher that cannot be chosen, set through setAssistantId and compared with the
     * userId of each tapped teacher.
     */
    private String assistantId = "";

    public TeacherPickerFragment(BaseActivity activity, String groupId,String title) {
        super(activity);
        this.groupId = groupId;
        this.title = title;
    }

    private void onBackClick(View v){
        ClickTracker.onClick(v);
        // Back finishes the activity without setting a result.
        getActivity().finish();
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        HeaderTitleFragment headerToolbar = new HeaderTitleFragment(title,true);
        addHeaderView(headerToolbar);
        headerToolbar.setBackClickListener(v -> onBackClick(v));
        selectButton = headerToolbar.addTextButton(SkinUtils.getString(R.string.button_s_suo));

        PullToRefreshGridView contentView = (PullToRefreshGridView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        // Five columns are set on the grid before PagedListView wraps it.
        contentView.getRefreshableView().setNumColumns(5);
        teacherList = new PagedListView<>(getActivity(), this, this, contentView, 20);
        teacherList.loadNextPage();

        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                toggleSelection();
            }
        });

        this.teacherList.setItemSelectListener(new ItemSelectListener<SUserTeacher>() {
            @Override
            public boolean onItemSelected(int position, SUserTeacher userTeacher) {
                //排除助教
                if (userTeacher.userId.equals(assistantId)){
                    ToastUtils.showToastFor(getActivity(), SkinUtils.getString(R.string.message_teacher_assistant_can_not_be_one), 0);
                    return false;
                }
                Intent retIntent = new Intent();
                // The teacher is written into the Intent twice: once by AppUtils.putJsonExtra, and
                // once as Gson JSON under the SUser class name as the key. Code 161 is then set as
                // the result before the activity finishes.
                AppUtils.putJsonExtra(retIntent,userTeacher);
                retIntent.putExtra(SUser.class.getName(),new Gson().toJson(userTeacher));
                getActivity().setResult(161,retIntent);
                getActivity().finish();
                return false;
            }
        });
    }

    @Override
    public void loadPage(int startPos, int limit, final ListCallback<SUserTeacher> listCallback) {
        // Sends the keyword field as it stands, together with the paging start and limit; no
        // dialog is read here.
        ServiceRegistry.instance.queryTeachers(groupId, keyword, startPos, limit, new ServiceCallback<TeacherListResponse>() {

            @Override
            public void onResult(TeacherListResponse data, Exception exception) {

                if (ErrorHandler.handleErrorWithMessage(getActivity(), data, exception, SkinUtils.getString(R.string.message_tst_get_teacher_data))) {
                    listCallback.onDataLoaded(data.teachers, null);
                } else {
                    // Unlike the success path, the failure ServiceResult is built from both the
                    // reply and the exception.
                    listCallback.onDataLoaded(null, new ServiceResult(data, exception));
                }
            }
        });
    }

    /**
     * 切换成查询状态
     */
    private void toggleSelection(){
        // The search state is read from selectButton.checked rather than from a field of this
        // fragment. Cancelling unselects the button, restores the search label, clears keyword and
        // reloads.
        if (selectButton.checked){
            selectButton.setSelected(false);
            SkinUtils.setText(selectButton,R.string.button_s_suo);
            keyword = null;
            teacherList.resetAndLoad();
        }else{
            new InputDialog(getActivity(), SkinUtils.getString(R.string.button_s_suo), "",SkinUtils.getString(R.string.description_qsryhmhsjhjxss),
                    new InputDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(String key) {
                            // Empty input returns with no change to the button, the keyword or the
                            // list.
                            if (TextUtils.isEmpty(key)){
                                return;
                            }
                            // The button is marked selected and relabelled button_q_xiao before
                            // paging restarts with the new keyword.
                            selectButton.setSelected(true);
                            SkinUtils.setText(selectButton,R.string.button_q_xiao);
                            keyword = key;
                            teacherList.resetAndLoad();
                        }
            }).show();
        }
    }



    @Override
    public void bindCell(int index, View convertView, SUserTeacher data) {
        // Only views whose tag holds a UserCell are filled, first with the teacher's item and then
        // with its validation state.
        if (convertView.getTag() instanceof UserCell) {
            UserCell cell = (UserCell) convertView.getTag();
            cell.bindUserItem(index, data, false);
            cell.updateValidate(data);
        }
    }

    @Override
    public Class<?> getCellClass() {
        return UserCell.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return UserCell.createView6(getLayoutInflater(), parent);
    }

    @Override
    public void setCellVisible(View view, boolean visible) {

    }

    /**
     * Must be called before the user taps a teacher, because the stored id is compared on each
     * tap.
     */
    public void setAssistantId(String assistantId) {
        this.assistantId = assistantId;
    }
}
