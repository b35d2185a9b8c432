/*
 * Client calls for the comment service under SocialServiceBaseUrl: fetching the reviews of one
 * piece of content and posting an appraisal. Two methods post to the same "Appraise" endpoint with
 * a gson_MessageArgu body. appraise assembles the SMessageArgu from separate arguments and parses
 * the reply as a plain ServiceResponse, while submitAppraise takes a ready SMessageArgu and parses
 * the reply as CommentResultResponse. All three requests carry the token header and go through
 * RunInThread, with results delivered only through the callback.
 */
package api.services;

import android.os.Handler;

import com.quanevan.service.common.BaseService;
import com.quanevan.service.common.HttpRequests;
import com.quanevan.service.common.JsonRequest;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.ServiceRunnable;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.social.model.ReviewResponse;
import com.quanevan.service.social.model.SMessageArgu;
import com.quanevan.service.social.model.SReviewPhoto;
import com.quanevan.service.social.model.gson_MessageArgu;
import com.quanevan.service.user.model.CommentResultResponse;

import java.util.List;

public class CommentApi extends BaseService {

    public CommentApi(Handler handler) {
        super(handler);
    }

    public String getServicePath() {
        return AppGlobals.serviceUrls.SocialServiceBaseUrl + "/comment";
    }


    public void getReview(String contentId, ResponseCallback<ReviewResponse> callback) {
        ServiceRunnable<ReviewResponse> reviewList = new ServiceRunnable<>(getServicePath(), "Reviews", ReviewResponse.class);
        reviewList.setCallback(callback);
        reviewList.setHandler(mHandler);
        reviewList.addTokenHeader();
        // contentId is given to setUrl rather than added as a query parameter.
        reviewList.setUrl(contentId);
        reviewList.setRequestConfig(HttpRequests.newGet());
        RunInThread(reviewList);
    }


    public void appraise(String contentId, String contentType, String textReview, String audioReview, String audioReviewType,
                         String breakpoint, String score_auto, String score_teacher, String score_flower, String homeworkScore,
                         List<SReviewPhoto> reviewPhotos, ResponseCallback<ServiceResponse> callback) {
        JsonRequest<ServiceResponse> appraiseArguRequest = new JsonRequest<>(getServicePath(), "Appraise", ServiceResponse.class);
        appraiseArguRequest.setHandler(mHandler);
        appraiseArguRequest.setCallback(callback);
        appraiseArguRequest.addTokenHeader();
        // Each argument is copied into its own field of a new SMessageArgu; the scores stay
        // strings, and snake_case parameters map to camelCase fields, for example score_auto to
        // scoreAuto and score_flower to scoreFlower.
        SMessageArgu arg = new SMessageArgu();
        arg.contentId = contentId;
        arg.contentType = contentType;
        arg.textReview = textReview;
        arg.audioReview = audioReview;
        arg.audioReviewType = audioReviewType;
        arg.breakpoint = breakpoint;
        arg.scoreAuto = score_auto;
        arg.scoreTeacher = score_teacher;
        arg.scoreFlower = score_flower;
        arg.homeworkScore = homeworkScore;
        arg.reviewPhotos = reviewPhotos;
        // The filled SMessageArgu is wrapped in gson_MessageArgu before becoming the JSON body,
        // the same wrapping submitAppraise uses.
        appraiseArguRequest.setJsonBody(new gson_MessageArgu(arg));
        appraiseArguRequest.setRequestConfig(HttpRequests.newPost());
        RunInThread(appraiseArguRequest);
    }

    /**
     * Use this variant when the caller needs the CommentResultResponse from the reply; appraise
     * posts the same kind of body but only reports a ServiceResponse.
     */
    public void submitAppraise(SMessageArgu arg, ResponseCallback<CommentResultResponse> callback) {
        JsonRequest<CommentResultResponse> request = new JsonRequest<>(getServicePath(), "Appraise", CommentResultResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.addTokenHeader();
        request.setJsonBody(new gson_MessageArgu(arg));
        request.setRequestConfig(HttpRequests.newPost());
        RunInThread(request);

    }
}
