/*
 * Global static registry of the app's service objects. init sets up service URLs, builds one
 * instance of each service, nearly all given the shared Handler, and then points a set of extra
 * fields at those same instances. Every field is null until init runs, and init sets each one;
 * afterwards an alias and its primary field hold the same object, so any state one holds is the
 * other's. A field's type, not its name, says which service it holds.
 */
package com.quanevan.service.common;

import android.content.Context;
import android.os.Handler;

import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.social.RemarkService;
import com.quanevan.service.social.ShareService;
import com.quanevan.service.social.SocialService;
import com.quanevan.service.social.model.WorkcellCollectorService;
import com.quanevan.service.user.CenterService;
import com.quanevan.service.user.UserService;

import app.ai.client.AiServiceClient;
import api.services.GeocoderService;
import app.api.InstitutionBindService;
import pageapi.PagesApi;
import app.api.SocialInitService;
import app.api.UserTimeService;
import app.classroom.ClassroomService;
import app.community.MomentService;
import app.api.ConversionService;
import download.DownloadService;
import message.MessageService;
import api.services.PeriodService;
import app.qrcode.QrCodeService;
import app.recommend.RecommendHelpService;
import api.services.PlaceholderService;
import service.ActiveCodeService;
import api.services.AgcService;
import api.services.AppraisalApi;
import api.services.AssignmentService;
import service.ChineseWordService;
import api.services.CommentApi;
import api.services.CommentService;
import api.services.ContestApi;
import api.services.DepartmentService;
import api.services.DubbingService;
import api.services.EvaluateService;
import service.EvaluationService;
import api.services.ExamService;
import api.services.ExternalService;
import api.services.FolderService;
import api.services.FriendService;
import api.services.GroupService;
import api.services.LectureCourseApi;
import app.live3.LiveTimerRequest;
import app.mall.MallService;
import api.services.ManagementService;
import api.services.MusicPlaylistService;
import order.OrderService;
import services.PermissionUtil;
import service.PlainService;
import service.RazService;
import api.services.ShortUrlService;
import api.services.StudyPlanService;
import api.services.StudyProgressApi;
import api.services.WordService;
import api.services.AchievementService;
import api.services.AnswerCardService;
import api.services.CampusApi;
import api.services.CoursewareGroupService;
import app.api.EnrollmentService;
import service.LessonService;
import api.services.InstitutionService;
import api.services.LevelTestService;
import service.MediaService;
import service.ScoreService;
import app.upload.OssUploader;
import app.upload.UploadHandler;
import service.WordBookService;

/**
 * All members are static; calling init again builds new instances and re-points every field, but
 * references callers copied earlier keep the old objects.
 */
public class ServiceRegistry {
    /**
     * Names and types differ throughout, for example settingService holds a CommentApi and
     * dataService a PermissionUtil; read the type when looking up a service.
     */
    public static CommentApi settingService;
    public static UserService userService;
    public static CenterService centerService;
    public static PermissionUtil dataService;
    public static InstitutionBindService liveService;
    public static UserTimeService meetingService;
    public static UploadHandler fileService;
    /**
     * downloadService and uploadService are the only services init builds without the Handler.
     */
    public static DownloadService downloadService;
    public static OssUploader uploadService;
    /**
     * Holds the MessageService; the field named messageService holds an EvaluationService instead.
     */
    public static MessageService statsService;

    public static LectureCourseApi ticketService;
    public static SocialInitService streamService;

    /**
     * Holds the MomentService, also reachable as communityService.
     */
    public static MomentService rankService;

    public static PlaceholderService studentService;
    public static ManagementService classroomService;
    public static MusicPlaylistService orgService;

    public static MallService paymentService;
    public static LevelTestService courseService;
    public static AnswerCardService classService;
    /**
     * Holds the CoursewareGroupService, also reachable as coursewareService; the LessonService is
     * exerciseService.
     */
    public static CoursewareGroupService lessonService;
    public static WordBookService reportService;
    public static RazService gradeService;

    public static ActiveCodeService bookService;
    /**
     * Holds the AiServiceClient, also reachable as aiService.
     */
    public static AiServiceClient mediaService;

    public static CampusApi imageService;

    public static GeocoderService taskService;

    public static PagesApi videoService;

    public static ChineseWordService chatService;

    public static ConversionService recordService;

    public static EnrollmentService workService;

    public static CommentService accountService;

    public static RecommendHelpService resourceService;

    public static EvaluationService messageService;

    public static EvaluateService evaluateService;

    /**
     * Holds the OrderService, also reachable as orderService; the ScoreService is quizService.
     */
    public static OrderService scoreService;

