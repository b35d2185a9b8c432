/*
 * Shows a static page of content-publishing rules: it picks one of two layouts, wires the back
 * button, and fills a title and four text views with fixed skinned strings. Nothing is read from
 * the intent, and nothing changes after onCreate.
 */
package com.quanevan.tyty.inst.ui.group;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;

import app.version.VersionSwitch;

public class PublishContentDocActivity extends ViewBaseActivity {
    public static void start(BaseActivity activity) {
        Intent intent = new Intent(activity, PublishContentDocActivity.class);
        activity.startActivity(intent);
    }

    TextView titleTv;
    TextView chargeNoteDescTv;
    TextView chargeNoteTv;
    TextView countTimeDescTv;
    TextView countTimeTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag chosen through VersionSwitch selects either the regular layout or the _port
        // layout, so both layouts must contain every view id looked up below.
        setContentView(VersionSwitch.pickIntByFlag(R.layout.activity_publish_content_doc,R.layout.activity_publish_content_doc_port));
        bindBackButton(R.id.back_iv);
        titleTv = findView2(R.id.title_publish_content_dec);
        setSkinText(titleTv,R.string.title_notice_content_rules);
        chargeNoteDescTv = findView2(R.id.charge_note_desc_tv);
        chargeNoteTv = findView2(R.id.charge_note_tv);
        countTimeDescTv =  findView2(R.id.count_time_desc_tv);
        countTimeTv =  findView2(R.id.count_time_tv);

        // Rule texts 1 to 4 fill the four views in order, as two pairs: description then body for
        // the charge note, and description then body for the count time.
        setSkinText(chargeNoteDescTv,R.string.description_notice_content_rule_1);
        setSkinText(chargeNoteTv,R.string.description_notice_content_rule_2);
        setSkinText(countTimeDescTv,R.string.description_notice_content_rule_3);
        setSkinText(countTimeTv,R.string.description_notice_content_rule_4);
    }
}
