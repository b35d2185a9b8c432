/*
 * Split screen for chatting with the user passed in the USER_INFO extra. The left pane shows that
 * user's photo, gender and display name next to the title and description of the signed-in
 * institution. The right pane is a ChatFragment aimed at the user's hxUsername with chat type 1.
 */
package com.quanevan.tyty.inst.ui.user;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.ui.base.FragmentSplitActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.R.id;

import app.helper.NickNameDisplay;

public class ChatToTeacherActivity extends FragmentSplitActivity {

    private SUser chatUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extra is required: the chat setup below reads hxUsername without a null check, even
        // though bindViews tolerates a null user.
        this.chatUser = (SUser) getIntent().getSerializableExtra("USER_INFO");

        setLeftLayout(R.layout.subview_chat_teacher_left);
        // Must follow setLeftLayout, because the views it looks up live in that layout.
        bindViews();

        ChatFragment chatFragment = new ChatFragment();
        chatFragment.setChatTarget(1, this.chatUser.hxUsername);
        setRightFragment(chatFragment);
    }

    private void bindViews(){
        ImageView headImg = (ImageView) findView2(R.id.chat_user_head);
        TextView genderText = (TextView) findView2(R.id.gender);
        TextView nickNameText = (TextView) findView2(R.id.nick_name);

        TextView instTitleText = (TextView)findView2(R.id.chat_inst_title);
        TextView instDescText = (TextView)findView2(R.id.chat_inst_desc);

        if (chatUser != null){
            AppBootstrap.contentObserver.loadUserPhoto(chatUser.photourl, headImg);
            genderText.setText(chatUser.getGenderName());
            // The name is set only when one exists; otherwise the layout's own text stays.
            if(NickNameDisplay.userDisplayName(chatUser) != null){
                nickNameText.setText(NickNameDisplay.userDisplayName(chatUser));
            }
        }

        // Title and description are checked separately, so either can be missing without affecting
        // the other.
        if (AppBootstrap.userSession.institution != null){
            if (AppBootstrap.userSession.institution.title != null){
                instTitleText.setText(AppBootstrap.userSession.institution.title);
            }

            if (AppBootstrap.userSession.institution.desc != null){
                instDescText.setText(AppBootstrap.userSession.institution.desc);
            }
        }
    }
}