    public static PeriodService teacherService;

    public static AppraisalApi examService;

    public static ExternalService sessionService;

    public static LiveTimerRequest notifyService;

    public static ClassroomService pointService;

    public static ShortUrlService groupService;

    public static DepartmentService lectureService;

    public static QrCodeService analyticsService;

    public static WorkcellCollectorService workcellCollector;

    public static ContestApi authService;

    /**
     * Reachable under four names: this one, ServiceApi, ShareService and iShare.
     */
    public static ShareService shareService;

    public static StudyPlanService feedbackService;

    public static ExamService qaService;

    public static StudyProgressApi homeworkService;

    /**
     * Holds the FolderService, also reachable as PaperApi and ebService.
     */
    public static FolderService schoolService;

    public static WordService libraryService;

    public static DubbingService noticeService;

    /**
     * Holds the MediaService, also reachable as media.
     */
    public static MediaService questionService;

    /**
     * Holds the LessonService, also reachable as LessonApi and lessonApi.
     */
    public static LessonService exerciseService;

    public static ScoreService quizService;

    public static FriendService signService;

    public static GroupService bannerService;

    /**
     * Holds the AssignmentService, also reachable as social, assignService and assignmentService.
     */
    public static AssignmentService commentService;

    public static PlainService testService;

    public static AchievementService albumService;

    public static AgcService articleService;

    public static InstitutionService institutionService;

    public static SocialService socialService;

    // The social service under the name the group screens use.
    public static SocialService instance;

    public static RemarkService remarkService;


    // The same services under the names some callers use; init points them at the instances above.
    public static LectureCourseApi lectureCourseApi;
    /**
     * Holds albumService, as does shareStudyClockRecordService.
     */
    public static AchievementService achievementService;
    /**
     * Holds workService, the EnrollmentService, as does intentionService.
     */
    public static EnrollmentService traceService;
    /**
     * logService and mDownloadService both hold downloadService.
     */
    public static DownloadService logService;
    public static DownloadService mDownloadService;
    /**
     * Holds mediaService, the AiServiceClient; media, not this field, holds the MediaService.
     */
    public static AiServiceClient aiService;
    /**
     * Holds workcellCollector.
     */
    public static WorkcellCollectorService workcellService;
    /**
     * ServiceApi, ShareService and iShare all hold shareService.
     */
    public static ShareService ServiceApi;
    public static ShareService ShareService;
    public static ShareService iShare;
    /**
     * Holds groupService, which is a ShortUrlService; the GroupService instance is bannerService,
     * also reachable as contactService.
     */
    public static ShortUrlService mGroupService;
    /**
     * Both names hold schoolService.
     */
    public static FolderService PaperApi, ebService;
    /**
     * Holds questionService, the MediaService.
     */
    public static MediaService media;
    /**
     * timeService and infoService both hold userService.
     */
    public static UserService timeService;
    public static UserService infoService;
    /** The same services under the names other callers use. */
    public static LessonService LessonApi, lessonApi;
    /**
     * Holds articleService, the AgcService.
     */
    public static AgcService agcService;
    /**
     * Holds reportService, the WordBookService; the WordService instance is libraryService.
     */
    public static WordBookService wordService;
    /**
     * All three names hold commentService, an AssignmentService.
     */
    public static AssignmentService social, assignService, assignmentService;
    /**
     * Holds courseService, the LevelTestService.
     */
    public static LevelTestService levelTestService;
    public static AchievementService shareStudyClockRecordService;
    /**
     * Both hold ticketService, the same object as lectureCourseApi.
     */
    public static LectureCourseApi classGroupService, offlineCourseService;
    public static EnrollmentService intentionService;
    /**
     * Holds scoreService, the OrderService; the ScoreService instance is quizService.
     */
    public static OrderService orderService;
    /**
     * Holds rankService, the MomentService.
     */
    public static MomentService communityService;
    public static GroupService contactService;
    /**
     * Holds teacherService, the PeriodService.
     */
    public static PeriodService periodService;
    /**
     * Holds lectureService, the DepartmentService.
     */
    public static DepartmentService memberService;
    /**
     * Holds lessonService, the CoursewareGroupService; LessonApi and lessonApi hold
     * exerciseService, the LessonService.
     */
    public static CoursewareGroupService coursewareService;
    /**
     * Holds videoService, the PagesApi.
     */
    public static PagesApi pageService;
    /**
     * Holds bookService, the ActiveCodeService.
     */
    public static ActiveCodeService activationService;
    /**
     * Holds noticeService, the DubbingService.
     */
    public static DubbingService dubbingService;

