package com.quanevan.service.social;

import com.quanevan.service.social.model.eMediaType;
import android.os.Handler;
import android.text.TextUtils;
import com.quanevan.service.ai.model.DialogueShareInfoResponse;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.common.BaseService;
import com.quanevan.service.common.HttpRequests;
import com.quanevan.service.common.JsonRequest;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.common.model.eBindType;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SMedia;
import com.quanevan.service.media.model.ShareOption;
import com.quanevan.service.media.model.WordBookCategoryListResponse;
import com.quanevan.service.social.model.AlnoLioResponse;
import com.quanevan.service.social.model.AmuseLearnCategoriesResponse;
import com.quanevan.service.social.model.AssignedSharesResponse;
import com.quanevan.service.social.model.AssignmentsResponse;
import com.quanevan.service.social.model.BindBookResponse;
import com.quanevan.service.social.model.CategoriesResponse;
import com.quanevan.service.social.model.CategoryResponse;
import com.quanevan.service.social.model.ExamCategoriesResponse;
import com.quanevan.service.social.model.ExerciseCategoryResponse;
import com.quanevan.service.social.model.ExerciseInfoResponse;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.service.social.model.LikeResponse;
import com.quanevan.service.social.model.LikeShareResponse;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.ProductShareResponse;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.SShareCountArgu;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.service.social.model.SerialDaysResponse;
import com.quanevan.service.social.model.ShareCountResponse;
import com.quanevan.service.social.model.ShareResponse;
import com.quanevan.service.social.model.SharesResponse;
import com.quanevan.service.social.model.SolventShareResponse;
import com.quanevan.service.social.model.ePersonalType;
import com.quanevan.service.social.model.WorkCellDayResponse;
import com.quanevan.service.social.model.agc.eCoursewareContentType;
import com.quanevan.service.social.model.course.eRecordType;
import com.quanevan.service.social.model.eActionType;
import com.quanevan.service.social.model.eCategoryType;
import com.quanevan.service.social.model.eAuditStatusType;
import com.quanevan.service.social.model.eCrowdScope;
import com.quanevan.service.social.model.eProjectType;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.service.social.model.eQueryScope;
import com.quanevan.service.social.model.eTimeScope;
import com.quanevan.service.social.model.eUserShareRankType;
import com.quanevan.service.social.model.eWorkcellDoneStatus;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.service.social.model.task.CreateShareDraftResponse;
import com.quanevan.service.social.model.task.RecoveryRatesResponse;
import com.quanevan.service.social.model.task.ShareSourceResponse;
import com.quanevan.service.social.model.task.ShareStatisticsResponse;
import com.quanevan.service.social.model.task.UncommitShareDraftResponse;
import com.quanevan.service.social.model.task.UpdateShareResponse;
import com.quanevan.service.social.model.task.WorkcellShareContentResponse;
import com.quanevan.service.social.model.task.WorkcellShareDraftArgu;
import com.quanevan.service.user.model.OpusesResponse;
import com.quanevan.service.user.model.eQueryOpusParam;
import com.quanevan.service.user.model.eSubjectType;
import com.quanevan.tyty.inst.customView.review.ePlayAudioType;
import java.util.List;

/**
 * 分享服务: 作品、分类、分享到班级与资料库。 Each call is one request below the service path; the callback gets the reply on the
 * service's handler.
 */
public class ShareService extends BaseService {
    public enum EStoryType {
        newest
    }

    public ShareService(Handler handler) {
        super(handler);
    }

    @Override
    public String getServicePath() {
        return AppGlobals.serviceUrls.SocialServiceBaseUrl + "/share";
    }

    /** POST Category */
    public void addCategory(LSCategory category, ResponseCallback<CategoryResponse> callback, boolean flag2) {
        JsonRequest request = newRequest("Category", CategoryResponse.class, callback);
        request.addParam("flag2", String.valueOf(flag2));
        request.setJsonBody(category);
        send(request, HttpRequests.newPost());
    }

    /** POST Category */
    public void addCategory(LSCategory category, ResponseCallback<CategoryResponse> callback, String itemId, boolean hasReadModule) {
        JsonRequest request = newRequest("Category", CategoryResponse.class, callback);
        request.setUrl(itemId);
        request.addParam("hasReadModule", String.valueOf(hasReadModule));
        request.setJsonBody(category);
        send(request, HttpRequests.newPost());
    }

    /** POST DraftTaskSetting */
    public void addDraftTaskSetting(String workcellId, STaskSetting setting, ResponseCallback<STaskSetting> callback) {
        JsonRequest request = newRequest("DraftTaskSetting", STaskSetting.class, callback);
        request.setUrl(workcellId);
        request.setJsonBody(setting);
        send(request, HttpRequests.newPost());
    }

    /** POST a share of a media into a category: both ids in the path, then the kinds of share and content. */
    private void postShare(String action, String shareTypeKey, String text3Key, String contentTypeKey, String text5Key, String mediaId, String categoryId, ShareOption.eShareType shareType, String text3, eContentType contentType, String text5, ResponseCallback<ShareResponse> callback) {
        JsonRequest request = newRequest(action, ShareResponse.class, callback);
        request.setUrl(mediaId);
        request.setUrl(categoryId);
        request.addParam(shareTypeKey, String.valueOf(shareType));
        request.addParam(text3Key, text3);
        request.addParam(contentTypeKey, String.valueOf(contentType));
        request.addParam(text5Key, text5);
        send(request, HttpRequests.newPost());
    }

    /** POST MediaToCategory */
    public void addMediaToCategory(String mediaId, String id, ShareOption.eShareType shareType, String text3, eContentType contentType, String text5, ResponseCallback<ShareResponse> callback) {
        postShare("MediaToCategory", "shareType", "text3", "contentType", "text5", mediaId, id, shareType, text3, contentType, text5, callback);
    }

    /** POST Share */
    public void addShare(String mediaId, ShareOption.eShareType shareType, String groupId, eContentType contentType, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest("Share", ServiceResponse.class, callback);
        request.setUrl(mediaId);
        request.addParam("shareType", String.valueOf(shareType));
        request.setUrl(groupId);
        request.addParam("contentType", String.valueOf(contentType));
        send(request, HttpRequests.newPost());
    }

    /** POST Share */
    public void addShare(String mediaId, String id, ShareOption.eShareType shareType, String arg3, eContentType contentType, String text5, ResponseCallback<ShareResponse> callback) {
        postShare("Share", "shareType", "arg3", "contentType", "text5", mediaId, id, shareType, arg3, contentType, text5, callback);
    }

    /** POST a share option as the body. */
    private void postShareOption(String action, ShareOption option, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest(action, ServiceResponse.class, callback);
        request.setJsonBody(option);
        send(request, HttpRequests.newPost());
    }

    /** POST ShareOption */
    public void addShareOption(ShareOption option, ResponseCallback<ServiceResponse> callback) {
        postShareOption("ShareOption", option, callback);
    }

    /** POST ShareToCategory */
    public void addShareToCategory(String id, String shareId, String text2, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest("ShareToCategory", ServiceResponse.class, callback);
        request.setUrl(id);
        request.setUrl(shareId);
        request.addParam("text2", text2);
        send(request, HttpRequests.newPost());
    }

    /** POST StarProducts */
    public void addStarProducts(List<SShare> shareList, String text1, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest("StarProducts", ServiceResponse.class, callback);
        request.addParam("text1", text1);
        request.setJsonBody(shareList);
        send(request, HttpRequests.newPost());
    }

    /** POST StarShares */
    public void addStarShares(List<SShare> selectedShares, String text1, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest("StarShares", ServiceResponse.class, callback);
        request.addParam("text1", text1);
        request.setJsonBody(selectedShares);
        send(request, HttpRequests.newPost());
    }

