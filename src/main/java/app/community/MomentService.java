/*
 * Builds and starts HTTP requests for community moments: liking, unliking, fetching one moment or
 * a list, and publishing. Every method follows one order: create a ServiceRunnable, or a
 * JsonRequest when a JSON body is posted, on getServicePath plus an endpoint; attach the Handler
 * given to the constructor and the caller's callback; choose the HTTP method; add path segments
 * and query parameters; add the token header; and pass it to RunInThread. The callback's type
 * parameter matches the response class given to the request, so each endpoint decodes into its own
 * response type.
 */
package app.community;

import android.os.Handler;

import com.quanevan.service.common.BaseService;
import com.quanevan.service.common.HttpRequests;
import com.quanevan.service.common.JsonRequest;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.ServiceRunnable;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.community.model.MomentDetailResponse;
import com.quanevan.service.community.model.MomentResponse;
import com.quanevan.service.community.model.PublishArgu;
import com.quanevan.service.community.model.PublishContentResponse;
import com.quanevan.service.community.model.eMomentType;
import com.quanevan.service.community.model.eTargetType;
import com.quanevan.service.community.model.gson.gson_PublishArgu;

import java.util.List;

/**
 * 社区动态（moment）相关的服务请求
 */
public class MomentService  extends BaseService{


	/**
	 * 初始化
	 * @param handler
	 */
	public MomentService(Handler handler) {
		// The handler goes to the base class, and each request below receives it back through
		// mHandler.
		super(handler);
	}


	/**
	 * 服务请求的基础路径
	 */
	public String getServicePath(){
		// The base URL is read from AppGlobals on every call, so a later change to serviceUrls
		// affects the next request built.
		return AppGlobals.serviceUrls.CommunityServiceBaseUrl + "/" + "community";
	}

	/**
	 * 点赞指定动态
	 * @param momentId 动态ID
	 * @param callback
	 */
	public void likeMoment(String momentId, ResponseCallback<ServiceResponse> callback)
	{
		// Liking and unliking use the same endpoint and moment id segment; only the method
		// differs, PUT here and DELETE in unlikeMoment.
		ServiceRunnable<ServiceResponse> runnable = new ServiceRunnable<ServiceResponse>(
				getServicePath(),"like/moment",ServiceResponse.class);

		runnable.setHandler(mHandler);
		runnable.setCallback(callback);
		runnable.setRequestConfig(HttpRequests.newPut());
		runnable.setUrl(momentId);
		runnable.addTokenHeader();
		RunInThread(runnable);
	}

	/**
	 * 取消点赞指定动态
	 * @param momentId 动态ID
	 * @param callback
	 */
	public void unlikeMoment(String momentId, ResponseCallback<ServiceResponse> callback)
	{
		ServiceRunnable<ServiceResponse> runnable = new ServiceRunnable<ServiceResponse>(
				getServicePath(),"like/moment",ServiceResponse.class);

		runnable.setHandler(mHandler);
		runnable.setCallback(callback);
		runnable.setRequestConfig(HttpRequests.newDelete());
		runnable.setUrl(momentId);
		runnable.addTokenHeader();
		RunInThread(runnable);
	}

	/**
	 * 以DELETE方式请求指定类型的动态
	 * @param momentId 动态ID
	 * @param momentType 动态类型
	 * @param callback
	 */
	public void getMoment(String momentId,eMomentType momentType,ResponseCallback<ServiceResponse> callback)
	{
		ServiceRunnable<ServiceResponse> runnable = new ServiceRunnable<ServiceResponse>(
				getServicePath(),"moment",ServiceResponse.class);

		runnable.setHandler(mHandler);
		runnable.setCallback(callback);
		runnable.setRequestConfig(HttpRequests.newDelete());
		// The type segment is set before the moment id, and momentType must be non-null because
		// toString is called on it.
		runnable.setUrl(momentType.toString());
		runnable.setUrl(momentId);
		runnable.addTokenHeader();
		RunInThread(runnable);
	}

	/**
	 * 获取动态详情
	 * @param momentId 动态ID
	 * @param callback
	 */
	public void getMomentDetail(String momentId, ResponseCallback<MomentDetailResponse> callback)
	{
		ServiceRunnable<MomentDetailResponse> runnable = new ServiceRunnable<MomentDetailResponse>(
				getServicePath(),"moment/detail",MomentDetailResponse.class);

		runnable.setHandler(mHandler);
		runnable.setCallback(callback);
		runnable.setRequestConfig(HttpRequests.newGet());
		runnable.setUrl(momentId);
		runnable.addTokenHeader();
		RunInThread(runnable);
	}

