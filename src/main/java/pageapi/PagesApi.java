/*
 * Wraps the app-pages service endpoints. Each request method builds a ServiceRunnable, or its
 * JsonRequest subtype, against the base URL from AppGlobals. It then adds path segments or
 * parameters, the handler, the callback, a request config and a token header, and hands the
 * request to RunInThread. None of these methods returns a result; responses reach only the given
 * ResponseCallback, parsed into the response class named at construction. The trailing methods are
 * alternative names that delegate to the request methods above.
 */
package pageapi;

import android.os.Handler;

import com.quanevan.service.apppages.model.CustomConfigResponse;
import com.quanevan.service.apppages.model.CustomNoveltyConfigResponse;
import com.quanevan.service.apppages.model.ManagerModuleSubDataResponse;
import com.quanevan.service.apppages.model.PictureBgResponse;
import com.quanevan.service.apppages.model.PictureFrameResponse;
import com.quanevan.service.apppages.model.PictureMaterialsResponse;
import com.quanevan.service.apppages.model.Template;
import com.quanevan.service.apppages.model.TemplateListResponse;
import com.quanevan.service.apppages.model.WebViewPackageResponse;
import com.quanevan.service.apppages.model.ePictureMaterialType;
import com.quanevan.service.common.HttpRequests;
import com.quanevan.service.common.JsonRequest;
import com.quanevan.service.common.BaseService;
import com.quanevan.service.common.model.eModuleType;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.ServiceRunnable;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.social.model.CoverPageModleRequest;
import com.quanevan.service.social.model.gson_CoverPageModleRequest;
import com.quanevan.service.user.model.ChangeCoverResponse;

public class PagesApi extends BaseService {

    public PagesApi(Handler handler) {
        // The handler goes to BaseService, and each request below is given mHandler along with its
        // callback.
        super(handler);
    }

    @Override
    public String getBaseUrl() {
        // Read on every call, so a change to AppGlobals.serviceUrls applies to later requests.
        return AppGlobals.serviceUrls.AppPagesBaseUrl;
    }