    /** POST TaskSetting */
    public void addTaskSetting(String draftId, STaskSetting setting, ResponseCallback<STaskSetting> callback) {
        JsonRequest request = newRequest("TaskSetting", STaskSetting.class, callback);
        request.setUrl(draftId);
        request.setJsonBody(setting);
        send(request, HttpRequests.newPost());
    }

    /** PUT Share */
    public void auditShare(String shareId, eAuditStatusType auditStatus, String instId, String userId, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest("Share", ServiceResponse.class, callback);
        request.setUrl(shareId);
        request.addParam("auditStatus", String.valueOf(auditStatus));
        request.setUrl(instId);
        request.setUrl(userId);
        send(request, HttpRequests.newPut());
    }

    /** POST Book */
    public void bindBook(String bookId, eBindType bindType, ResponseCallback<? super BindBookResponse> callback) {
        JsonRequest request = newRequest("Book", BindBookResponse.class, callback);
        request.setUrl(bookId);
        request.addParam("bindType", String.valueOf(bindType));
        send(request, HttpRequests.newPost());
    }

    /** POST Content */
    public void bindContent(String text0, String text1, String text2) {
        JsonRequest request = newRequest("Content", ServiceResponse.class, null);
        request.addParam("text0", text0);
        request.addParam("text1", text1);
        request.addParam("text2", text2);
        send(request, HttpRequests.newPost());
    }

    /** POST Content */
    public void bindContent(String contentId, eContentType contentType, List<String> groupIds, List<String> userIds, ePersonalType personalType, eRecordType recordType, int arouterType, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest("Content", ServiceResponse.class, callback);
        request.setUrl(contentId);
        request.addParam("contentType", String.valueOf(contentType));
        request.addParam("recordType", String.valueOf(recordType));
        request.addParam("arouterType", String.valueOf(arouterType));
        // The classes or the students the content goes to, as the picker chose them.
        java.util.Map<String, Object> body = new java.util.LinkedHashMap<>();
        body.put("groupIds", groupIds);
        body.put("userIds", userIds);
        body.put("personalType", personalType);
        request.setJsonBody(body);
        send(request, HttpRequests.newPost());
    }

    /** GET Content */
    public void checkContent(eContentType contentType, String id, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest("Content", ServiceResponse.class, callback);
        request.addParam("contentType", String.valueOf(contentType));
        request.setUrl(id);
        send(request, HttpRequests.newGet());
    }

    /** GET Like */
    public void checkLike(String contentId, eContentType contentType, ResponseCallback<LikeResponse> callback) {
        JsonRequest request = newRequest("Like", LikeResponse.class, callback);
        request.setUrl(contentId);
        request.addParam("contentType", String.valueOf(contentType));
        send(request, HttpRequests.newGet());
    }

    /** GET Media */
    public void checkMedia(SMedia media, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest("Media", ServiceResponse.class, callback);
        request.setJsonBody(media);
        send(request, HttpRequests.newGet());
    }

    /** POST CollectShare */
    public void collectShare(SShare share, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest("CollectShare", ServiceResponse.class, callback);
        request.setJsonBody(share);
        send(request, HttpRequests.newPost());
    }

    /** POST Category */
    public void createCategory(LSCategory item, ResponseCallback<CategoryResponse> callback, boolean flag2) {
        addCategory(item, callback, flag2);
    }

    /** POST Draft */
    public void createDraft(String shareId, ResponseCallback<CreateShareDraftResponse> callback) {
        JsonRequest request = newRequest("Draft", CreateShareDraftResponse.class, callback);
        request.setUrl(shareId);
        send(request, HttpRequests.newPost());
    }

    /** POST ShareOption */
    public void createShareOption(ShareOption shareOption, ResponseCallback<ServiceResponse> callback) {
        addShareOption(shareOption, callback);
    }

    /** DELETE one item of the action's kind, its id in the path. */
    private void deleteById(String action, String id, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest(action, ServiceResponse.class, callback);
        request.setUrl(id);
        send(request, HttpRequests.newDelete());
    }

    /** DELETE Category */
    public void deleteCategory(String id, ResponseCallback<ServiceResponse> callback) {
        deleteById("Category", id, callback);
    }

    /** DELETE Draft */
    public void deleteDraft(String draftId, ResponseCallback<ServiceResponse> callback) {
        deleteById("Draft", draftId, callback);
    }

    /** DELETE DraftTaskSettings */
    public void deleteDraftTaskSettings(String draftId, int value1, List<String> arg2, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest("DraftTaskSettings", ServiceResponse.class, callback);
        request.setUrl(draftId);
        request.addParam("value1", String.valueOf(value1));
        request.setJsonBody(arg2);
        send(request, HttpRequests.newDelete());
    }

    /** DELETE Homework */
    public void deleteHomework(String homeworkId, ResponseCallback<ServiceResponse> callback) {
        deleteById("Homework", homeworkId, callback);
    }

    /** DELETE Paper */
    public void deletePaper(String id, ResponseCallback<ServiceResponse> callback) {
        deleteById("Paper", id, callback);
    }

    /** DELETE Share */
    public void deleteShare(String arg0, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest("Share", ServiceResponse.class, callback);
        request.addParam("arg0", arg0);
        send(request, HttpRequests.newDelete());
    }

    /** DELETE StarShare */
    public void deleteStarShare(String shareId, ResponseCallback<ServiceResponse> callback) {
        deleteById("StarShare", shareId, callback);
    }

    /** DELETE TaskSettings */
    public void deleteTaskSettings(String draftId, int dayIndex, List<String> arg2, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest("TaskSettings", ServiceResponse.class, callback);
        request.setUrl(draftId);
        request.addParam("dayIndex", String.valueOf(dayIndex));
        request.setJsonBody(arg2);
        send(request, HttpRequests.newDelete());
    }

    /** DELETE Work */
    public void deleteWork(String id, eContentType contentType, String userId, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest("Work", ServiceResponse.class, callback);
        request.setUrl(id);
        request.addParam("contentType", String.valueOf(contentType));
        request.addParam("userId", userId);
        send(request, HttpRequests.newDelete());
    }

    /** GET the categories of a main item. */
    private void getItemCategories(String action, String actionTypeKey, eMainItemActionType actionType, ResponseCallback<AmuseLearnCategoriesResponse> callback) {
        JsonRequest request = newRequest(action, AmuseLearnCategoriesResponse.class, callback);
        request.addParam(actionTypeKey, String.valueOf(actionType));
        send(request, HttpRequests.newGet());
    }

    /** GET AmuseLearnCategories */
    public void getAmuseLearnCategories(eMainItemActionType actionType, ResponseCallback<AmuseLearnCategoriesResponse> callback) {
        getItemCategories("AmuseLearnCategories", "actionType", actionType, callback);
    }

    /** GET AssignedShares */
    public void getAssignedShares(String userId, int pageIndex, int pageSize, String keyword, String status, eWorkcellType workcellType, eQueryScope queryScope, eWorkcellDoneStatus doneStatus, ResponseCallback<AssignedSharesResponse> callback) {
        JsonRequest request = newRequest("AssignedShares", AssignedSharesResponse.class, callback);
        request.setUrl(userId);
        request.addParam("pageIndex", String.valueOf(pageIndex));
        request.addParam("pageSize", String.valueOf(pageSize));
        request.addParam("keyword", keyword);
        request.addParam("status", status);
        request.addParam("workcellType", String.valueOf(workcellType));
        request.addParam("queryScope", String.valueOf(queryScope));
        request.addParam("doneStatus", String.valueOf(doneStatus));
        send(request, HttpRequests.newGet());
    }

