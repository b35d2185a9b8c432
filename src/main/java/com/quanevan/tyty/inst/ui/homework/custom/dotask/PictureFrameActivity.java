package com.quanevan.tyty.inst.ui.homework.custom.dotask;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.apppages.model.PictureBgResponse;
import com.quanevan.service.apppages.model.PictureFrameResponse;
import com.quanevan.service.apppages.model.ePictureContentType;
import com.quanevan.service.apppages.model.eSubassemblyType;
import com.quanevan.service.social.model.PluggableUnitBean;

import java.util.ArrayList;
import java.util.List;

import app.content.ActivityListFragment;
import app.content.PictureFrameResult;
import callback.IndexedCallback;

/**
 * The picture-frame editor of a homework page. It shows the page's photo, the drawing over it and
 * its text in a PictureFrameView, lets the user pick one of the frames and one of the backgrounds
 * handed in (or none of each), and on confirm hands back the framed picture, saved as a JPEG, with
 * the chosen background, frame corner and frame side pictures and the page's pluggable units (one
 * PictureFrame and one Background unit at most). Back gives RESULT_CANCELED and no result.
 */
public class PictureFrameActivity extends BaseActivity {

    private static final String EXTRA_IMAGE = "imagePath";
    private static final String EXTRA_DRAW = "drawPath";
    private static final String EXTRA_TEXT = "text";
    private static final String EXTRA_FROM_PHOTO = "fromPhoto";
    private static final String EXTRA_UNITS = "units";
    private static final String EXTRA_FRAMES = "frames";
    private static final String EXTRA_BGS = "bgs";
    private static final String RESULT_BG = "bgUrl";
    private static final String RESULT_CORNER = "cornerUrl";
    private static final String RESULT_SIDE = "sideUrl";
    private static final String RESULT_MIX = "mixUrl";
    private static final String RESULT_UNITS = "units";

    public static final Launcher launcher = new Launcher();

    public static class Launcher {

        /**
         * Opens the editor over the page's picture. units are the page's current frame and
         * background choice; frames and bgs what can be chosen (null counts as none). The callback
         * gets the result code and, on RESULT_OK, the framed picture.
         */
        public void start(ActivityResultDispatcher dispatcher, String imagePath, String drawPath, String text, Boolean fromPhoto,
                          List<PluggableUnitBean> units, List<PictureFrameResponse.PictureFrameBean> frames,
                          List<PictureBgResponse.PictureBgBean> bgs, IndexedCallback<PictureFrameResult> callback) {
            Gson gson = new Gson();
            Intent intent = new Intent(dispatcher.getActivity(), PictureFrameActivity.class);
            intent.putExtra(EXTRA_IMAGE, imagePath);
            intent.putExtra(EXTRA_DRAW, drawPath);
            intent.putExtra(EXTRA_TEXT, text);
            intent.putExtra(EXTRA_FROM_PHOTO, fromPhoto != null && fromPhoto);
            intent.putExtra(EXTRA_UNITS, gson.toJson(units != null ? units : new ArrayList<PluggableUnitBean>()));
            intent.putExtra(EXTRA_FRAMES, gson.toJson(frames != null ? frames : new ArrayList<PictureFrameResponse.PictureFrameBean>()));
            intent.putExtra(EXTRA_BGS, gson.toJson(bgs != null ? bgs : new ArrayList<PictureBgResponse.PictureBgBean>()));
            dispatcher.startForResult(intent, (resultCode, data) -> {
                if (callback != null) {
                    callback.onResult(resultCode, resultCode == Activity.RESULT_OK ? readResult(data) : null);
                }
            });
        }

        /**
         * Opens the editor to mount one material picture, as start does. On RESULT_OK the callback
         * gets the mounted units and the framed picture's path, with the scale the picture is
         * shown at, which the editor does not change.
         */
        public void show(ActivityResultDispatcher dispatcher, String imagePath, String drawPath, String text, Boolean fromPhoto,
                         List<PluggableUnitBean> units, List<PictureFrameResponse.PictureFrameBean> frames,
                         List<PictureBgResponse.PictureBgBean> bgs, IndexedCallback<ActivityListFragment> callback, float scale) {
            start(dispatcher, imagePath, drawPath, text, fromPhoto, units, frames, bgs, (resultCode, result) -> {
                if (callback != null) {
                    callback.onResult(resultCode, result == null ? null
                            : new ActivityListFragment(result.getPluggableUnit(), result.getContentUrl(), scale));
                }
            });
        }

        private static PictureFrameResult readResult(Intent data) {
            if (data == null) {
                return null;
            }
            List<PluggableUnitBean> units = new Gson().fromJson(data.getStringExtra(RESULT_UNITS), new TypeToken<List<PluggableUnitBean>>() {
            }.getType());
            return new PictureFrameResult(data.getStringExtra(RESULT_BG), data.getStringExtra(RESULT_CORNER),
                    data.getStringExtra(RESULT_SIDE), data.getStringExtra(RESULT_MIX), units);
        }
    }

