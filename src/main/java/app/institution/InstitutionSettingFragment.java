/*
 * Shows an institution's settings as three switch lists (account registration, student leave and
 * word memorisation) and writes each change to the server. buildItems reads the shared
 * AppBootstrap.userSession and its instExtendConfig to decide which rows exist, and refreshViews
 * pushes those rows into three RecyclerViews, hiding any list that ends up empty. A switch tap
 * goes through onSwitchToggle to a confirmation MessageDialog. Its confirm button calls
 * saveExtendConfig with a single config object. The callback copies the new value into
 * instExtendConfig only on success and then calls reloadItems, so the rows are rebuilt from
 * session state whether or not the save worked. Plain row taps go through handleItemClick, which
 * opens the leave-time picker for the leave-time row.
 */
package app.institution;

import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.device.SizeUtils;
import app.dialog.LeaveMinTimeDialog;

import callback.BooleanFinishListener;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.EnableLeaveAuditConfigInfo;
import com.quanevan.service.social.model.EnableRegistrationReviewConfigInfo;
import com.quanevan.service.social.model.Gson_ExtendInstConfigInfo;
import com.quanevan.service.social.model.SetLeaveMinMinutesConfigInfo;
import com.quanevan.service.social.model.WordsCannotManualMasteredConfigInfo;
import com.quanevan.service.social.model.hasOpenRegistrationConfigInfo;
import com.quanevan.service.social.model.iConfigInfo;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.widget.DefDividerItemDecoration;
import com.quanevan.tyty.inst.ui.user.SkinColorSettingActivity;
import com.quanevan.tyty.inst.ui.user.adapter.InstitutionSettingAdapter;
import com.quanevan.tyty.inst.ui.user.bean.InstitutionSettingBean;
import com.quanevan.tyty.inst.ui.user.bean.eInstitutionSettingType;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

import ui.subview.LayoutSubview;

/**
 * Acts as both the row-click and child-click listener for all three adapters; the adapter handed
 * to each callback decides whose data the position indexes.
 */
public class InstitutionSettingFragment extends LayoutSubview implements BaseQuickAdapter.OnItemChildClickListener,BaseQuickAdapter.OnItemClickListener {

    /**
     * One adapter, view and row list per settings group, kept in matching triples.
     */
    private InstitutionSettingAdapter registryAdapter, leaveAdapter,wordsAdapter;

    private RecyclerView registryView, leaveView, wordsView;
    /**
     * Each list is handed to its adapter by setNewData, so it is cleared and refilled in place
     * rather than replaced.
     */
    private List<InstitutionSettingBean> registryItems = new ArrayList<>();
    private List<InstitutionSettingBean> leaveItems = new ArrayList<>();
    private List<InstitutionSettingBean> wordsItems = new ArrayList<>();

    public InstitutionSettingFragment(BaseActivity context) {
        super(context, R.layout.institution_setting_layout);
    }

    /**
     * Only appends, never clears, so a second call without reloadItems' clears would show every
     * row twice. Registry rows require an institution admin, and the review sub-row is added only
     * while hasOpenRegistration is true.
     */
    private void buildItems(){
        if(AppBootstrap.userSession.isInstitutionAdmin()){
            registryItems.add(new InstitutionSettingBean(eInstitutionSettingType.REGISTRY_SETTINGS, SkinUtils.getString(R.string.description_yhzzzc_jy), "(" + SkinUtils.getString(R.string.description_yhkzzhzhc) + ")", 0, true, false, false));

            if(AppBootstrap.userSession.institution.instExtendConfig.hasOpenRegistration) {
                registryItems.add(new InstitutionSettingBean(eInstitutionSettingType.REGISTRY_SETTINGS_SUB, SkinUtils.getString(R.string.title_self_register_review), "(" + SkinUtils.getString(R.string.description_zhcyhglyshh) + ")", 0, true, false, true));
            }
        }

        if(AppBootstrap.userSession.isLeaveSettingEnabled()) {
            leaveItems.add(new InstitutionSettingBean(eInstitutionSettingType.LEAVE_SETTINGS, SkinUtils.getString(R.string.title_leave_review), "(" + SkinUtils.getString(R.string.description_student_leave_need_review) + ")", 0, true, false, false));

            // The minimum lead time is stored in minutes and shown in whole hours by integer
            // division, e.g. 90 minutes shows as 1 and 150 as 2.
            leaveItems.add(new InstitutionSettingBean(eInstitutionSettingType.LEAVE_TIME, SkinUtils.getString(R.string.description_student_leave_time), String.format(SkinUtils.getString(R.string.message_course_start_can_leave_android), String.valueOf(AppBootstrap.userSession.institution.instExtendConfig.requestLeaveMinMinutes/60)), R.color.ls_color_theme));
        }

        if (AppBootstrap.userSession.isWordsSettingEnabled()) {
            wordsItems.add(new InstitutionSettingBean(eInstitutionSettingType.WORDS_CANNOT_MANUAL_MASTERED, SkinUtils.getString(R.string.title_memory_word), SkinUtils.getString(R.string.description_word_kqhkysdszscgn), 0, true, false, false));
        }

    }