    /** GET AssignedShares */
    public void getAssignedShares(String userId, int pageIndex, int pageSize, String statusStr, String searchText, eWorkcellType workcellType, String arg6, eWorkcellDoneStatus workcellDoneStatus, String arg8, String keyword, ResponseCallback<AssignedSharesResponse> callback) {
        JsonRequest request = newRequest("AssignedShares", AssignedSharesResponse.class, callback);
        request.setUrl(userId);
        request.addParam("pageIndex", String.valueOf(pageIndex));
        request.addParam("pageSize", String.valueOf(pageSize));
        request.addParam("status", statusStr);
        request.addParam("searchText", searchText);
        request.addParam("workcellType", String.valueOf(workcellType));
        request.addParam("arg6", arg6);
        request.addParam("workcellDoneStatus", String.valueOf(workcellDoneStatus));
        request.addParam("arg8", arg8);
        request.addParam("keyword", keyword);
        send(request, HttpRequests.newGet());
    }

    /** GET BindBook */
    public void getBindBook(String arg0, eBindType bindType, ResponseCallback<BindBookResponse> callback) {
        JsonRequest request = newRequest("BindBook", BindBookResponse.class, callback);
        request.addParam("arg0", arg0);
        request.addParam("bindType", String.valueOf(bindType));
        send(request, HttpRequests.newGet());
    }

    /** GET Categories */
    public void getCategories(eSubjectType subjectType, ResponseCallback<CategoriesResponse> callback) {
        JsonRequest request = newRequest("Categories", CategoriesResponse.class, callback);
        request.addParam("subjectType", String.valueOf(subjectType));
        send(request, HttpRequests.newGet());
    }

    /** GET one page of categories. */
    private void getCategoriesPage(String action, String value0Key, String value1Key, String flag2Key, int value0, int value1, boolean flag2, ResponseCallback<CategoriesResponse> callback) {
        JsonRequest request = newRequest(action, CategoriesResponse.class, callback);
        request.addParam(value0Key, String.valueOf(value0));
        request.addParam(value1Key, String.valueOf(value1));
        request.addParam(flag2Key, String.valueOf(flag2));
        send(request, HttpRequests.newGet());
    }

    /** GET Categories */
    public void getCategories(int value0, int value1, boolean flag2, ResponseCallback<CategoriesResponse> callback) {
        getCategoriesPage("Categories", "value0", "value1", "flag2", value0, value1, flag2, callback);
    }

    /** GET Categories: the categories under one parent, given by its id or its code (such as "Child_English"); a null parent means the top level */
    public void getCategories(int startPos, int endPos, String parentId, ResponseCallback<CategoriesResponse> callback) {
        JsonRequest request = newRequest("Categories", CategoriesResponse.class, callback);
        request.addIntParam("startPos", startPos);
        request.addIntParam("endPos", endPos);
        if (parentId != null) {
            request.addParam("parentId", parentId);
        }
        send(request, HttpRequests.newGet());
    }

    /** GET Categories: the categories under one parent, paged (parentId, startPos, endPos order) */
    public void getCategories(String parentId, int startPos, int endPos, ResponseCallback<CategoriesResponse> callback) {
        getCategories(startPos, endPos, parentId, callback);
    }

    /** GET Categories: the categories of one category type, paged */
    public void getCategories(eCategoryType categoryType, int startPos, int endPos, ResponseCallback<CategoriesResponse> callback) {
        JsonRequest request = newRequest("Categories", CategoriesResponse.class, callback);
        request.addParam("categoryType", String.valueOf(categoryType));
        request.addIntParam("startPos", startPos);
        request.addIntParam("endPos", endPos);
        send(request, HttpRequests.newGet());
    }

    /** GET one page of categories of a kind. */
    private void getCategoriesOfType(String action, String value0Key, String value1Key, String flag2Key, String text3Key, int value0, int value1, boolean flag2, String text3, ResponseCallback<CategoriesResponse> callback) {
        JsonRequest request = newRequest(action, CategoriesResponse.class, callback);
        request.addParam(value0Key, String.valueOf(value0));
        request.addParam(value1Key, String.valueOf(value1));
        request.addParam(flag2Key, String.valueOf(flag2));
        request.addParam(text3Key, text3);
        send(request, HttpRequests.newGet());
    }

    /** GET Categories */
    public void getCategories(int value0, int value1, boolean flag2, String text3, ResponseCallback<CategoriesResponse> callback) {
        getCategoriesOfType("Categories", "value0", "value1", "flag2", "text3", value0, value1, flag2, text3, callback);
    }

    /** GET CategoriesByType */
    public void getCategoriesByType(int value0, int value1, boolean flag2, String text3, ResponseCallback<CategoriesResponse> callback) {
        getCategoriesOfType("CategoriesByType", "value0", "value1", "flag2", "text3", value0, value1, flag2, text3, callback);
    }

    /** GET CategoryBooks */
    public void getCategoryBooks(String categoryId, int value1, int value2, ResponseCallback<CategoriesResponse> callback) {
        JsonRequest request = newRequest("CategoryBooks", CategoriesResponse.class, callback);
        request.setUrl(categoryId);
        request.addParam("value1", String.valueOf(value1));
        request.addParam("value2", String.valueOf(value2));
        send(request, HttpRequests.newGet());
    }

    /** GET one page of a category's shares. */
    private void getCategorySharesPage(String action, String keywordKey, String startKey, String countKey, String categoryId, String keyword, int start, int count, ResponseCallback<SharesResponse> callback) {
        JsonRequest request = newRequest(action, SharesResponse.class, callback);
        request.setUrl(categoryId);
        request.addParam(keywordKey, keyword);
        request.addParam(startKey, String.valueOf(start));
        request.addParam(countKey, String.valueOf(count));
        send(request, HttpRequests.newGet());
    }

    /** GET CategoryShares */
    public void getCategoryShares(String id, String keyword, int start, int count, ResponseCallback<SharesResponse> callback) {
        getCategorySharesPage("CategoryShares", "keyword", "start", "count", id, keyword, start, count, callback);
    }

    /** GET one page of categories under a key. */
    private void getCategoriesByKey(String action, String value0Key, String value1Key, String keyName, int value0, int value1, String key, ResponseCallback<CategoriesResponse> callback) {
        JsonRequest request = newRequest(action, CategoriesResponse.class, callback);
        request.addParam(value0Key, String.valueOf(value0));
        request.addParam(value1Key, String.valueOf(value1));
        request.addParam(keyName, key);
        send(request, HttpRequests.newGet());
    }

    /** GET ChildCategories */
    public void getChildCategories(int value0, int value1, String key, ResponseCallback<CategoriesResponse> callback) {
        getCategoriesByKey("ChildCategories", "value0", "value1", "key", value0, value1, key, callback);
    }

    /** GET CourseCategories */
    public void getCourseCategories(int value0, int value1, String courseId, ResponseCallback<CategoriesResponse> callback) {
        JsonRequest request = newRequest("CourseCategories", CategoriesResponse.class, callback);
        request.addParam("value0", String.valueOf(value0));
        request.addParam("value1", String.valueOf(value1));
        request.setUrl(courseId);
        send(request, HttpRequests.newGet());
    }

    /** GET DialogueShareInfo */
    public void getDialogueShareInfo(String dialogueId, ResponseCallback<DialogueShareInfoResponse> callback) {
        JsonRequest request = newRequest("DialogueShareInfo", DialogueShareInfoResponse.class, callback);
        request.setUrl(dialogueId);
        send(request, HttpRequests.newGet());
    }

    /** GET DraftDays */
    public void getDraftDays(String draftId, ResponseCallback<WorkCellDayResponse> callback) {
        JsonRequest request = newRequest("DraftDays", WorkCellDayResponse.class, callback);
        request.setUrl(draftId);
        send(request, HttpRequests.newGet());
    }

