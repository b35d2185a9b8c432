/*
 * Edits a remark template in a dialog: its title, up to six dimension rows (vdoings) and, through
 * a nested dialog, its default-course settings. The template's vdoings list is edited in place and
 * handed to RemarkDimensionAdapter, whose move and delete callbacks come back here. Each change is
 * followed by notifyDataSetChanged and, for adds and deletes, an update of the add-button counter.
 * Saving validates, then builds a separate copy that keeps only titled rows, renumbers them and
 * lists removed row ids and selected course ids before sending it.
 */
package app.dialog5;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.course.SRemarkTemplate;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFilterTextView;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.tools.ViewHelper;
import com.quanevan.tyty.common.ui.base.CommonItemDivider;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.adapter.RemarkDimensionAdapter;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.helper.ClickThrottle;
import app.helper.StringUtils2;
import app.device.SizeUtils;
import app.util.ToastUtils;
import callback.BooleanFinishListener;
import resource.SkinUtils;
import tracking.ClickTracker;

public class RemarkTemplateEditDialog extends CommonDialog implements RemarkDimensionAdapter.OnDimensionActionListener {

    /**
     * Called only with true, after a successful save; cancelling or a failed save never calls it.
     */
    private final BooleanFinishListener finishListener;
    private final boolean isNewTemplate;
    private SRemarkTemplate template;
    /**
     * Created lazily. Holds ids of rows that were saved on the server and then deleted or had
     * their titles cleared, and is sent as rmVdoingIds.
     */
    private List<String> removedVdoingIds;
    /**
     * Re-entrancy guard for the title watcher, true only while the filtered text is written back.
     */
    private boolean updatingTitle;
    private EditText templateNameEdit;
    private RecyclerView dimensionRecycler;
    private ColorFilterTextView setDefaultTemplateView;
    private TextView addDimensionText;
    private AutoRelativeLayout addDimensionLayout;
    private RemarkDimensionAdapter dimensionAdapter;
    /**
     * False until the set-default dialog has been opened once; every later opening passes true.
     */
    private boolean courseDialogShown;

    public RemarkTemplateEditDialog(BaseActivity activity, boolean isAdd, BooleanFinishListener finishListener) {
        this(activity, isAdd, new SRemarkTemplate(), finishListener);
    }

    public RemarkTemplateEditDialog(BaseActivity activity, boolean isAdd, SRemarkTemplate template, BooleanFinishListener finishListener) {
        super(activity);
        this.finishListener = finishListener;
        isNewTemplate = isAdd;
        this.template = template;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.dialog_set_remark_template);
        // Keeps the soft keyboard hidden when the dialog opens, even though the name field can be
        // edited.
        Objects.requireNonNull(getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setTitleText(SkinUtils.getString(isNewTemplate ? R.string.title_add_remark_template : R.string.title_edit_remark_template));
        setCloseVisible(false);
        findViews();
        // Order matters: the title is filled in before bindListeners adds the watcher, so the
        // initial title is not filtered. The vdoings list must also exist before setupRecycler
        // hands it to the adapter.
        populateFields();
        setupRecycler();
        bindListeners();
        setLeftButtonText(SkinUtils.getString(R.string.button_q_xiao), new View.OnClickListener() {
            @Override
            public void onClick(View v) { ClickTracker.onClick(v);
                dismiss();
            }
        });
        setRightButtonStyle(SkinUtils.getString(R.string.button_q_ding), new View.OnClickListener() {
            @Override
            public void onClick(View v) { ClickTracker.onClick(v);
                // A failed check shows a toast and keeps the dialog open, and nothing is sent.
                if (!RemarkTemplateEditDialog.this.validateInput()) {
                    return;
                }
                ServiceRegistry.evaluateService.saveTemplate(RemarkTemplateEditDialog.this.buildTemplateForSave(RemarkTemplateEditDialog.this.template), RemarkTemplateEditDialog.this.isNewTemplate, new ResponseCallback<ServiceResponse>() {
                    @Override
                    public void onResult(ServiceResponse resp, Exception e) {
                        // Closes before the result is checked, so a failed save also closes the
                        // dialog once the error is handled.
                        RemarkTemplateEditDialog.this.dismiss();
                        if (!ErrorHandler.handleResponse(RemarkTemplateEditDialog.this.getActivity(), resp, e, SkinUtils.getString(RemarkTemplateEditDialog.this.isNewTemplate ? R.string.title_add_remark_template : R.string.title_edit_remark_template), true, true)) {
                            return;
                        }
                        RemarkTemplateEditDialog.this.finishListener.onFinish(true);
                    }
                });
            }
        });
    }

