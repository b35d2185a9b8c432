/*
 * Builds the student personal-center card. Its header shows the session user's nickname and
 * avatar, with an optional head pendant, and it has a star/flower/model counter row that the
 * achievement listener fills. Below the header is a two-column grid of menu entries. The
 * constructor wires the views, draws the profile once, and registers for two activity events that
 * both redraw the header through refreshProfile. The grid is filled only when loadMenu is called;
 * until then adapter is null and the grid is empty.
 */
package com.quanevan.tyty.inst.activity.main.adapter.viewHolder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.apppages.model.SubassemblyBean;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.mall.model.Dress;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.ConfigManager;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.main.MainPagePresenter;
import com.quanevan.tyty.inst.activity.main.adapter.StudentPersonalCenterAdapter;
import com.quanevan.tyty.inst.customView.DisguiseImageView;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.callbacks.SubassemblyItemListener;

import tracking.ClickTracker;

import review.EventCodes;

import resource.SkinUtils;

public class StudentPersonalCenterViewHolder extends RecyclerView.ViewHolder {
    /**
     * Created once per holder from the activity's host activity.
     */
    protected MainPagePresenter presenter;
    private TextView nickNameText;
    private TextView starText;
    private TextView flowerText;
    private TextView modelText;
    private DisguiseImageView photoImage;
    private ViewGroup infoLayout;
    private TextView titleText;
    private AutoLinearLayout starFlowerLayout;
    private BaseActivity activity;
    private RecyclerView contentRecycler;
    private StudentPersonalCenterAdapter adapter;
    private SubassemblyItemListener listener;
    private HashMap<eMainItemActionType, TextView> redDotMap;
    /**
     * Computed by updateAchievementFlags from the session's role, friend, chat-bit and product
     * flags.
     */
    private boolean hasAnyInfo = false;
    private View dividerView;