    /** GET DraftValidDays */
    public void getDraftValidDays(String draftId, ResponseCallback<WorkCellDayResponse> callback) {
        JsonRequest request = newRequest("DraftValidDays", WorkCellDayResponse.class, callback);
        request.setUrl(draftId);
        send(request, HttpRequests.newGet());
    }

    /** GET DubbingCategories */
    public void getDubbingCategories(int value0, int value1, boolean flag2, ResponseCallback<CategoriesResponse> callback) {
        getCategoriesPage("DubbingCategories", "value0", "value1", "flag2", value0, value1, flag2, callback);
    }

    /** GET ExamCategories */
    public void getExamCategories(String text0, String text1, ResponseCallback<ExamCategoriesResponse> callback) {
        JsonRequest request = newRequest("ExamCategories", ExamCategoriesResponse.class, callback);
        request.addParam("text0", text0);
        request.addParam("text1", text1);
        send(request, HttpRequests.newGet());
    }

    /** GET ExerciseCategories */
    public void getExerciseCategories(String alias, ResponseCallback<ExerciseCategoryResponse> callback) {
        JsonRequest request = newRequest("ExerciseCategories", ExerciseCategoryResponse.class, callback);
        request.addParam("alias", alias);
        send(request, HttpRequests.newGet());
    }

    /** GET ExerciseList */
    public void getExerciseList(int pageNum, int pageSize, String alias, int id, String searchKeyword, ResponseCallback<ExerciseInfoResponse> callback) {
        JsonRequest request = newRequest("ExerciseList", ExerciseInfoResponse.class, callback);
        request.addParam("pageNum", String.valueOf(pageNum));
        request.addParam("pageSize", String.valueOf(pageSize));
        request.addParam("alias", alias);
        request.setUrl(String.valueOf(id));
        request.addParam("searchKeyword", searchKeyword);
        send(request, HttpRequests.newGet());
    }

    /** GET InstCategories */
    public void getInstCategories(int value0, int value1, boolean flag2, String text3, ResponseCallback<CategoriesResponse> callback) {
        getCategoriesOfType("InstCategories", "value0", "value1", "flag2", "text3", value0, value1, flag2, text3, callback);
    }

    /** GET MainItemCategories */
    public void getMainItemCategories(eMainItemActionType actionType, ResponseCallback<AmuseLearnCategoriesResponse> callback) {
        getItemCategories("MainItemCategories", "actionType", actionType, callback);
    }

    /** GET ModuleCategories */
    public void getModuleCategories(int value0, int value1, String moduleId, ResponseCallback<CategoriesResponse> callback) {
        JsonRequest request = newRequest("ModuleCategories", CategoriesResponse.class, callback);
        request.addParam("value0", String.valueOf(value0));
        request.addParam("value1", String.valueOf(value1));
        request.setUrl(moduleId);
        send(request, HttpRequests.newGet());
    }

    /** GET one page of a user's works: the user id in the path. */
    private void getOpusesPage(String action, String mediaTypeKey, String paramKey, String startKey, String countKey, eQueryMeidaType queryMeidaType, String userId, eQueryOpusParam queryParam, int start, int count, ResponseCallback<OpusesResponse> callback) {
        JsonRequest request = newRequest(action, OpusesResponse.class, callback);
        request.addParam(mediaTypeKey, String.valueOf(queryMeidaType));
        request.setUrl(userId);
        request.addParam(paramKey, String.valueOf(queryParam));
        request.addParam(startKey, String.valueOf(start));
        request.addParam(countKey, String.valueOf(count));
        send(request, HttpRequests.newGet());
    }

    /** GET Opuses */
    public void getOpuses(eQueryMeidaType queryMeidaType, String userId, eQueryOpusParam queryParam, int startIndex, int count, ResponseCallback<OpusesResponse> callback) {
        getOpusesPage("Opuses", "queryMeidaType", "queryParam", "startIndex", "count", queryMeidaType, userId, queryParam, startIndex, count, callback);
    }

    /** GET one page of papers of one kind. */
    private void getPapersPage(String action, String keyName, String startKey, String sizeKey, String key, int start, int size, ResponseCallback<PapersResponse> callback) {
        JsonRequest request = newRequest(action, PapersResponse.class, callback);
        request.addParam(keyName, key);
        request.addParam(startKey, String.valueOf(start));
        request.addParam(sizeKey, String.valueOf(size));
        send(request, HttpRequests.newGet());
    }

    /** GET PaidBooks */
    public void getPaidBooks(String paidBookType, int pageIndex, int pageSize, ResponseCallback<PapersResponse> callback) {
        getPapersPage("PaidBooks", "paidBookType", "pageIndex", "pageSize", paidBookType, pageIndex, pageSize, callback);
    }

    /** GET PaidPapers */
    public void getPaidPapers(String paidBookType, int position, int limit, ResponseCallback<PapersResponse> callback) {
        getPapersPage("PaidPapers", "paidBookType", "position", "limit", paidBookType, position, limit, callback);
    }

    /** GET PaintingPapers */
    public void getPaintingPapers(int pageIndex, int pageSize, ResponseCallback<PapersResponse> callback) {
        JsonRequest request = newRequest("PaintingPapers", PapersResponse.class, callback);
        request.addParam("pageIndex", String.valueOf(pageIndex));
        request.addParam("pageSize", String.valueOf(pageSize));
        send(request, HttpRequests.newGet());
    }

    /** GET Papers */
    public void getPapers(String paperId, int skip, int take, ResponseCallback<PapersResponse> callback) {
        JsonRequest request = newRequest("Papers", PapersResponse.class, callback);
        request.setUrl(paperId);
        request.addParam("skip", String.valueOf(skip));
        request.addParam("take", String.valueOf(take));
        send(request, HttpRequests.newGet());
    }

    /** GET PapersByBookType */
    public void getPapersByBookType(String bookType, int page, int size, ResponseCallback<PapersResponse> callback) {
        getPapersPage("PapersByBookType", "bookType", "page", "size", bookType, page, size, callback);
    }

    /** GET PapersByKey */
    public void getPapersByKey(String queryKey, int startIndex, int pageSize, ResponseCallback<PapersResponse> callback) {
        getPapersPage("PapersByKey", "queryKey", "startIndex", "pageSize", queryKey, startIndex, pageSize, callback);
    }

    /** GET PapersByPaidType */
    public void getPapersByPaidType(String arg0, int value1, int value2, ResponseCallback<PapersResponse> callback) {
        getPapersPage("PapersByPaidType", "arg0", "value1", "value2", arg0, value1, value2, callback);
    }

    /** GET ProductShare */
    public void getProductShare(String shareCode, eContentType contentType, String taskId, ResponseCallback<ProductShareResponse> callback) {
        JsonRequest request = newRequest("ProductShare", ProductShareResponse.class, callback);
        request.addParam("shareCode", shareCode);
        request.addParam("contentType", String.valueOf(contentType));
        request.setUrl(taskId);
        send(request, HttpRequests.newGet());
    }

    /** GET QualityCategories */
    public void getQualityCategories(int value0, int value1, String arg2, ResponseCallback<CategoriesResponse> callback) {
        getCategoriesByKey("QualityCategories", "value0", "value1", "arg2", value0, value1, arg2, callback);
    }

    /** GET RecoveryRates */
    public void getRecoveryRates(String startDate, String endDate, int value2, int value3, ResponseCallback<RecoveryRatesResponse> callback) {
        JsonRequest request = newRequest("RecoveryRates", RecoveryRatesResponse.class, callback);
        request.addParam("startDate", startDate);
        request.addParam("endDate", endDate);
        request.addParam("value2", String.valueOf(value2));
        request.addParam("value3", String.valueOf(value3));
        send(request, HttpRequests.newGet());
    }