    private void findViews() {
        this.templateNameEdit = (EditText) findView(R.id.template_name);
        this.dimensionRecycler = (RecyclerView) findView(R.id.rv_remark_dimension);
        this.setDefaultTemplateView = (ColorFilterTextView) findView(R.id.set_default_remark_template);
        this.addDimensionText = (TextView) findView(R.id.TvAddRemarkDimension);
        this.addDimensionLayout = (AutoRelativeLayout) findView(R.id.rlAddRemarkDimension);
    }

    private void populateFields() {
        if (isNewTemplate) {
            // A new template starts with one empty row to type into, and its name field is left
            // empty.
            template.vdoings = new ArrayList<>();
            template.vdoings.add(new SRemarkTemplate.VdoingsBean(1));
        } else {
            templateNameEdit.setText(template.title);
            EditText editText = templateNameEdit;
            // Puts the cursor at the trimmed length, so for the title "abc  " it lands after "c",
            // before the trailing spaces.
            editText.setSelection(editText.getText().toString().trim().length());
        }
        addDimensionText.setText(String.format(SkinUtils.getString(R.string.button_add_remark_dimension), Integer.valueOf(template.vdoings.size())));
        // Six is the row cap. At six the add control is hidden until a delete shows it again.
        if (template.vdoings.size() == 6) {
            ViewHelper.hide(addDimensionLayout);
        }
    }

    private void setupRecycler() {
        // Created only if absent; the adapter gets this template's vdoings list.
        if (dimensionAdapter == null) {
            dimensionAdapter = new RemarkDimensionAdapter(template.vdoings, this);
        }
        dimensionRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        dimensionRecycler.addItemDecoration(new CommonItemDivider(SizeUtils.scaleWidth(0), SizeUtils.scaleWidth(16)));
        dimensionRecycler.setAdapter(dimensionAdapter);
    }