    private void handleItemClick(final InstitutionSettingBean item){

        // Only whole-row taps arrive here; taps on a row's switch come through onItemChildClick
        // instead.
        if(item.type == eInstitutionSettingType.LEAVE_TIME){
            showLeaveTimeDialog(item);
        }else if(item.type == eInstitutionSettingType.SKIN_COLOR){
            SkinColorSettingActivity.start(getContext2());
        }

    }

    /**
     * Cancel closes the dialog with no effect; confirm forwards the proposed value to the matching
     * save handler.
     */
    private void showLeaveReviewDialog(InstitutionSettingBean item,final boolean enable){
        MessageDialog mb = new MessageDialog(getContext2());
        mb.setTitleText(SkinUtils.getString(R.string.title_qxdj));
        mb.setMessage(enable?SkinUtils.getString(R.string.description_student_leave_need_review):SkinUtils.getString(R.string.description_student_leave_not_review));
        mb.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
        mb.addDefaultButton(SkinUtils.getString(R.string.button_q_ding),v->onLeaveReviewConfirmed(enable,v));
        mb.show();
    }

    private void showRegistrationReviewDialog(InstitutionSettingBean item,final boolean enable){
        MessageDialog mb = new MessageDialog(getContext2());
        mb.setTitleText(SkinUtils.getString(R.string.title_qxdj));
        mb.setMessage(enable?SkinUtils.getString(R.string.description_zhcyhglyshh):SkinUtils.getString(R.string.description_zhcyhwxglyjkjr));
        mb.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
        mb.addDefaultButton(SkinUtils.getString(R.string.button_q_ding),v->onRegistrationReviewConfirmed(enable,v));
        mb.show();
    }

    private void showRegistryDialog(InstitutionSettingBean item,final boolean enable){
        MessageDialog mb = new MessageDialog(getContext2());
        mb.setTitleText(SkinUtils.getString(R.string.title_qxdj));
        mb.setMessage(enable?SkinUtils.getString(R.string.description_yhkzzhzhc):SkinUtils.getString(R.string.description_yhjbkzzhzhc));
        mb.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
        mb.addDefaultButton(SkinUtils.getString(R.string.button_q_ding),v->onRegistryConfirmed(enable,v));
        mb.show();
    }

    /**
     * Registry and leave toggles propose the opposite of the value held in instExtendConfig, e.g.
     * hasOpenRegistration false opens a dialog proposing true. The words toggle instead passes the
     * current value and leaves the negation to showWordsDialog.
     */
    private void onSwitchToggle(InstitutionSettingBean item) {
        if (item.type == eInstitutionSettingType.REGISTRY_SETTINGS) {
            boolean newSetting = !AppBootstrap.userSession.institution.instExtendConfig.hasOpenRegistration;
            showRegistryDialog(item,newSetting);
        }else if (item.type == eInstitutionSettingType.REGISTRY_SETTINGS_SUB) {
            boolean newSetting = !AppBootstrap.userSession.institution.instExtendConfig.enableRegistrationReview;
            showRegistrationReviewDialog(item,newSetting);
        }else if(item.type == eInstitutionSettingType.LEAVE_SETTINGS){
            boolean newSetting = !AppBootstrap.userSession.institution.instExtendConfig.leaveNeedReviewed;
            showLeaveReviewDialog(item,newSetting);
        }else if(item.type == eInstitutionSettingType.WORDS_CANNOT_MANUAL_MASTERED){
            showWordsDialog(item,AppBootstrap.userSession.institution.instExtendConfig.wordsCannotManualMastered);
        }
    }

