/*
 * Turns textbook lessons, taken from a plain list or from a BookViewPages source, into playlist
 * items. For each item it works out the audio path, the duration and, for task elements, a list of
 * time segments with their running offsets. fetchItem maps the current playlist item back to its
 * lesson, either by itemId or by position, with bookView taking precedence over lessonList. It
 * then locks the lesson, asks for storage permission, downloads the story, fills in any missing
 * audio data and hands the item to the caller and to playCallback. In task-story mode, loading
 * also saves each task's end date and then deletes stories that have expired.
 */
package app.music.playlist;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.AgcAudioItem;
import com.quanevan.service.media.model.PagePointReadItemArgus;
import com.quanevan.service.media.model.SPointReadItem;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.musicplaylist.PlaylistItem;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LoadingDialog.ShowPercentProgress;
import com.quanevan.tyty.common.model.bookview.BookViewItem;
import com.quanevan.tyty.common.model.bookview.BookViewPages;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.bookview.task.BookViewTaskBase;
import com.quanevan.tyty.common.model.bookview.task.BookViewTaskElement;
import com.quanevan.tyty.common.provider.table.TaskStory;
import com.quanevan.tyty.common.provider.table.TaskStoryRow;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.tools.IntentUtils;

import app.helper.TimeUtils;
import app.util.PermissionHelper;
import app.util.ToastUtils;

import callback.BooleanFinishListener;
import callback.ValueCallback2;
import callback.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

/**
 * 课本页面专用播放列表，可直接从课本页面加载课程列表播放；
 */
public class PlaylistPresenter extends BasePlaylistPlayer {

    /**
     * Set by loadLessons; findCurrentLesson only consults it while bookView is null.
     */
    private List<BookViewItem> lessonList; // 课本页面专用，存放课程
    /**
     * Set by loadLessonSource; while it is non-null, findCurrentLesson resolves lessons through
     * it.
     */
    private BookViewPages bookView; // 课本页面专用
    /**
     * Receives the source-list position (originIndex) of every delivered item; it may be null.
     */
    private final ResultCallback<Integer> playCallback;
    private List<BookViewItem> displayLessons;

    public PlaylistPresenter(BaseActivity activity, ResultCallback<Integer> playCallback) {
        super(activity);
        this.playCallback = playCallback;
    }