    /**
     * 更新封面
     */
    public void updateCoverPage(CoverPageModleRequest req, ResponseCallback<ChangeCoverResponse> listener) {
        // A PUT whose JSON body wraps req in gson_CoverPageModleRequest; the response is parsed as
        // ChangeCoverResponse.
        final JsonRequest<ChangeCoverResponse> runnable = new JsonRequest<ChangeCoverResponse>(getBaseUrl(), "appPages/updateItem", ChangeCoverResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(listener);
        runnable.setJsonBody(new gson_CoverPageModleRequest(req));
        runnable.setRequestConfig(HttpRequests.newPut());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * 获取所有页面配置
     */
    public void getAllPages(ResponseCallback<CustomConfigResponse> listener) {
        // A plain GET carrying only the token header, with no parameters.
        ServiceRunnable<CustomConfigResponse> runnable = new ServiceRunnable<CustomConfigResponse>(getBaseUrl(), "appPages/allPages", CustomConfigResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(listener);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * 获取页面模板列表
     */
    public void getTemplates(int startPos, int pageSize, ResponseCallback<TemplateListResponse> listener) {
        ServiceRunnable<TemplateListResponse> runnable = new ServiceRunnable<>(getBaseUrl(), "template/inst/getTemplate", TemplateListResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(listener);
        // pageSize is sent under the name endPos, so startPos 0 with pageSize 20 sends startPos=0
        // and endPos=20.
        runnable.addIntParam("startPos", startPos);
        runnable.addIntParam("endPos", pageSize);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * 获取图片素材库
     */
    public void getPictureMaterials(ePictureMaterialType type, String courseType, int startPos, int pageSize, ResponseCallback<PictureMaterialsResponse> listener) {
        ServiceRunnable<PictureMaterialsResponse> runnable = new ServiceRunnable<>(getBaseUrl(), "materialLibrary/default/picture", PictureMaterialsResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(listener);
        // The material type's toString value goes to setUrl before the parameters are added;
        // showAll is always sent as false, and paging follows the same startPos and endPos scheme
        // as getTemplates.
        runnable.setUrl(type.toString());
        runnable.addParam("courseType", courseType);
        runnable.addParam("showAll", "false");
        runnable.addIntParam("startPos", startPos);
        runnable.addIntParam("endPos", pageSize);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * 获取模块关联数据
     */
    public void getRelations(String roleType, String moduleType, String startPos, ResponseCallback<ManagerModuleSubDataResponse> listener) {
        ServiceRunnable<ManagerModuleSubDataResponse> runnable = new ServiceRunnable<>(getBaseUrl(), "relation", ManagerModuleSubDataResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(listener);
        // Three setUrl calls in the order roleType, moduleType, startPos. Here startPos is a
        // string placed in the URL, not an int parameter.
        runnable.setUrl(roleType);
        runnable.setUrl(moduleType);
        runnable.setUrl(startPos);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * 获取模板中某个模块的子数据
     */
    public void getModuleSubData(String moduleId, String role, String templateType, ResponseCallback<ManagerModuleSubDataResponse> listener) {
        ServiceRunnable<ManagerModuleSubDataResponse> runnable = new ServiceRunnable<>(getBaseUrl(), "template/inst/app/getModuleSubData", ManagerModuleSubDataResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(listener);
        // Module id, role and template type all go as named parameters, with no paging.
        runnable.addParam("moduleId", moduleId);
        runnable.addParam("role", role);
        runnable.addParam("templateType", templateType);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * 获取正在使用的页面模板或者自定义页面配置
     */
    public void getUsingTemplateInfo(String terminal, ResponseCallback<CustomNoveltyConfigResponse> listener) {
        ServiceRunnable<CustomNoveltyConfigResponse> runnable = new ServiceRunnable<>(getBaseUrl(), "template/inst/app/getUsingTemplateInfo", CustomNoveltyConfigResponse.class);
        runnable.setHandler(mHandler);
        // The terminal argument is sent under the parameter name role.
        runnable.addParam("role", terminal);
        runnable.setCallback(listener);
        // Unlike most calls here, passes 15000 and 2 as the timeout and retry values instead of
        // the plain GET config.
        runnable.setRequestConfig(HttpRequests.newGetWithTimeoutAndRetries(15000, 2));
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    public void getUsingTemplateInfoV2(String terminal, ResponseCallback<CustomNoveltyConfigResponse> listener) {
        ServiceRunnable<CustomNoveltyConfigResponse> runnable = new ServiceRunnable<>(getBaseUrl(), "template/V2/inst/app/moduleRelated/getUsingTemplateInfo", CustomNoveltyConfigResponse.class);
        runnable.setHandler(mHandler);
        // Same request as getUsingTemplateInfo, but on the V2 path with templateVersion fixed to
        // v2.
        runnable.addParam("templateVersion", "v2");
        runnable.addParam("role", terminal);
        runnable.setCallback(listener);
        runnable.setRequestConfig(HttpRequests.newGetWithTimeoutAndRetries(15000, 2));
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * 获取背景图
     */
    public void getBackgrounds(int startPos, int pageSize, ResponseCallback<PictureBgResponse> listener) {
        // Built as a JsonRequest while typed as ServiceRunnable. Paging is sent as startPos and
        // endPos, with pageSize under endPos.
        ServiceRunnable<PictureBgResponse> runnable = new JsonRequest<>(getBaseUrl(), "background", PictureBgResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(listener);
        runnable.addIntParam("startPos", startPos);
        runnable.addIntParam("endPos", pageSize);
        runnable.addTokenHeader();
        runnable.setRequestConfig(HttpRequests.newGet());
        RunInThread(runnable);
    }

    /**
     * 获取相框图
     */
    public void getPictureFrames(int startPos, int pageSize, ResponseCallback<PictureFrameResponse> listener) {
        // Same shape as getBackgrounds, but for the pictureFrame path and parsed as
        // PictureFrameResponse.
        ServiceRunnable<PictureFrameResponse> runnable = new JsonRequest<>(getBaseUrl(), "pictureFrame", PictureFrameResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(listener);
        runnable.addIntParam("startPos", startPos);
        runnable.addIntParam("endPos", pageSize);
        runnable.addTokenHeader();
        runnable.setRequestConfig(HttpRequests.newGet());
        RunInThread(runnable);
    }

    /**
     * 获取h5包
     */
    public void getWebViewPackage(int id, com.quanevan.service.common.model.eModuleType type, ResponseCallback<WebViewPackageResponse> listener) {
        ServiceRunnable<WebViewPackageResponse> runnable = new ServiceRunnable<>(getBaseUrl(), "appPages/Package", WebViewPackageResponse.class);
        // The id becomes a URL segment, and the module parameter is added only when type is
        // non-null.
        runnable.setUrl(String.valueOf(id));
        if (type != null) {
            runnable.addParam("module", type.toString());
        }
        runnable.setHandler(mHandler);
        runnable.setCallback(listener);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * 使用某个模板
     */
    public void useTemplate(Template id, ResponseCallback<ServiceResponse> listener) {
        ServiceRunnable<ServiceResponse> runnable = new ServiceRunnable<>(getBaseUrl(), "template/inst/useTemplate", ServiceResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(listener);
        // The Template's id and templateType fields become the two URL segments, in that order,
        // sent as a POST.
        runnable.setUrl(id.id);
        runnable.setUrl(id.templateType);
        runnable.setRequestConfig(HttpRequests.newPost());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    // The names this service's callers use for the calls above.

    public void changeCover(CoverPageModleRequest req, ResponseCallback<ChangeCoverResponse> listener) {
        // Sends the same PUT as updateCoverPage.
        updateCoverPage(req, listener);
    }

    public void fetchPictureFrames(int startPos, int pageSize, ResponseCallback<PictureFrameResponse> listener) {
        // Same request as getPictureFrames.
        getPictureFrames(startPos, pageSize, listener);
    }

    public void getPictureFrame(int startPos, int pageSize, ResponseCallback<PictureFrameResponse> listener) {
        // Same request as getPictureFrames.
        getPictureFrames(startPos, pageSize, listener);
    }

    public void getTemplateList(int startPos, int pageSize, ResponseCallback<TemplateListResponse> listener) {
        // Same request as getTemplates, so pageSize again goes out as endPos.
        getTemplates(startPos, pageSize, listener);
    }

    public void getModuleList(int id, com.quanevan.service.common.model.eModuleType type, ResponseCallback<WebViewPackageResponse> listener) {
        // Sends the getWebViewPackage request for id and type and passes its
        // WebViewPackageResponse to listener.
        getWebViewPackage(id, type, listener);
    }
}
