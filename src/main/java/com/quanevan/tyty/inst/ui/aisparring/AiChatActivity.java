/*
 * Hosts an AI chat for one scenario. Both launch methods put the scenario id and practice mode
 * into the intent and start the screen with a result callback. onCreate reads the same keys back
 * and builds the chat view inside a weighted container over a skinned background.
 */
package com.quanevan.tyty.inst.ui.aisparring;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.ai.model.eMatchRecordType;
import com.quanevan.tyty.common.model.bookview.AIChatParameter;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;

import resource.SkinUtils;

public class AiChatActivity extends ViewBaseActivity {
    private AiChatView chatView;

    public static void launch(BaseActivity host, String scenarioId, eMatchRecordType practiceMode, ActivityResultDispatcher.ResultCallback onActivityResult) {
        Intent intent = new Intent(host, AiChatActivity.class);
        intent.putExtra("key_scenario", scenarioId);
        // The enum goes in as a Serializable, which is why onCreate reads it with
        // getSerializableExtra and casts it back.
        intent.putExtra("key_practice_mode", practiceMode);
        host.startActivityWithCallback(intent, onActivityResult);
    }

    /**
     * 新建带参数范围
     *
     * @param scenarioId   场景id
     * @param practiceMode 练习模式
     * @param parameter    参数范围
     */
    public static void launchWithParameter(BaseActivity host, String scenarioId, eMatchRecordType practiceMode, AIChatParameter parameter, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(host, AiChatActivity.class);
        intent.putExtra("key_scenario", scenarioId);
        intent.putExtra("key_practice_mode", practiceMode);
        intent.putExtra("ai_chat_parameter", parameter);
        host.startActivityWithCallback(intent, callback);
    }

    @Override
    public void onBackPressed() {
        // The chat view is released before super, so its playback and resources end while the
        // screen still exists.
        chatView.release2();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView ivBg = (ImageView) findView2(R.id.base_skin_background_image);
        // The default background is turned off so the skinned image set next is the one shown.
        setBackgroundDisabled(true);
        SkinUtils.setImageResource(ivBg, R.drawable.img_bg_ai_talking_review);
        // These keys must match the ones written by the launch methods; a missing extra comes back
        // as null.
        String scenario = getIntent().getStringExtra("key_scenario");
        eMatchRecordType practiceModel = (eMatchRecordType) getIntent().getSerializableExtra("key_practice_mode");
        chatView = new AiChatView(getHostActivity(), scenario, practiceModel);
        chatView.createViewIn(createFrameContainerWeighted());
    }
}
