package com.quanevan.tyty.inst.ui.realdialogue;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.Gson;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.ai.model.SScenario;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * A matched real dialogue (DialogueMatchActivity's launch) opens the chat with its top bar (the scenario's title,
 * back and share) over the lines and its bottom bar (the line to say, its translation, the listen and speak buttons).
 */
public class RealDialogueActivityTest extends JobTest {

    @Test
    public void opensTheMatchedDialogueWithItsBars() throws Exception {
        signIn();
        SScenario scenario = new Gson().fromJson("{\"id\":\"s1\",\"title\":\"At the cafe\",\"contents\":["
                + "{\"id\":\"c1\",\"index\":1,\"role\":\"B\",\"language\":\"A cup of tea, please.\",\"languageAudio\":\"tea.mp3\",\"translate\":\"Tea\"},"
                + "{\"id\":\"c2\",\"index\":2,\"role\":\"A\",\"language\":\"Here you are.\",\"translate\":\"Given\"}]}", SScenario.class);
        BaseActivity match = Robolectric.buildActivity(BaseActivity.class).setup().get();
        RealDialogueActivity.launch(match, "peer1", "", "B", scenario, "session1");
        RealDialogueActivity a = Robolectric.buildActivity(RealDialogueActivity.class, nextScreen(match)).setup().get();
        View root = a.getWindow().getDecorView();
        awaitOnScreen(root, "At the cafe");
        awaitOnScreen(root, "A cup of tea, please.");
        awaitOnScreen(root, "Tea");
        for (int id : new int[]{R.id.iv_back, R.id.iv_share_btn, R.id.iv_voice, R.id.btn_set_mode_voice, R.id.recy_chat_list}) {
            assertTrue(a.getResources().getResourceEntryName(id) + " is not on screen", ViewFinder.onScreen(root.findViewById(id)));
        }
    }
}
