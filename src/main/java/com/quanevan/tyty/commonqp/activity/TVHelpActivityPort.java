/*
 * Shows a help screen with a centered title, a close button that finishes the activity, and
 * content text in which an icon is drawn inline. VersionSwitch.pickIntByFlag chooses which of two
 * layouts is used.
 */
package com.quanevan.tyty.commonqp.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.customView.ColorFiltImageView;

import app.version.VersionSwitch;

import tracking.ClickTracker;

import resource.SkinUtils;

public class TVHelpActivityPort extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features have to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(VersionSwitch.pickIntByFlag(R.layout.alivc_tv_help, R.layout.alivc_tv_help_port));

        TextView title = (TextView) findViewById(R.id.help_title_text);
        ColorFiltImageView close = findViewById(R.id.header_help_btn);
        TextView content = findViewById(R.id.text_d2b_content);

        title.setGravity(Gravity.CENTER);
        title.setText(SkinUtils.getString(R.string.title_help));

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                TVHelpActivityPort.this.finish();
            }
        });

        Drawable drawable = getResources().getDrawable(R.drawable.ls_dance_projection_screen_p);
        // ImageSpan draws the drawable within its bounds, so without setBounds the icon would have
        // no size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ImageSpan span = new ImageSpan(drawable);

        // The layout text must be at least 13 characters long, or insert throws. For
        // "ABCDEFGHIJKLMNOP" the result is "ABCDEFGHIJKLM i NOP": index 13 is a space, 14 is the
        // "i" and 15 is a space, so the span from 14 to 15 covers only the "i".
        StringBuilder originalHint = new StringBuilder(content.getText());
        originalHint.insert(13, " i ");
        SpannableString spannableString = new SpannableString(originalHint);

        spannableString.setSpan(span, 14, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); //用图标替换插入的 i
        content.setText(spannableString);
    }
}
