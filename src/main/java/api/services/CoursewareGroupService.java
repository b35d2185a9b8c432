/*
 * Wraps the social service's courseware-group endpoints: creating and updating groups, listing
 * groups and their coursewares or papers, moving coursewares, sorting items and categories, and
 * adding or moving resources into public courses. Every request method follows one pattern. It
 * builds a request rooted at getServicePath(), attaches the shared mHandler and the caller's
 * callback, adds a token header, chooses the HTTP method through HttpRequests and hands the
 * request to RunInThread. Results reach the caller only through the callback. Many endpoints come
 * in a plain and a V2 form that differ only in a path segment.
 */
package api.services;

import android.os.Handler;
import android.text.TextUtils;

import com.quanevan.service.common.BaseService;
import com.quanevan.service.common.HttpRequests;
import com.quanevan.service.common.JsonRequest;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.ServiceRunnable;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.AgcResponse;
import com.quanevan.service.social.model.CoursewareGroupsListResponse;
import com.quanevan.service.social.model.CoursewareListResponse;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.SCoursewareGroupArgu;
import com.quanevan.service.social.model.SCoursewares;
import com.quanevan.service.social.model.SMoveCoursewareArgu;
import com.quanevan.service.social.model.eCategoryType;
import com.quanevan.service.social.model.eCoursewareGroupType;
import com.quanevan.service.social.model.gson_CoursewareGroupArgu;
import com.quanevan.service.social.model.gson_SMoveCoursewareArgu;

import java.util.List;

public class CoursewareGroupService extends BaseService {

    public CoursewareGroupService(Handler handler) {
        super(handler);
    }

    /**
     * Reads the base URL from AppGlobals on each call, so a changed SocialServiceBaseUrl applies
     * to the next request; every endpoint below is built relative to this path.
     */
    public String getServicePath() {
        return AppGlobals.serviceUrls.SocialServiceBaseUrl
                + "/coursewareGroup";
    }

    /**
     * Sends a POST with a JSON body. myfolder picks the group type: true gives myFolder and false
     * gives schoolFolder. The description is always sent blank, and the id field is left unset.
     */
    public void createCoursewareGroup(String title, String snapshoturl, eCategoryType categoryType, boolean myfolder,boolean coursePublic, ResponseCallback<ServiceResponse> callback){
        JsonRequest request = new JsonRequest(getServicePath(), ServiceResponse.class);
        request.setHandler(mHandler);
        SCoursewareGroupArgu requestArgu = new SCoursewareGroupArgu();
        requestArgu.title = title;
        requestArgu.desc = "";
        requestArgu.snapshoturl = snapshoturl;
        requestArgu.categoryType = categoryType;
        requestArgu.coursewareGroupType = myfolder ? eCoursewareGroupType.myFolder : eCoursewareGroupType.schoolFolder;
        requestArgu.coursePublic=coursePublic;
        request.setJsonBody(new gson_CoursewareGroupArgu(requestArgu));
        request.setCallback(callback);
        request.setRequestConfig(HttpRequests.newPost());
        request.addTokenHeader();
        RunInThread(request);
    }