    private PictureFrameView frameView;
    private List<PictureFrameResponse.PictureFrameBean> frames;
    private List<PictureBgResponse.PictureBgBean> bgs;
    private PictureFrameResponse.PictureFrameBean chosenFrame;
    private PictureBgResponse.PictureBgBean chosenBg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Gson gson = new Gson();
        frames = gson.fromJson(intent.getStringExtra(EXTRA_FRAMES), new TypeToken<List<PictureFrameResponse.PictureFrameBean>>() {
        }.getType());
        bgs = gson.fromJson(intent.getStringExtra(EXTRA_BGS), new TypeToken<List<PictureBgResponse.PictureBgBean>>() {
        }.getType());
        List<PluggableUnitBean> units = gson.fromJson(intent.getStringExtra(EXTRA_UNITS), new TypeToken<List<PluggableUnitBean>>() {
        }.getType());
        if (frames == null) frames = new ArrayList<>();
        if (bgs == null) bgs = new ArrayList<>();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        frameView = new PictureFrameView(this);
        root.addView(frameView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        frameView.setData(intent.getStringExtra(EXTRA_IMAGE), intent.getStringExtra(EXTRA_DRAW), intent.getStringExtra(EXTRA_TEXT));

        LinearLayout frameRow = addChoiceRow(root);
        addChoice(frameRow, "-", v -> showFrame(null));
        for (int i = 0; i < frames.size(); i++) {
            PictureFrameResponse.PictureFrameBean frame = frames.get(i);
            addChoice(frameRow, String.valueOf(i + 1), v -> showFrame(frame));
        }
        LinearLayout bgRow = addChoiceRow(root);
        addChoice(bgRow, "-", v -> showBg(null));
        for (int i = 0; i < bgs.size(); i++) {
            PictureBgResponse.PictureBgBean bg = bgs.get(i);
            addChoice(bgRow, String.valueOf(i + 1), v -> showBg(bg));
        }
        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> confirm());
        root.addView(ok, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        // The page's current units choose the frame and background shown first.
        PictureFrameResponse.PictureFrameBean startFrame = null;
        PictureBgResponse.PictureBgBean startBg = null;
        if (units != null) {
            for (PluggableUnitBean unit : units) {
                if (unit.contentType == ePictureContentType.PictureFrame) {
                    for (PictureFrameResponse.PictureFrameBean frame : frames) {
                        if (frame.id != null && frame.id.equals(unit.contentId)) startFrame = frame;
                    }
                } else if (unit.contentType == ePictureContentType.Background) {
                    for (PictureBgResponse.PictureBgBean bg : bgs) {
                        if (bg.id != null && bg.id.equals(unit.contentId)) startBg = bg;
                    }
                }
            }
        }
        showFrame(startFrame);
        showBg(startBg);
    }

    private LinearLayout addChoiceRow(LinearLayout root) {
        HorizontalScrollView scroll = new HorizontalScrollView(this);
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.HORIZONTAL);
        scroll.addView(row);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    private void addChoice(LinearLayout row, String label, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(label);
        button.setOnClickListener(listener);
        row.addView(button);
    }

    private void showFrame(PictureFrameResponse.PictureFrameBean frame) {
        chosenFrame = frame;
        if (frame == null) {
            frameView.setNoBian();
            return;
        }
        frameView.setShowBian();
        frameView.setBian(subassembly(frame, eSubassemblyType.side_of_the_frame), subassembly(frame, eSubassemblyType.corner_of_the_frame), null);
    }

    private void showBg(PictureBgResponse.PictureBgBean bg) {
        chosenBg = bg;
        if (bg == null) {
            frameView.setNoBg();
        } else {
            frameView.setBgView(bg.srcOssUrl);
        }
    }

    private static String subassembly(PictureFrameResponse.PictureFrameBean frame, eSubassemblyType type) {
        if (frame == null || frame.pictureFrameSubassembly == null) {
            return null;
        }
        for (PictureFrameResponse.PictureFrameBean.PictureFrameSubassembly part : frame.pictureFrameSubassembly) {
            if (part.subassemblyType == type) {
                return part.srcOssUrl;
            }
        }
        return null;
    }

    private void confirm() {
        List<PluggableUnitBean> units = new ArrayList<>();
        if (chosenFrame != null) {
            PluggableUnitBean unit = new PluggableUnitBean();
            unit.contentId = chosenFrame.id;
            unit.contentType = ePictureContentType.PictureFrame;
            units.add(unit);
        }
        if (chosenBg != null) {
            PluggableUnitBean unit = new PluggableUnitBean();
            unit.contentId = chosenBg.id;
            unit.contentType = ePictureContentType.Background;
            units.add(unit);
        }
        Intent data = new Intent();
        data.putExtra(RESULT_BG, chosenBg != null ? chosenBg.srcOssUrl : null);
        data.putExtra(RESULT_CORNER, subassembly(chosenFrame, eSubassemblyType.corner_of_the_frame));
        data.putExtra(RESULT_SIDE, subassembly(chosenFrame, eSubassemblyType.side_of_the_frame));
        data.putExtra(RESULT_MIX, frameView.getMixPath());
        data.putExtra(RESULT_UNITS, new Gson().toJson(units));
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
