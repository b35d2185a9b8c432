/*
 * Personal-center screen for a teacher, in a split layout. The left column holds a tab strip and
 * an avatar snapshot. The tab strip always has a profile tab and may add bill, share and
 * subject-switch entries depending on the session. Tapping the avatar or its change icon starts a
 * square-image pick, and the result flows through PhotoPickCallback and UploadCallback back to
 * onImageUploaded, which updates and saves the session profile. onCreate must find scrollView
 * before initView, because initView creates every tab item in it.
 */
package com.quanevan.tyty.inst.ui.user;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.Toast;

import com.quanevan.service.user.model.FileUploadOption;
import com.quanevan.service.user.model.SSubject;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.NoticeScrollView;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.customView.TabHolder;
import com.quanevan.tyty.common.customView.TabViewHolderBase;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.selectSubject.SelectSubjectActivity_H;

import java.util.List;

import app.share.ShareUtils;
import review.EventCodes;
import resource.SkinUtils;
import tracking.ClickTracker;
import app.util.ToastUtils;
import app.version.VersionSwitch;

public class TeacherProfileActivity extends SubviewSplitActivity {

    /** The split layout whose left column holds the tab strip (scrollview) and the stubs (snapShot_auto, bottom_layout) that this screen fills. */
    public TeacherProfileActivity() {
        super(R.layout.activity_split_notice_base);
    }

    /**
     * Assigned in onCreate before initView uses it.
     */
    private NoticeScrollView scrollView;
    RoundImageView avatarView;
    ImageView changeAvatarView;

    private void initView() {
        // The first tab opens PersonalCenterFragment, and it is the tab selected at the end of
        // initView.
        TabViewHolderBase tabHolder = (TabHolder) scrollView.createSpacerItem(this);
        setTextButton(tabHolder.tabButton, SkinUtils.getString(R.string.button_wdxx), new PersonalCenterFragment(activity));
        setSkinText(tabHolder.tabButton, R.string.button_wdxx);

        // The bill entry is shown only for an admin account whose institution does not hide bills.
        // It launches a separate screen instead of a fragment.
        boolean isAdmin = AppBootstrap.userSession.isAdminAccount() && !AppBootstrap.userSession.institution.hasHiddenBill;
        if (isAdmin) {
            TabViewHolderBase billHolder = (TabHolder) scrollView.createSpacerItem(this);
            bindTextButtonClick(billHolder, SkinUtils.getString(R.string.button_z_dan), null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    ShowBillActivity.launchFromBase(TeacherProfileActivity.this);
                }
            });
            setSkinText(billHolder.tabButton, R.string.button_z_dan);
        }

        // The stub is inflated here, so initView must run only once. A ViewStub that has already
        // been inflated is no longer in the layout and cannot be inflated again.
        ViewStub viewStub = (ViewStub) findView2(R.id.snapShot_auto);
        viewStub.setLayoutResource(R.layout.view_left_snapshot);
        View view = viewStub.inflate();
        avatarView = (RoundImageView) view.findViewById(R.id.snapShot);

        scrollView.reset();

        // Loads the saved photo URL into the avatar, with the display name as the fallback.
        AppBootstrap.contentObserver.loadWithFallbackName(AppBootstrap.userSession.profile.photourl, avatarView, AppBootstrap.userSession.profile.getShowName());
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                pickAvatar();
            }
        });

        changeAvatarView = (ImageView) view.findViewById(R.id.change_snapShot);
        changeAvatarView.setVisibility(View.VISIBLE);
        changeAvatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                pickAvatar();
            }
        });

        if (AppBootstrap.isShareAllowed()) {
            TabViewHolderBase shareHolder = (TabHolder) scrollView.createSpacerItem(this);
            bindTextButtonClick(shareHolder, SkinUtils.getString(R.string.button_fxapp), null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    ShareUtils.shareInstitutionProfile(TeacherProfileActivity.this);
                }
            });
            setSkinText(shareHolder.tabButton, R.string.button_fxapp);
        }

        List<SSubject> courses = AppBootstrap.userSession.profile.courses;
        // The subject-switch entry appears only with at least two courses. For example, one course
        // or a null list adds nothing.
        if (courses != null && courses.size() > 1) {
            TabViewHolderBase tabHolder1 = (TabHolder) scrollView.createSpacerItem(this);
            bindTextButtonClick(tabHolder1, SkinUtils.getString(R.string.button_qhxk), null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    SelectSubjectActivity_H.start(getHostActivity(), null, AppBootstrap.userSession.profile.courses, AppBootstrap.userSession.profile.username, false, true);
                }
            });
            setSkinText(tabHolder1.tabButton, R.string.button_qhxk);
        }

        AppBootstrap.userSession.isAdmin();

        // Selects the first tab and gives it the selected text color and focused background.
        setCurrentIndex(0);
        setSkinTextColor(tabHolder.tabButton, VersionSwitch.pickIntByMode(R.color.tab_left_title_color_selected, R.color.tab_left_title_color_selected_portrait));
        setSkinBackground(tabHolder.tabButton, R.drawable.btn_focused);
    }

    /**
     * Only photo and wx_tdc are handled, and any other type is ignored. For photo this runs before
     * UploadCallback's server save, so the local profile changes even if that save later fails.
     */
    public void onImageUploaded(FileUploadOption.eUploadImage type, String url) {
        switch (type) {
            case photo:
                updatePhotoUrl(url);
                break;
            case wx_tdc:
                updateWxQrCode(url);
                break;
        }
    }

    /**
     * Updates the session profile, saves it, reloads the avatar from the new URL, and then posts
     * PHOTO_CHANGED on the event bus.
     */
    public void updatePhotoUrl(String url) {
        AppBootstrap.userSession.profile.photourl = url;
        AppBootstrap.userSession.profile.save();

        AppBootstrap.contentObserver.loadWithFallbackName(AppBootstrap.userSession.profile.photourl, avatarView, AppBootstrap.userSession.profile.getShowName());

        // notify listeners that the photo changed
        AppBootstrap.appRuntime.eventBus.post(EventCodes.PHOTO_CHANGED, null);
    }

    /**
     * Saves the QR code URL on the profile and confirms with a toast. The avatar view is left as
     * it is.
     */
    public void updateWxQrCode(String url) {
        AppBootstrap.userSession.profile.wxTdc = url;
        AppBootstrap.userSession.profile.save();

        ToastUtils.makeToast(this, SkinUtils.getString(R.string.message_tst_wechat_scan_upload_success), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The header is set up before the scroll view is looked up and the tabs are built.
        setupHeader();

        scrollView = (NoticeScrollView) findView2(R.id.scrollview);

        initView();
    }

    /**
     * The picked path goes to a PhotoPickCallback that remembers which image type is being
     * replaced.
     */
    public void pickImage(FileUploadOption.eUploadImage type) {
        ImageUtils.chooseSquareImage(activity, new PhotoPickCallback(this, type));
    }

    /**
     * Avatar changes use the photo upload type.
     */
    public void pickAvatar() {
        pickImage(FileUploadOption.eUploadImage.photo);
    }
}