	/**
	 * 获取指定目标的动态列表
	 * @param targetId  目标ID
	 * @param momentType 动态类型
	 * @param targetType 目标的type
	 * @param startPos 起始位置，任一位置小于0时不传位置
	 * @param endPos 结束位置
	 * @param callback
	 */
	public void getMoments(String targetId, eMomentType momentType, eTargetType targetType,  int startPos, int endPos, ResponseCallback<MomentResponse> callback)
	{
		ServiceRunnable<MomentResponse> runnable = new ServiceRunnable<MomentResponse>(
				getServicePath(),"moments",MomentResponse.class);

		runnable.setHandler(mHandler);
		runnable.setCallback(callback);
		runnable.setRequestConfig(HttpRequests.newGet());
		// targetType and momentType must be non-null here, since toString is called on each; the
		// target type segment is set before the target id.
		runnable.setUrl(targetType.toString());
		runnable.setUrl(targetId);
		runnable.addParam("momentType",momentType.toString());
		// Paging is sent only when both bounds are non-negative: startPos 0 with endPos 19 adds
		// both parameters, while startPos -1 with endPos 19 adds neither.
		if(startPos >=0 && endPos>= 0){
			runnable.addIntParam("startPos", startPos);
			runnable.addIntParam("endPos", endPos);
		}

		runnable.addTokenHeader();
		RunInThread(runnable);
	}

	/**
	 * 获取机构的动态列表
	 * @param momentType 动态类型，可为null
	 * @param targetType 目标类型，可为null
	 * @param startPos 初始偏移
	 * @param endPos 结束偏移
	 * @param callback
	 */
	public void getInstMoments(eMomentType momentType, eTargetType targetType,  int startPos, int endPos, ResponseCallback<MomentResponse> callback)
	{
		ServiceRunnable<MomentResponse> runnable = new ServiceRunnable<MomentResponse>(
				getServicePath(),"moments",MomentResponse.class);

		runnable.setHandler(mHandler);
		runnable.setCallback(callback);
		runnable.setRequestConfig(HttpRequests.newGet());
		// The fixed inst segment comes first and the type segments follow only for non-null
		// arguments, so null for both leaves inst as the only segment.
		runnable.setUrl("inst");

		if(targetType!=null)
			runnable.setUrl(targetType.toString());
		if(momentType!=null)
			runnable.setUrl(momentType.toString());

		if(startPos >=0 && endPos>= 0){
			runnable.addIntParam("startPos", startPos);
			runnable.addIntParam("endPos", endPos);
		}

		runnable.addTokenHeader();
		RunInThread(runnable);
	}

	/**
	 * 获取动态列表（momentsV2）
	 * @param momentType 动态类型，可为null
	 * @param targetType 目标类型，可为null
	 * @param startPos 初始偏移
	 * @param endPos 结束偏移
	 * @param callback
	 */
	public void getMomentsV2( eMomentType momentType, eTargetType targetType,  int startPos, int endPos, ResponseCallback<MomentResponse> callback)
	{
		ServiceRunnable<MomentResponse> runnable = new ServiceRunnable<MomentResponse>(
				getServicePath(),"momentsV2",MomentResponse.class);

		runnable.setHandler(mHandler);
		runnable.setCallback(callback);
		runnable.setRequestConfig(HttpRequests.newGet());
		// Unlike getInstMoments there is no fixed segment, so with both types null the request
		// goes to momentsV2 with no extra segment.
		if(targetType!=null)
			runnable.setUrl(targetType.toString());
		if(momentType!=null)
			runnable.setUrl(momentType.toString());

		if(startPos >=0 && endPos>= 0){
			runnable.addIntParam("startPos", startPos);
			runnable.addIntParam("endPos", endPos);
		}
		runnable.addTokenHeader();
		RunInThread(runnable);
	}

	public void publishMoment(String targetId, eTargetType targetType, eMomentType momentType, String description, String content, String title,
			List<String> pictures, String videoUrl,String snapshortUrl,boolean showAllContent, ResponseCallback<PublishContentResponse> callback)
	{
		// Publishing posts a JSON body, so it uses JsonRequest, which offers setJsonBody.
		JsonRequest<PublishContentResponse> runnable = new JsonRequest<PublishContentResponse>(
				getServicePath(),"moment",PublishContentResponse.class);

		runnable.setHandler(mHandler);
		runnable.setCallback(callback);
		gson_PublishArgu arg = new gson_PublishArgu();
		// A null momentType or targetType leaves whatever value the PublishArgu object already
		// holds instead of overwriting it with null.
		if(momentType!=null) arg.PublishArgu.momentType = momentType;
		// publishArgu is the same object held by arg, so the fields set through it are the ones
		// serialized from arg.
		PublishArgu publishArgu = arg.PublishArgu;
		publishArgu.description = description;
		publishArgu.content = content;
		publishArgu.pictures = pictures;
		publishArgu.targetId = targetId;
		publishArgu.title = title;
		if(targetType!=null) publishArgu.targetType = targetType;

		publishArgu.snapshortUrl= snapshortUrl;
		publishArgu.videoUrl=videoUrl;
		publishArgu.showAllContent=showAllContent;
		// The body is set only after every field is filled; the method and token header follow
		// before the request starts.
		runnable.setJsonBody(arg);
		runnable.setRequestConfig(HttpRequests.newPost());
		runnable.addTokenHeader();
		RunInThread(runnable);
	}
}
