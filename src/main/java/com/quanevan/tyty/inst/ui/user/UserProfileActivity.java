/*
 * Shows another user's profile: a header with avatar, name, age, city and an honor wall, plus a
 * column of buttons that switch the right-hand content. onCreate builds the hidden views, reads
 * the user or user id from the intent and requests the full profile. The reply fills the header
 * and calls initView, which chooses a layout. Your own profile gets a single fragment. A friend
 * gets buttons from setupOwnerButtons, anyone else gets them from setupVisitorButtons, and
 * updateBottomButtons then picks the first selected button. The user, userId, isFriend and
 * fragment fields are shared by these steps, so they must be set before initView runs.
 */
package com.quanevan.tyty.inst.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.GetAchievementResponse;
import com.quanevan.service.social.model.UserInfoResponse;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.customView.TabHolder;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.ScrollDialogHost;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.common.tools.ToolStrings;
import com.quanevan.tyty.common.ui.base.FragmentSplitActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.select.media.SelectBookActivity_H;
import com.quanevan.tyty.inst.ui.select.media.SelectBookShareToFriend;

import app.helper.NickNameDisplay;
import resource.SkinUtils;

import tracking.ClickTracker;

/**
 * 用户资料页面
 */
public class UserProfileActivity extends FragmentSplitActivity {
    private SUser user; // 当前查看的用户信息
    private TabHolder chatButton;
    private TabHolder shareButton;
    private TabHolder leaveButton;
    private TabHolder photoButton;
    private TabHolder contactButton;
    /**
     * Non-null only after one of the button setup methods builds a chat tab; updateBottomButtons
     * and onDestroy test it for that reason.
     */
    private ChatFragment chatFragment; // 聊天fragment

    private TextView starView, flowerView, thumbView;
    private LinearLayout honorWallLayout;

    private RoundImageView avatarView;
    private TextView nameView;
    private TextView ageView;
    private TextView addressView;
    private ImageView genderView;
    private ViewStub snapShotStub;
    private View snapShotView;

    /**
     * Filled from the USER_ID extra, but replaced by the id of a USER_INFO user when one is
     * passed.
     */
    private String userId; // 查询用的userid
    /**
     * Comes from the showchat intent extra and defaults to false; when true and a chat tab exists,
     * the chat tab opens first.
     */
    private boolean showChat;
    private boolean isFriend; // 是否是好友
    private ScrollDialogHost scrollView;
    private UserSharesFragment sharesFragment; // 作品fragment
    /**
     * Set by createTeachingFragment; updateBottomButtons checks it before selecting the works
     * button.
     */
    private TeachingFragment teachingFragment; // 教学fragment

    private void showAddFriendDialog() {
        // The typed text becomes the message sent with the friend request.
        new InputDialog(this, SkinUtils.getString(R.string.title_t_shi), "", SkinUtils.getString(R.string.description_fjxx), new InputDialog.ConfirmListener() {
            @Override
            public void onConfirm(String text) {
                ServiceRegistry.signService.sendFriendRequest(userId, text, new ResponseCallback<ServiceResponse>() {
                    @Override
                    public void onResult(ServiceResponse rsp, Exception e) {
                        // Success needs a response, a success flag and no exception; a failed
                        // response shows the server's message, and a null response shows nothing.
                        if (rsp != null && rsp.isSucess() && e == null) {
                            String strFormat = String.format(SkinUtils.getString(R.string.message_tst_send_friend_ask_success), NickNameDisplay.userDisplayName(user));
                            showLongToast(strFormat);
                        } else if (rsp != null) {
                            String strHint = rsp.message;
                            showLongToast(strHint);
                        }
                    }
                });
            }
        }).show();
    }


    private TeachingFragment createTeachingFragment() {
        // Assigns the field as well as returning it, so callers that keep a local copy still leave
        // the field set for updateBottomButtons.
        teachingFragment = new TeachingFragment();
        teachingFragment.setKeyword(userId);
        teachingFragment.setTitleAndDelete(SkinUtils.getString(R.string.title_lszp), true);
        return teachingFragment;
    }


