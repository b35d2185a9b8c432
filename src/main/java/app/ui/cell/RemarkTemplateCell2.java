/*
 * Shows one remark template row in the template setup list and handles its actions. createView
 * inflates one of two layouts picked by VersionSwitch, keeps the child views, and wires the
 * operation button, the course link and the enable switch. bind hands SRemarkTemplate data to
 * bindTemplate, which stores the id, the courses and the template in fields that the click
 * handlers read later. The operation button opens a drop-down menu to edit the template or, after
 * a confirmation, delete it. The switch sends an enable change to the remark service. Service
 * callbacks go to onEnableFailed or onDeleteFailed, which show errors through ErrorHandler and ask
 * controller or deleteCallback to refresh.
 */
package app.ui.cell;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import app.dialog5.RemarkTemplateEditDialog;
import app.helper.ViewStyleHelper;
import app.remark.RemarkDataListener;
import app.remark.RemarkRefreshListener;
import app.version.VersionSwitch;
import callback.BooleanFinishListener;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.course.SRemarkTemplate;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.customView.RemarkTemplateDialog;
import com.quanevan.tyty.common.customView.SheetMenuPresenter;
import com.quanevan.tyty.common.customView.VerticalImageButton;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoFrameLayout;

import java.util.List;

import resource.SkinUtils;
import tracking.ClickTracker;

/**
 * 评语模板配置界面的cell
 */