    public static void init(Context ctx, Handler handler) {
        // Runs before any service is built, so service URLs are already set when each constructor
        // runs.
        AppGlobals.initServiceUrls(ctx);

        settingService = new CommentApi(handler);
        userService = new UserService(handler);
        centerService = new CenterService(handler);
        dataService = new PermissionUtil(handler);
        liveService = new InstitutionBindService(handler);
        meetingService = new UserTimeService(handler);
        questionService = new MediaService(handler);
        exerciseService = new LessonService(handler);
        shareService = new ShareService(handler);
        quizService = new ScoreService(handler);
        signService = new FriendService(handler);
        qaService = new ExamService(handler);
        schoolService = new FolderService(handler);
        bannerService = new GroupService(handler);
        commentService = new AssignmentService(handler);
        testService = new PlainService(handler);
        albumService = new AchievementService(handler);
        articleService = new AgcService(handler);
        institutionService = new InstitutionService(handler);
        socialService = new SocialService(handler);
        remarkService = new RemarkService(handler);
        // Must follow the construction of socialService; placed earlier it would copy null.
        instance = socialService;
        noticeService = new DubbingService(handler);

        fileService = new UploadHandler(handler);
        downloadService = new DownloadService();
        uploadService = new OssUploader();

        statsService = new MessageService(handler);

        ticketService = new LectureCourseApi(handler);

        streamService = new SocialInitService(handler);
        rankService = new MomentService(handler);

        studentService = new PlaceholderService(handler);
        classroomService = new ManagementService(handler);
        orgService = new MusicPlaylistService(handler);
        paymentService = new MallService(handler);
        courseService = new LevelTestService(handler);
        classService = new AnswerCardService(handler);
        lessonService = new CoursewareGroupService(handler);
        reportService = new WordBookService(handler);
        gradeService = new RazService(handler);
        bookService = new ActiveCodeService(handler);
        mediaService = new AiServiceClient(handler);
        imageService = new CampusApi(handler);
        taskService = new GeocoderService(handler);
        videoService = new PagesApi(handler);
        chatService = new ChineseWordService(handler);
        recordService = new ConversionService(handler);
        workService = new EnrollmentService(handler);
        accountService = new CommentService(handler);
        resourceService = new RecommendHelpService(handler);
        messageService = new EvaluationService(handler);
        evaluateService = new EvaluateService(handler);
        scoreService = new OrderService(handler);
        teacherService = new PeriodService(handler);
        examService = new AppraisalApi(handler);
        sessionService = new ExternalService(handler);
        notifyService = new LiveTimerRequest(handler);
        pointService = new ClassroomService(handler);
        groupService = new ShortUrlService(handler);
        lectureService = new DepartmentService(handler);
        analyticsService = new QrCodeService(handler);
        workcellCollector = new WorkcellCollectorService(handler);
        authService = new ContestApi(handler);
        feedbackService = new StudyPlanService(handler);
        homeworkService = new StudyProgressApi(handler);
        libraryService = new WordService(handler);

        // The alias block runs after every instance exists. Each assignment copies the reference
        // at this moment, so replacing a primary field later leaves its aliases on the old object.
        lectureCourseApi = ticketService;
        achievementService = albumService;
        traceService = workService;
        logService = downloadService;
        mDownloadService = downloadService;
        aiService = mediaService;
        workcellService = workcellCollector;
        ServiceApi = shareService;
        // The field named ShareService shares its type's name; in this expression the simple name
        // resolves to the field being assigned.
        ShareService = shareService;
        iShare = shareService;
        mGroupService = groupService;
        // Chained assignment: ebService takes schoolService first, then PaperApi takes the same
        // value.
        PaperApi = ebService = schoolService;
        media = questionService;
        timeService = userService;
        infoService = userService;
        // LessonApi and lessonApi are declared together and both take exerciseService.
        LessonApi = lessonApi = exerciseService;
        agcService = articleService;
        wordService = reportService;
        // Right to left: assignmentService, then assignService, then social all take
        // commentService.
        social = assignService = assignmentService = commentService;
        levelTestService = courseService;
        shareStudyClockRecordService = albumService;
        classGroupService = offlineCourseService = ticketService;
        intentionService = workService;
        orderService = scoreService;
        communityService = rankService;
        contactService = bannerService;
        periodService = teacherService;
        memberService = lectureService;
        coursewareService = lessonService;
        pageService = videoService;
        activationService = bookService;
        dubbingService = noticeService;
    }
}
