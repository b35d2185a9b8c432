/*
 * Builds a teacher's works panel with an all-works tab and a shared-works tab. It adds publish and
 * upload buttons when the subject config allows teachers to upload work for students. The publish
 * button toggles a tip on the works list and stays hidden until the works list reports through its
 * callback that publishing is enabled.
 */
package app.opus;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.service.social.model.eCreateAgcArouterType;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.service.social.model.eWayCreationType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.custom.CreateAgcActivity;
import com.quanevan.tyty.inst.ui.homework.custom.MediaSourceDialogHelper;

import user.select.UserProvider;
import user.select.UserBoundPanel;

import java.util.ArrayList;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.helper.ViewStyleHelper;

public class TeacherWorksPage extends UserBoundPanel {
    private OpusListView worksPage;
    private ColorFiltButton shareButton;
    /**
     * Becomes true once and never goes back to false; enablePublish ignores every call after that.
     */
    private boolean publishEnabled;
    private ColorFiltButton publishButton;
    /**
     * Tracks the publish button's toggle: false shows the button_s_chu label, true shows
     * button_q_xiao together with the works list tip.
     */
    private boolean published;

    public TeacherWorksPage(BaseActivity activity, UserProvider user) {
        super(activity, user);
    }

    private void addPublishButton() {
        // The label follows the current published flag, and visibility comes from publishEnabled
        // at creation; enablePublish shows the button later if the works list enables publishing
        // afterwards.
        publishButton = addButton(worksPage, published ? R.string.button_q_xiao : R.string.button_s_chu);
        publishButton.setOnClickListener((v) -> {
            ClickTracker.onClick(v);
            if (published) {
                worksPage.hideTip();
                ((ColorFiltButton) v).setText(R.string.button_s_chu);
            } else {
                worksPage.showTip();
                ((ColorFiltButton) v).setText(R.string.button_q_xiao);
            }
            published = !published;
        });

        publishButton.setVisibility(publishEnabled ? View.VISIBLE : View.GONE);
    }

    private void addShareButton() {
        shareButton = addButton(worksPage, R.string.button_s_chuan);
        shareButton.setOnClickListener((v) -> {
            ClickTracker.onClick(v);
            ArrayList<String> arrayList = new ArrayList<>();
            // The current user's id is the only bound user for the new upload, and the refresh is
            // registered on the works list right after the media dialog is shown.
            arrayList.add(currentUser().userId);
            CreateAgcActivity.CreateNewAgcParmeter createNewAgcParmeter = new CreateAgcActivity.CreateNewAgcParmeter(false, null, SkinUtils.getString(R.string.title_create_product), false, eAgcType.combined);
            createNewAgcParmeter.wayCreationType = eWayCreationType.all;
            createNewAgcParmeter.createAgcOperationType = eCreateAgcArouterType.teacherUpload_works;
            createNewAgcParmeter.bindUserList = arrayList;
            new MediaSourceDialogHelper().showSelectMediaDialog(getActivity(), createNewAgcParmeter, SkinUtils.getString(R.string.title_select_creation_work_mode));
            worksPage.registerRefresh();
        });
    }

    private void enablePublish(boolean enabled) {
        if (publishEnabled) return;

        if (enabled) {
            publishEnabled = enabled;
            // publishButton is null when the callback arrives before addPublishButton runs, or
            // when uploads are not allowed, so only the flag is recorded then.
            if (publishButton != null) {
                publishButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void initPages() {
        worksPage = new OpusListView(activity, userProvider, (enabled) -> {
            enablePublish(enabled);
        });
        addTab(SkinUtils.getString(R.string.title_qbzp), worksPage);

        String tabTitle = SkinUtils.getString(R.string.title_yfxzp);
        SharedOpusListPage sharedPage = null;
        // The shared tab starts on recordings when recording works are enabled, otherwise on
        // creations.
        if (AppBootstrap.subjectModelConfig.hasRecordingWork) {
            sharedPage = new SharedOpusListPage(activity, eQueryMeidaType.story, userProvider);
        } else {
            sharedPage = new SharedOpusListPage(activity, eQueryMeidaType.product, userProvider);
        }
        addTab(tabTitle, sharedPage);

        // showSheetMenu always includes the creation item, so this condition makes sure the menu
        // also gets at least one of the recording or dubbing items.
        if (AppBootstrap.subjectModelConfig.hasRecordingWork || AppBootstrap.subjectModelConfig.hasDubbing()) {
            sharedPage.showSheetMenu(addSheetMenu(sharedPage, ViewStyleHelper.getDimenPixelOffset(getActivity(), R.dimen.spinner_6_length_w)));
        }

        if (AppBootstrap.subjectModelConfig.isAllowTeacherUploadWork4Stu()) {
            addPublishButton();
            addShareButton();
        }
    }
}
