/*
 * Shows a lesson's first photo with a translucent blue button over each region of its first
 * point-read group, for checking those regions by eye. onCreate reads "lessonId" from the intent
 * and asks the lesson API for the latest lesson. handleLessonResponse downloads the first photo,
 * decodes it and puts it in the image view. It then keeps re-running a task on taskQueue until the
 * background has a size. That task works out where the image sits (imageRect) and only then adds
 * the buttons, which are positioned from imageRect.
 */
package com.quanevan.tyty.common.model.devUtil;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.SFloatRect;
import com.quanevan.service.media.model.LessonResponse;
import com.quanevan.service.media.model.SLesson;
import com.quanevan.service.media.model.SPointReadItem;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;

import download2.ResultCallback;

import app.render2.CreateSourceH;
import app.render2.SourceFactory;

import app.util.PollRunner;

import app.download3.DownloadResult;

public class PointReadTestActivity extends BaseActivity {
    RelativeLayout background;
    ImageView imageView;
    String lessonId;
    SFloatRect imageRect;
    SourceFactory imageLoader = new CreateSourceH(true);
    PollRunner taskQueue = new PollRunner();

    /**
     * Gets the rectangle the bitmap fills when scaled to fit inside the background and centred, in
     * background pixels. If the image is relatively wider, it fills the width; otherwise it fills
     * the height. Example: a 200x100 bitmap in a 400x400 background has ratio 2 > 1, so drawW=400,
     * drawH=100*400/200=200, x=0 and y=(400-200)/2=100. It is called only after isLayoutReady, so
     * the background sizes used in the divisions are non-zero.
     */
    private SFloatRect computeFitRect(Bitmap b) {
        float imageW = b.getWidth();
        float imageH = b.getHeight();
        float backgroundW = background.getWidth();
        float backgroundH = background.getHeight();
        float drawW;
        float drawH;

        if (imageW / imageH > backgroundW / backgroundH) {
            drawW = backgroundW;
            drawH = imageH * backgroundW / imageW;
        } else {
            drawH = backgroundH;
            drawW = imageW * backgroundH / imageH;
        }

        SFloatRect rect = new SFloatRect();
        rect.x = (backgroundW - drawW) / 2;
        rect.y = (backgroundH - drawH) / 2;
        rect.width = drawW;
        rect.height = drawH;

        return rect;
    }

    /**
     * r is a fraction of the image, not pixels, so it is scaled by imageRect and offset by its
     * origin. With imageRect x=0, y=100, 400x200 and r.x=0.5, r.y=0.25: x=200, y=150. imageRect
     * must be set before this runs. The casts to int truncate.
     */
    private void addHighlightButton(SFloatRect r) {
        int x = (int) (imageRect.x + r.x * imageRect.width);
        int y = (int) (imageRect.y + r.y * imageRect.height);
        int width = (int) (r.width * imageRect.width);
        int height = (int) (r.height * imageRect.height);
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(width, height);
        p.leftMargin = x;
        p.topMargin = y;

        Button b = new Button(this);
        b.setBackgroundColor(Color.BLUE);
        b.setAlpha(0.2f);
        b.setLayoutParams(p);
        background.addView(b);
    }

    /**
     * A view reports width and height 0 until it has been laid out, so this stays false until the
     * first layout pass.
     */
    private boolean isLayoutReady() {
        int w1 = background.getWidth();
        int h1 = background.getHeight();

        return w1 != 0 && h1 != 0;
    }

    /**
     * Nothing happens for a null or unsuccessful response, or when there are no lessons or photos.
     * Only the first lesson and its first photo are used.
     */
    private void handleLessonResponse(LessonResponse resp) {
        if (resp != null && resp.isSucess()) {
            if (resp.lessons != null && resp.lessons.size() > 0) {
                SLesson lesson = resp.lessons.get(0);

                if (lesson.photoUrls != null && lesson.photoUrls.size() > 0) {
                    String url = lesson.photoUrls.get(0);

                    AppBootstrap.storageManager.download(url, eDownloadQuene.priority, null, null, new ResultCallback<DownloadResult>() {
                        @Override
                        public void onResult(boolean success, DownloadResult result) {
                            if (success && result != null) {
                                // The encrypted flag from the download result is passed to the
                                // loader along with the local path.
                                final Bitmap b1 = imageLoader.create(result.path, result.encrypted).getBitmap();
                                imageView.setImageBitmap(b1);

                                // Poll until the background has been laid out before placing the overlays
                                taskQueue.startDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isLayoutReady()) {
                                            // The poll is stopped first, so the overlays are added
                                            // once rather than on every later run.
                                            taskQueue.stop();

                                            imageRect = computeFitRect(b1);

                                            // Only the first point-read group's items get buttons.
                                            if (lesson.pointReads != null && lesson.pointReads.size() > 0) {
                                                for (SPointReadItem r : lesson.pointReads.get(0).getItems()) {
                                                    addHighlightButton(r.rect);
                                                }
                                            }
                                        }
                                    }
                                }, 100);
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_read_test);

        imageView = (ImageView) findView2(R.id.point_read_imageview);
        background = (RelativeLayout) findView2(R.id.point_read_background);

        lessonId = getIntent().getStringExtra("lessonId");
        // Without a lessonId no request is made and the screen stays empty.
        if (lessonId != null) {
            ServiceRegistry.LessonApi.getLatestLesson(lessonId, null, new ResponseCallback<LessonResponse>() {
                @Override
                public void onResult(LessonResponse t, Exception e) {
                    // The exception is not looked at; a null response is dropped inside
                    // handleLessonResponse.
                    handleLessonResponse(t);
                }
            });
        }
    }
}
