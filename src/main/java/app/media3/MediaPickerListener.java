package app.media3;

import android.view.View;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;

/**
 * The screen behind a media picker grid: told when an item is bound or picked, how many items are
 * selected, and when picking is done or cancelled.
 */
public interface MediaPickerListener {
    void onStatusChanged(int selectedCount);

    void onDone();

    void onCancel();

    void onItemClick(int position, String path, View itemView);

    void onResult(ActivityResultDispatcher dispatcher, String path);
}
