/*
 * Shows a help screen with a back button and centred title, replacing one character of the help
 * text with an inline projection-screen icon.
 */
package com.quanevan.tyty.common.activity;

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

import androidx.fragment.app.FragmentActivity;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.customView.ColorFiltImageView;

import resource.SkinUtils;

import tracking.ClickTracker;

public class TVHelpActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.alivc_tv_help);
        TextView mTitle = findViewById(R.id.help_title_text);
        ColorFiltImageView mBack = findViewById(R.id.header_help_btn);
        TextView mContent = findViewById(R.id.text_d2b_content);
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setText(SkinUtils.getString(R.string.title_help));

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                finish();
            }
        });
        Drawable drawable = getResources().getDrawable(R.drawable.ls_dance_projection_screen_p);
        // ImageSpan draws the drawable inside its bounds, so they are set to its intrinsic size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ImageSpan imageSpan = new ImageSpan(drawable);
        StringBuilder builder = new StringBuilder(mContent.getText());
        // The help text must have at least 13 characters, or insert throws
        // StringIndexOutOfBoundsException.
        builder.insert(13," i ");
        SpannableString spannableString  =  new SpannableString (builder);
        // Offsets 14 to 15 cover only the inserted "i", so the icon replaces it with a space on
        // each side.
        spannableString.setSpan(imageSpan,14,15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mContent.setText(spannableString);
    }
}