    /** GET SerialDays */
    public void getSerialDays(String shareId, ResponseCallback<SerialDaysResponse> callback) {
        JsonRequest request = newRequest("SerialDays", SerialDaysResponse.class, callback);
        request.setUrl(shareId);
        send(request, HttpRequests.newGet());
    }

    /** GET ShareCategories */
    public void getShareCategories(int value0, int value1, boolean flag2, ResponseCallback<CategoriesResponse> callback) {
        getCategoriesPage("ShareCategories", "value0", "value1", "flag2", value0, value1, flag2, callback);
    }

    /** GET ShareContent */
    public void getShareContent(String shareId, int value1, ResponseCallback<WorkcellShareContentResponse> callback) {
        JsonRequest request = newRequest("ShareContent", WorkcellShareContentResponse.class, callback);
        request.setUrl(shareId);
        request.addParam("value1", String.valueOf(value1));
        send(request, HttpRequests.newGet());
    }

    /** GET ShareSource */
    public void getShareSource(String shareId, ResponseCallback<ShareSourceResponse> callback) {
        JsonRequest request = newRequest("ShareSource", ShareSourceResponse.class, callback);
        request.setUrl(shareId);
        send(request, HttpRequests.newGet());
    }

    /** GET ShareStatistics */
    public void getShareStatistics(String startDate, String endDate, ResponseCallback<ShareStatisticsResponse> callback) {
        JsonRequest request = newRequest("ShareStatistics", ShareStatisticsResponse.class, callback);
        request.addParam("startDate", startDate);
        request.addParam("endDate", endDate);
        send(request, HttpRequests.newGet());
    }

    /** GET SharedDayAssignments */
    public void getSharedDayAssignments(String classId, String day, ResponseCallback<AssignmentsResponse> callback) {
        JsonRequest request = newRequest("SharedDayAssignments", AssignmentsResponse.class, callback);
        request.setUrl(classId);
        request.addParam("day", day);
        send(request, HttpRequests.newGet());
    }

    /** GET Shares */
    public void getShares(int value0, int value1, ResponseCallback<SharesResponse> callback) {
        JsonRequest request = newRequest("Shares", SharesResponse.class, callback);
        request.addParam("value0", String.valueOf(value0));
        request.addParam("value1", String.valueOf(value1));
        send(request, HttpRequests.newGet());
    }

    /** GET Shares: the shares of the given ids. */
    public void getShares(String[] shareIds, ResponseCallback<SharesResponse> callback) {
        JsonRequest request = newRequest("Shares", SharesResponse.class, callback);
        request.addParam("shareIds", TextUtils.join(",", shareIds));
        send(request, HttpRequests.newGet());
    }

    /** GET Shares */
    public void getShares(int n, int n2, String mediaType, eProjectType storyType, ResponseCallback<SharesResponse> callback) {
        JsonRequest request = newRequest("Shares", SharesResponse.class, callback);
        request.addParam("n", String.valueOf(n));
        request.addParam("n2", String.valueOf(n2));
        request.addParam("mediaType", mediaType);
        request.addParam("storyType", String.valueOf(storyType));
        send(request, HttpRequests.newGet());
    }

    /** GET Shares */
    public void getShares(String userId, String keyword, eQueryMeidaType mediaType, int start, int count, ResponseCallback<SharesResponse> callback) {
        JsonRequest request = newRequest("Shares", SharesResponse.class, callback);
        request.setUrl(userId);
        request.addParam("keyword", keyword);
        request.addParam("mediaType", String.valueOf(mediaType));
        request.addParam("start", String.valueOf(start));
        request.addParam("count", String.valueOf(count));
        send(request, HttpRequests.newGet());
    }

    /** GET SharesByCategory */
    public void getSharesByCategory(String id, String keyword, int pageIndex, int pageSize, ResponseCallback<SharesResponse> callback) {
        getCategorySharesPage("SharesByCategory", "keyword", "pageIndex", "pageSize", id, keyword, pageIndex, pageSize, callback);
    }

    /** GET SolventShare */
    public void getSolventShare(String id, ResponseCallback<SolventShareResponse> callback) {
        JsonRequest request = newRequest("SolventShare", SolventShareResponse.class, callback);
        request.setUrl(id);
        send(request, HttpRequests.newGet());
    }

    /** GET one page of shares of a kind of media. */
    private void getSharesPage(String action, String mediaTypeKey, String startKey, String countKey, eQueryMeidaType queryMeidaType, int start, int count, ResponseCallback<SharesResponse> callback) {
        JsonRequest request = newRequest(action, SharesResponse.class, callback);
        request.addParam(mediaTypeKey, String.valueOf(queryMeidaType));
        request.addParam(startKey, String.valueOf(start));
        request.addParam(countKey, String.valueOf(count));
        send(request, HttpRequests.newGet());
    }

    /** GET StarShares */
    public void getStarShares(eQueryMeidaType shareType, int offset, int limit, ResponseCallback<SharesResponse> callback) {
        getSharesPage("StarShares", "shareType", "offset", "limit", shareType, offset, limit, callback);
    }

    /** GET SubCategories */
    public void getSubCategories(String categoryId, int currentPage, int maxPage, ResponseCallback<CategoriesResponse> callback) {
        JsonRequest request = newRequest("SubCategories", CategoriesResponse.class, callback);
        request.setUrl(categoryId);
        request.addParam("currentPage", String.valueOf(currentPage));
        request.addParam("maxPage", String.valueOf(maxPage));
        send(request, HttpRequests.newGet());
    }

    /** GET TeacherShares */
    public void getTeacherShares(String userId, String teacherId, eQueryMeidaType mediaType, int start, int count, ResponseCallback<SharesResponse> callback) {
        JsonRequest request = newRequest("TeacherShares", SharesResponse.class, callback);
        request.setUrl(userId);
        request.setUrl(teacherId);
        request.addParam("mediaType", String.valueOf(mediaType));
        request.addParam("start", String.valueOf(start));
        request.addParam("count", String.valueOf(count));
        send(request, HttpRequests.newGet());
    }

    /** GET TeachingMaterials */
    public void getTeachingMaterials(int id, ResponseCallback<AlnoLioResponse> callback) {
        JsonRequest request = newRequest("TeachingMaterials", AlnoLioResponse.class, callback);
        request.setUrl(String.valueOf(id));
        send(request, HttpRequests.newGet());
    }

    /** GET UncommitDraft */
    public void getUncommitDraft(String shareId, ResponseCallback<UncommitShareDraftResponse> callback) {
        JsonRequest request = newRequest("UncommitDraft", UncommitShareDraftResponse.class, callback);
        request.setUrl(shareId);
        send(request, HttpRequests.newGet());
    }

    /** GET UserShares */
    public void getUserShares(String userId, eUserShareRankType userShareRankType, eQueryMeidaType queryMeidaType, int from, int size, ResponseCallback<SharesResponse> callback) {
        JsonRequest request = newRequest("UserShares", SharesResponse.class, callback);
        request.setUrl(userId);
        request.addParam("userShareRankType", String.valueOf(userShareRankType));
        request.addParam("queryMeidaType", String.valueOf(queryMeidaType));
        request.addParam("from", String.valueOf(from));
        request.addParam("size", String.valueOf(size));
        send(request, HttpRequests.newGet());
    }

    /** GET WordBookCategories */
    public void getWordBookCategories(String text0, ResponseCallback<WordBookCategoryListResponse> callback) {
        JsonRequest request = newRequest("WordBookCategories", WordBookCategoryListResponse.class, callback);
        request.addParam("text0", text0);
        send(request, HttpRequests.newGet());
    }

