/*
 * Builds the mall's HTTP requests for product styles, product lists, product detail, wearing and
 * taking off disguises, and exchanging products. Each method sets up a ServiceRunnable or
 * JsonRequest with the base path, a resource name and a response class, then adds the handler,
 * callback, URL segments, HTTP method and token header. It hands the request to RunInThread, and
 * the result arrives later through the callback. The getX methods and dischargeDisguise only
 * forward to the matching loadX method.
 */
package app.mall;

import android.os.Handler;

import com.quanevan.service.common.BaseService;
import com.quanevan.service.common.HttpRequests;
import com.quanevan.service.common.JsonRequest;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.ServiceRunnable;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.mall.model.MyProductResponse;
import com.quanevan.service.mall.model.ProductDetailRsponse;
import com.quanevan.service.mall.model.ProductResponse;
import com.quanevan.service.mall.model.ProductStyleResponse;
import com.quanevan.service.mall.model.UseDisguiseResponse;
import com.quanevan.service.mall.model.UserProductResponse;
import com.quanevan.service.mall.model.gson_ProductOrderArgu;

public class MallService extends BaseService {
    /**
     * Passes the handler to BaseService; each request below is given mHandler through setHandler.
     */
    public MallService(Handler handler){
        super(handler);
    }

    @Override
    public String getServicePath() {
        // The base URL is read from AppGlobals on each call, and every request here starts from it
        // plus "/mall".
        return AppGlobals.serviceUrls.MallServiceBaseUrl + "/mall";
    }

    /**************** apis ********************/
    public void loadProductStyles(ResponseCallback<ProductStyleResponse> callback){
        ServiceRunnable<ProductStyleResponse> request  = new ServiceRunnable<>(getServicePath(), "product", ProductStyleResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setUrl("styles");
        request.setRequestConfig(HttpRequests.newGet());
        request.addTokenHeader();
        // RunInThread comes last, so the request is fully configured before it is handed off.
        RunInThread(request);
    }

    public void loadProducts(String style, String search, int startPos, int endPos, ResponseCallback<ProductResponse> callback){
        ServiceRunnable<ProductResponse> request  = new ServiceRunnable<>(getServicePath(), "products", ProductResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        // The segment is a fixed "1"; paging goes in startPos and endPos as integer parameters
        // next to style and search.
        request.setUrl("1");
        request.addParam("style", style);
        request.addIntParam("startPos",startPos);
        request.addIntParam("endPos", endPos);
        request.addParam("search", search);
        request.setRequestConfig(HttpRequests.newGet());
        request.addTokenHeader();
        RunInThread(request);
    }

    public void loadMyProducts(String style, String search, int startPos, int endPos, ResponseCallback<MyProductResponse> callback){
        // Built as a JsonRequest, unlike loadProducts, but held as ServiceRunnable since only its
        // setters are used.
        ServiceRunnable<MyProductResponse> request  = new JsonRequest<MyProductResponse>(getServicePath(), "products", MyProductResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setUrl("mine");
        // Two setUrl calls in a row; the methods below use the same pattern, a fixed segment
        // followed by an id.
        request.setUrl("1");
        request.addParam("style", style);
        request.addParam("search", search);
        request.addIntParam("startPos",startPos);
        request.addIntParam("endPos", endPos);
        request.setRequestConfig(HttpRequests.newGet());
        request.addTokenHeader();
        RunInThread(request);
    }


    public void loadProductDetail(String productID, ResponseCallback<ProductDetailRsponse> callback){
        // productID goes straight to setUrl after "detail"; it is not checked for null or empty
        // here.
        ServiceRunnable<ProductDetailRsponse> request  = new JsonRequest<ProductDetailRsponse>(getServicePath(), "product", ProductDetailRsponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setUrl("detail");
        request.setUrl(productID);
        request.setRequestConfig(HttpRequests.newGet());
        request.addTokenHeader();
        RunInThread(request);
    }

    public void loadDress(String dressID, ResponseCallback<ServiceResponse> callback){
        ServiceRunnable<ServiceResponse> request  = new JsonRequest<ServiceResponse>(getServicePath(), "product", ServiceResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setUrl("dress");
        request.setUrl(dressID);
        request.setRequestConfig(HttpRequests.newDelete());
        request.addTokenHeader();
        RunInThread(request);
    }

    public void useDisguise(String dressID, ResponseCallback<UseDisguiseResponse> callback) {
        ServiceRunnable<UseDisguiseResponse> request  = new JsonRequest<UseDisguiseResponse>(getServicePath(), "product", UseDisguiseResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setUrl("dress");
        request.setUrl(dressID);
        // PUT here and DELETE in loadDress on the same resource and segments; only the HTTP method
        // tells wearing from taking off.
        request.setRequestConfig(HttpRequests.newPut());
        request.addTokenHeader();
        RunInThread(request);
    }


    public void exchangeProduct(String id,String applyInfo, ResponseCallback<UserProductResponse> callback){
        // The ids travel in a JSON body built from id and applyInfo rather than as URL segments,
        // so the request is held as JsonRequest to reach setJsonBody.
        JsonRequest<UserProductResponse> request  = new JsonRequest<UserProductResponse>(getServicePath(), "product", UserProductResponse.class);
        request.setUrl("exchange");
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setJsonBody(new gson_ProductOrderArgu(id,applyInfo));
        request.setRequestConfig(HttpRequests.newPut());
        request.addTokenHeader();
        RunInThread(request);
    }

    // The names the disguise (dress-up) pages call.

    public void getProductStyles(ResponseCallback<ProductStyleResponse> callback){
        // These forwarders add nothing and return at once; results still come only through the
        // callback.
        loadProductStyles(callback);
    }

    public void getProducts(String style, String search, int startPos, int endPos, ResponseCallback<ProductResponse> callback){
        loadProducts(style, search, startPos, endPos, callback);
    }

    public void getMyProducts(String style, String search, int startPos, int endPos, ResponseCallback<MyProductResponse> callback){
        loadMyProducts(style, search, startPos, endPos, callback);
    }

    public void getProductDetail(String productID, ResponseCallback<ProductDetailRsponse> callback){
        loadProductDetail(productID, callback);
    }

    /** Takes a worn disguise off: the DELETE on dress/{id}. */
    public void dischargeDisguise(String dressID, ResponseCallback<ServiceResponse> callback){
        loadDress(dressID, callback);
    }
}
