package review;

/**
 * Codes of the app's event bus (post / register / registerCallback / addPendingTask ...). Names that
 * callers post and names that other callers listen for under another name share one code, so each
 * post reaches the pages that wait for it. Codes below 6000 match the literal codes of the pages
 * that post or listen for the same event without a name.
 */
public final class EventCodes {

    private EventCodes() {
    }

    /** Class (group) info edited, renamed or reloaded; same code as the literal 37 that other class pages use. */
    public static final int GROUP_INFO_CHANGED = 37;
    /**
     * A class's info reloaded by its member list (or edited in CreateClassNewActivity). A code of its own: the member
     * list reloads on 37 and then posts this, so with 37 here each reload would start the next.
     */
    public static final int groupInfoChanged = 6145;
    public static final int GROUP_UPDATED = 37;
    public static final int GROUP_INFO_UPDATED = 37;
    public static final int groupChanged = 37;
    public static final int GROUP_RENAMED = 37;

    /** Profile reloaded; same code as the literal 39 of the profile pages. */
    public static final int USER_INFO_CHANGED = 39;
    public static final int PROFILE_CHANGED = 39;

    /** Avatar or photo changed; same code as the literal 57 of the personal centre pages. */
    public static final int avatarChanged = 57;
    public static final int PHOTO_CHANGED = 57;
    public static final int USER_PHOTO_CHANGED = 57;

    /** Points given, spent or exchanged: the points pages and their records reload. */
    public static final int POINTS_CHANGED = 6001;
    public static final int pointsChanged = 6001;
    public static final int POINTS_UPDATED = 6001;
    public static final int POINTS_GIVEN = 6001;
    public static final int INTEGRATION_CHANGED = 6001;
    public static final int POINT_RECORDS_CHANGED = 6001;
    public static final int MDSE_EXCHANGED = 6001;
    public static final int PRODUCTS_UPDATED = 6001;

    /** A class was removed or deleted. */
    public static final int GROUP_DELETED = 6002;
    public static final int GROUP_REMOVED = 6002;
    public static final int RemoveClass = 6002;
    public static final int CLOSE_GROUP_PAGE = 6002;

    /** Reviews of homework were posted or changed. */
    public static final int REVIEW_UPDATED = 6003;
    public static final int reviewChanged = 6003;
    public static final int REVIEW_IDS_CHANGED = 6003;
    public static final int REVIEW_IDS_UPDATED = 6003;
    public static final int TASK_REVIEW_UPDATED = 6003;
    public static final int TASK_USER_REVIEW_UPDATED = 6003;
    public static final int TASK_REVIEWED = 6003;
    public static final int taskReviewed = 6003;
    public static final int reviewPosted = 6003;
    public static final int reviewEvent = 6003;

    /** A task element (one task of a homework) was done, updated or replaced. */
    public static final int TASK_UPDATED = 6004;
    public static final int taskUpdated = 6004;
    public static final int TASK_CHANGED = 6004;
    public static final int TASK_CYCLE_UPDATED = 6004;
    public static final int TASK_ELEMENT = 6004;
    public static final int TASK_ELEMENT_CHANGED = 6004;
    public static final int TASK_ELEMENT_UPDATED = 6004;
    public static final int taskElementUpdated = 6004;
    public static final int TASK_ELEMENT_REPLACED = 6004;
    public static final int ELEMENT_UPDATE = 6004;
    public static final int ELEMENT_UPDATED = 6004;

    /** A task was finished. */
    public static final int TASK_DONE = 6005;
    public static final int taskFinished = 6005;

    /** Stars given or changed. */
    public static final int STAR_SET = 6006;
    public static final int STAR_UPDATED = 6006;
    public static final int starChanged = 6006;
    public static final int starUpdated = 6006;

    /** A share finished or succeeded. */
    public static final int SHARE_SUCCESS = 6007;
    public static final int SHARE_FINISHED = 6007;
    public static final int shareSucceeded = 6007;
    public static final int rewardChanged = 6007;

