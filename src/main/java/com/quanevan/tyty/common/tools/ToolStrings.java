/*
 * Holds display labels and report names as public static strings, most of them Chinese text for
 * sharing, recording, homework, textbook and ranking actions. The fields are not final, so any
 * code can reassign them at runtime and every reader then sees the new value.
 */
package com.quanevan.tyty.common.tools;

public class ToolStrings {
    /**
     * A few values are English identifiers rather than labels: this one, musicPlayer,
     * userMisoperation, evaluating and errorKey.
     */
    public static String shareAnalyticsName = "ShareAnalytics";

    /**
     * Labels for share destinations, from this field through qqZone.
     */
    public static String wechatFriend = "微信好友";

    public static String wechatMoments = "朋友圈";

    public static String wechatFavorite = "微信收藏";

    public static String qq = "QQ";

    public static String qqZone = "QQ空间";

    public static String recordShow = "录音秀";

    public static String publicCourseware = "公开课件";

    public static String recordWork = "录音作品";

    public static String tryRecord = "我来试试/录音";

    public static String shareRecord = "分享录音";

    public static String readOriginalPlayRecord = "阅读原文/播放录音";

    public static String playPause = "播放/暂停";

    public static String sendFlower = "送红花";

    public static String rankList = "排行榜";

    public static String homework = "作业";

    /**
     * Has the same text as removeHomework, so the two cannot be told apart by value.
     */
    public static String deleteHomework = "删除作业";

    public static String teacherReview = "老师点评";

    public static String content = "内容";

    public static String modifyHomeworkTime = "修改作业时间";

    public static String textbook = "课本";

    public static String addTextbook = "添加课本/课件";

    public static String deleteCoursewareTextbook = "删除课本/课件";

    public static String followRead = "跟读";

    public static String read = "读";

    public static String upload = "上传";

    public static String classList = "班级列表";

    public static String shareWorkRecord = "分享作品/录音";

    public static String classInfo = "班级信息";

    public static String rereadOriginal = "再读一遍/阅读原文";

    public static String musicPlayer = "MusicPlayer";

    public static String wantRecord = "我要录音";

    public static String nextTrack = "下一首";

    public static String loopRead = "循环阅读";

    public static String prevTrack = "上一首";

    public static String readNext = "读下一个";

    public static String pauseResume = "暂停/播放";

    public static String playRecord = "播放录音";

    public static String classroomHomework = "随堂作业";

    /**
     * Has the same text as shareRecord, so comparing by value cannot separate them.
     */
    public static String shareRecordAction = "分享录音";

    public static String seriesHomework = "系列作业";

    public static String uploadSubmit = "上传录音/提交作业";

    public static String edit = "编辑";

    public static String addFriend = "加为好友";

    public static String assign = "布置";

    public static String shareTextbook = "分享课本";

    public static String createHomework = "创建作业";

    public static String forgotPassword = "忘记密码";

    public static String removeHomework = "删除作业";

    public static String userMisoperation = "UserMisoperation";

    public static String classmate = "同学";

    /**
     * Messages for recording problems follow, interleaved with other labels: missing record
     * permission, an invalid record file, records too short for teacher review or user recording,
     * and a time so short the user may be padding scores.
     */
    public static String noRecordPermission = "用户没有开启录音权限";

    public static String friend = "好友";

    public static String invalidRecordFile = "无效录音文件";

    public static String group = "群组";

    public static String recordTooShortTeacher = "录音时间太短——老师点评";

    public static String createGroupClass = "创建群组/班级";

    public static String recordTooShortUser = "录音时间太短——用户录音";

    /**
     * Ranking periods are spread over several lines: thisMonth, lastMonth, thisWeek and
     * overallRank.
     */
    public static String thisMonth = "本月";

    public static String timeTooShortCheating = "时间太短——用户可能在刷分";

    public static String lastMonth = "上月";

    public static String evaluating = "evaluating";

    public static String overallRank = "总榜";

    public static String score = "打分";

    public static String thisWeek = "本周";

    public static String errorKey = "error";

    public static String favoriteTextbook = "收藏课本";

    public static String removeTextbook = "删除课本";

    public static String deleteRecord = "删除录音";

    public static String customContent = "自制内容";

    public static String myRecord = "我的录音";

    public static String myCourseware = "我的课件";

    public static String refreshTextbook = "刷新课本";

    public static String assignmentRecords = "布置记录";

    /** The key and value of the event reported when a serial task is opened for editing. */
    public static String reportKey = "action";

    public static String reportValue = "编辑系列作业";
}
