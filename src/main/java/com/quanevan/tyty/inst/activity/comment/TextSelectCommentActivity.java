package com.quanevan.tyty.inst.activity.comment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;

import resource.SkinUtils;

/**
 * Edits the text of a comment on a page and its colour (one of CommentDoodleHelper.COMMENT_COLORS).
 * OK returns RESULT_OK with the text as "CommentText" and the index of the colour as
 * "CommentTextColor"; leaving otherwise returns RESULT_CANCELED.
 */
public class TextSelectCommentActivity extends Activity {
    private static final String EXTRA_TEXT = "CommentText";
    private static final String EXTRA_COLOR = "CommentTextColor";

    private EditText textInput;
    private final View[] swatches = new View[CommentDoodleHelper.COMMENT_COLORS.length];
    private int colorIndex;

    /** Opens the editor on the text, with the palette colour equal to colorValue chosen (the first when none is). */
    public static void startForResult(BaseActivity activity, String text, int colorValue, ActivityResultDispatcher.ResultCallback callback) {
        int index = 0;
        for (int i = 0; i < CommentDoodleHelper.COMMENT_COLORS.length; i++) {
            if (SkinUtils.getColor(CommentDoodleHelper.COMMENT_COLORS[i]) == colorValue) {
                index = i;
                break;
            }
        }
        Intent intent = new Intent(activity, TextSelectCommentActivity.class);
        intent.putExtra(EXTRA_TEXT, text);
        intent.putExtra(EXTRA_COLOR, index);
        activity.startActivityWithCallback(intent, callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        colorIndex = getIntent().getIntExtra(EXTRA_COLOR, 0);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        textInput = new EditText(this);
        textInput.setText(getIntent().getStringExtra(EXTRA_TEXT));
        root.addView(textInput, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout palette = new LinearLayout(this);
        palette.setOrientation(LinearLayout.HORIZONTAL);
        palette.setGravity(Gravity.CENTER_VERTICAL);
        for (int i = 0; i < swatches.length; i++) {
            final int index = i;
            View swatch = new View(this);
            swatch.setOnClickListener(v -> selectColor(index));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(padding * 2, padding * 2);
            params.setMargins(0, padding, padding, padding);
            palette.addView(swatch, params);
            swatches[i] = swatch;
        }
        root.addView(palette);

        Button okButton = new Button(this);
        okButton.setText(android.R.string.ok);
        okButton.setOnClickListener(v -> confirm());
        root.addView(okButton);

        setContentView(root);
        selectColor(colorIndex);
    }

    /** The chosen colour gets a dark ring and colours the text. */
    private void selectColor(int index) {
        colorIndex = Math.max(0, Math.min(swatches.length - 1, index));
        for (int i = 0; i < swatches.length; i++) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(SkinUtils.getColor(CommentDoodleHelper.COMMENT_COLORS[i]));
            if (i == colorIndex) {
                circle.setStroke(4, Color.DKGRAY);
            }
            swatches[i].setBackground(circle);
        }
        textInput.setTextColor(SkinUtils.getColor(CommentDoodleHelper.COMMENT_COLORS[colorIndex]));
    }

    private void confirm() {
        Intent result = new Intent();
        result.putExtra(EXTRA_TEXT, textInput.getText().toString());
        result.putExtra(EXTRA_COLOR, colorIndex);
        setResult(RESULT_OK, result);
        finish();
    }
}