    /**
     * 从课程中添加PlaylistItem，用于课本页面的播放列表
     */
    private void addPlaylistItem(BookViewItem lessonItem, int number, int selectionIndex) {
        // Builds one item from a lesson and appends it through addItem2. There are three cases:
        // Agc lessons keep their audio as a list, task elements with valid pages get time
        // segments, and all other lessons get only an audio path. number and selectionIndex come
        // from the caller's loop index.
        PlaylistItem item = new PlaylistItem();

        lessonItem.checkValidPage(); // 先检查有效页，确保能正常获取播放的时间

        if (lessonItem.getLessonContentType() != null && lessonItem.getLessonContentType() == eContentType.Agc) {
            item.audioPath = null; // 音频存放在 audioPathList 中，所以这里设为null
            // sumAgcDuration returns a decimal millisecond string such as "3500.0", not an "mm:ss"
            // text.
            item.setDuration(sumAgcDuration(lessonItem.getAgcAudioItems()));
            item.audioPathList = lessonItem.getAgcAudioItems();
        } else if (lessonItem instanceof BookViewTaskElement) {
            BookViewTaskElement taskElement = (BookViewTaskElement) lessonItem;

            // Without valid pages, a task element is treated like a plain lesson and gets only its
            // audio path.
            if (taskElement.getValidPages() != null) {
                int[] times = taskElement.getAudioTimes();
                int[] validPages = taskElement.getValidPages();
                int totalDuration = 0;
                List<SPointReadItem> timeItems = new ArrayList<>();

                item.audioPath = lessonItem.getAudio();
                item.validTimes = new ArrayList<>();

//                config audio valid params according to work's workReadItems
                List<PagePointReadItemArgus> workReadItems;
                // When the task lists workReadItems, their start and end values, multiplied by
                // 1000, define the segments, and the page times are ignored. Entries that are null
                // or empty are skipped.
                if (((BookViewTaskElement) lessonItem).getElement().task.workReadItems != null && ((BookViewTaskElement) lessonItem).getElement().task.workReadItems.size() > 0) {
                    workReadItems = ((BookViewTaskElement) lessonItem).getElement().task.workReadItems;
                    for (int j = 0; j < workReadItems.size(); j++) {
                        PagePointReadItemArgus workReadItem = workReadItems.get(j);
                        if (workReadItem != null && workReadItem.items != null && !workReadItem.items.isEmpty()) {
                            for (int k = 0; k < workReadItem.items.size(); k++) {
                                SPointReadItem it = new SPointReadItem();
                                it.start = workReadItem.items.get(k).start * 1000;
                                it.end = workReadItem.items.get(k).end * 1000;
                                timeItems.add(it);
                                item.validTimes.add(totalDuration);
                                totalDuration += it.end - it.start;
                            }
                        }
                    }
                } else {

                    // Each valid page index p maps to the span from times[p-1] (or 0 for page 0)
                    // to times[p], so times holds each page's end time. For example, times {3000,
                    // 7000, 12000} with validPages {0, 2} gives 0–3000 and 7000–12000, validTimes
                    // 0, 3000, 8000 and a duration of 8000. Every index must be below
                    // times.length.
                    for (int i = 0; i < validPages.length; i++) {
//                    只支持整页
                        SPointReadItem item1 = new SPointReadItem();
                        int endIndex = validPages[i];
                        item1.end = times[endIndex];
                        item1.start = 0;
                        if (endIndex > 0) {
                            item1.start = times[endIndex - 1];
                        }
                        timeItems.add(item1);
                        item.validTimes.add(totalDuration);
                        totalDuration += item1.end - item1.start;
                    }
                }
                // The closing total makes validTimes one entry longer than audioTimes.
                item.validTimes.add(totalDuration);

                // Stored as a bare number with no colon; getDurationText in DurationFormatter
                // formats such a string when it returns it.
                item.duration = Integer.toString(totalDuration);
                item.pageDuration = Integer.toString(totalDuration);

                item.audioTimes = timeItems;
                // Copied from getValidPages even when the segments came from workReadItems.
                item.validPages = taskElement.getValidPages();
            } else
                item.audioPath = lessonItem.getAudio();
        } else {
            item.audioPath = lessonItem.getAudio();
        }

        item.coverUrl = lessonItem.getCoverUrl();

        // findCurrentLesson uses itemId to find the lesson again; a null itemId sends it to a
        // position-based lookup instead.
        item.itemId = lessonItem.getID();

        // Task lessons that have an element take their element's title as the book title.
        if (lessonItem instanceof BookViewTaskBase) {
            BookViewTaskBase taskBase = (BookViewTaskBase) lessonItem;
            if (taskBase.getElement() != null)
                item.bookTitle = taskBase.getElement().title;
            else
                item.bookTitle = lessonItem.getTitle();
        } else
            item.bookTitle = lessonItem.getTitle();

        // Agc lessons override any earlier book title with a fixed resource string.
        if (lessonItem.getLessonContentType() != null && lessonItem.getLessonContentType() == eContentType.Agc) {
            item.bookTitle = SkinUtils.getString(R.string.description_creation_courseware);
        }

        item.lessonTitle = lessonItem.getTitle();
        item.cycle = lessonItem.getCycle();
        item.number = number;

        // This is the index in the source list, and locked lessons skipped by the caller still
        // count toward it, so it can differ from the item's position in the playlist.
        // deliverCurrentItem reports this value to playCallback.
        item.originIndex = selectionIndex;
        item.index = getIndex();
        item.lessonId = lessonItem.getLessonId();

        addItem2(item);

        //保存任务故事,有任务故事且没有保存是才做保存操作，否则就直接忽略
        if (AppBootstrap.userSession.isTaskStoryMode() && !TaskStoryRow.exist(item.itemId)) {
            BookViewTaskBase taskBase = (BookViewTaskBase) lessonItem;
            TaskStory TaskStory = new TaskStory(item.itemId, taskBase.getElement().task.endDateTime, 0);
            new TaskStoryRow(TaskStory).save();
        }
    }