    private void bindListeners() {
        addDimensionLayout.setOnClickListener(this::onAddDimensionClicked);
        setDefaultTemplateView.setOnClickListener(this::onSetDefaultClicked);
        templateNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 防止 setText 再次触发本回调
                if (updatingTitle) {
                    return;
                }
                updatingTitle = true;
                // Writing the filtered text back runs this callback again at once, and the flag
                // makes that nested call return. The cursor then moves to the end, and
                // template.title always holds the filtered text.
                String resultStr = StringUtils2.filterText(s.toString());
                templateNameEdit.setText(resultStr);
                templateNameEdit.setSelection(resultStr.length());
                template.title = resultStr;
                updatingTitle = false;
            }
        });
    }

    private void onAddDimensionClicked(View v) { ClickTracker.onClick(v);
        // Plays the click sound only when the setting is on and a sound manager exists.
        if (AppBootstrap.kidsSetting.click_voice && AppBootstrap.soundManager != null) {
            AppBootstrap.soundManager.playClick();
        }
        // A new row is added only below the cap and when the list is empty or the last row
        // already has a title. This way at most one untitled row sits at the end.
        if (template.vdoings.size() < 6 && (template.vdoings.isEmpty() || !TextUtils.isEmpty(template.vdoings.get(template.vdoings.size() - 1).vdoingTitle))) {
            // The new row gets the current size as its index. Indices are renumbered from 1 at
            // save, so this value is not final.
            template.vdoings.add(new SRemarkTemplate.VdoingsBean(template.vdoings.size()));
            dimensionAdapter.notifyDataSetChanged();
            // Scrolls so the new last row is visible.
            dimensionRecycler.smoothScrollToPosition(template.vdoings.size() - 1);
            addDimensionText.setText(String.format(SkinUtils.getString(R.string.button_add_remark_dimension), Integer.valueOf(template.vdoings.size())));
            if (template.vdoings.size() == 6) {
                ViewHelper.hide(addDimensionLayout);
            }
        }
    }

    private void onSetDefaultClicked(View v) { ClickTracker.onClick(v);
        // Ignores the tap when the throttle rejects it, so rapid taps do not open several dialogs.
        if (!ClickThrottle.tryClick()) {
            return;
        }
        // Passes this same template object to the nested dialog; buildTemplateForSave later reads
        // that template's courses for the selected course ids.
        new SetDefaultRemarkTemplateDialog(getActivity(), template, isNewTemplate, courseDialogShown).show();
        courseDialogShown = true;
    }

    @Override
    public void onMoveUp(int position) {
        // Needs position of at least 1. Rows move only when both this row and the one above have
        // titles, so untitled rows stay in place.
        if (TextUtils.isEmpty(template.vdoings.get(position).vdoingTitle) || TextUtils.isEmpty(template.vdoings.get(position - 1).vdoingTitle)) {
            return;
        }
        swapVdoings(position, position - 1);
        dimensionAdapter.notifyDataSetChanged();
    }

    @Override

    public void onMoveDown(int position) {
        // Needs position + 1 below the list size. The same both-titled rule as in onMoveUp
        // applies.
        if (TextUtils.isEmpty(template.vdoings.get(position).vdoingTitle) || TextUtils.isEmpty(template.vdoings.get(position + 1).vdoingTitle)) {
            return;
        }
        swapVdoings(position, position + 1);
        dimensionAdapter.notifyDataSetChanged();
    }

    @Override

    public void onDelete(int position) {
        if (removedVdoingIds == null) {
            removedVdoingIds = new ArrayList<>();
        }
        // Only rows with a vdoingId were saved before and need a server delete; a row never saved
        // is just dropped from the list.
        if (!TextUtils.isEmpty(template.vdoings.get(position).vdoingId)) {
            removedVdoingIds.add(template.vdoings.get(position).vdoingId);
        }
        // A delete always leaves fewer than six rows, so the add control is shown again. Indices
        // are not renumbered here but at save.
        ViewHelper.show(addDimensionLayout);
        template.vdoings.remove(position);
        addDimensionText.setText(String.format(SkinUtils.getString(R.string.button_add_remark_dimension), Integer.valueOf(template.vdoings.size())));
        dimensionAdapter.notifyDataSetChanged();
    }

    /**
     * Swaps two rows and sets their index fields to their new 1-based positions. Swapping from 2
     * to 1 gives the bean now at position 1 index 2 and the bean now at position 2 index 3.
     */
    private void swapVdoings(int from, int to) {
        SRemarkTemplate.VdoingsBean fromBean = template.vdoings.get(from);
        SRemarkTemplate.VdoingsBean toBean = template.vdoings.get(to);
        fromBean.index = to + 1;
        toBean.index = from + 1;
        template.vdoings.set(from, toBean);
        template.vdoings.set(to, fromBean);
    }

    /**
     * Needs a non-empty title and at least one row with a title; untitled rows alone are not
     * enough.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(template.title)) {
            ToastUtils.showToast(getActivity(), SkinUtils.getString(R.string.description_qsrmbmc));
            return false;
        } else if (getNonEmptyVdoings().size() == 0) {
            ToastUtils.showToast(getActivity(), SkinUtils.getString(R.string.description_zstjygwd));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Example: rows A (id1), untitled (id2), untitled (no id) and B become vdoings [A with index
     * 1, B with index 2]. id2 is added to rmVdoingIds, and the third row is dropped with no trace.
     */
    private SRemarkTemplate buildTemplateForSave(SRemarkTemplate srcTemplate) {
        SRemarkTemplate template = new SRemarkTemplate();
        template.templateId = srcTemplate.templateId;
        template.instId = AppBootstrap.appSettings.userConfig.institutionCode;
        template.title = srcTemplate.title;
        List<SRemarkTemplate.VdoingsBean> vdoingsNonEmpty = new ArrayList<>();
        int i = 0;
        while (i < srcTemplate.vdoings.size()) {
            SRemarkTemplate.VdoingsBean vdoingsBean = srcTemplate.vdoings.get(i);

            if (!TextUtils.isEmpty(vdoingsBean.vdoingTitle)) {
                vdoingsNonEmpty.add(vdoingsBean);
            } else if (!TextUtils.isEmpty(vdoingsBean.vdoingId)) {
                // 已保存但标题被清空的维度需要在服务端删除
                if (removedVdoingIds == null) {
                    removedVdoingIds = new ArrayList<>();
                }
                removedVdoingIds.add(vdoingsBean.vdoingId);
            }
            i++;
        }
        for (int row = 0; row < vdoingsNonEmpty.size(); row++) {
            vdoingsNonEmpty.get(row).index = row + 1;
        }
        template.vdoings = vdoingsNonEmpty;
        // Stays null when no saved row was deleted or cleared.
        template.rmVdoingIds = this.removedVdoingIds;
        // An empty list when the template has no courses; otherwise it lists only courses whose
        // select flag is set.
        template.courseIds = new ArrayList<>();
        List<SRemarkTemplate.CoursesBean> list = srcTemplate.courses;
        if (list != null && list.size() > 0) {
            List<String> selectedCourseIds = new ArrayList<>();
            for (int courseIndex = 0; courseIndex < srcTemplate.courses.size(); courseIndex++) {
                if (srcTemplate.courses.get(courseIndex).select) {
                    selectedCourseIds.add(srcTemplate.courses.get(courseIndex).courseId);
                }
            }
            template.courseIds = selectedCourseIds;
        }
        return template;
    }

    /**
     * Collects titled rows in reverse order; validateInput uses only the count.
     */
    private List<SRemarkTemplate.VdoingsBean> getNonEmptyVdoings() {
        List<SRemarkTemplate.VdoingsBean> vdoingsNonEmpty = new ArrayList<>();
        for (int i = template.vdoings.size() - 1; i >= 0; i--) {
            if (!TextUtils.isEmpty(template.vdoings.get(i).vdoingTitle)) {
                vdoingsNonEmpty.add(template.vdoings.get(i));
            }
        }
        return vdoingsNonEmpty;
    }

}
