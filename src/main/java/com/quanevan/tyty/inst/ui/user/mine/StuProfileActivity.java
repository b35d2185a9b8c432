/*
 * Student profile screen built on a split layout. onCreate fills the left column with the avatar,
 * a "my info" item bound to MineInfoPage, an optional share item and a subject-switch item shown
 * only for more than one subject. Tapping the avatar or its change icon runs pickPhoto, then
 * ImageUtils.chooseSquareImage, then the AvatarPickCallback upload chain, which ends in
 * dispatchUpload. finish returns RESULT_OK when either the avatar or the info page changed the
 * profile.
 */
package com.quanevan.tyty.inst.ui.user.mine;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.user.model.FileUploadOption;
import com.quanevan.service.user.model.SSubject;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.customView.TabHolder;
import com.quanevan.tyty.common.customView.NoticeScrollView;
import com.quanevan.tyty.common.model.user.MyProfile;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.R.id;
import com.quanevan.tyty.inst.activity.selectSubject.SelectSubjectActivity_H;

import user.select.UserProvider;

import java.util.List;

import app.share.ShareUtils;

import app.util.ToastUtils;

import resource.SkinUtils;

import tracking.ClickTracker;

public class StuProfileActivity extends SubviewSplitActivity implements UserProvider {

    /** The split layout whose left column holds the tab strip (scrollview) and the stubs (snapShot_auto, bottom_layout) that this screen fills. */
    public StuProfileActivity() {
        super(R.layout.activity_split_notice_base);
    }

    /**
     * Set in onCreate; updatePhoto reloads the new URL into it.
     */
    private RoundImageView avatarView;

    /**
     * Set only by updatePhoto; wxTdc saves leave it false.
     */
    private boolean changed;

    /**
     * Routes an uploaded URL by image kind. Any kind other than photo and wx_tdc does nothing.
     */
    public void dispatchUpload(FileUploadOption.eUploadImage image, String nBdUrl) {

        switch (image) {
            case photo:
                updatePhoto(nBdUrl);
                break;
            case wx_tdc:
                saveWxTdc(nBdUrl);
                break;
        }
    }

    /**
     * Order matters: the URL is written to the session profile and persisted before the avatar is
     * reloaded, with the display name as fallback.
     */
    public void updatePhoto(String nBdUrl) {
        changed = true;
        AppBootstrap.userSession.profile.photourl = nBdUrl;
        AppBootstrap.userSession.profile.save();
        AppBootstrap.contentObserver.loadWithFallbackName(AppBootstrap.userSession.profile.photourl, avatarView, AppBootstrap.userSession.profile.getShowName());
    }

    /**
     * Persists the URL and toasts but does not set changed, so this alone does not make finish
     * return RESULT_OK.
     */
    public void saveWxTdc(String nBdUrl) {
        AppBootstrap.userSession.profile.wxTdc = nBdUrl;
        AppBootstrap.userSession.profile.save();
        ToastUtils.makeToast(getHostActivity(), SkinUtils.getString(R.string.message_tst_wechat_scan_upload_success), Toast.LENGTH_SHORT).show();
    }


    @Override
    public void finish() {
        // Either source counts as a change, e.g. an unchanged info page plus a new photo still
        // gives RESULT_OK.
        if (infoPage.isProfileChanged() || changed) {
            setResult(RESULT_OK);
        }
        super.finish();
    }


    private MineInfoPage infoPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The skin flag is set before super.onCreate.
        setSkinEnabledFlag(false);
        super.onCreate(savedInstanceState);
        setupHeader();

        NoticeScrollView scrollView = (NoticeScrollView) findView2(R.id.scrollview);
        // Removes any items already in the tab strip before this screen adds its own.
        scrollView.clearItems();

        ViewStub stub = (ViewStub) findView2(R.id.snapShot_auto);
        // The layout resource must be set before inflate, which replaces the stub with
        // view_left_snapshot.
        stub.setLayoutResource(R.layout.view_left_snapshot);

        View view = stub.inflate()  ;
        avatarView = view.findViewById(R.id.snapShot);

        ImageView changeSnapshot = view.findViewById(R.id.change_snapShot);
        changeSnapshot.setVisibility(View.VISIBLE);

        // Shows the current photo, with ls_head as the placeholder until an image loads.
        AppBootstrap.contentObserver.loadWithPlaceholderNoCrop(AppBootstrap.userSession.profile.photourl, avatarView, R.drawable.ls_head);

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                pickPhoto();
            }
        });

        changeSnapshot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                pickPhoto();
            }
        });

        infoPage = new MineInfoPage(activity);

        // The first strip item, bound to infoPage, is what setCurrentIndex(0) below selects.
        TabHolder spacer = (TabHolder) scrollView.createSpacerItem(this);
        bindTextStyled(spacer, SkinUtils.getString(R.string.button_wdxx), infoPage);
        setSkinText(spacer.tabButton, R.string.button_wdxx);

        // The share item is added only when sharing is allowed, so later item positions depend on
        // this flag.
        if (AppBootstrap.isShareAllowed()) {
            TabHolder shareSpacer = (TabHolder) scrollView.createSpacerItem(this);
            bindTextButtonClick(shareSpacer, SkinUtils.getString(R.string.button_fxapp), null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    openShareApp();
                }
            });
            setSkinText(shareSpacer.tabButton, R.string.button_fxapp);
        }


        List<SSubject> courses = AppBootstrap.userSession.profile.courses;
        // Null or a single course skips this item.
        if (courses != null && courses.size() > 1) {
            //用户如果有多个科目才显示；
            TabHolder switchSpacer = (TabHolder) scrollView.createSpacerItem(this);
            bindTextButtonClick(switchSpacer, SkinUtils.getString(R.string.button_qhxk), null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    BaseActivity hostActivity = getHostActivity();
                    MyProfile profile = AppBootstrap.userSession.profile;
                    // Passes the full course list and username to the subject picker.
                    SelectSubjectActivity_H.start(hostActivity, null, profile.courses, profile.username, false, true);
                }
            });
            setSkinText(switchSpacer.tabButton, R.string.button_qhxk);
        }

        // Selects the "my info" item, which is always at index 0.
        setCurrentIndex(0);
    }

    /**
     * Only userId and activeDate are filled; other SUser fields keep their defaults.
     */
    @Override
    public SUser getProvidedUser() {
        SUser mySelf = new SUser();
        mySelf.userId = AppBootstrap.userSession.profile.userId;
        mySelf.activeDate = AppBootstrap.userSession.profile.activeDate;
        return mySelf;
    }

    public void openShareApp() {
        ShareUtils.shareInstitutionProfile(getHostActivity());
    }

    public void selectImage(FileUploadOption.eUploadImage ImgSelected) {
        // The image kind travels inside AvatarPickCallback until dispatchUpload reads it.
        ImageUtils.chooseSquareImage(activity, new AvatarPickCallback(this, ImgSelected));
    }

    /**
     * Uses the photo kind, so a finished upload goes to updatePhoto.
     */
    public void pickPhoto() {
        selectImage(FileUploadOption.eUploadImage.photo);
    }
}
