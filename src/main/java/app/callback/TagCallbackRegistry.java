/*
 * Keeps one listener per distinct tag and, when a tag is reported, tells each registered listener
 * whether its own tag is the one reported.
 */
package app.callback;

import java.util.ArrayList;

/**
 *
 * 注册标志并通知监听器
 * Register tags and notifies the listener
 */
public class TagCallbackRegistry<TAG_TYPE> {
    ArrayList<TagEntry> entries = new ArrayList<TagEntry>();

    /**
     * 根据标签注册侦听器
     */
    public void register(TAG_TYPE tag, LoadingListener tagPressedListener) {
        // Tags are compared with equals, so registering an equal tag again replaces the listener
        // in place instead of adding a second entry.
        for (TagEntry entry : entries) {
            if (entry.tag.equals(tag)) {
                entry.listener = tagPressedListener;
                return;
            }
        }
        TagEntry<TAG_TYPE> entry = new TagEntry<TAG_TYPE>();
        entry.tag = tag;
        entry.listener = tagPressedListener;
        entries.add(entry);
    }


    /**
     * 提醒标签侦听器
     */
    public void notifyListeners(TAG_TYPE pressedTag) {
        // A null tag notifies nobody.
        if (pressedTag != null) {
            for (TagEntry entry : entries) {
                entry.listener.onStateChanged(pressedTag.equals(entry.tag));
            }
        }
    }
}
