package com.quanevan.tyty.common.ui.doodle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.util.Log;

import com.quanevan.tyty.common.model.cache.bitmap.eBitmapOrientation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.doodle.AnnotationItem;
import app.doodle.ScoreData;
import app.helper.DoodleMarkItem;
import callback.BooleanFinishListener;
import callback.ValueCallback2;
import doodle.DoodleItem;
import doodle.DoodleListener;

/**
 * The doodle view of one commented page. Besides drawing, it keeps the marks, texts and voice
 * notes placed on the page, and saves the page: the picture with the marks goes to a file, the
 * placed items become DoodleItemParams measured in page heights, and both are handed to the
 * listener as an AnnotationItem.
 */
public class CommentDoodleView extends DoodleView {
    private static final String TAG = "CommentDoodleView";

    /** The path prefix of the saved pictures of this page. */
    private final String resourceId;
    private eBitmapOrientation currentOrientation = eBitmapOrientation.Rotate0;

    public CommentDoodleView(Context context, Bitmap bitmap, String resourceId, boolean syncMode, DoodleListener listener) {
        super(context, bitmap, syncMode, listener);
        this.resourceId = resourceId;
    }

    public eBitmapOrientation getCurrentOrientation() {
        return currentOrientation;
    }

    /** How far the page picture has been turned; kept with the saved page. */
    public void setCurrentOrientation(eBitmapOrientation orientation) {
        this.currentOrientation = orientation != null ? orientation : eBitmapOrientation.Rotate0;
    }

    /** Adds an item the user placed, of the given kind (a text, a voice note, a mark). */
    public <T extends DoodleItem> void attachItem(Class<T> type, T item) {
        addItem(type.cast(item));
    }

    /** Shows the items of the list that are not added yet, until commitItems adds them. */
    public void previewItems(List<DoodleItem> list) {
        previewItems = list != null ? new ArrayList<>(list) : Collections.<DoodleItem>emptyList();
        refresh();
    }

    /** Adds the items of the list that are not added yet, and ends the preview. */
    public void commitItems(List<DoodleItem> list) {
        previewItems = Collections.emptyList();
        if (list != null) {
            for (DoodleItem item : list) {
                addItem(item);
            }
        }
        refresh();
    }

    /**
     * Hands over the offset that keeps a new item on the page; the item is then moved by it and
     * added.
     */
    public void placeItem(BaseDoodleItem item, ValueCallback2<PointF> callback) {
        PointF offset = offsetIntoPage(item.getBounds());
        callback.onValue(offset);
    }

    /** Saves the page when it has changes; the callback hears whether it was saved. */
    public void checkUnsaved(BooleanFinishListener callback) {
        if (hasUnsavedChanges()) {
            saveDoodle(callback);
        } else if (callback != null) {
            callback.onFinish(false);
        }
    }

    /**
     * Saves the picture of the page with its marks and hands the page to the listener, when the
     * page was written on since it was last kept; the callback hears whether it was saved.
     */
    public void saveDoodle(BooleanFinishListener callback) {
        Bitmap picture = hasUnsavedChanges() ? renderBitmap() : null;
        String path = picture != null ? writePicture(picture) : null;
        boolean saved = path != null;
        if (saved) {
            AnnotationItem page = new AnnotationItem();
            page.imagePath = path;
            page.baseBitmap = getBitmap();
            page.mixBitmap = picture;
            page.orientation = currentOrientation.getValue();
            page.heightRatio = getCalculateHeightRatio();
            page.setAnnotations(toParams());
            setHasChanges(false);
            if (doodleListener != null) {
                doodleListener.execute(this, page, this::refresh);
            }
        }
        if (callback != null) {
            callback.onFinish(saved);
        }
    }

    private String writePicture(Bitmap picture) {
        // the comment screens name their page pictures by a path prefix in the app's cache folder
        File file = new File((resourceId != null ? resourceId : new File(getContext().getCacheDir(), "doodle_").getPath()) + System.currentTimeMillis() + ".png");
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return null;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.w(TAG, "saving the page failed", e);
            return null;
        }
    }

    /**
     * The marks, texts and voice notes on the page, their centres measured in page heights from
     * the start of the saved layer (the reverse of what the pagers do when they load them).
     */
    private List<DoodleItemParam> toParams() {
        List<DoodleItemParam> params = new ArrayList<>();
        Bitmap page = getBitmap();
        float height = page != null ? page.getHeight() : 1;
        for (DoodleItem item : getAllItem()) {
            DoodleItemParam param = new DoodleItemParam();
            if (item instanceof DoodleMarkItem) {
                param.type = ((DoodleMarkItem) item).isCorrect() ? "Checkmark" : "Strikeout";
            } else if (item instanceof ScoreData) {
                param.type = "Text";
                param.text = ((ScoreData) item).getText();
                if (item.getColor() instanceof DoodleColor) {
                    param.textColor = ((DoodleColor) item.getColor()).getColorValue();
                }
            } else if (item instanceof VoiceDoodleItem) {
                param.type = "Record";
                param.audio = ((VoiceDoodleItem) item).getVoiceId();
                param.audioDuration = ((VoiceDoodleItem) item).durationText();
            } else {
                continue;
            }
            drawing.DoodleItem placed = (drawing.DoodleItem) item;
            param.cx = (placed.getAnchorX() - getOffset()) / height;
            param.cy = placed.getAnchorY() / height;
            param.scale = item.getScale();
            params.add(param);
        }
        return params;
    }
}
