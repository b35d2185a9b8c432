/*
 * Lets the user pick a level on a seek bar, loading the current level from the AI service when the
 * dialog is created and sending a changed level back on confirm. Server levels are one-based and
 * seek bar progress is zero-based, so each value is shifted by one in both directions.
 * currentProgress holds the fetched value and decides whether confirm makes a network call or only
 * closes the dialog.
 */
package com.quanevan.tyty.common.customView;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.ai.model.LevelResponse;
import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.tyty.common.R;
import com.zhy.autolayout.AutoLinearLayout;

import app.helper.ViewStyleHelper;
import resource.SkinUtils;
import tracking.ClickTracker;

public class LevelSelectDialog extends CommonDialog {
    private BaseActivity activity;
    private ColorFiltButton confirmButton;
    private SeekBar seekBar;
    private AutoLinearLayout progressTagLayout;

    /**
     * Zero-based level from the last getLevel answer; it stays 0 until that answer arrives, so
     * confirming at progress 0 before then closes the dialog without an update.
     */
    private int currentProgress;
    private int maxProgress;


    public LevelSelectDialog(BaseActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_real_diffculty);
        ViewStyleHelper.setupDialogWindowDefault(this);
        progressTagLayout = findView(R.id.cur_default_tag);
        seekBar = findView(R.id.seek_bar);
        confirmButton = findView(R.id.confirm_btn);
        SkinUtils.setViewBackgroundDrawable(findView(R.id.mdialog_title_tv), R.drawable.dialog_bg_ls_white_new_top_radius);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                final int progress = seekBar.getProgress();
                // Only a changed level is sent, for example a fetched level "3" gives
                // currentProgress 2, and moving the thumb to 4 sends "5".
                if (progress != currentProgress) {
                    ServiceRegistry.aiService.updateLevel(String.valueOf(progress + 1), new ServiceCallback<ServiceResponse>() {
                        @Override
                        public void onResult(ServiceResponse resp, Exception e) {
                            // The dialog closes only when handleResponse reports success; on
                            // failure it stays open so the user can try again.
                            if (ResponseChecker.handleResponse(activity, resp, e, "", false, true)) {
                                Log.d("zx", "update level  =" + progress);
                                dismiss();

                            }
                        }
                    });
                } else {
                    dismiss();
                }
            }
        });
        maxProgress = seekBar.getMax();
        seekBar.setProgressDrawable(SkinUtils.getDrawable(R.drawable.ls_img_rainbow));
        findView(R.id.tv_down_link_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                dismiss();
            }
        });
        ServiceRegistry.aiService.getLevel(new ServiceCallback<LevelResponse>() {
            @Override
            public void onResult(LevelResponse response, Exception e) {
                // On an error or a missing level, currentProgress stays 0 and the tag is not
                // positioned; Integer.valueOf below would throw NumberFormatException on a
                // non-numeric level.
                if (e != null || response == null || response.level == null) {
                    return;
                }
                currentProgress = Integer.valueOf(response.level) - 1;
                Log.d("zx", "currentProgress  =" + currentProgress);
                updateTagPosition();
            }
        });


    }

    private void updateTagPosition() {
        // Posting waits until the seek bar has been laid out, so getWidth returns its real size
        // rather than 0.
        seekBar.post(new Runnable() {
            @Override
            public void run() {

                seekBar.measure(0, 0);
                progressTagLayout.measure(0, 0);
                // With integer division, a 700 px bar and a 40 px thumb give 700/14 - 40/2 = 50 -
                // 20 = 30, and the thumb offset becomes -30.
                int diff = seekBar.getWidth() / 14 - seekBar.getThumb().getMinimumWidth() / 2;

                Log.d("zx", "offset" + diff + "thumb width" + seekBar.getThumb().getMinimumWidth() + "seekbar width 14" + (seekBar.getWidth() / 14));
                seekBar.setThumbOffset(-diff);
                seekBar.setProgress(currentProgress);
                // The tag's x is the bar's x plus width times progress over 8, for example x 20,
                // width 700 and progress 3 give 20 + 2100/8 = 20 + 262 = 282.
                int curProTagx = (int) (seekBar.getX() + seekBar.getWidth() * currentProgress / 8);
                int offset = progressTagLayout.getWidth() / 2;
                progressTagLayout.setX(curProTagx);
                Log.d("zx", "curProTagx = " + curProTagx + "seekbar  getx : =" + seekBar.getX());

                // The tag is made visible only after it has been moved into place.
                progressTagLayout.setVisibility(View.VISIBLE);
            }
        });

    }


}