    /**
     * Sends a PUT to the base path with the id carried in the JSON body rather than in the URL.
     * Only id, title, snapshoturl and coursePublic are filled, so desc, categoryType and the group
     * type keep whatever SCoursewareGroupArgu holds by default. Unlike create, the reply is parsed
     * as AgcResponse.
     */
    public void updateCoursewareGroup(String id, String title, String snapshoturl,boolean coursePublic, ResponseCallback<AgcResponse> callback) {
        JsonRequest request = new JsonRequest(getServicePath(), AgcResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.addTokenHeader();

        SCoursewareGroupArgu requestArgu = new SCoursewareGroupArgu();
        requestArgu.id = id;
        requestArgu.title = title;
        requestArgu.snapshoturl = snapshoturl;
        requestArgu.coursePublic=coursePublic;
        request.setJsonBody(new gson_CoursewareGroupArgu(requestArgu));
        request.setRequestConfig(HttpRequests.newPut());
        RunInThread(request);
    }

    /**
     * Sends an HTTP DELETE to the service path extended by path, with no body; the reply is read
     * as a plain ServiceResponse.
     */
    public void fetchByPath(String path, ResponseCallback<ServiceResponse> callback) {
        ServiceRunnable request = new ServiceRunnable(getServicePath(), path, ServiceResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newDelete());
        RunInThread(request);
    }

    /**
     * Pages through institution groups under the Inst/V2 prefix and the CoursewareGroups segment.
     * startPos and endPos go as integer query parameters and search is always added. categoryType
     * is added only when non-null, so a null category sends no category parameter.
     */
    public void listInstCoursewareGroups(int startPos, int endPos, String filterKey, eCategoryType categoryType, ResponseCallback<CoursewareGroupsListResponse> callback){
        ServiceRunnable request = new JsonRequest(getServicePath(), "Inst/V2", CoursewareGroupsListResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setUrl("CoursewareGroups");
        request.addIntParam("startPos", startPos);
        request.addIntParam("endPos", endPos);
        request.addParam("search", filterKey);
        if (categoryType != null){
            request.addParam("categoryType", categoryType.toString());
        }
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newGet());
        RunInThread(request);
    }

    /**
     * Same paging and search as listMyCoursewareGroupsV2, but under the Mine prefix and with no
     * category parameter at all.
     */
    public void listMyCoursewareGroups(int startPos, int endPos, String filterKey, ResponseCallback<CoursewareGroupsListResponse> callback){
        ServiceRunnable request = new JsonRequest(getServicePath(), "Mine", CoursewareGroupsListResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setUrl("CoursewareGroups");
        request.addIntParam("startPos", startPos);
        request.addIntParam("endPos", endPos);
        request.addParam("search", filterKey);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newGet());
        RunInThread(request);
    }

    /**
     * V2 form of the personal group list: it uses the V2/Mine prefix and sends categoryType only
     * when it is non-null.
     */
    public void listMyCoursewareGroupsV2(int startPos, int endPos, String filterKey, eCategoryType categoryType, ResponseCallback<CoursewareGroupsListResponse> callback){
        ServiceRunnable request = new JsonRequest(getServicePath(), "V2/Mine", CoursewareGroupsListResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setUrl("CoursewareGroups");
        request.addIntParam("startPos", startPos);
        request.addIntParam("endPos", endPos);
        request.addParam("search", filterKey);
        if (categoryType != null){
            request.addParam("categoryType", categoryType.toString());
        }
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newGet());
        RunInThread(request);
    }

    /**
     * Lists the caller's coursewares under Mine, parsed as PapersResponse. setUrl is called with
     * All and then with Coursewares. The category is optional, as in the other list calls.
     */
    public void listMyPapers(int startPos, int endPos, String filterKey, eCategoryType categoryType, ResponseCallback<PapersResponse> callback){
        ServiceRunnable request = new JsonRequest(getServicePath(), "Mine", PapersResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setUrl("All");
        request.setUrl("Coursewares");
        request.addIntParam("startPos", startPos);
        request.addIntParam("endPos", endPos);
        request.addParam("search", filterKey);
        if (categoryType != null){
            request.addParam("categoryType", categoryType.toString());
        }
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newGet());
        RunInThread(request);
    }

    /**
     * Institution papers under the Inst prefix; listInstPapersV2 below is identical except for its
     * Inst/V2 prefix.
     */
    public void listInstPapers(int startPos, int endPos, String filterKey, eCategoryType categoryType, ResponseCallback<PapersResponse> callback){
        ServiceRunnable request = new JsonRequest(getServicePath(), "Inst", PapersResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setUrl("Coursewares");
        request.addIntParam("startPos", startPos);
        request.addIntParam("endPos", endPos);
        request.addParam("search", filterKey);
        if (categoryType != null){
            request.addParam("categoryType", categoryType.toString());
        }
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newGet());
        RunInThread(request);
    }

    public void listInstPapersV2(int startPos, int endPos, String filterKey, eCategoryType categoryType, ResponseCallback<PapersResponse> callback){
        ServiceRunnable request = new JsonRequest(getServicePath(), "Inst/V2", PapersResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setUrl("Coursewares");
        request.addIntParam("startPos", startPos);
        request.addIntParam("endPos", endPos);
        request.addParam("search", filterKey);
        if (categoryType != null){
            request.addParam("categoryType", categoryType.toString());
        }
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newGet());
        RunInThread(request);
    }

    /**
     * Lists coursewares inside one group, with the group id as the segment after the service path.
     * Unlike the group and paper lists, search is left out entirely when searchKey is null or
     * empty, since TextUtils.isEmpty covers both.
     */
    public void listCoursewares(String coursewareGroupId, String searchKey, int startPos, int endPos, ResponseCallback<CoursewareListResponse> callback){
        ServiceRunnable request = new JsonRequest(getServicePath(), coursewareGroupId, CoursewareListResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setUrl("Coursewares");
        request.addIntParam("startPos", startPos);
        request.addIntParam("endPos", endPos);

        if (!TextUtils.isEmpty(searchKey)) request.addParam("search", searchKey);

        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newGet());
        RunInThread(request);
    }

    /**
     * Same as listCoursewares, but appends /V2 after the group id; for example, group id 42 gives
     * the segment 42/V2.
     */
    public void listCoursewaresV2(String coursewareGroupId, String searchKey, int startPos, int endPos, ResponseCallback<CoursewareListResponse> callback){
        ServiceRunnable request = new JsonRequest(getServicePath(), coursewareGroupId + "/V2", CoursewareListResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setUrl("Coursewares");
        request.addIntParam("startPos", startPos);
        request.addIntParam("endPos", endPos);

        if (!TextUtils.isEmpty(searchKey)) request.addParam("search", searchKey);

        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newGet());
        RunInThread(request);
    }

    /**
     * Sends a PUT to Move whose JSON body carries the target group id and the coursewares to move.
     * The list is assigned into the argument object here, not copied.
     */
    public void moveCoursewares(String coursewareGroupId, List<SCoursewares> moveCoursewares, ResponseCallback<ServiceResponse> callback){
        JsonRequest request = new JsonRequest(getServicePath(), "Move", ServiceResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.addTokenHeader();
        SMoveCoursewareArgu argu = new SMoveCoursewareArgu();
        argu.coursewareGroupId = coursewareGroupId;
        argu.coursewares = moveCoursewares;
        request.setJsonBody(new gson_SMoveCoursewareArgu(argu));
        request.setRequestConfig(HttpRequests.newPut());
        RunInThread(request);
    }

    /**
     * Identical to moveCoursewares apart from the V2/Move path.
     */
    public void moveCoursewaresV2(String coursewareGroupId, List<SCoursewares> moveCoursewares, ResponseCallback<ServiceResponse> callback){
        JsonRequest request = new JsonRequest(getServicePath(), "V2/Move", ServiceResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.addTokenHeader();
        SMoveCoursewareArgu argu = new SMoveCoursewareArgu();
        argu.coursewareGroupId = coursewareGroupId;
        argu.coursewares = moveCoursewares;
        request.setJsonBody(new gson_SMoveCoursewareArgu(argu));
        request.setRequestConfig(HttpRequests.newPut());
        RunInThread(request);
    }

    /**
     * Reorders one item within a group with a body-less PUT. The group id plus Courseware forms
     * the prefix, then resourceType, resourceId, Sort and position are passed to setUrl in that
     * order. resourceType must be non-null, because its toString is called directly.
     */
    public void sortCourseware(String coursewareGroupId, eContentType resourceType, String resourceId
            , String position, ResponseCallback<ServiceResponse> callback){
        ServiceRunnable request = new JsonRequest(getServicePath(), coursewareGroupId + "/Courseware", PapersResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setUrl(resourceType.toString());
        request.setUrl(resourceId);
        request.setUrl("Sort");
        request.setUrl(position);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newPut());
        RunInThread(request);
    }


    /**
     * V2 form of sortCourseware; only the prefix changes, gaining /V2 between the group id and
     * Courseware.
     */
    public void sortCoursewareV2(String coursewareGroupId, eContentType resourceType, String resourceId
            , String position, ResponseCallback<ServiceResponse> callback){
        ServiceRunnable request = new JsonRequest(getServicePath(), coursewareGroupId + "/V2/Courseware", PapersResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setUrl(resourceType.toString());
        request.setUrl(resourceId);
        request.setUrl("Sort");
        request.setUrl(position);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newPut());
        RunInThread(request);
    }

    /**
     * Moves a category to a new position with a PUT on Category, then resourceId, Sort and
     * position; no type or category parameter is sent.
     */
    public void sortCategory(String resourceId, String position, ResponseCallback<ServiceResponse> callback){
        ServiceRunnable request = new JsonRequest(getServicePath(), "Category", PapersResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setUrl(resourceId);
        request.setUrl("Sort");
        request.setUrl(position);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newPut());
        RunInThread(request);
    }


    /**
     * Extended category sort. A non-null resourceType is inserted between resourceId and Sort, and
     * a non-null categoryType goes as a query parameter. Passing null for both makes exactly the
     * same calls as sortCategory.
     */
    public void sortCategoryByType(String resourceId, eContentType resourceType, String position, eCategoryType categoryType, ResponseCallback<ServiceResponse> callback){
        ServiceRunnable request = new JsonRequest(getServicePath(), "Category", PapersResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setUrl(resourceId);
        if(resourceType!=null) {
            request.setUrl(resourceType.toString());
        }
        request.setUrl("Sort");
        request.setUrl(position);
        if (categoryType != null){
            request.addParam("categoryType", categoryType.toString());
        }
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newPut());
        RunInThread(request);
    }

    /**
     * Sends a POST to Move/CoursePublic, with resourceId, pageResourceId, pageResourceType and
     * courseType as successive setUrl calls and the target group id as an integer query parameter.
     * pageResourceType must not be null, because its toString is called directly.
     */
    public void moveToPublicCourse(String resourceId, String pageResourceId, eContentType pageResourceType, String courseType, int coursewareGroupId, ResponseCallback<ServiceResponse> callback){
        ServiceRunnable request = new JsonRequest(getServicePath(), "Move/CoursePublic", PapersResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setUrl(resourceId);
        request.setUrl(pageResourceId);
        request.setUrl(pageResourceType.toString());
        request.setUrl(courseType);
        request.addIntParam("coursewareGroupId", coursewareGroupId);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newPost());
        RunInThread(request);
    }

    /**
     * Like moveToPublicCourse but on Add/CoursePublic, taking an optional categoryType query
     * parameter in place of a group id; pageResourceType must still be non-null.
     */
    public void addToPublicCourse(String resourceId, String pageResourceId, eContentType pageResourceType, String courseType,eCategoryType categoryType, ResponseCallback<ServiceResponse> callback){
        ServiceRunnable request = new JsonRequest(getServicePath(), "Add/CoursePublic", PapersResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setUrl(resourceId);
        request.setUrl(pageResourceId);
        request.setUrl(pageResourceType.toString());
        request.setUrl(courseType);
        if(categoryType!=null){
            request.addParam("categoryType",categoryType.toString());
        }
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newPost());
        RunInThread(request);
    }
}