    public StudentPersonalCenterViewHolder(ViewGroup parent, BaseActivity activity, HashMap<eMainItemActionType, TextView> redDotMap, AchievementViewHolder.OnAchievementClickListener achievementClickListener, SubassemblyItemListener listener) {
        super(LayoutInflater.from(activity).inflate(R.layout.item_main_four_home_page_student_personal_center, parent, false));
        this.activity = activity;
        this.redDotMap = redDotMap;

        presenter = new MainPagePresenter(activity.getHostActivity());

        dividerView = itemView.findViewById(R.id.view_line);
        nickNameText = itemView.findViewById(R.id.tv_nick_name);
        contentRecycler = itemView.findViewById(R.id.recycle_content);
        // Pulls the grid up by a screen-scaled 15 units so it overlaps the bottom of the header.
        contentRecycler.setTranslationY(-AppBootstrap.appRuntime.dimenScaler.scaleX(15));
        starFlowerLayout = itemView.findViewById(R.id.ll_star_flower);
        starText = itemView.findViewById(R.id.tv_star);
        flowerText = itemView.findViewById(R.id.tv_flower);
        photoImage = itemView.findViewById(R.id.iv_user_photo_2);
        modelText = itemView.findViewById(R.id.tv_model);
        infoLayout = itemView.findViewById(R.id.layout_info);
        titleText = itemView.findViewById(R.id.tv_top_title);

        // The flag is computed before the listener is stored, but it reads only session state, so
        // the order does not matter.
        updateAchievementFlags();
        this.listener = listener;
        // Two columns: for example, four menu entries give two rows and three entries give one
        // full row plus one half row.
        contentRecycler.setLayoutManager(new GridLayoutManager(contentRecycler.getContext(), 2));

        // The counter row and its divider are shown together, only when the subject config has
        // achievements.
        starFlowerLayout.setVisibility(AppBootstrap.subjectModelConfig.isHasAchievement() ? View.VISIBLE : View.GONE);
        dividerView.setVisibility(AppBootstrap.subjectModelConfig.isHasAchievement() ? View.VISIBLE : View.GONE);

        refreshProfile();
        // All three header areas (photo, nickname and info block) report onItemActionComplete;
        // with a null listener a tap is only tracked.
        photoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                if (listener != null) {
                    listener.onItemActionComplete();
                }
            }
        });
        nickNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                if (listener != null) {
                    listener.onItemActionComplete();
                }
            }
        });
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                if (listener != null) {
                    listener.onItemActionComplete();
                }
            }
        });
        // Event 57 and the avatar-changed event both just redraw the header from the current
        // session profile.
        activity.registerCallback(57, this::onProfileChanged);
        activity.registerCallback(EventCodes.avatarChanged, this::onAvatarChanged);

        // The listener receives the three counter views so it can fill in the numbers itself.
        if (achievementClickListener != null) {
            achievementClickListener.setCounts(starText, flowerText, modelText);
        }
    }

    /**
     * hasAnyInfo is true when the user is an admin or educator, has friends, has chat bit 2, or is
     * on product 7 with online users. For example, no friends and no admin role but chat bit 2 set
     * gives true. The chat-bit-4 term needs hasFriend, so it never adds a case of its own.
     */
    private void updateAchievementFlags() {
        boolean hasAdmin = AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isEducator();

        boolean hasFriend = AppBootstrap.userSession.institution.hasFriend;
        boolean isHXChat4 = hasFriend && AppBootstrap.userSession.hasHxChatBit4();
        boolean isHXChat2 = hasFriend || AppBootstrap.userSession.hasHxChatBit2();
        boolean show7InchSytaTo = AppBootstrap.isProduct7() && AppBootstrap.userSession.institution.hasOnlineUsers;

        hasAnyInfo = hasAdmin || hasFriend || isHXChat4 || isHXChat2 || show7InchSytaTo;
    }


    /**
     * Rebuilds the menu list and sets a new adapter on each call, in a fixed order: message
     * center, class moment (unless hidden by ConfigManager), settings, then mall (only with a
     * parent mall). For example, moment hidden and no mall gives two entries in one row. The
     * adapter is built with the constructor's activity.
     */
    public void loadMenu(BaseActivity activity) {
        titleText.setText(SkinUtils.getString(R.string.description_personal_center));

        List<SubassemblyBean> beans = new ArrayList<>();

        //消息中心
        SubassemblyBean messageCenter = new SubassemblyBean(eMainItemActionType.messageCenter);
        messageCenter.setTitleAndIcon(SkinUtils.getString(R.string.title_x_xi), "ls_main_icon_student_message");
        beans.add(messageCenter);

        //班级圈
        if (!ConfigManager.isItemHidden(eMainItemActionType.instMoment)) {
            SubassemblyBean momentBean = new SubassemblyBean(eMainItemActionType.instMoment);
            momentBean.setTitleAndIcon(SkinUtils.getString(R.string.button_class_moment), "ls_main_icon_student_moment");
            beans.add(momentBean);
        }

        //设置
        SubassemblyBean setting = new SubassemblyBean(eMainItemActionType.systemSetting);
        setting.setTitleAndIcon(SkinUtils.getString(R.string.title_s_zhi), "ls_main_icon_student_setting");
        beans.add(setting);

        //家长商城（校园商城）
        if (AppBootstrap.subjectModelConfig.hasParentMall()) {
            SubassemblyBean heart = new SubassemblyBean(eMainItemActionType.mall);
            heart.setTitleAndIcon(SkinUtils.getString(R.string.button_school_mall), "ls_main_icon_student_parent");
            beans.add(heart);
        }

        adapter = new StudentPersonalCenterAdapter(this.activity, beans, listener, redDotMap);
        contentRecycler.setAdapter(adapter);
    }

    /**
     * Reads everything from the session profile, so it can be called after any profile change.
     */
    public void refreshProfile() {
        nickNameText.setText(AppBootstrap.userSession.profile.nickname);

        Dress dress = AppBootstrap.userSession.profile.dress;
        // With a head pendant the source photo is drawn at 64% of the height to leave room for the
        // pendant overlay; without one the overlay is hidden and the photo uses 75%.
        if (dress != null && dress.headPendant != null) {
            photoImage.setDisguise(dress.headPendant);
            photoImage.getDisguiseIv().setVisibility(View.VISIBLE);
            photoImage.setSourceImageHeightPercent(0.64f);
        } else {
            photoImage.getDisguiseIv().setVisibility(View.GONE);
            photoImage.setSourceImageHeightPercent(0.75f);
        }
        // The photo URL is set after the height percentage so the image loads at the chosen size.
        photoImage.setSourceUrl(AppBootstrap.userSession.profile.photourl);
    }

    /**
     * Both event handlers ignore the event id and payload.
     */
    private void onProfileChanged(int eventId, Object o) {
        refreshProfile();
    }

    private void onAvatarChanged(int eventId, Object o) {
        refreshProfile();
    }
}
