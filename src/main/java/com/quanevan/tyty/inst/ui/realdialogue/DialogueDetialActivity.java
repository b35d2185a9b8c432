/*
 * Opens the detail of one recorded dialogue. start puts the record id into the intent, and
 * onCreate reads it back and hands it to a DialogueDetailView attached to a weighted frame
 * container. onBackPressed releases that view before the activity closes.
 */
package com.quanevan.tyty.inst.ui.realdialogue;

import android.content.Intent;
import android.os.Bundle;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;

public class DialogueDetialActivity extends ViewBaseActivity {

    public static  String EXTRA_RECORD_ID               = "KRecordId";

    private DialogueDetailView player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String recordId = getIntent().getStringExtra(EXTRA_RECORD_ID);
        // If the extra is absent, the id is null and is passed on as is.
        player = new DialogueDetailView(getHostActivity(), recordId);
        player.attachTo(createFrameContainerWeighted());
    }

    @Override
    public void onBackPressed() {
        player.release();
        super.onBackPressed();
    }

    public static void start(BaseActivity activity, String recordId) {
        Intent intent = new Intent(activity, DialogueDetialActivity.class);
        intent.putExtra(EXTRA_RECORD_ID, recordId);
        activity.startActivity(intent);
    }
}