public class RemarkTemplateCell2 extends ImageCell implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    public TextView titleText;
    public TextView dimensionText;
    public TextView relationCourseText;
    @SuppressLint("UseSwitchCompatOrMaterialCode")
    public Switch enableSwitch;
    public VerticalImageButton operationButton;
    private LinearLayout optionNothingLayout;
    private LinearLayout optionButtonsLayout;
    private AutoFrameLayout switchLayout;
    private TextView noCourseText;
    /**
     * Set by bindTemplate and passed unchanged to the course dialog, so it can be null or empty
     * there.
     */
    private List<SRemarkTemplate.CoursesBean> courses;
    /**
     * Stays null until a template is bound; delete and enable requests are skipped while it is
     * null.
     */
    private String templateId;
    /**
     * The template last bound; the edit dialog opens on this object.
     */
    private SRemarkTemplate template;
    private final BaseActivity activity;
    /**
     * Notified after a delete only when ErrorHandler.handleErrorAndShow returns true.
     */
    private final RemarkDataListener deleteCallback;
    /**
     * Asked to refresh after every setEnabled callback.
     */
    private final RemarkRefreshListener controller;
    private BooleanFinishListener finishListener;

    /**
     * The activity and listeners are fixed at construction and used only by the handlers and
     * dialogs, not while building views.
     */
    public RemarkTemplateCell2(BaseActivity activity, BooleanFinishListener finishListener, RemarkDataListener deleteCallback, RemarkRefreshListener controller) {
        super(R.drawable.user_head);
        this.activity = activity;
        this.finishListener = finishListener;
        this.deleteCallback = deleteCallback;
        this.controller = controller;
    }

    /**
     * Only index 0 is read, as the first argument of inflateView in createView; each call returns
     * a new array.
     */
    public static int[] getDefaultSpans() {
        return new int[]{1, 1};
    }

    /**
     * Runs for every setEnabled callback, success or not. It passes the response and exception to
     * ErrorHandler under the status title, then always triggers controller.onRefresh.
     */
    private void onEnableFailed(ServiceResponse response, Exception exception) {
        ErrorHandler.handleErrorAndShow(activity, response, exception, SkinUtils.getString(R.string.title_xgzt), true);
        controller.onRefresh();
    }

    /**
     * Runs for every deleteTemplate callback; the data-changed notice depends on the boolean that
     * ErrorHandler returns.
     */
    private void onDeleteFailed(ServiceResponse response, Exception exception) {
        if (ErrorHandler.handleErrorAndShow(activity, response, exception, SkinUtils.getString(R.string.message_dia_delete), true)) {
            deleteCallback.onDataChanged();
        }
    }

    /**
     * Builds a two-item drop-down, edit and delete, anchored to operationButton; each item logs
     * the click through ClickTracker before acting.
     */
    private void showEditMenu() {
        final SheetMenuPresenter.SheetMenuBuilder menuBuilder = new SheetMenuPresenter.SheetMenuBuilder();
        //编辑
        menuBuilder.addItem(SkinUtils.getString(R.string.button_b_ji_bian), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // The dialog edits the template held in the field at click time. finishListener
                // always receives true, whatever bSuccess is.
                new RemarkTemplateEditDialog(activity, false, template, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean bSuccess) {
                        finishListener.onFinish(true);
                    }
                }).show();
            }
        });
        //删除
        menuBuilder.addItem(SkinUtils.getString(R.string.button_s_chu), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                String message = SkinUtils.getString(R.string.description_delete_sub_tip_schbnsygmb);
                // Only the listener passed here leads to deleteTemplate, so the other dialog
                // button sends no request.
                MessageDialog.showSingleListener(activity, SkinUtils.getString(R.string.description_delete_tip_qdscmbm), message,
                        SkinUtils.getString(R.string.button_q_xiao), SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteTemplate();
                            }
                        });
            }
        });
        menuBuilder.setActivityAndAnchor(activity, operationButton);
        // The value passed to setTitleRes depends only on whether the app language is English.
        int titleRes = AppBootstrap.kidsSetting.language == eLan.en ? 190 : 150;
        menuBuilder.setTitleRes(titleRes);
        menuBuilder.buildDropDownDimmed();
    }

    /**
     * 删除模板
     */
    private void deleteTemplate() {
        // Nothing is sent before a template has been bound.
        if (templateId != null) {
            // The callback goes to onDeleteFailed for every response, success or failure.
            ServiceRegistry.remarkService.deleteTemplate(templateId, (response, exception) -> onDeleteFailed(response, exception));
        }
    }

    /**
     * A null template is ignored, and the row keeps its earlier state. Otherwise a "system"
     * template hides the switch and the option buttons and shows the placeholder layout, while any
     * other type shows them.
     */
    public void bindTemplate(SRemarkTemplate remarkTemplate) {
        if (remarkTemplate != null) {
            templateId = remarkTemplate.templateId;
            courses = remarkTemplate.courses;
            template = remarkTemplate;
            // equals is called on the literal, so a null type counts as non-system and does not
            // throw.
            boolean isSystem = "system".equals(remarkTemplate.type);
            if (isSystem) {
                optionButtonsLayout.setVisibility(View.GONE);
                optionNothingLayout.setVisibility(View.VISIBLE);
                switchLayout.setVisibility(View.GONE);
            } else {
                switchLayout.setVisibility(View.VISIBLE);
                optionButtonsLayout.setVisibility(View.VISIBLE);
                optionNothingLayout.setVisibility(View.GONE);

            }
            // A null or empty course list shows the no-course text instead of the course link.
            if (courses != null && courses.size() > 0) {
                noCourseText.setVisibility(View.GONE);
                relationCourseText.setVisibility(View.VISIBLE);
            } else {
                noCourseText.setVisibility(View.VISIBLE);
                relationCourseText.setVisibility(View.GONE);
            }
            relationCourseText.setText(SkinUtils.getString(R.string.button_ckkc));
            titleText.setText(remarkTemplate.title);
            // Joins the vdoing titles with "/" and no trailing slash. For titles A, B, C: i=0 and
            // i=1 append "A/" and "B/", and i=2 appends "C", giving "A/B/C". One title gives "A",
            // and a null or empty list gives "".
            StringBuilder builder = new StringBuilder();
            List<SRemarkTemplate.VdoingsBean> vdoingsBeans = remarkTemplate.vdoings;
            if (vdoingsBeans != null) {
                for (int i = 0; i < vdoingsBeans.size(); i++) {
                    if (i < (vdoingsBeans.size() - 1)) {
                        builder.append(vdoingsBeans.get(i).vdoingTitle).append("/");
                    } else {
                        builder.append(vdoingsBeans.get(i).vdoingTitle);
                    }
                }
            }

            dimensionText.setText(builder.toString());
            // Only the exact string "true" turns the switch on; null or any other value turns it
            // off. This setChecked also fires onCheckedChanged, which returns early because the
            // switch is not pressed.
            enableSwitch.setChecked("true".equals(remarkTemplate.enable));
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        ListCellBuilder cellBuilder = new ListCellBuilder(parent.getContext());
        cellBuilder.setMarginEnabled(false);
        cellBuilder.getContainer().setTag(this);

        // The layout id comes from VersionSwitch.pickIntByFlag, which chooses between the standard
        // setup layout and its _port variant.
        View itemLayout = cellBuilder.inflateView(getDefaultSpans()[0], VersionSwitch.pickIntByFlag(R.layout.remark_template_setup, R.layout.remark_template_setup_port));
        titleText = ViewStyleHelper.findViewOf(itemLayout, R.id.tv_setup_model_name);
        dimensionText = ViewStyleHelper.findViewOf(itemLayout, R.id.tv_setup_dimension);
        relationCourseText = ViewStyleHelper.findViewOf(itemLayout, R.id.tv_setup_relation_course);
        noCourseText = ViewStyleHelper.findViewOf(itemLayout, R.id.tv_relation_course_nothing);
        enableSwitch = ViewStyleHelper.findViewOf(itemLayout, R.id.switch_enable_state);
        switchLayout = ViewStyleHelper.findViewOf(itemLayout, R.id.ll_switch);
        optionButtonsLayout = ViewStyleHelper.findViewOf(itemLayout, R.id.ll_option_buttons);
        optionNothingLayout = ViewStyleHelper.findViewOf(itemLayout, R.id.ll_option_nothing);
        operationButton = ViewStyleHelper.findViewOf(itemLayout, R.id.btn_operation);
        operationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                showEditMenu();
            }
        });
        // The cell itself handles clicks on the course link and changes of the switch.
        relationCourseText.setOnClickListener(this);
        enableSwitch.setOnCheckedChangeListener(this);
        return cellBuilder.getContainer();
    }

    @Override
    public void bind(int position, Object data, boolean selected) {
        if (data instanceof SRemarkTemplate) {
            SRemarkTemplate remarkTemplate = (SRemarkTemplate) data;
            bindTemplate(remarkTemplate);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ClickTracker.onCheckedChanged(buttonView, isChecked);
        // isPressed separates a user toggle from the programmatic setChecked in bindTemplate.
        // Without this check, binding each row would send a setEnabled request.
        if (!buttonView.isPressed()) {
            return;
        }
        // Sends "1" for on and "0" for off.
        String enable = isChecked ? "1" : "0";
        if (templateId != null) {
            ServiceRegistry.remarkService.setEnabled(templateId, enable, (response, exception) -> onEnableFailed(response, exception));
        }
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        // The id check keeps only the course link's clicks, even if the listener is later attached
        // to other views.
        if (v.getId() == R.id.tv_setup_relation_course) {
            RemarkTemplateDialog.show2(activity, courses);
        }
    }
}