    /** POST GiveFlowers */
    public void giveFlowers(String roomId, String userId, int value2, ResponseCallback<LikeShareResponse> callback) {
        JsonRequest request = newRequest("GiveFlowers", LikeShareResponse.class, callback);
        request.setUrl(roomId);
        request.setUrl(userId);
        request.addParam("value2", String.valueOf(value2));
        send(request, HttpRequests.newPost());
    }

    /** PUT Share */
    public void likeShare(String id, eContentType sourceType, eActionType action, int count, ResponseCallback<LikeShareResponse> callback) {
        JsonRequest request = newRequest("Share", LikeShareResponse.class, callback);
        request.setUrl(id);
        request.addParam("sourceType", String.valueOf(sourceType));
        request.addParam("action", String.valueOf(action));
        request.addParam("count", String.valueOf(count));
        send(request, HttpRequests.newPut());
    }

    /** PUT Share */
    public void likeShare(String arg0, String contentId, eContentType contentType, eActionType actionType, int flowerCount, ResponseCallback<LikeShareResponse> callback) {
        JsonRequest request = newRequest("Share", LikeShareResponse.class, callback);
        request.addParam("arg0", arg0);
        request.setUrl(contentId);
        request.addParam("contentType", String.valueOf(contentType));
        request.addParam("actionType", String.valueOf(actionType));
        request.addParam("flowerCount", String.valueOf(flowerCount));
        send(request, HttpRequests.newPut());
    }

    /** GET Categories */
    public void listCategories(int value0, int value1, boolean flag2, ResponseCallback<CategoriesResponse> callback) {
        getCategories(value0, value1, flag2, callback);
    }

    /** GET Shares */
    public void listShares(String id, String keyword, int from, int size, ResponseCallback<SharesResponse> callback) {
        getCategorySharesPage("Shares", "keyword", "from", "size", id, keyword, from, size, callback);
    }

    /** GET Attainments */
    public void loadAttainments(eMainItemActionType mainItemActionType, ResponseCallback<AmuseLearnCategoriesResponse> callback) {
        getItemCategories("Attainments", "mainItemActionType", mainItemActionType, callback);
    }

    /** GET Shares */
    public void loadShares(String subjectId, String lockName, int startIndex, int pageSize, ResponseCallback<SharesResponse> callback) {
        getCategorySharesPage("Shares", "lockName", "startIndex", "pageSize", subjectId, lockName, startIndex, pageSize, callback);
    }

    /** PUT DraftTaskSetting */
    public void moveDraftTaskSetting(String draftId, int value1, String settingId, int arg3, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest("DraftTaskSetting", ServiceResponse.class, callback);
        request.setUrl(draftId);
        request.addParam("value1", String.valueOf(value1));
        request.setUrl(settingId);
        request.addParam("arg3", String.valueOf(arg3));
        send(request, HttpRequests.newPut());
    }

    /** PUT ShareTask */
    public void moveShareTask(String shareId, int currentDay, String id, int position, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest("ShareTask", ServiceResponse.class, callback);
        request.setUrl(shareId);
        request.addParam("currentDay", String.valueOf(currentDay));
        request.setUrl(id);
        request.addParam("position", String.valueOf(position));
        send(request, HttpRequests.newPut());
    }

    /** GET AuditShares */
    public void queryAuditShares(eAuditStatusType auditStatus, int index, int count, ResponseCallback<SharesResponse> callback) {
        JsonRequest request = newRequest("AuditShares", SharesResponse.class, callback);
        request.addParam("auditStatus", String.valueOf(auditStatus));
        request.addParam("index", String.valueOf(index));
        request.addParam("count", String.valueOf(count));
        send(request, HttpRequests.newGet());
    }

    /** GET Categories */
    public void queryCategories(int value0, int value1, String bookType, ResponseCallback<CategoriesResponse> callback) {
        getCategoriesByKey("Categories", "value0", "value1", "bookType", value0, value1, bookType, callback);
    }

    /** GET Exercises */
    public void queryExercises(int pageIndex, int pageSize, String mAlias, String mMediaId, String title, String imageUrl, ResponseCallback<ExerciseInfoResponse> callback) {
        JsonRequest request = newRequest("Exercises", ExerciseInfoResponse.class, callback);
        request.addParam("pageIndex", String.valueOf(pageIndex));
        request.addParam("pageSize", String.valueOf(pageSize));
        request.addParam("mAlias", mAlias);
        request.setUrl(mMediaId);
        request.addParam("title", title);
        request.addParam("imageUrl", imageUrl);
        send(request, HttpRequests.newGet());
    }

    /** GET GroupShares */
    public void queryGroupShares(String id, eQueryMeidaType queryMeidaType, String arg2, int forIndex, int forLimit, String queryKey, String arg6, ResponseCallback<SharesResponse> callback) {
        JsonRequest request = newRequest("GroupShares", SharesResponse.class, callback);
        request.setUrl(id);
        request.addParam("queryMeidaType", String.valueOf(queryMeidaType));
        request.addParam("arg2", arg2);
        request.addParam("forIndex", String.valueOf(forIndex));
        request.addParam("forLimit", String.valueOf(forLimit));
        request.addParam("queryKey", queryKey);
        request.addParam("arg6", arg6);
        send(request, HttpRequests.newGet());
    }

    /** GET GroupShares */
    public void queryGroupShares(String id, eQueryMeidaType queryMeidaType, String searchKeyword, int index, int size, String selectedStatus, eWorkcellType workcellType, eWorkcellDoneStatus workcellDoneStatus, ResponseCallback<SharesResponse> callback) {
        JsonRequest request = newRequest("GroupShares", SharesResponse.class, callback);
        request.setUrl(id);
        request.addParam("queryMeidaType", String.valueOf(queryMeidaType));
        request.addParam("searchKeyword", searchKeyword);
        request.addParam("index", String.valueOf(index));
        request.addParam("size", String.valueOf(size));
        request.addParam("selectedStatus", selectedStatus);
        request.addParam("workcellType", String.valueOf(workcellType));
        request.addParam("workcellDoneStatus", String.valueOf(workcellDoneStatus));
        send(request, HttpRequests.newGet());
    }

    /** GET MyShares */
    public void queryMyShares(eQueryMeidaType queryMeidaType, int value1, int value2, ResponseCallback<SharesResponse> callback) {
        getSharesPage("MyShares", "queryMeidaType", "value1", "value2", queryMeidaType, value1, value2, callback);
    }

    /** GET Opuses */
    public void queryOpuses(eQueryMeidaType queryMeidaType, String userId, eQueryOpusParam queryOpusParam, int skip, int limit, ResponseCallback<OpusesResponse> callback) {
        getOpusesPage("Opuses", "queryMeidaType", "queryOpusParam", "skip", "limit", queryMeidaType, userId, queryOpusParam, skip, limit, callback);
    }

    /** GET Opuses */
    public void queryOpuses(String userId, eQueryMeidaType queryMeidaType, eQueryOpusParam queryOpusParam, eCoursewareContentType contentType, int start, int count, ResponseCallback<OpusesResponse> callback) {
        JsonRequest request = newRequest("Opuses", OpusesResponse.class, callback);
        request.setUrl(userId);
        request.addParam("queryMeidaType", String.valueOf(queryMeidaType));
        request.addParam("queryOpusParam", String.valueOf(queryOpusParam));
        request.addParam("contentType", String.valueOf(contentType));
        request.addParam("start", String.valueOf(start));
        request.addParam("count", String.valueOf(count));
        send(request, HttpRequests.newGet());
    }

    /** GET Shares */
    public void queryShares(eQueryMeidaType queryMeidaType, int value1, int value2, ResponseCallback<SharesResponse> callback) {
        getSharesPage("Shares", "queryMeidaType", "value1", "value2", queryMeidaType, value1, value2, callback);
    }