    /** Collections and favourites changed. */
    public static final int COLLECTION_CHANGED = 6008;
    public static final int COLLECTION_UPDATED = 6008;
    public static final int collectionChanged = 6008;
    public static final int favoritesChanged = 6008;
    public static final int bookCollected = 6008;
    public static final int shareCollected = 6008;
    public static final int sharesUpdated = 6008;
    public static final int BOOKS_CHANGED = 6008;
    public static final int bookListChanged = 6008;
    /**
     * A favourites list (the books subviews) has loaded a page. A code of its own: the screens that hold
     * such a list reload it on a collection change, so that code here would reload it without end.
     */
    public static final int favoritesRefresh = 6144;

    /** Content was added to or removed from a category. */
    public static final int ADD_TO_CATEGORY = 6009;
    public static final int CATEGORY_CONTENT_ADDED = 6009;
    public static final int CONTENT_SHARED = 6009;
    public static final int CONTENT_UPDATED = 6009;
    public static final int ADD_CONTENT = 6009;
    public static final int CATEGORY_REMOVED = 6009;

    /** Exchange records and orders changed. */
    public static final int EXCHANGE_RECORDS_CHANGED = 6010;
    public static final int ORDER_CANCELLED = 6010;
    public static final int ORDER_LIST_CHANGED = 6010;

    /** Exchangeable prizes changed. */
    public static final int EXCHANGEABLE_CHANGED = 6011;
    public static final int EXCHANGEABLE_PRIZE_CHANGED = 6011;

    /** Unexchangeable prizes changed. */
    public static final int UNEXCHANGEABLE_CHANGED = 6012;
    public static final int UNEXCHANGEABLE_PRIZE_CHANGED = 6012;

    /** Opuses or papers picked in a picker. */
    public static final int OPUSES_SELECTED = 6013;
    public static final int opusSelected = 6013;
    public static final int PAPERS_SELECTED = 6013;
    public static final int coursewaresSelected = 6013;
    public static final int SELECT_RESULT = 6013;

    /** Flowers given on a review. */
    public static final int FLOWER_EVENT = 6014;
    public static final int FLOWER_CHANGED = 6014;

    // One event each.
    public static final int ACHIEVEMENT_CHANGED = 6100;
    public static final int ANSWER_SUBMITTED = 6101;
    public static final int ASSIGNMENT_CHANGED = 6102;
    public static final int ASSIGNMENT_SUBMITTED = 6103;
    public static final int BOOK_VIEW_CLOSED = 6104;
    public static final int CHANGE_TO_NEXT_PAGE = 6105;
    public static final int CHAT_HISTORY_CHANGED = 6106;
    public static final int CHAT_LIST_REFRESH = 6107;
    public static final int dataChanged = 6108;
    public static final int DOT_CHANGED = 6109;
    public static final int EVENT_REFRESH_HEADER = 6110;
    public static final int EVT_CODE_MAIN_PAGE_UPDATE_PROMPT = 6111;
    public static final int GROUP_SELECTED = 6112;
    public static final int HOME_REFRESH = 6113;
    public static final int homeworkChanged = 6114;
    public static final int LESSON_LIST_CHANGED = 6115;
    public static final int listChanged = 6116;
    public static final int listRefresh = 6117;
    public static final int LOAD_BITMAP_RESULT = 6118;
    public static final int MSG_SHOW_TAB_HIDE_CTRL = 6119;
    public static final int NOTICE_CHANGED = 6120;
    public static final int NOTICE_READ = 6121;
    public static final int OPUS_CHANGED = 6122;
    public static final int PLAY_COUNT_HINT = 6123;
    public static final int PLAY_NEXT_TASK = 6124;
    public static final int PRIZE_PUTAWAY = 6125;
    public static final int PRIZE_SOLD_OUT = 6126;
    public static final int refresh = 6127;
    public static final int REFRESH = 6128;
    public static final int REFRESH_ACHIEVEMENT = 6129;
    public static final int REFRESH_NOTICE = 6130;
    public static final int REFRESH_REQUESTED = 6131;
    public static final int REFRESH_TODO_TASK = 6132;
    public static final int REFRESH_WORKCELL_LIST = 6133;
    public static final int refreshCode = 6134;
    public static final int refreshEvent = 6135;
    public static final int refreshList = 6136;
    public static final int RELOAD = 6137;
    public static final int SCORE_CHANGED = 6138;
    public static final int STAGE_PROGRESS = 6139;
    public static final int studyRecordChanged = 6140;
    public static final int TAB_UPDATE = 6141;
    public static final int UpdateClass = 6142;
    public static final int UsageSaved = 6143;
}