    /**
     * Deletes every expired story.
     */
    private void removeExpiredTaskStories() {
        // Stories with no end date are kept. Each expired story is deleted by its task id.
        List<TaskStory> stories = TaskStoryRow.queryAllTaskStories();//所有任务故事
        for (TaskStory story : stories) {
            String endDate = story.endDate;
            if (endDate != null)
                if (DateUtils.instance.isExpired(endDate)) {
                    TaskStoryRow.deleteRow(story.elmTaskId);
                }
        }
    }

    private String sumAgcDuration(List<AgcAudioItem> agcAudioItems) {
        // Entries with an empty audioUrl add nothing, and each duration string is parsed as a
        // decimal number and multiplied by 1000. For example, "1.5" and "2" give "3500.0", and a
        // null list gives "0.0".
        Double time = Double.valueOf(0);// 毫秒
        if (agcAudioItems != null)
            for (AgcAudioItem item : agcAudioItems) {
                if (!TextUtils.isEmpty(item.audioUrl))
                    time += (Double.valueOf(item.duration) * 1000); // 转成毫秒
            }
        return String.valueOf(time);
    }

    /**
     * 课本播放页面，查找当前播放
     */
    private BookViewItem findCurrentLesson() {
        // Returns null without calling updateCurrent when nothing is current.
        PlaylistItem currentItem = getCurrentItem();
        if (currentItem == null)
            return null;

        // 先更新位置，再继续
        updateCurrent();

        if (bookView != null) {
            // A null itemId falls back to treating getCount() as a position in the source; the
            // bookView path does no range check of its own.
            return (getCurrentItem().itemId == null) ? bookView.getItem(getCount()) : bookView.findItem(getCurrentItem().itemId);
        } else if (lessonList != null && !lessonList.isEmpty()) {
            // On the list path, a position outside the list yields null rather than an exception.
            return (getCurrentItem().itemId == null) ? (lessonList.size() > getCount() ? lessonList.get(getCount()) : null)
                    : findLessonById(getCurrentItem().itemId);
        }

        return null;
    }

    private BookViewItem findLessonById(String itemId) {
        if (lessonList != null) {
            for (BookViewItem lessonItem : lessonList) {
                // The first lesson whose ID matches wins; every lesson in the list must have a
                // non-null ID.
                if (lessonItem.getID().equals(itemId))
                    return lessonItem;
            }
        }
        return null;
    }

    @Override
    public void clear() {
        // Marks the lesson behind the current item as listened; if no lesson matches, nothing
        // happens.
        BookViewItem lessonItem = findCurrentLesson();
        if (lessonItem != null) {
            lessonItem.setListened(getActivity());
        }
    }

    /**
     * 播放列表
     */
    public void loadLessons(List<BookViewItem> lessons) {
        // Replaces any earlier list, and nextItem empties it first so items never accumulate. A null
        // list leaves the playlist empty and sends no onPlaylistChanged.
        this.lessonList = lessons;
        nextItem();
        if (lessons != null) {
            for (int i = 0; i < lessons.size(); i++) {
                BookViewItem lessonItem = lessons.get(i);

                if (lessonItem.isLocked())
                    continue;

                // Locked lessons are skipped, but i still advances, so number and originIndex keep
                // their source positions, with gaps where lessons were skipped.
                addPlaylistItem(lessonItem, (i + 1), i);
            }

            // 刷新任务故事
            if (AppBootstrap.userSession.isTaskStoryMode())
                removeExpiredTaskStories();


            updateCurrent();
            // The listener is told of the change only after updateCurrent has run on the new
            // items.
            listener.onPlaylistChanged();
        }
    }