    private void showWordsDialog(InstitutionSettingBean item, final boolean enable) {
        MessageDialog mb = new MessageDialog(getContext2());
        mb.setTitleText(SkinUtils.getString(R.string.title_qxdj));
        mb.setMessage(enable ? SkinUtils.getString(R.string.description_word_xykysh) : SkinUtils.getString(R.string.description_word_xywfsz));
        mb.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
        // The message is chosen from the current value, while confirm sends its negation, e.g. a
        // current true saves false.
        mb.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), v -> onWordsConfirmed(!enable, v));
        mb.show();
    }

    /**
     * Expects the three lists to be empty on entry, which holds at first start and after
     * reloadItems. Visibility follows the list sizes, so a group with no permitted rows takes no
     * space.
     */
    private void refreshViews(){
        buildItems();
        registryView.setVisibility(registryItems==null||registryItems.size()==0?View.GONE:View.VISIBLE);
        leaveView.setVisibility(leaveItems==null||leaveItems.size()==0?View.GONE:View.VISIBLE);
        wordsView.setVisibility(wordsItems==null||wordsItems.size()==0?View.GONE:View.VISIBLE);
        registryAdapter.setNewData(registryItems);
        leaveAdapter.setNewData(leaveItems);
        wordsAdapter.setNewData(wordsItems);
    }

    /**
     * All three lists share this setup: a line-coloured divider with scaled horizontal insets, a
     * vertical linear layout and the given adapter.
     */
    private void setupRecyclerView(RecyclerView view,InstitutionSettingAdapter adapter){
        DefDividerItemDecoration divider = new DefDividerItemDecoration(getContext2(), DividerItemDecoration.VERTICAL,
                SkinUtils.getColor(R.color.ls_new_color_line), 2, false);
        divider.setInsets(SizeUtils.scaleHeight(20), 0, SizeUtils.scaleHeight(20), 0);
        view.addItemDecoration(divider);
        view.setLayoutManager(new LinearLayoutManager(getContext2()));
        view.setAdapter(adapter);
    }

    /**
     * The session value changes only when the save succeeded, but the rows are rebuilt either way,
     * so after a failed save the switch shows the stored value again.
     */
    private void applyLeaveReview(final boolean enable,boolean result){
        if(result) {
            AppBootstrap.userSession.institution.instExtendConfig.leaveNeedReviewed = enable;
        }
        reloadItems();
    }

    /**
     * Same pattern as applyLeaveReview: the session changes only on success, and the rows are
     * always rebuilt.
     */
    private void applyWordsMastered(final boolean enable, boolean result) {
        if (result) {
            AppBootstrap.userSession.institution.instExtendConfig.wordsCannotManualMastered = enable;
        }
        reloadItems();
    }

    /**
     * The picker reports hours, which are sent and stored as minutes, e.g. 2 becomes 120. The
     * dialog stays open until the save callback returns, whatever the result, and cancelling
     * changes nothing.
     */
    private void showLeaveTimeDialog(final InstitutionSettingBean item){
        final LeaveMinTimeDialog dialog = new LeaveMinTimeDialog(getContext2());
        dialog.setListener(new LeaveMinTimeDialog.LeaveMinTimeListener() {
            @Override
            public void onConfirm(final int hours) {

                saveExtendConfig(new SetLeaveMinMinutesConfigInfo(hours*60),(result)->{
                    if(result){
                        AppBootstrap.userSession.institution.instExtendConfig.requestLeaveMinMinutes = hours*60;
                    }
                    reloadItems();
                    dialog.dismiss();
                });
            }
            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }

    /**
     * Sends only the one changed setting, together with the institution id and code.
     * showLoadingView here is paired with hideLoadingView in the callback, which runs on every
     * result.
     */
    public void saveExtendConfig(iConfigInfo configInfo,final BooleanFinishListener listener){
        showLoadingView();
        Gson_ExtendInstConfigInfo serviceConfigInfo = new Gson_ExtendInstConfigInfo();
        serviceConfigInfo.ExtendInstConfigInfo = new Gson_ExtendInstConfigInfo.ExtendInstConfigInfo();
        serviceConfigInfo.ExtendInstConfigInfo.instId = AppBootstrap.userSession.institution.id;
        serviceConfigInfo.ExtendInstConfigInfo.code = AppBootstrap.userSession.institution.code;
        serviceConfigInfo.ExtendInstConfigInfo.instExtendConfig=configInfo;

        ServiceRegistry.classroomService.updateInstConfig(serviceConfigInfo, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse errorResponse, Exception e) {
                hideLoadingView();
                // A true return from ErrorHandler counts as success and is forwarded as true;
                // otherwise the listener gets false, so callers still refresh their rows.
                if (ErrorHandler.handleErrorWithPromptD(getContext2(), errorResponse, e)) {
                    if (listener != null){
                        listener.onFinish(true);
                    }
                }else{
                    listener.onFinish(false);
                }
            }
        });
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only the row's switch starts a toggle; other child views are ignored.
        if(view.getId()== R.id.switch_enable_register){
            InstitutionSettingBean item = ((InstitutionSettingAdapter)adapter).getData().get(position);
            onSwitchToggle(item);
        }
    }

    @Override
    protected void onRootViewReady() {
        // All three views and adapters must exist before refreshViews, which uses every one of
        // them. The adapters start with null data and are filled by refreshViews.
        super.onRootViewReady();

        registryView = findView3(R.id.mRecyclerView1);
        registryAdapter = new InstitutionSettingAdapter(null);
        registryAdapter.setOnItemChildClickListener(this);
        registryAdapter.setOnItemClickListener(this);

        leaveView = findView3(R.id.mRecyclerView2);
        leaveAdapter = new InstitutionSettingAdapter(null);
        leaveAdapter.setOnItemChildClickListener(this);
        leaveAdapter.setOnItemClickListener(this);


        wordsView = findView3(R.id.mRecyclerView3);
        wordsAdapter = new InstitutionSettingAdapter(null);
        wordsAdapter.setOnItemChildClickListener(this);
        wordsAdapter.setOnItemClickListener(this);


        setupRecyclerView(registryView,registryAdapter);
        setupRecyclerView(leaveView,leaveAdapter);
        setupRecyclerView(wordsView, wordsAdapter);

        // The first fill needs no clearing, because the lists are still empty.
        refreshViews();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        InstitutionSettingBean item = ((InstitutionSettingAdapter)adapter).getData().get(position);
        handleItemClick(item);
    }

    /**
     * Clearing first stops buildItems' appends from duplicating rows, and the same list objects
     * stay attached to their adapters.
     */
    public void reloadItems(){
        registryItems.clear();
        leaveItems.clear();
        wordsItems.clear();

        refreshViews();
    }

    private void onLeaveReviewConfirmed(final boolean enable,View view) {
        // Sends the value chosen in the dialog and hands the outcome to applyLeaveReview.
        saveExtendConfig(new EnableLeaveAuditConfigInfo(enable), (saveResult)->{applyLeaveReview(enable, saveResult);});
    }

    private void onRegistrationReviewConfirmed(final boolean enable,View view) {
        // Applies enableRegistrationReview locally only when the server accepted it.
        saveExtendConfig(new EnableRegistrationReviewConfigInfo(enable), new BooleanFinishListener() {
            @Override
            public void onFinish(boolean result) {
                if(result) {
                    AppBootstrap.userSession.institution.instExtendConfig.enableRegistrationReview = enable;
                }
                reloadItems();
            }
        });

    }

    private void onRegistryConfirmed(final boolean enable,View view) {//是否可以注册账号
        // Turning registration off also removes the review sub-row on the reload, since buildItems
        // adds that row only while hasOpenRegistration is true.
        saveExtendConfig(new hasOpenRegistrationConfigInfo(enable), new BooleanFinishListener() {
            @Override
            public void onFinish(boolean result) {
                if(result) {
                    AppBootstrap.userSession.institution.instExtendConfig.hasOpenRegistration = enable;
                }
                AppBootstrap.isDebug = AppBootstrap.userSession.institution.instExtendConfig.hasOpenRegistration;
                reloadItems();

            }
        });
    }

    private void onWordsConfirmed(final boolean enable, View view) {//机构是否可以手动设为已掌握
        // enable has already been negated by showWordsDialog, so it is the new value that is both
        // saved and applied.
        saveExtendConfig(new WordsCannotManualMasteredConfigInfo(enable), (saveResult) -> {
            applyWordsMastered(enable, saveResult);
        });
    }
}