    /**
     * Used only for non-friends: shows the leave button and makes it open the add-friend dialog,
     * then records the add-friend event.
     */
    private void setupLeaveButton() {
        leaveButton.tabView.setVisibility(View.VISIBLE);
        addButtonTab(leaveButton, SkinUtils.getString(R.string.button_jwhy), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                showAddFriendDialog();
                windowHelper.onEvent(ToolStrings.addFriend);
            }
        });
    }


    /**
     * Must run before any server reply arrives, since the reply callbacks write to the views found
     * here.
     */
    private void initViews() {
        showLeftButtonList();
        // ------------------------
        // 上面的用户信息
        // ------------------------
        scrollView = (ScrollDialogHost) findView2(R.id.scrollview);
        snapShotStub = (ViewStub) findView2(R.id.snapShot_auto);
        // The layout must be set before inflate; after inflation the stub is replaced and the
        // header views are looked up inside it.
        snapShotStub.setLayoutResource(R.layout.view_user_profile_left_top);

        snapShotView = snapShotStub.inflate();
        avatarView = (RoundImageView) snapShotView.findViewById(R.id.snapShot);
        nameView = (TextView) snapShotView.findViewById(R.id.user_name);
        nameView.setVisibility(View.VISIBLE);
        genderView = (ImageView) snapShotView.findViewById(R.id.user_gender);
        genderView.setVisibility(View.VISIBLE);
        ageView = (TextView) snapShotView.findViewById(R.id.user_age);
        ageView.setVisibility(View.VISIBLE);
        addressView = (TextView) snapShotView.findViewById(R.id.user_address);
        addressView.setVisibility(View.VISIBLE);

        ViewStub honorWallStub = (ViewStub) snapShotView.findViewById(R.id.user_honor_wall);
        View honorWallView = honorWallStub.inflate();
        honorWallLayout = (LinearLayout) honorWallView.findViewById(R.id.honor_wall_layout);
        starView = (TextView) honorWallView.findViewById(R.id.user_star);
        flowerView = (TextView) honorWallView.findViewById(R.id.user_flower);
        thumbView = (TextView) honorWallView.findViewById(R.id.user_thumb);

        // ------------------------
        // 下面的按钮
        // ------------------------
        scrollView.clearItems();
        // The five buttons are created in this order and all start hidden; the setup methods
        // reveal only the ones that apply to this viewer.
        contactButton = (TabHolder) scrollView.createSpacerItem(this);
        leaveButton = (TabHolder) scrollView.createSpacerItem(this);
        photoButton = (TabHolder) scrollView.createSpacerItem(this);
        chatButton = (TabHolder) scrollView.createSpacerItem(this);
        shareButton = (TabHolder) scrollView.createSpacerItem(this);
        shareButton.tabView.setVisibility(View.GONE);
        leaveButton.tabView.setVisibility(View.GONE);
        contactButton.tabView.setVisibility(View.GONE);
        photoButton.tabView.setVisibility(View.GONE);
        chatButton.tabView.setVisibility(View.GONE);
    }


    /**
     * Shows the share button, which lets the viewer pick a textbook to share with this user; a
     * click does nothing while user is null.
     */
    private void setupShareButton() {
        shareButton.tabView.setVisibility(View.VISIBLE);
        addButtonTab(shareButton, SkinUtils.getString(R.string.button_fxnr), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // 分享课本到好友
                if (user == null) return;

                SelectBookActivity_H.launchSingle(getHostActivity(), SelectBookShareToFriend.createListenerCreator(user),
                        SelectBookShareToFriend.createParameter(), new ActivityResultDispatcher.ResultCallback() {
                            @Override
                            public void onResult(int resultCode, Intent data) {
                            }
                        });
                windowHelper.onEvent(ToolStrings.shareTextbook);
            }
        });
    }


    /**
     * 更新当前底部按钮信息
     */
    private void updateBottomButtons() {
        // isFriend was read from the friend cache in onCreate, before the profile loaded.
        if (isFriend) {
            setupOwnerButtons();
        } else {
            setupVisitorButtons();
        }

        // Order of checks decides the first tab. Say a chat tab exists, showChat is false and the
        // profile user is not a teacher: with 3 unread messages the chat button is selected, with
        // 0 the next checks run.
        if (chatFragment != null && (showChat || user.isTeacher() || AppBootstrap.appRuntime.trackerHelper.chat.getUnreadCount(user.hxUsername) > 0)) {
            splitHelper.selectView(chatButton.tabButton);

        } else if (chatFragment == null && isEducatorRole() && teachingFragment != null) {
            splitHelper.selectView(photoButton.tabButton);

        } else {
            splitHelper.selectAt(0);
        }
    }


    /**
     * Runs for friends. Educators get a WeChat-contact QR tab and a teaching tab, and other users
     * get the honor wall and a shares tab. Chat is added when both chat and friend chat are
     * enabled, and the share button ends the list.
     */
    private void setupOwnerButtons() {
        photoButton.tabView.setVisibility(View.VISIBLE);
        if (isEducatorRole()) {
            honorWallLayout.setVisibility(View.GONE);
            //微信联系
            contactButton.tabView.setVisibility(View.VISIBLE);

            QRCodeFragment qrCodeFragment = new QRCodeFragment();
            Bundle bundle = new Bundle();
            // QRCodeFragment receives the user under the "user" argument key.
            bundle.putSerializable("user", user);
            qrCodeFragment.setArguments(bundle);

            addTextButton(contactButton, SkinUtils.getString(R.string.button_wxlx), qrCodeFragment);

            //教学
            TeachingFragment teachingFragment = createTeachingFragment();
            addTextButton(photoButton, SkinUtils.getString(R.string.button_jjzp), teachingFragment);

        } else {
            //显示荣耀墙
            honorWallLayout.setVisibility(View.VISIBLE);
            // Fills the honor wall counters without waiting for the reply; the layout is already
            // visible.
            loadAchievements();

            //进入对方的作品
            addTextButton(photoButton, SkinUtils.getString(R.string.button_xyzp), sharesFragment);
        }

        if (AppBootstrap.userSession.isChatEnabled() && AppBootstrap.userSession.isFriendChatEnabled()) {
            chatFragment = new ChatFragment();
            chatFragment.setChatTarget(1, user.hxUsername);

            View chatLayout = chatButton.tabView;
            chatLayout.setVisibility(View.VISIBLE);
            // The teacher-specific label is used only when the profile user is a teacher and the
            // viewer is not; every other pair gets the general label.
            if (user.isTeacher() && !AppBootstrap.userSession.isTeacher()) {
                addTextButton(chatButton, SkinUtils.getString(R.string.button_lxls), chatFragment);
            } else {
                addTextButton(chatButton, SkinUtils.getString(R.string.button_lxt), chatFragment);
            }
        }

        setupShareButton();
    }


    /**
     * Runs for non-friends. The tabs match setupOwnerButtons, but the educator works label
     * differs. Chat is offered only when chat is enabled and either the viewer or the profile user
     * is a teacher, and the list ends with the add-friend button instead of the share button.
     */
    private void setupVisitorButtons() {
        boolean bAllowChat = AppBootstrap.userSession.isChatEnabled() && (AppBootstrap.userSession.isTeacher() || user.isTeacher());
        photoButton.tabView.setVisibility(View.VISIBLE);
        if (isEducatorRole()) {
            honorWallLayout.setVisibility(View.GONE);
            //微信联系
            contactButton.tabView.setVisibility(View.VISIBLE);

            QRCodeFragment qrCodeFragment = new QRCodeFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("user", user);
            qrCodeFragment.setArguments(bundle);

            addTextButton(contactButton, SkinUtils.getString(R.string.button_wxlx), qrCodeFragment);

            //教学
            TeachingFragment teachingFragment = createTeachingFragment();
            addTextButton(photoButton, SkinUtils.getString(R.string.button_lszp), teachingFragment);

        } else {
            //显示荣耀墙
            honorWallLayout.setVisibility(View.VISIBLE);
            loadAchievements();

            //作品
            addTextButton(photoButton, SkinUtils.getString(R.string.button_xyzp), sharesFragment);
        }

        if (bAllowChat) {
            chatFragment = new ChatFragment();
            chatFragment.setChatTarget(1, user.hxUsername);

            View chatLayout = chatButton.tabView;
            chatLayout.setVisibility(View.VISIBLE);
            if (user.isTeacher() && !AppBootstrap.userSession.isTeacher()) {
                addTextButton(chatButton, SkinUtils.getString(R.string.button_lxls), chatFragment);
            } else {
                addTextButton(chatButton, SkinUtils.getString(R.string.button_lxt), chatFragment);
            }
        }

        setupLeaveButton();
    }


    public void bindUserInfo(UserInfoResponse userInfoResp) {
        // The display name is passed along with the photo URL, presumably as a fallback when no
        // photo loads.
        AppBootstrap.contentObserver.loadAvatar(userInfoResp.user.photourl, avatarView, userInfoResp.user.getShowName());

        // The viewer's note for the user wins over the nickname; bindUserName is then applied to
        // the same view with the full user.
        nameView.setText(userInfoResp.user.nicknameNote != null ? userInfoResp.user.nicknameNote : userInfoResp.user.nickname);
        NickNameDisplay.bindUserName(nameView, userInfoResp.user);

        // The age line is set only for a non-empty birthday; otherwise it keeps its layout text.
        if (userInfoResp.user.birthday != null && !userInfoResp.user.birthday.isEmpty()) {
            ageView.setText(String.format(SkinUtils.getString(R.string.description_sui_enq_s), IntentUtils.calculateAge(userInfoResp.user.birthday)));
        }
        addressView.setText(userInfoResp.user.location.city);
    }


    public void initView() {
        // Created on every path, because both button setup methods and the own-profile branch use
        // it.
        sharesFragment = new UserSharesFragment();
        sharesFragment.setUser(user);

        // Viewing your own id skips friend logic entirely: no button column choices, just the
        // honor wall and one content fragment.
        if (AppBootstrap.userSession.isCurrentUserId(userId)) {
            // 查看自己的资料时只显示作品或教学
            honorWallLayout.setVisibility(View.VISIBLE);

            loadAchievements();
            showSingleFragment(isEducatorRole() ? createTeachingFragment() : sharesFragment);
            splitHelper.selectAt(0);

        } else {
            updateBottomButtons();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showLoading();

        initViews();

        // USER_INFO takes priority, and its userId overwrites USER_ID; with neither present,
        // isFriend stays false and no profile is requested.
        user = (SUser) getIntent().getSerializableExtra("USER_INFO");
        userId = getIntent().getStringExtra("USER_ID");
        showChat = getIntent().getBooleanExtra("showchat", false);

        if (user != null) userId = user.userId;

        if (userId != null) {
            isFriend = AppBootstrap.appRuntime.friendCache.isFriend(userId);
            loadUserInfo();
        }

        windowHelper.onPageStart();
    }

    @Override
    public void finish() {
        super.finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Undoes the putUser done in loadUserInfo, but only when a chat tab was built and the
        // profile manager allows removal of this chat user.
        if (chatFragment != null && AppBootstrap.profileManager.canRemove(user.hxUsername)) {
            AppBootstrap.appRuntime.imageLoader.remove(user);
        }
    }

    private void loadUserInfo() {
        ServiceRegistry.userService.getUserInfo(userId, new ResponseCallback<UserInfoResponse>() {
            @Override
            public void onResult(UserInfoResponse userInfoResp, Exception e) {
                // The body runs only when the error handler returns true; a false return shows the
                // error message instead.
                if (ErrorHandler.handleErrorWithMessage(UserProfileActivity.this, userInfoResp, e, SkinUtils.getString(R.string.message_tst_get_person_info))) {
                    user = userInfoResp.user;
                    // A reply without a user stops before bindUserInfo and initView, which both
                    // dereference user.
                    if (user == null) {
                        dismissLoading();
                        return;
                    }

                    // 同步到缓存
                    AppBootstrap.appRuntime.imageLoader.putUser(user);

                    // 个人信息栏显示
                    bindUserInfo(userInfoResp);

                    // 初始化用户页面
                    initView();
                }
                // Reached after success and after a handled error, so the loading indicator set in
                // onCreate is dismissed on both paths.
                dismissLoading();
            }
        });
    }


    public void loadAchievements() {
        ServiceRegistry.albumService.getAchievement(userId, new ResponseCallback<GetAchievementResponse>() {
            @Override
            public void onResult(GetAchievementResponse res, Exception e) {
                // Errors are ignored and the counters keep their previous text.
                if (res != null && e == null) {
                    flowerView.setText(String.valueOf(res.flower));
                    starView.setText(String.valueOf(res.star));
                    thumbView.setText(String.valueOf(res.thumb));
                }
            }
        });
    }


    /**
     * Reads user's role, so it may run only after user is set; true for the three group roles
     * named here or when isGroupEducator says so.
     */
    public boolean isEducatorRole() {
        return user.role == eGroupRole.groupTeacher || user.role == eGroupRole.groupAdmin
                || user.role == eGroupRole.groupHeadTeacher || user.isGroupEducator();
    }


}