    /**
     * 从课本页面加载可播放的课程
     */
    public void loadLessonSource(BookViewPages sourceList) {
        // Passing null clears bookView and builds no items, which hands later lookups back to
        // lessonList.
        this.bookView = sourceList;
        nextItem();
        if (bookView != null) {
            for (int i = 0; i < bookView.getCount(); i++) {
                BookViewItem lessonItem = bookView.getItem(i);

                if (lessonItem.isLocked())
                    continue;

                addPlaylistItem(lessonItem, (i + 1), i);
            }

            // 刷新任务故事
            if (AppBootstrap.userSession.isTaskStoryMode())
                removeExpiredTaskStories();

            updateCurrent();
            listener.onPlaylistChanged();
        }
    }

    @Override
    public String getName() {
        return SkinUtils.getString(R.string.description_dqmymedzy);
    }

    @Override
    public boolean isEmpty() {
        // Reports non-empty no matter how many items were added.
        return false;
    }

    @Override
    public void createPlaylistFromLessons(List<SSimpleLesson> list, String name, String userId, Context context,
                                          boolean autoPlay) {

    }

    @Override
    public void shareItem(Context context, SShare item, BooleanFinishListener listener) {

    }

    @Override
    public void shareItems(Context context, List<SShare> items) {

    }