    /** GET Shares */
    public void queryShares(int forIndex, int forLimit, String queryKey, eProjectType projectType, ResponseCallback<SharesResponse> callback) {
        JsonRequest request = newRequest("Shares", SharesResponse.class, callback);
        request.addParam("forIndex", String.valueOf(forIndex));
        request.addParam("forLimit", String.valueOf(forLimit));
        request.addParam("queryKey", queryKey);
        request.addParam("projectType", String.valueOf(projectType));
        send(request, HttpRequests.newGet());
    }

    /** GET Shares */
    public void queryShares(String id, eQueryMeidaType mediaType, int page, int count, String arg4, ResponseCallback<SharesResponse> callback) {
        JsonRequest request = newRequest("Shares", SharesResponse.class, callback);
        request.setUrl(id);
        request.addParam("mediaType", String.valueOf(mediaType));
        request.addParam("page", String.valueOf(page));
        request.addParam("count", String.valueOf(count));
        request.addParam("arg4", arg4);
        send(request, HttpRequests.newGet());
    }

    /** GET Shares */
    public void queryShares(eQueryMeidaType mediaType, eCrowdScope crowdScope, eTimeScope timeScope, String keyword, String startTime, int index, int count, ResponseCallback<SharesResponse> callback) {
        JsonRequest request = newRequest("Shares", SharesResponse.class, callback);
        request.addParam("mediaType", String.valueOf(mediaType));
        request.addParam("crowdScope", String.valueOf(crowdScope));
        request.addParam("timeScope", String.valueOf(timeScope));
        request.addParam("keyword", keyword);
        request.addParam("startTime", startTime);
        request.addParam("index", String.valueOf(index));
        request.addParam("count", String.valueOf(count));
        send(request, HttpRequests.newGet());
    }

    /** GET StoryShares */
    public void queryStoryShares(eQueryMeidaType mediaType, ShareService.EStoryType storyType, int index, int count, ResponseCallback<SharesResponse> callback) {
        JsonRequest request = newRequest("StoryShares", SharesResponse.class, callback);
        request.addParam("mediaType", String.valueOf(mediaType));
        request.addParam("storyType", String.valueOf(storyType));
        request.addParam("index", String.valueOf(index));
        request.addParam("count", String.valueOf(count));
        send(request, HttpRequests.newGet());
    }

    /** GET UserOpuses */
    public void queryUserOpuses(eQueryMeidaType queryMeidaType, String userId, eQueryOpusParam queryOpusParam, int value3, int value4, ResponseCallback<OpusesResponse> callback) {
        getOpusesPage("UserOpuses", "queryMeidaType", "queryOpusParam", "value3", "value4", queryMeidaType, userId, queryOpusParam, value3, value4, callback);
    }

    /** GET UserShares */
    public void queryUserShares(String ownerId, eUserShareRankType userShareRankType, eQueryMeidaType mediaType, int index, int count, ResponseCallback<SharesResponse> callback) {
        JsonRequest request = newRequest("UserShares", SharesResponse.class, callback);
        request.setUrl(ownerId);
        request.addParam("userShareRankType", String.valueOf(userShareRankType));
        request.addParam("mediaType", String.valueOf(mediaType));
        request.addParam("index", String.valueOf(index));
        request.addParam("count", String.valueOf(count));
        send(request, HttpRequests.newGet());
    }

    /** DELETE Category */
    public void removeCategory(String id, ResponseCallback<ServiceResponse> callback) {
        deleteCategory(id, callback);
    }

    /** DELETE GroupCourseware */
    public void removeGroupCourseware(String contentId, ResponseCallback<ServiceResponse> callback) {
        deleteById("GroupCourseware", contentId, callback);
    }

    /** DELETE Share */
    public void removeShare(String shareId, ResponseCallback<ServiceResponse> callback) {
        deleteById("Share", shareId, callback);
    }

    /** DELETE Share */
    public void removeShare(String bookShelfId, String shareId, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest("Share", ServiceResponse.class, callback);
        request.setUrl(bookShelfId);
        request.setUrl(shareId);
        send(request, HttpRequests.newDelete());
    }

    /** GET Shares */
    public void searchShares(String keyword, int startItemIndex, int pageSize, ResponseCallback<SharesResponse> callback) {
        JsonRequest request = newRequest("Shares", SharesResponse.class, callback);
        request.addParam("keyword", keyword);
        request.addParam("startItemIndex", String.valueOf(startItemIndex));
        request.addParam("pageSize", String.valueOf(pageSize));
        send(request, HttpRequests.newGet());
    }

    /** GET Shares */
    public void searchShares(String keyword, eQueryMeidaType type, int offset, int limit, String arg4, ResponseCallback<SharesResponse> callback) {
        JsonRequest request = newRequest("Shares", SharesResponse.class, callback);
        request.addParam("keyword", keyword);
        request.addParam("type", String.valueOf(type));
        request.addParam("offset", String.valueOf(offset));
        request.addParam("limit", String.valueOf(limit));
        request.addParam("arg4", arg4);
        send(request, HttpRequests.newGet());
    }

    /** POST Flower */
    public void sendFlower(String arg0, eContentType contentType, ResponseCallback<LikeResponse> callback) {
        JsonRequest request = newRequest("Flower", LikeResponse.class, callback);
        request.addParam("arg0", arg0);
        request.addParam("contentType", String.valueOf(contentType));
        send(request, HttpRequests.newPost());
    }

    /** POST Flowers */
    public void sendFlowers(String roomId, String userId, int value2, ResponseCallback<LikeShareResponse> callback) {
        JsonRequest request = newRequest("Flowers", LikeShareResponse.class, callback);
        request.setUrl(roomId);
        request.setUrl(userId);
        request.addParam("value2", String.valueOf(value2));
        send(request, HttpRequests.newPost());
    }

    /** POST Like */
    public void sendLike(String sourceId, eContentType type, ResponseCallback<LikeResponse> callback) {
        JsonRequest request = newRequest("Like", LikeResponse.class, callback);
        request.setUrl(sourceId);
        request.addParam("type", String.valueOf(type));
        send(request, HttpRequests.newPost());
    }

    /** PUT a share's place in a list: both ids in the path, then its sort value and the kind of media. */
    private void putShareSort(String action, String valueKey, String mediaTypeKey, String id, String shareId, String value, eQueryMeidaType queryMeidaType, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest(action, ServiceResponse.class, callback);
        request.setUrl(id);
        request.setUrl(shareId);
        request.addParam(valueKey, value);
        request.addParam(mediaTypeKey, String.valueOf(queryMeidaType));
        send(request, HttpRequests.newPut());
    }

    /** PUT ShareSort */
    public void setShareSort(String id, String shareId, String value, eQueryMeidaType queryMeidaType, ResponseCallback<ServiceResponse> callback) {
        putShareSort("ShareSort", "value", "queryMeidaType", id, shareId, value, queryMeidaType, callback);
    }

    /** POST Share */
    public void share(ShareOption option, ResponseCallback<ServiceResponse> callback) {
        postShareOption("Share", option, callback);
    }

    /** POST Content */
    public void shareContent(String mContentId, String categoryId, ShareOption.eShareType shareType, String text3, eContentType contentType, String text5, ResponseCallback<ShareResponse> callback) {
        postShare("Content", "shareType", "text3", "contentType", "text5", mContentId, categoryId, shareType, text3, contentType, text5, callback);
    }

    /** POST Media */
    public void shareMedia(ShareOption option, ResponseCallback<ServiceResponse> callback) {
        postShareOption("Media", option, callback);
    }

    /** POST Option */
    public void shareOption(ShareOption shareOption, ResponseCallback<ServiceResponse> callback) {
        postShareOption("Option", shareOption, callback);
    }

