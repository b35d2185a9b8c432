/*
 * Client for the order endpoints under the order service base URL plus "/order". Each request
 * method builds a JsonRequest or ServiceRunnable, attaches the mHandler given to the constructor
 * and the caller's callback, sets the path pieces, query parameters or JSON body, picks the HTTP
 * verb, and passes the request to RunInThread from BaseService. The only state is that handler;
 * nothing is cached between calls. updateOrderDetail is the single method that can return without
 * sending anything. The last four methods only delegate to the ones above under other names.
 */
package order;

import android.os.Handler;

import com.quanevan.service.common.BaseService;
import com.quanevan.service.common.HttpRequests;
import com.quanevan.service.common.JsonRequest;
import com.quanevan.service.common.ResponseCallback;

import com.quanevan.service.common.ServiceRunnable;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.order.model.OrderDetailResponse;
import com.quanevan.service.order.model.OrderDetailUpdateResponse;
import com.quanevan.service.order.model.OrderOperationResponse;
import com.quanevan.service.order.model.OrderRecordsResponse;
import com.quanevan.service.order.model.OrderResponse;
import com.quanevan.service.order.model.OrderStateDataResponse;
import com.quanevan.service.order.model.SOrderArgu;
import com.quanevan.service.order.model.TotalPriceResponse;
import com.quanevan.service.order.model.eGoodsSourceType;
import com.quanevan.service.order.model.eOrderInvalidType;
import com.quanevan.service.order.model.eOrderStatus;
import com.quanevan.service.order.model.eOrderType;
import com.quanevan.service.order.model.gson_OrderArgu;
import com.quanevan.service.order.model.gson_OrderInvalidArgu;
import com.quanevan.service.user.model.OrderArgu;
import com.quanevan.service.user.model.OrderDesArgu;
import com.quanevan.service.user.model.gson_OrderDesArgu;
import com.quanevan.service.user.model.gson_Order_Argu;

public class OrderService extends BaseService {

    public OrderService(Handler handler) {
        super(handler);
    }

    @Override
    public String getServicePath() {
        // Read on every call, so a change to AppGlobals.serviceUrls affects every later request.
        return AppGlobals.serviceUrls.OrderServiceBaseUrl + "/order";
    }

