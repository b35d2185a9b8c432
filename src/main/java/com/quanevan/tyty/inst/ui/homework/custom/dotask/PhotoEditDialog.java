package com.quanevan.tyty.inst.ui.homework.custom.dotask;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.custom.ViewCaptureUtil;

import resource.SkinUtils;

/**
 * Places a page text on the page photo: the photo, its drawing layer over it and the text, which
 * the user drags where it should stand. Confirming captures the three layers into one mix image
 * and reports it with the text, its place as fractions of the photo's size, its colour and scale.
 */
public class PhotoEditDialog extends Dialog {

    /**
     * What the editor hands back. path is the text written on the photo; offsetX and offsetY are
     * its left and top as fractions of the photo's width and height; mixPath is the captured image.
     */
    public static class EditResult {
        public String path;
        public double offsetX;
        public double offsetY;
        public int color;
        public float alpha;
        public String mixPath;

        public EditResult(String path, double offsetX, double offsetY, int color, float alpha, String mixPath) {
            this.path = path;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            this.color = color;
            this.alpha = alpha;
            this.mixPath = mixPath;
        }
    }

    public interface ResultListener {
        void onResult(EditResult result);
    }

    private final BaseActivity activity;
    private String photoPath;
    private String drawPath;
    private String text;
    private int textColor = Color.BLACK;
    private ResultListener resultListener;
    private FrameLayout board;
    private TextView textView;
    private float touchX;
    private float touchY;

    public PhotoEditDialog(BaseActivity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * photoPath and drawPath are local files; either may be null. isPageText is true for the
     * page text and false for a writing text; both are laid out the same way.
     */
    public void setupEditor(String photoPath, String drawPath, String text, int textColor, boolean isPageText) {
        this.photoPath = photoPath;
        this.drawPath = drawPath;
        this.text = text;
        this.textColor = textColor;
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public void show() {
        if (board == null) {
            setContentView(buildContent());
        }
        super.show();
    }

    private View buildContent() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        board = new FrameLayout(activity);
        board.setClipChildren(true);
        addLayer(photoPath);
        addLayer(drawPath);

        textView = new TextView(activity);
        textView.setText(text);
        textView.setTextColor(textColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView.setOnTouchListener(this::onTextTouch);
        board.addView(textView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        root.addView(board, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(activity);
        cancel.setText(SkinUtils.getString(R.string.button_q_xiao));
        cancel.setOnClickListener(v -> dismiss());
        Button confirm = new Button(activity);
        confirm.setText(SkinUtils.getString(R.string.button_q_ding));
        confirm.setOnClickListener(v -> onConfirm());
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    private void addLayer(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        ImageView layer = new ImageView(activity);
        layer.setScaleType(ImageView.ScaleType.FIT_CENTER);
        layer.setImageBitmap(BitmapFactory.decodeFile(path));
        board.addView(layer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Drags the text inside the photo; it never leaves the board.
     */
    private boolean onTextTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchX = event.getRawX() - v.getX();
                touchY = event.getRawY() - v.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float x = Math.max(0, Math.min(event.getRawX() - touchX, board.getWidth() - v.getWidth()));
                float y = Math.max(0, Math.min(event.getRawY() - touchY, board.getHeight() - v.getHeight()));
                v.setX(x);
                v.setY(y);
                return true;
            default:
                return false;
        }
    }

    private void onConfirm() {
        String mixPath = ViewCaptureUtil.captureToDefaultDir(board, "photoMix_");
        double offsetX = board.getWidth() == 0 ? 0 : textView.getX() / board.getWidth();
        double offsetY = board.getHeight() == 0 ? 0 : textView.getY() / board.getHeight();
        if (resultListener != null) {
            resultListener.onResult(new EditResult(text, offsetX, offsetY, textColor, textView.getScaleX(), mixPath));
        }
    }
}