    @Override
    public void fetchItem(final ValueCallback2<PlaylistItem> getCallback) {
        // This is the lesson to play. Its lock is released on every path after permission is
        // asked, whether permission is refused or the download finishes.
        final BookViewItem lessonItem = findCurrentLesson();
        if (lessonItem != null) {

            boolean audioExist = AppBootstrap.appSettings.lessonManager.tryLock(lessonItem);
            // If the lock is refused, the method returns without ever calling getCallback.
            if (!audioExist) {
                return;
            }

            PermissionHelper.instance.requestStoragePermission(getActivity(), allow -> {
                // On refusal the lesson is unlocked, and the caller gets null before the toast
                // appears.
                if (!allow) {
                    AppBootstrap.appSettings.lessonManager.unlock(lessonItem);

                    getCallback.onValue(null);
                    ToastUtils.makeToast(getActivity(), SkinUtils.getString(R.string.description_xyccqx), Toast.LENGTH_SHORT).show();
                } else {
                    // Shows download progress and is dismissed as soon as the download reports
                    // back.
                    final ShowPercentProgress progressBar = new ShowPercentProgress(getActivity());

                    progressBar.show();
                    lessonItem.downloadStroy(false, eLoadStoryType.noRecord, progressBar.getProgressListener(), (succeed, story) -> {
                        progressBar.dismiss();

                        // Unlocking comes before any other handling, so a failed download or a
                        // story without audio still frees the lesson.
                        AppBootstrap.appSettings.lessonManager.unlock(lessonItem);

                        if (succeed) {
                            if (story.hasAudio()) {
                                if (lessonItem.getLessonContentType() != null &&
                                        lessonItem.getLessonContentType() == eContentType.Agc) {
                                    // Agc lessons are refilled the same way as in addPlaylistItem,
                                    // after the download.
                                    getCurrentItem().audioPath = null;
                                    getCurrentItem().coverUrl = lessonItem.getCoverUrl();
                                    getCurrentItem().setDuration(sumAgcDuration(lessonItem.getAgcAudioItems()));
                                    getCurrentItem().audioPathList = lessonItem.getAgcAudioItems();
                                } else {
                                    // Lessons that are task elements are cast to one here.
                                    BookViewTaskElement taskElement = lessonItem instanceof BookViewTaskElement ? (BookViewTaskElement) lessonItem : null;

                                    // Here the segment pages come from the task's contentIndexs,
                                    // not from getValidPages. The rebuild runs only when
                                    // validTimes is still empty, so segments already built by
                                    // addPlaylistItem are kept.
                                    if (taskElement != null && taskElement.getElement().task.contentIndexs != null) {
                                        if (getCurrentItem().validTimes == null || getCurrentItem().validTimes.size() == 0) {

                                            int[] times = taskElement.getAudioTimes();
                                            int[] validPages = taskElement.getElement().task.contentIndexs;
                                            int totalDuration = 0;
                                            List<SPointReadItem> timeItems = new ArrayList<>();

                                            getCurrentItem().audioPath = lessonItem.getAudio();
                                            getCurrentItem().validTimes = new ArrayList<>();
                                            List<PagePointReadItemArgus> workReadItems;
                                            if (taskElement.getElement().task.workReadItems != null && taskElement.getElement().task.workReadItems.size() > 0) {
                                                workReadItems = taskElement.getElement().task.workReadItems;
                                                for (int j = 0; j < workReadItems.size(); j++) {
                                                    PagePointReadItemArgus workReadItem = workReadItems.get(j);
                                                    if (workReadItem != null && workReadItem.items != null && !workReadItem.items.isEmpty()) {
                                                        for (int k = 0; k < workReadItem.items.size(); k++) {
                                                            SPointReadItem it = new SPointReadItem();
                                                            it.start = workReadItem.items.get(k).start * 1000;
                                                            it.end = workReadItem.items.get(k).end * 1000;
                                                            timeItems.add(it);
                                                            getCurrentItem().validTimes.add(totalDuration);
                                                            totalDuration += it.end - it.start;
                                                        }
                                                    }
                                                }
                                            } else {

                                                // Same page-to-span rule as in addPlaylistItem: page
                                                // p runs from times[p-1], or 0, to times[p].
                                                for (int i = 0; i < validPages.length; i++) {
//                    只支持整页
                                                    SPointReadItem item = new SPointReadItem();
                                                    int endIndex = validPages[i];
                                                    item.end = times[endIndex];
                                                    item.start = 0;
                                                    if (endIndex > 0) {
                                                        item.start = times[endIndex - 1];
                                                    }
                                                    timeItems.add(item);
                                                    getCurrentItem().validTimes.add(totalDuration);
                                                    totalDuration += item.end - item.start;
                                                }
                                            }

                                            getCurrentItem().validTimes.add(totalDuration);
                                            getCurrentItem().duration = Integer.toString(totalDuration);
                                            getCurrentItem().pageDuration = Integer.toString(totalDuration);
                                            getCurrentItem().audioTimes = timeItems;
                                            // The recorded pages are getValidPages, even though
                                            // the spans above came from contentIndexs.
                                            getCurrentItem().validPages = taskElement.getValidPages();
                                        }
                                        getCurrentItem().coverUrl = lessonItem.getCoverUrl();
                                    } else {
                                        getCurrentItem().audioPath = lessonItem.getAudio();
                                        getCurrentItem().coverUrl = lessonItem.getCoverUrl();
                                        // The length is read from the downloaded file and stored
                                        // already in minute-second form.
                                        int duration = IntentUtils.getMediaDurationSafe(lessonItem.getAudio());
                                        getCurrentItem().setDuration(TimeUtils.formatMinuteSecond(duration));
                                    }
                                }

                                deliverCurrentItem(getCallback);
                            } else {
                                // 故事不包含音频，跳过
                                boolean hasNext = moveNext(true);
                                if (hasNext) {
                                    fetchItem(getCallback);
                                } else {
                                    getCallback.onValue(null);
                                }

                            }
                        } else {
                            // When the download fails, the caller gets null and the playlist
                            // position is left as it is.
                            getCallback.onValue(null);
                        }

                    });
                }
            });
        } else {
            // With no resolvable lesson, the caller is answered at once with null.
            getCallback.onValue(null);
        }
    }

    private void deliverCurrentItem(ValueCallback2<PlaylistItem> getCallback) {
        // The caller gets the item first; playCallback then receives that item's source-list
        // index, not its playlist position.
        getCallback.onValue(getCurrentItem());
        if (playCallback != null) {
            playCallback.onResult(getCurrentItem().originIndex);
        }
    }

    public List<BookViewItem> getDisplayLessons() {
        return displayLessons;
    }
}