    /** POST ToCategory */
    public void shareToCategory(String mediaId, String id, ShareOption.eShareType eShareType, String text3, eContentType contentType, String text5, ResponseCallback<ShareResponse> callback) {
        postShare("ToCategory", "eShareType", "text3", "contentType", "text5", mediaId, id, eShareType, text3, contentType, text5, callback);
    }

    /** POST ToMaterial */
    public void shareToMaterial(String mContentId, String message, ShareOption.eShareType shareType, String text3, eContentType contentType, String text5, ResponseCallback<ShareResponse> callback) {
        JsonRequest request = newRequest("ToMaterial", ShareResponse.class, callback);
        request.setUrl(mContentId);
        request.addParam("message", message);
        request.addParam("shareType", String.valueOf(shareType));
        request.addParam("text3", text3);
        request.addParam("contentType", String.valueOf(contentType));
        request.addParam("text5", text5);
        send(request, HttpRequests.newPost());
    }

    /** POST ToRecord */
    public void shareToRecord(String shareId, ShareOption.eShareType shareType, String text2, eContentType contentType, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest("ToRecord", ServiceResponse.class, callback);
        request.setUrl(shareId);
        request.addParam("shareType", String.valueOf(shareType));
        request.addParam("text2", text2);
        request.addParam("contentType", String.valueOf(contentType));
        send(request, HttpRequests.newPost());
    }

    /** PUT Category */
    public void sortCategory(String id, String text1, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest("Category", ServiceResponse.class, callback);
        request.setUrl(id);
        request.addParam("text1", text1);
        send(request, HttpRequests.newPut());
    }

    /** PUT Category */
    public void sortCategory(String id, String text1, String itemId, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest("Category", ServiceResponse.class, callback);
        request.setUrl(id);
        request.addParam("text1", text1);
        request.setUrl(itemId);
        send(request, HttpRequests.newPut());
    }

    /** POST Draft */
    public void submitDraft(String draftId, ResponseCallback<UpdateShareResponse> callback) {
        JsonRequest request = newRequest("Draft", UpdateShareResponse.class, callback);
        request.setUrl(draftId);
        send(request, HttpRequests.newPost());
    }

    /** POST TaskStatus */
    public void submitTaskStatus(String userId, String taskId, String useTime, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest("TaskStatus", ServiceResponse.class, callback);
        request.setUrl(userId);
        request.setUrl(taskId);
        request.addParam("useTime", useTime);
        send(request, HttpRequests.newPost());
    }

    /** GET Tasks */
    public void syncTasks(String draftId, int listno, List<Integer> indexList, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest("Tasks", ServiceResponse.class, callback);
        request.setUrl(draftId);
        request.addParam("listno", String.valueOf(listno));
        request.setJsonBody(indexList);
        send(request, HttpRequests.newGet());
    }

    /** PUT AuditStatus */
    public void updateAuditStatus(String shareId, eAuditStatusType auditStatus, String instId, String userId, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest("AuditStatus", ServiceResponse.class, callback);
        request.setUrl(shareId);
        request.addParam("auditStatus", String.valueOf(auditStatus));
        request.setUrl(instId);
        request.setUrl(userId);
        send(request, HttpRequests.newPut());
    }

    /** PUT Category */
    public void updateCategory(LSCategory category, ResponseCallback<CategoryResponse> callback) {
        JsonRequest request = newRequest("Category", CategoryResponse.class, callback);
        request.setJsonBody(category);
        send(request, HttpRequests.newPut());
    }

    /** PUT Category, with the caller's flag beside the category, as createCategory sends its own. */
    public void updateCategory(LSCategory category, boolean flag, ResponseCallback<CategoryResponse> callback) {
        JsonRequest request = newRequest("Category", CategoryResponse.class, callback);
        request.addParam("flag", String.valueOf(flag));
        request.setJsonBody(category);
        send(request, HttpRequests.newPut());
    }

    /** PUT CategoryIndex */
    public void updateCategoryIndex(String id, String text1, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest("CategoryIndex", ServiceResponse.class, callback);
        request.setUrl(id);
        request.addParam("text1", text1);
        send(request, HttpRequests.newPut());
    }

    /** PUT ClassSortWeight */
    public void updateClassSortWeight(String id, String shareId, String weight, eQueryMeidaType queryMeidaType, ResponseCallback<ServiceResponse> callback) {
        putShareSort("ClassSortWeight", "weight", "queryMeidaType", id, shareId, weight, queryMeidaType, callback);
    }

    /** PUT Draft */
    public void updateDraft(String draftId, WorkcellShareDraftArgu workcellShareDraftArgu, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest("Draft", ServiceResponse.class, callback);
        request.setUrl(draftId);
        request.setJsonBody(workcellShareDraftArgu);
        send(request, HttpRequests.newPut());
    }

    /** PUT DraftTaskSetting */
    public void updateDraftTaskSetting(String draftId, STaskSetting setting, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest("DraftTaskSetting", ServiceResponse.class, callback);
        request.setUrl(draftId);
        request.setJsonBody(setting);
        send(request, HttpRequests.newPut());
    }

    /** PUT GroupShareSort */
    public void updateGroupShareSort(String id, String shareId, String input, eQueryMeidaType queryMeidaType, ResponseCallback<ServiceResponse> callback) {
        putShareSort("GroupShareSort", "input", "queryMeidaType", id, shareId, input, queryMeidaType, callback);
    }

    /** PUT Index */
    public void updateIndex(String shelfId, String bookId, String text2, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest("Index", ServiceResponse.class, callback);
        request.setUrl(shelfId);
        request.setUrl(bookId);
        request.addParam("text2", text2);
        send(request, HttpRequests.newPut());
    }

    /** PUT ShareCount */
    public void updateShareCount(SShareCountArgu argu, ResponseCallback<ShareCountResponse> callback) {
        JsonRequest request = newRequest("ShareCount", ShareCountResponse.class, callback);
        request.setJsonBody(argu);
        send(request, HttpRequests.newPut());
    }

    /** PUT ShareOrder */
    public void updateShareOrder(String id, String shareId, String text2, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest("ShareOrder", ServiceResponse.class, callback);
        request.setUrl(id);
        request.setUrl(shareId);
        request.addParam("text2", text2);
        send(request, HttpRequests.newPut());
    }

    /** PUT ShareSort */
    public void updateShareSort(String id, String shareId, String result, eQueryMeidaType queryMeidaType, ResponseCallback<ServiceResponse> callback) {
        putShareSort("ShareSort", "result", "queryMeidaType", id, shareId, result, queryMeidaType, callback);
    }

    /** PUT TaskSetting */
    public void updateTaskSetting(String draftId, STaskSetting setting, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest("TaskSetting", ServiceResponse.class, callback);
        request.setUrl(draftId);
        request.setJsonBody(setting);
        send(request, HttpRequests.newPut());
    }

    /** GET Shares: the newest (or other) shares of one kind of media. */
    public void getShares(int start, int count, eMediaType mediaType, ShareService.EStoryType storyType, ResponseCallback<SharesResponse> callback) {
        JsonRequest request = newRequest("Shares", SharesResponse.class, callback);
        request.addParam("start", String.valueOf(start));
        request.addParam("count", String.valueOf(count));
        request.addParam("mediaType", String.valueOf(mediaType));
        request.addParam("storyType", String.valueOf(storyType));
        send(request, HttpRequests.newGet());
    }

    /** GET Papers: the papers of one category. */
    public void queryPapers(String categoryId, int start, int count, ResponseCallback<PapersResponse> callback) {
        JsonRequest request = newRequest("Papers", PapersResponse.class, callback);
        request.setUrl(categoryId);
        request.addParam("start", String.valueOf(start));
        request.addParam("count", String.valueOf(count));
        send(request, HttpRequests.newGet());
    }
}
