/*
 * Sends workcell-collector calls to the social service: creating, updating, moving, deleting and
 * publishing items, checking publish state, reordering and listing. Each request method builds a
 * JsonRequest (for JSON bodies) or a ServiceRunnable (for parameters and URL values) from
 * getServicePath() plus a method path. It then attaches mHandler and the caller's callback, picks
 * the HTTP verb through HttpRequests, adds the token header, and finally hands the request to
 * RunInThread. The request methods return nothing; results go to the callback set on the request.
 * The class keeps no state of its own beyond the constant service name.
 */
package com.quanevan.service.social.model;

import android.os.Handler;
import android.text.TextUtils;

import com.quanevan.service.common.BaseService;
import com.quanevan.service.common.HttpRequests;
import com.quanevan.service.common.JsonRequest;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.ServiceRunnable;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.social.model.task.GetPubStatusResponse;
import com.quanevan.service.social.model.task.gson_PubWorkCellSearchArgu;
import com.quanevan.service.social.model.task.gson_WorkcellCollectorArgu;
import com.quanevan.service.social.model.task.gson_WorkcellCollectorInsUpdArgu;

import java.util.List;

public class WorkcellCollectorService extends BaseService {

    /**
     * Last segment of the service URL; every request in this class is built under it.
     */
    private final static String ServiceName = "workcellCollector";

    /**
     * The handler goes to BaseService; each request below is given mHandler from that base class.
     */
    public WorkcellCollectorService(Handler handler) {
        super(handler);
    }

    @Override
    public String getServicePath() {
        // Built on each call, so a base URL of B gives B/workcellCollector, and a changed
        // AppGlobals base URL takes effect on the next request.
        return AppGlobals.serviceUrls.SocialServiceBaseUrl + "/" + ServiceName;
    }