    // create order
    public void buyCourse(SOrderArgu order, final ResponseCallback<OrderResponse> callback) {
        // buyCourse, quitCourse, transformCourse, clearResidue and clearOwe share one shape: a
        // POST whose JSON body is gson_OrderArgu built from the SOrderArgu, with only the funcName
        // string differing.
        final String url = getServicePath();
        final String funcName = "buyCourse";
        // The funcName string is passed as the second constructor argument; it is the only thing
        // that tells these five requests apart.
        JsonRequest<OrderResponse> request = new JsonRequest<OrderResponse>(url, funcName, OrderResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setJsonBody(new gson_OrderArgu((order)));
        request.setRequestConfig(HttpRequests.newPost());
        // No token header is added here, unlike getOrderInfo, getOrderDetail, getOrderRecords and
        // updateOrderDetail.
        RunInThread(request);
    }

    // quit course
    public void quitCourse(SOrderArgu order, final ResponseCallback<OrderResponse> callback) {
        final String url = getServicePath();
        // Same request as buyCourse except for the "quitCourse" function name.
        final String funcName = "quitCourse";
        JsonRequest<OrderResponse> request = new JsonRequest<OrderResponse>(url, funcName, OrderResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setJsonBody(new gson_OrderArgu((order)));
        request.setRequestConfig(HttpRequests.newPost());
        RunInThread(request);
    }

    //transform course
    public void transformCourse(SOrderArgu order, final ResponseCallback<OrderResponse> callback) {
        final String url = getServicePath();
        // Same request as buyCourse except for the "transformCourse" function name.
        final String funcName = "transformCourse";
        JsonRequest<OrderResponse> request = new JsonRequest<OrderResponse>(url, funcName, OrderResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setJsonBody(new gson_OrderArgu((order)));
        request.setRequestConfig(HttpRequests.newPost());
        RunInThread(request);
    }

    // clear the remaining class periods (a positive balance)
    public void clearResidue(SOrderArgu order, final ResponseCallback<OrderResponse> callback) {
        final String url = getServicePath();
        // Same request as buyCourse except for the "clearResidue" function name.
        final String funcName = "clearResidue";
        JsonRequest<OrderResponse> request = new JsonRequest<OrderResponse>(url, funcName, OrderResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setJsonBody(new gson_OrderArgu((order)));
        request.setRequestConfig(HttpRequests.newPost());
        RunInThread(request);
    }

    // clear the owed class periods (a negative balance)
    public void clearOwe(SOrderArgu order, final ResponseCallback<OrderResponse> callback) {
        final String url = getServicePath();
        // Same request as buyCourse except for the "clearOwe" function name.
        final String funcName = "clearOwe";
        JsonRequest<OrderResponse> request = new JsonRequest<OrderResponse>(url, funcName, OrderResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setJsonBody(new gson_OrderArgu((order)));
        request.setRequestConfig(HttpRequests.newPost());
        RunInThread(request);
    }

    //verifyOrder
    public void verifyOrder(eOrderType orderType, SOrderArgu orderArgu, final ResponseCallback<OrderResponse> callback) {
        final String url = getServicePath();
        // The server-side name is "orderVerification", not the Java method name.
        final String funcName = "orderVerification";
        JsonRequest<OrderResponse> request = new JsonRequest<OrderResponse>(url, funcName, OrderResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        // The order type goes in through setUrl as its string form; String.valueOf turns a null
        // orderType into "null".
        request.setUrl(String.valueOf(orderType));
        request.setJsonBody(new gson_OrderArgu((orderArgu)));
        request.setRequestConfig(HttpRequests.newPost());
        RunInThread(request);
    }

    //get total course price
    public void getTotalPrice(String orderId, final ResponseCallback<TotalPriceResponse> callback) {
        // A GET with no body built on JsonRequest but held as ServiceRunnable; only the path
        // pieces below identify the order.
        ServiceRunnable<TotalPriceResponse> request = new JsonRequest<TotalPriceResponse>(getServicePath(), TotalPriceResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        // setUrl is called with the order id first and then "consumptionAmount"; the calls run in
        // that order.
        request.setUrl(orderId);
        request.setUrl("consumptionAmount");
        request.setRequestConfig(HttpRequests.newGet());
        RunInThread(request);
    }

    //check order is or not valid.
    public void checkInvalidOrder(String relatedOrderId, final ResponseCallback<OrderStateDataResponse> callback) {
        // "invalid/check" is passed as the function name and the related order id is then given to
        // setUrl, as a GET.
        ServiceRunnable<OrderStateDataResponse> request = new JsonRequest<OrderStateDataResponse>(getServicePath(), "invalid/check", OrderStateDataResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setUrl(relatedOrderId);
        request.setRequestConfig(HttpRequests.newGet());
        RunInThread(request);
    }

    //mark an order to invalid
    public void markInvalidOrder(String orderId, eOrderInvalidType orderInvalidType, String invalidReason, boolean appealResult, final ResponseCallback<OrderStateDataResponse> callback) {
        JsonRequest<OrderStateDataResponse> request = new JsonRequest<OrderStateDataResponse>(getServicePath(), "invalid", OrderStateDataResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        // All four values travel in the JSON body of a POST to "invalid"; nothing is put in the
        // query.
        request.setJsonBody(new gson_OrderInvalidArgu(orderId, orderInvalidType, invalidReason, appealResult));
        request.setRequestConfig(HttpRequests.newPost());
        RunInThread(request);
    }

    // get an order info
    public void getOrderInfo(String orderId, final ResponseCallback<OrderResponse> callback) {
        // Built as a plain ServiceRunnable rather than a JsonRequest, and one of the four methods
        // here that call addTokenHeader.
        ServiceRunnable<OrderResponse> request = new ServiceRunnable<OrderResponse>(getServicePath(), OrderResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setUrl(orderId);
        request.setUrl("info");
        request.setRequestConfig(HttpRequests.newGet());
        request.addTokenHeader();
        RunInThread(request);
    }

    // get all order detail info
    public void getOrderDetail(String orderId, int startPos, int countNum, final ResponseCallback<OrderDetailResponse> callback) {
        ServiceRunnable<OrderDetailResponse> request = new ServiceRunnable<OrderDetailResponse>(getServicePath(), OrderDetailResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        // For startPos 20 and countNum 10 the query carries startPos=20 and endPos=30.
        request.addIntParam("startPos", startPos);
        // The server takes an end position, so endPos is sent as startPos plus countNum.
        request.addIntParam("endPos", startPos + countNum);
        request.setUrl(orderId);
        request.setUrl("detail");
        request.setRequestConfig(HttpRequests.newGet());
        request.addTokenHeader();
        RunInThread(request);
    }

    //get operation list
    public void getOperationPage(int startPos, int endPos, String orderId, final ResponseCallback<OrderOperationResponse> callback) {
        // Unlike getOrderDetail, the caller supplies endPos directly and it is sent unchanged.
        ServiceRunnable<OrderOperationResponse> request = new JsonRequest<OrderOperationResponse>(getServicePath(), OrderOperationResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setUrl(orderId);
        request.setUrl("operation");
        request.addIntParam("startPos", startPos);
        request.addIntParam("endPos", endPos);
        request.setRequestConfig(HttpRequests.newGet());
        RunInThread(request);
    }

    public void getOperation(String orderId, final ResponseCallback<OrderOperationResponse> callback) {
        // Same GET as getOperationPage but with no startPos or endPos parameters.
        ServiceRunnable<OrderOperationResponse> request = new JsonRequest<OrderOperationResponse>(getServicePath(), OrderOperationResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setUrl(orderId);
        request.setUrl("operation");
        request.setRequestConfig(HttpRequests.newGet());
        RunInThread(request);
    }

    //date paging,
    public void getOrderRecords(int startPos, int endPos, Boolean dateSort, String userId, eOrderType orderType,
                                eOrderStatus orderStatus, eGoodsSourceType goodsSourceType, final ResponseCallback<OrderRecordsResponse> callback) {
        // Paged GET of a user's orders, with the token header added below.
        ServiceRunnable<OrderRecordsResponse> request = new ServiceRunnable<OrderRecordsResponse>(getServicePath(), OrderRecordsResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.addIntParam("startPos", startPos);
        request.addIntParam("endPos", endPos);
        // dateSort must not be null, because toString is called on it directly.
        request.addParam("dateSort", dateSort.toString());
        // Each null filter is left out of the query; non-null enums are sent by their toString
        // value.
        if(orderType!=null)request.addParam("orderType",orderType.toString());
        if (orderStatus != null) request.addParam("orderStatus", orderStatus.toString());
        if (goodsSourceType != null) request.addParam("goodsSourceType", goodsSourceType.toString());
        // The user id is given to setUrl before "orders", the same order as the id-then-action
        // calls above.
        request.setUrl(userId);
        request.setUrl("orders");
        request.setRequestConfig(HttpRequests.newGet());
        request.addTokenHeader();
        RunInThread(request);
    }

    //update order
    public void updateOrderDetail(String detailId, int updateType, long finishTime, String finishDes, int startPos, int endPos,
                                  final ResponseCallback<OrderDetailUpdateResponse> callback) {
        // A PUT carrying both a range in the query and a JSON body chosen by updateType.
        JsonRequest<OrderDetailUpdateResponse> request = new JsonRequest<OrderDetailUpdateResponse>(getServicePath(), OrderDetailUpdateResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.addIntParam("startPos", startPos);
        request.addIntParam("endPos", endPos);

        // updateType 1 sends the finish time in gson_Order_Argu; updateType 2 sends the
        // description in gson_OrderDesArgu.
        if (updateType == 1) {
            OrderArgu orderArgu = new OrderArgu(detailId, finishTime);
            request.setJsonBody(new gson_Order_Argu(orderArgu));
        } else if (updateType == 2){
            OrderDesArgu orderDesArgu = new OrderDesArgu(detailId, finishDes);
            request.setJsonBody(new gson_OrderDesArgu(orderDesArgu));
        } else {

            // Any other updateType returns before RunInThread, so no request is sent and the
            // callback is never invoked.
            return;
        }

        request.setRequestConfig(HttpRequests.newPut());
        request.addTokenHeader();
        RunInThread(request);
    }

    // The names this service's callers use for the calls above.

    public void getOrderOperations(String orderId, ResponseCallback<OrderOperationResponse> callback) {
        // Delegates to getOperation, so no range parameters are sent.
        getOperation(orderId, callback);
    }

    public void getOrderOperations(int startPos, int endPos, String orderId, ResponseCallback<OrderOperationResponse> callback) {
        // Delegates to getOperationPage with the range passed through unchanged.
        getOperationPage(startPos, endPos, orderId, callback);
    }

    public void loadOrderOperations(String orderId, ResponseCallback<OrderOperationResponse> callback) {
        // Same request as getOrderOperations(String, callback).
        getOperation(orderId, callback);
    }

    public void invalidateOrder(String orderId, eOrderInvalidType orderInvalidType, String invalidReason, boolean appealResult,
                                ResponseCallback<OrderStateDataResponse> callback) {
        // The method reference wraps callback in a new ResponseCallback whose single abstract
        // method forwards to callback.onResult.
        markInvalidOrder(orderId, orderInvalidType, invalidReason, appealResult, callback::onResult);
    }
}
