package com.quanevan.tyty.common.provider.table;

import android.database.Cursor;

import com.quanevan.common.db.common.EntityMapper;
import com.quanevan.common.db.common.TableRowBase;
import com.quanevan.service.media.model.SStoryFull;
import com.quanevan.tyty.common.app.AppBootstrap;

/**
 * A story recording cached on this device: its audio and page times.
 */
public class StoryRow extends TableRowBase {
    public long _id = -1;
    public String serverId;
    public String storyId;
    public String audio_url;
    public String audio_times;

    public StoryRow() {
        this.serverId = AppBootstrap.appSettings.userConfig.serverIdUser;
    }

    public StoryRow(Cursor cursor) {
        EntityMapper.fillFromCursor(this, cursor);
    }

    public StoryRow(SStoryFull story) {
        this();
        this.storyId = story.mediaId;
        this.audio_url = story.recordUrl;
        this.audio_times = story.configs;
    }

    public long saveToDB() {
        return AppBootstrap.database.storyTable.saveOrUpdate(this);
    }

    public void deleteStory() {
        AppBootstrap.database.storyTable.deleteRaw(StoryTable.COL_STORY_ID + " = ?", new String[]{storyId});
    }

    public static void deleteAllStory() {
        AppBootstrap.database.storyTable.deleteRaw(null, null);
    }

    /** The cached story with this id, or null. */
    public static StoryRow queryStory(String storyId) {
        return AppBootstrap.database.storyTable.queryFirstRow(StoryTable.COL_STORY_ID + " = ?", new String[]{storyId}, StoryRow::new);
    }
}
