package app.session;

/**
 * The session's in-memory records of what the user made, saved, uploaded and played: clearing
 * the app's caches empties them all.
 */
public class LocalCache {
    private final LessonRecorder lessonRecorder;
    private final PlaybackTracker playbackTracker;
    private final ContentStore contentStore;
    private final UploadedRecords recordManager;
    private final CustomTaskRecords customTaskRecords;
    private final RecentWorks recentWorks;

    public LocalCache(LessonRecorder lessonRecorder, PlaybackTracker playbackTracker, ContentStore contentStore,
                      UploadedRecords recordManager, CustomTaskRecords customTaskRecords, RecentWorks recentWorks) {
        this.lessonRecorder = lessonRecorder;
        this.playbackTracker = playbackTracker;
        this.contentStore = contentStore;
        this.recordManager = recordManager;
        this.customTaskRecords = customTaskRecords;
        this.recentWorks = recentWorks;
    }

    public void clearCache() {
        lessonRecorder.clear();
        playbackTracker.clear();
        contentStore.clear();
        recordManager.clear();
        customTaskRecords.clear();
        recentWorks.clear();
    }
}
