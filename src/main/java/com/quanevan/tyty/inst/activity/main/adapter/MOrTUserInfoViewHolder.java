/*
 * Builds the main page's user-info card and fills it with the signed-in user's nickname, account
 * text and avatar from AppBootstrap.userSession. The card has two header containers, and the
 * constructor shows exactly one of them, depending on whether the subject configuration has
 * achievements; both containers send clicks to the same handler. The owner supplies a
 * UserInfoCallback. That callback receives the stat, name and head views during construction,
 * handles header clicks, and supplies the contest data that refreshOptionView passes to the option
 * view. All wiring happens in the constructor, so the holder is ready to use as soon as it exists.
 */
package com.quanevan.tyty.inst.activity.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.apppages.model.AreasModel;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.social.model.ContestListResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.CircleImageView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.main.MOrTUserInfoOptionView;

import java.util.HashMap;

import resource.SkinUtils;

import app.callbacks.ItemActionListener;

import app.helper.ViewStyleHelper;

import tracking.ClickTracker;

import app.skin.listener.ButtonStyler;

public class MOrTUserInfoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private MOrTUserInfoOptionView optionView;

    private ViewGroup noHaveContainer;
    private ViewGroup haveContainer;
    private CircleImageView noHaveHead;
    private TextView noHaveName;
    private TextView noHaveZhangHao;
    private CircleImageView haveHead;
    private TextView haveName;
    private TextView haveZhangHao;
    private TextView startText;
    private TextView flowerText;
    private TextView xZhangText;

    private ItemActionListener listener;
    private ButtonStyler skinListener;
    private UserInfoCallback callback;

    public MOrTUserInfoViewHolder(BaseActivity activity, ViewGroup parent, HashMap<eMainItemActionType, TextView> actionTexts, ItemActionListener listener, UserInfoCallback callback, ButtonStyler skinListener) {
        super(LayoutInflater.from(activity).inflate(R.layout.item_main_four_home_page_m_or_t_user_info, parent, false));
        this.listener = listener;
        this.callback = callback;
        this.skinListener = skinListener;
        ViewGroup cl_top = itemView.findViewById(R.id.cl_top);
        ViewGroup cl_bottom = itemView.findViewById(R.id.cl_bottom);
        // Both panels get the same two-colour gradient, with the last argument, 32, scaled through
        // dimenScaler so it follows the screen's scale.
        ViewStyleHelper.setTwoColorGradientBackground(cl_top, SkinUtils.getColor(R.color.ls_color_8_alpha_white), SkinUtils.getColor(R.color.ls_main_page_but_color4), AppBootstrap.appRuntime.dimenScaler.scaleX(32));
        ViewStyleHelper.setTwoColorGradientBackground(cl_bottom, SkinUtils.getColor(R.color.ls_color_8_alpha_white), SkinUtils.getColor(R.color.ls_main_page_but_color4), AppBootstrap.appRuntime.dimenScaler.scaleX(32));
        noHaveContainer = itemView.findViewById(R.id.no_have_c_jiu);
        noHaveContainer.setOnClickListener(this);
        haveContainer = itemView.findViewById(R.id.have_c_jiu);
        haveContainer.setOnClickListener(this);
        noHaveHead = itemView.findViewById(R.id.iv_no_have_c_jiu_head);
        noHaveName = itemView.findViewById(R.id.tv_no_have_c_jiu_name);
        noHaveZhangHao = itemView.findViewById(R.id.tv_no_have_c_jiu_zh);
        haveHead = itemView.findViewById(R.id.iv_have_c_jiu_head);
        haveName = itemView.findViewById(R.id.tv_have_c_jiu_name);
        haveZhangHao = itemView.findViewById(R.id.tv_have_c_jiu_zh);
        startText = itemView.findViewById(R.id.tv_start);
        flowerText = itemView.findViewById(R.id.tv_flower);
        xZhangText = itemView.findViewById(R.id.tv_x_zhang);
        // Must run after the name, account and head views are looked up, because it writes into
        // them; calling it earlier would hit null fields.
        refreshUserInfo();
        // Exactly one header variant is visible: have_c_jiu when achievements are enabled,
        // otherwise no_have_c_jiu.
        if (AppBootstrap.subjectModelConfig.isHasAchievement()) {
            noHaveContainer.setVisibility(View.GONE);
            haveContainer.setVisibility(View.VISIBLE);
        } else {
            noHaveContainer.setVisibility(View.VISIBLE);
            haveContainer.setVisibility(View.GONE);
        }
        if (callback != null) {
            // Passes the three stat text views and both name and head pairs, so the owner can fill
            // them even though only one pair is visible.
            callback.bindViews(startText, flowerText, xZhangText, noHaveName, haveName, noHaveHead, haveHead);
        }
        optionView = itemView.findViewById(R.id.option_view);
        optionView.setSetSkinListener(skinListener);
        optionView.setOnClickSubassemblyBeanListener(listener);
        // optionView has to be found before this call, because refreshOptionView dereferences it.
        refreshOptionView();
    }

    /**
     * Returns the account label with any full-width colon turned into an ASCII colon; if the
     * lookup or replacement throws, it looks the string up again and returns it unchanged.
     */
    private String getDescription() {
        try {
            return SkinUtils.getString(R.string.description_zang_h).replaceAll("：", ":");
        } catch (Exception e) {
            return SkinUtils.getString(R.string.description_zang_h);
        }
    }


    /**
     * Writes the same profile data into both header variants so whichever one is visible is
     * current; avatars load from profile.photourl through contentObserver.
     */
    private void refreshUserInfo() {
        noHaveName.setText(AppBootstrap.userSession.profile.nickname);
        noHaveZhangHao.setText(getDescription() + AppBootstrap.userSession.profile.getZhangHao());
        haveName.setText(AppBootstrap.userSession.profile.nickname);
        haveZhangHao.setText(getDescription() + AppBootstrap.userSession.profile.getZhangHao());
        AppBootstrap.contentObserver.loadImage(AppBootstrap.userSession.profile.photourl, noHaveHead);
        AppBootstrap.contentObserver.loadImage(AppBootstrap.userSession.profile.photourl, haveHead);
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        int i = v.getId();
        // Both header containers lead to the same action: a click sound, then callback.onHaveClick
        // when a callback exists.
        if (i == R.id.have_c_jiu || i == R.id.no_have_c_jiu) {
            AppBootstrap.soundManager.playClick();
            if (callback != null)
                callback.onHaveClick();
        }
    }

    public void updateArea(boolean isAreaReady, AreasModel areasModel) {
    }


    /**
     * Asks the callback for the contest list on every call; with no callback it passes null, and
     * setOptionViewVisible handles that case.
     */
    public void refreshOptionView() {
        ContestListResponse response = null;
        if (callback != null) {
            response = callback.getContestResponse();
        }
        optionView.setOptionViewVisible(response);
    }


    /**
     * Implemented by the owner of the card; bindViews is called once per holder, during
     * construction.
     */
    public interface UserInfoCallback {
        void bindViews(TextView start_text, TextView flower_text, TextView x_zhang_text, TextView no_have_name, TextView have_name, ImageView no_have_head, ImageView have_head);

        void onHaveClick();

        void onBindHolder(MOrTUserInfoViewHolder holder);

        ContestListResponse getContestResponse();
    }
}
