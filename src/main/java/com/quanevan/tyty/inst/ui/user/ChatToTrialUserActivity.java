/*
 * Split screen for chatting with the user passed in the USER_INFO extra. The left pane shows the
 * user's photo, gender, name, age and city. It shows the trial start and end only when the user's
 * role is groupTrial and hides both otherwise. The right pane is a ChatFragment aimed at the
 * user's hxUsername with chat type 1.
 */
package com.quanevan.tyty.inst.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.DateTools;
import com.quanevan.tyty.common.ui.base.FragmentSplitActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.R.id;

import app.helper.NickNameDisplay;
import resource.SkinUtils;

public class ChatToTrialUserActivity extends FragmentSplitActivity {
    private SUser chatUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extra is required: hxUsername is read below without a null check.
        this.chatUser = (SUser)getIntent().getSerializableExtra("USER_INFO");

        setLeftLayout(R.layout.subview_chat_user_left);
        // Must follow setLeftLayout, because every view looked up in bindViews comes from that
        // layout.
        bindViews();

        ChatFragment chatFragment = new ChatFragment();
        chatFragment.setChatTarget(1, this.chatUser.hxUsername);
        setRightFragment(chatFragment);
    }

    protected void bindViews(){
        ImageView headImg = (ImageView) findView2(R.id.chat_user_head);
        TextView genderText = (TextView) findView2(R.id.gender);
        TextView nickNameText = (TextView) findView2(R.id.nick_name);
        TextView ageText = (TextView) findView2(R.id.age);
        TextView cityText = (TextView) findView2(R.id.city);

        TextView trailEndText = (TextView) findView2(R.id.trial_end);
        TextView trailStartText = (TextView) findView2(R.id.trial_start);

        if (chatUser != null){
            AppBootstrap.contentObserver.loadUserPhoto(chatUser.photourl, headImg);
            genderText.setText(chatUser.getGenderName());
            // A missing display name clears the field to an empty string.
            nickNameText.setText(NickNameDisplay.userDisplayName(chatUser) != null ? NickNameDisplay.userDisplayName(chatUser) : "");
            int age = DateTools.calculateAge(chatUser.birthday);
            // The age is turned into text before formatting, so 25 fills the %s slot of
            // description_sui_enq_s as "25".
            ageText.setText(String.format(SkinUtils.getString(R.string.description_sui_enq_s), "" + age));

            // The city is set only when a location exists; otherwise the layout's text stays.
            if (chatUser.location != null){
                cityText.setText(chatUser.location.city+"");
            }

            //现在就是试听课视图
            if (chatUser.role == eGroupRole.groupTrial){
                trailStartText.setText(chatUser.trialStart);
                trailEndText.setText(chatUser.trialEnd);
            }

            //还是旧的正式课，不显示试听课时间
            else{
                trailStartText.setVisibility(View.GONE);
                trailEndText.setVisibility(View.GONE);
            }
        }
    }
}
