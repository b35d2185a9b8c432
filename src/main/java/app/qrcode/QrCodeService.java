/*
 * Sends QR-code requests to the resource service under its /qrcode path. Each method builds a
 * JsonRequest for one endpoint, gives it mHandler and the caller's callback, and picks PUT or
 * POST. It then adds the token header and hands the request to RunInThread, so the method returns
 * before any response arrives and the result comes only through the callback.
 */
package app.qrcode;

import android.os.Handler;

import com.quanevan.service.common.BaseService;
import com.quanevan.service.common.HttpRequests;
import com.quanevan.service.common.JsonRequest;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.ServiceRunnable;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.scanCode.model.GetCodeInfoInput;
import com.quanevan.service.scanCode.model.QRCodeInfo;
import com.quanevan.service.scanCode.model.QrCodeArgu;
import com.quanevan.service.scanCode.model.QrCodeInput;
import com.quanevan.service.scanCode.model.eQrCodeStatus;

/**
 * 二维码服务
 */
public class QrCodeService extends BaseService {
    @Override
    public String getServicePath() {
        return AppGlobals.serviceUrls.ResourceServiceBaseUrl + "/qrcode";
    }


    /**
     * 创建一个二维码
     */
    public void requestLoginQrCode(ResponseCallback<QRCodeInfo> callback) {
        // Sends a PUT to Login/Qrcode with no body and parses the reply as a QRCodeInfo.
        ServiceRunnable runnable = new JsonRequest<>(getServicePath(), "Login/Qrcode", QRCodeInfo.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newPut());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }


    /**
     * 获取二维码信息
     *
     * @param qrCode   二维码id
     */
    public void getQrCode(String qrCode, ResponseCallback<QRCodeInfo> callback) {
        JsonRequest jsonRequest = new JsonRequest<>(getServicePath(), "GetQrcode", QRCodeInfo.class);
        // Every lookup sends the query parameter needContent=true along with the body.
        jsonRequest.addParam("needContent", "true");
        jsonRequest.setHandler(mHandler);
        jsonRequest.setCallback(callback);
        // The body wraps the id three levels deep: GetCodeInfoInput holds QrCodeArgu, which holds
        // QrCodeInput.
        jsonRequest.setJsonBody(new GetCodeInfoInput(new QrCodeArgu(new QrCodeInput(qrCode))));
        jsonRequest.setRequestConfig(HttpRequests.newPost());
        jsonRequest.addTokenHeader();
        RunInThread(jsonRequest);
    }


    /**
     * 更改二维码状态
     *
     * @param qrCode   二维码
     * @param status   二维码状态
     */
    public void getQrCodeStatus(String qrCode, eQrCodeStatus status, ResponseCallback<ServiceResponse> callback) {
        // Sends a PUT with the id and the new status to Qrcode/Status, using the same nested body
        // as the lookup, and reads the reply as a generic ServiceResponse.
        JsonRequest jsonRequest = new JsonRequest<>(getServicePath(), "Qrcode/Status", ServiceResponse.class);
        jsonRequest.setHandler(mHandler);
        jsonRequest.setCallback(callback);
        jsonRequest.setJsonBody(new GetCodeInfoInput(new QrCodeArgu(new QrCodeInput(qrCode, status))));
        jsonRequest.setRequestConfig(HttpRequests.newPut());
        jsonRequest.addTokenHeader();
        RunInThread(jsonRequest);
    }



    /**
     * The handler is passed to BaseService, and the requests built above are each given the base
     * class's mHandler.
     */
    public QrCodeService(Handler handler) {
        super(handler);
    }


}