    //创建 打卡合集
    public void createClockInSet(gson_WorkcellCollectorInsUpdArgu.WorkcellCollectorInsUpdArgu clockInsArgu, ResponseCallback<ServiceResponse> callback) {
        String methodName = "createWorkcellCollector";
        JsonRequest request = new JsonRequest(getServicePath(), methodName, ServiceResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        // The argument is wrapped, so the JSON body is the gson_WorkcellCollectorInsUpdArgu
        // wrapper and not the bare argument; updateClockInSet sends the same body shape.
        request.setJsonBody(new gson_WorkcellCollectorInsUpdArgu(clockInsArgu));
        request.setRequestConfig(HttpRequests.newPost());
        request.addTokenHeader();
        RunInThread(request);
    }

    //更新 打卡合集
    public void updateClockInSet(gson_WorkcellCollectorInsUpdArgu.WorkcellCollectorInsUpdArgu clockInsArgu, ResponseCallback<ServiceResponse> callback) {
        String methodName = "updateWorkcellCollector";
        JsonRequest request = new JsonRequest(getServicePath(), methodName, ServiceResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setJsonBody(new gson_WorkcellCollectorInsUpdArgu(clockInsArgu));
        // Differs from createClockInSet only in the method path and the PUT verb.
        request.setRequestConfig(HttpRequests.newPut());
        request.addTokenHeader();
        RunInThread(request);
    }

    //发布 作品
    public void pushPubWorkCell(ePubWorkcellTypeEnum pubWorkcellTypeEnum, String resourceId, ResponseCallback<ServiceResponse> callback) {
        String methodName = "pub/workcell/publish/V2";
        // Only resourceId and the type are filled in; workcellId of the payload is left unset.
        gson_PubWorkCellPublishArgu.PubWorkCellPublishArgu pubWorkCellPublishArgu = new gson_PubWorkCellPublishArgu.PubWorkCellPublishArgu();
        pubWorkCellPublishArgu.resourceId = resourceId;
        pubWorkCellPublishArgu.pubWorkcellType = pubWorkcellTypeEnum;
        gson_PubWorkCellPublishArgu pubWorkCellPublishArgu1 = new gson_PubWorkCellPublishArgu(pubWorkCellPublishArgu);
        JsonRequest request = new JsonRequest(getServicePath(), methodName, ServiceResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setJsonBody(pubWorkCellPublishArgu1);
        request.setRequestConfig(HttpRequests.newPost());
        request.addTokenHeader();
        RunInThread(request);
    }

    //作品和打卡集移动
    public void movePubWorkCell(String targetId, List<String> collectorIds, ResponseCallback<ServiceResponse> callback) {
        String methodName = "Collector/Move";
        gson_WorkcellCollectorArgu.WorkcellCollectorArgu workcellCollectorArgu = new gson_WorkcellCollectorArgu.WorkcellCollectorArgu();
        // TextUtils.isEmpty is true for both null and an empty string, so either one leaves
        // workcellCollectorId at its default instead of setting it.
        if (!TextUtils.isEmpty(targetId)) {
            workcellCollectorArgu.workcellCollectorId = targetId;
        }
        // The collectorIds list is put into the workcellIds field as given.
        workcellCollectorArgu.workcellIds = collectorIds;
        gson_WorkcellCollectorArgu workcellCollectorArgu1 = new gson_WorkcellCollectorArgu(workcellCollectorArgu);
        JsonRequest request = new JsonRequest(getServicePath(), methodName, ServiceResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setJsonBody(workcellCollectorArgu1);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newPut());
        RunInThread(request);
    }

    //删除打卡集
    public void deleteClockInSet(List<String> ids, ResponseCallback<ServiceResponse> callback) {
        String methodName = "deleteWorkcellCollector";

        gson_WorkcellCollectorArgu.WorkcellCollectorArgu workcellCollectorArgu = new gson_WorkcellCollectorArgu.WorkcellCollectorArgu();
        // The ids go into workcellCollectIds, whereas the move and workcell delete calls fill
        // workcellIds.
        workcellCollectorArgu.workcellCollectIds = ids;
        gson_WorkcellCollectorArgu workcellCollectorArgu1 = new gson_WorkcellCollectorArgu(workcellCollectorArgu);

        JsonRequest request = new JsonRequest(getServicePath(), methodName, ServiceResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setJsonBody(workcellCollectorArgu1);
        // The deletion is sent with the PUT verb.
        request.setRequestConfig(HttpRequests.newPut());
        request.addTokenHeader();
        RunInThread(request);
    }

    //删除作品
    public void deletePubWorkcell(String targetId, List<String> workcellIds, ResponseCallback<ServiceResponse> callback) {
        String methodName = "workcell/delete";

        gson_WorkcellCollectorArgu.WorkcellCollectorArgu workcellCollectorArgu = new gson_WorkcellCollectorArgu.WorkcellCollectorArgu();
        // Same empty check as in movePubWorkCell: a null or empty targetId leaves
        // workcellCollectorId unassigned.
        if (!TextUtils.isEmpty(targetId)) {
            workcellCollectorArgu.workcellCollectorId = targetId;
        }
        workcellCollectorArgu.workcellIds = workcellIds;

        gson_WorkcellCollectorArgu workcellCollectorArgu1 = new gson_WorkcellCollectorArgu(workcellCollectorArgu);

        JsonRequest request = new JsonRequest(getServicePath(), methodName, ServiceResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setJsonBody(workcellCollectorArgu1);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newPut());
        RunInThread(request);
    }

    //检查发布状态
    public void getCheckPubWorkcellState(ePubWorkcellTypeEnum pubWorkcellTypeEnum, String workcellId, ResponseCallback<GetPubStatusResponse> callback) {
        String methodName = "getCheckStatus";
        // Uses ServiceRunnable because the inputs travel as a parameter and a URL value, not as a
        // JSON body.
        ServiceRunnable serviceRunnable = new ServiceRunnable(getServicePath(), methodName, GetPubStatusResponse.class);
        serviceRunnable.setHandler(mHandler);
        serviceRunnable.setCallback(callback);
        // An enum's toString gives its constant name, so workcell is sent as "workcell"; a null
        // type throws NullPointerException before anything is queued.
        serviceRunnable.addParam("pubWorkcellType", pubWorkcellTypeEnum.toString());
        // The workcell id goes through setUrl rather than as a parameter.
        serviceRunnable.setUrl(workcellId);
        serviceRunnable.addTokenHeader();
        serviceRunnable.setRequestConfig(HttpRequests.newGet());
        RunInThread(serviceRunnable);
    }

    //检查发布作品
    public void getCheckPubWorkcell(ePubWorkcellTypeEnum pubWorkcellTypeEnum, String workcellId, ResponseCallback<ServiceResponse> callback) {
        String methodName = "pub/workcell/release/check/V2";
        // Same inputs as getCheckPubWorkcellState, but parsed as ServiceResponse instead of
        // GetPubStatusResponse.
        ServiceRunnable serviceRunnable = new ServiceRunnable(getServicePath(), methodName, ServiceResponse.class);
        serviceRunnable.setHandler(mHandler);
        serviceRunnable.setCallback(callback);
        serviceRunnable.addParam("pubWorkcellType", pubWorkcellTypeEnum.toString());
        serviceRunnable.setUrl(workcellId);
        serviceRunnable.addTokenHeader();
        // Unlike getCheckPubWorkcellState, which uses plain newGet, this check uses the
        // WithTimeout factory with 20000.
        serviceRunnable.setRequestConfig(HttpRequests.newGetWithTimeout(20000));
        RunInThread(serviceRunnable);
    }

    //调整机构作品顺序
    public void sortExternalWorkcell(SWorkcell pubWorkcellV2, int order, ResponseCallback<ServiceResponse> callback) {
        String methodName = "published/Workcell";
        ServiceRunnable serviceRunnable = new ServiceRunnable(getServicePath(), methodName, ServiceResponse.class);
        serviceRunnable.setHandler(mHandler);
        serviceRunnable.setCallback(callback);
        // resourceId is passed to setUrl before the order; a null pubWorkcellV2 throws
        // NullPointerException here.
        serviceRunnable.setUrl(pubWorkcellV2.resourceId);
        // order + "" turns the int into its decimal text, e.g. 5 becomes "5" and -2 becomes "-2".
        serviceRunnable.setUrl(order + "");
        serviceRunnable.addTokenHeader();
        // All three sort calls and syncSort use the PUT factory with the value 20000.
        serviceRunnable.setRequestConfig(HttpRequests.newPutWithTimeout(20000));
        RunInThread(serviceRunnable);
    }

    //自定义分类顺序
    public void sortInsideWorkcell(String collectorId, SWorkcell pubWorkcellV2, int order, ResponseCallback<ServiceResponse> callback) {
        String methodName = "WorkcellCollectorResource";
        ServiceRunnable serviceRunnable = new ServiceRunnable(getServicePath(), methodName, ServiceResponse.class);
        serviceRunnable.setHandler(mHandler);
        serviceRunnable.setCallback(callback);
        // Three setUrl calls in the order collector id, workcell id, order; this uses workcellId
        // where sortExternalWorkcell uses resourceId.
        serviceRunnable.setUrl(collectorId);
        serviceRunnable.setUrl(pubWorkcellV2.workcellId);
        serviceRunnable.setUrl(order + "");
        serviceRunnable.addTokenHeader();
        serviceRunnable.setRequestConfig(HttpRequests.newPutWithTimeout(20000));
        RunInThread(serviceRunnable);

    }

    public void sortClockInSet(SWorkcell workcell, int order, ResponseCallback<ServiceResponse> callback) {
        String methodName = "WorkcellCollector";
        ServiceRunnable serviceRunnable = new ServiceRunnable(getServicePath(), methodName, ServiceResponse.class);
        serviceRunnable.setHandler(mHandler);
        serviceRunnable.setCallback(callback);
        // Only the collector id of the given SWorkcell and the order are sent; its other fields
        // are not read.
        serviceRunnable.setUrl(workcell.workcellCollectorId);
        serviceRunnable.setUrl(order + "");
        serviceRunnable.addTokenHeader();
        serviceRunnable.setRequestConfig(HttpRequests.newPutWithTimeout(20000));
        RunInThread(serviceRunnable);
    }

    //调整机构作品顺序 -- 列表
    public void syncSort(ResponseCallback<ServiceResponse> callback) {
        // No body, parameter or URL value is added; the call carries only the method path and the
        // token header.
        String methodName = "sync/workcellCollector/sort";
        ServiceRunnable serviceRunnable = new ServiceRunnable(getServicePath(), methodName, ServiceResponse.class);
        serviceRunnable.setHandler(mHandler);
        serviceRunnable.setCallback(callback);
        serviceRunnable.addTokenHeader();
        serviceRunnable.setRequestConfig(HttpRequests.newPutWithTimeout(20000));
        RunInThread(serviceRunnable);
    }


    //查询课件列表
    public void queryResource(gson_PubWorkCellSearchArgu.PubWorkCellSearchArgu argu, ResponseCallback<WorkcellsResponse> callback) {
        String methodName = "resource";
        // Parsed as WorkcellsResponse rather than ServiceResponse; queryPubWorkCellV2 below has
        // the same shape and differs only in the method path.
        JsonRequest request = new JsonRequest(getServicePath(), methodName, WorkcellsResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        gson_PubWorkCellSearchArgu argu1 = new gson_PubWorkCellSearchArgu(argu);
        request.setJsonBody(argu1);
        request.setRequestConfig(HttpRequests.newPost());
        request.addTokenHeader();
        RunInThread(request);
    }

    //查询发布的作品
    public void queryPubWorkCellV2(gson_PubWorkCellSearchArgu.PubWorkCellSearchArgu argu, ResponseCallback<WorkcellsResponse> callback) {
        String methodName = "pub/workcell/list/V2";
        JsonRequest request = new JsonRequest(getServicePath(), methodName, WorkcellsResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        // Same wrapping step as queryResource; the argument is not read or changed here before
        // being wrapped.
        gson_PubWorkCellSearchArgu argu1 = new gson_PubWorkCellSearchArgu(argu);
        request.setJsonBody(argu1);
        request.setRequestConfig(HttpRequests.newPost());
        request.addTokenHeader();
        RunInThread(request);
    }

}
