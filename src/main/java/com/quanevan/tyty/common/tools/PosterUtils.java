/*
 * Builds the pieces of a shareable achievement poster. It fetches poster data through the app's
 * services, fills and colours poster views, renders a QR code and shares a screenshot of the
 * finished layout. Colours and backgrounds depend on which subject model
 * AppBootstrap.subjectModelConfig is at bind time, so the same poster comes out pink, violet or
 * default. openCreatePoster packs the ids into a Paramter for a poster screen, and getParamter
 * reads one back from the intent's "kParamter" extra. The fetch methods deliver data through
 * callbacks, the bind and apply methods then fill views, and sharePoster captures the result.
 */
package com.quanevan.tyty.common.tools;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.AcResponse;
import com.quanevan.service.social.model.AgcResponse;
import com.quanevan.service.social.model.GetAchievementResponse;
import com.quanevan.service.social.model.SAgcContent;
import com.quanevan.service.social.model.StudyClockRecordResponse;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.activity.CreatePosterActivity;
import com.quanevan.tyty.common.activity.CreatePosturePosterActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.subjectmodel.ArtSubjectModel;
import com.quanevan.tyty.common.app.subjectmodel.DanceSubjectModel;
import com.quanevan.tyty.common.app.subjectmodel.ModelSubjectModel;
import com.quanevan.tyty.common.app.subjectmodel.SubjectModelConfig;
import com.quanevan.tyty.common.customView.CircleImageView;
import com.zhy.autolayout.AutoLinearLayout;

import app.helper.SpanHelper;
import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import resource.SkinUtils;
import app.share.BaseShare;
import app.share.ShareUrlOption2;
import app.share.ShareUtils;

public class PosterUtils {

	/**
	 * Created lazily. The field is volatile so the double-checked locking in getInstance publishes
	 * a fully constructed object to other threads.
	 */
	private static volatile PosterUtils instance;
	private PosterUtils() {
	}
	/**
	 * The second null check inside the lock stops two threads that both saw null from each
	 * creating an instance.
	 */
	public static PosterUtils getInstance() {
		if (instance == null) {
			synchronized (PosterUtils.class) {
				if (instance == null) {
					instance = new PosterUtils();
				}
			}
		}
		return instance;
	}

	public Paramter getParamter(BaseActivity activity) {
		// getSerializableExtra returns null when the extra is absent, so callers get null rather
		// than an exception. A value of another type stored under this key fails the cast.
		Paramter parts = (Paramter) activity.getIntent().getSerializableExtra("kParamter");
		return parts;
	}


	/**
	 * Returns a colour resource id, not a colour value. It is the lighter shade paired with
	 * getPosterColor and is used by applyDefaultTextColor. Art and every unlisted model fall back
	 * to the same resource.
	 */
	public  int getPosterLightColor() {
		if (AppBootstrap.subjectModelConfig instanceof DanceSubjectModel) {
			return R.color.ls_color_poster_pink_light;
		} else if (AppBootstrap.subjectModelConfig instanceof ModelSubjectModel) {
			return R.color.ls_color_poster_violet_light;
		} else if (AppBootstrap.subjectModelConfig instanceof ArtSubjectModel) {
			return R.color.ls_color_poster_progress_des;
		} else {
			return R.color.ls_color_poster_progress_des;
		}
	}

	/**
	 * The main accent colour resource is resolved on every call, so switching the model changes
	 * later bindings but not views already coloured.
	 */
	public  int getPosterColor() {
		if (AppBootstrap.subjectModelConfig instanceof DanceSubjectModel) {
			return R.color.ls_color_poster_pink;
		} else if (AppBootstrap.subjectModelConfig instanceof ModelSubjectModel) {
			return R.color.ls_color_poster_violet;
		} else if (AppBootstrap.subjectModelConfig instanceof ArtSubjectModel) {
			return R.color.ls_color_poster_progress_des;
		} else {
			return R.color.ls_color_poster_progress_des;
		}
	}
	public void getAchievementData(String userId, ResponseCallback<GetAchievementResponse> callback) {
		ServiceRegistry.albumService.getAchievement(userId, callback);
	}

	public  void getAcResponse(String userId, ResponseCallback<AcResponse> callback) {
		ServiceRegistry.articleService.loadAnswerContent(userId, callback);
	}

	/**
	 * 学习打卡记录
	 */
	public  void getStudyClockRecord(String userId, ResponseCallback<StudyClockRecordResponse> callback) {
		// Only the current month's records are requested, taken from the device clock.
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so adding one gives 1 to 12; in March MONTH is 2 and "3"
		// is sent.
		int month = calendar.get(Calendar.MONTH) + 1;
		ServiceRegistry.albumService.getStudyClockRecords(userId, String.valueOf(year), String.valueOf(month), callback);
	}


	public  void getAgcContent(eContentType contentType, String id, ResponseCallback<AgcResponse> callback) {
		ServiceRegistry.articleService.loadContentDetail(contentType, id, callback);
	}

	public  void openCreatePoster(BaseActivity activity, String userId, String contentId, eContentType contentType, String qcodeUrl) {
		// Posture-style models get their own poster screen. Both screens receive the same
		// Paramter, and the empty callbacks mean the result of either screen is ignored.
		if (AppBootstrap.subjectModelConfig.isPostureStyle()) {
			CreatePosturePosterActivity.start(activity, new Paramter(userId, contentId, contentType, qcodeUrl), new ActivityResultDispatcher.ResultCallback() {
				@Override
				public void onResult(int resultCode, Intent date) {

				}
			});
		} else {
			CreatePosterActivity.start(activity, new Paramter(userId, contentId, contentType, qcodeUrl), new ActivityResultDispatcher.ResultCallback() {
				@Override
				public void onResult(int resultCode, Intent date) {
				}
			});
		}
	}

	public  void bindContentPoster(SAgcContent content, ImageView imgContentCover, AutoLinearLayout videoLayout, ImageView imgVideoCover, TextView txtTitle, TextView txtAuthor, CircleImageView avatarIcon, TextView txtDescription) {
		// A video entry shows the video frame and loads the snapshot into its cover, hiding the
		// plain image; otherwise the reverse happens, so exactly one of the two cover views is
		// visible.
		if (content.agcVideo != null) {
			imgContentCover.setVisibility(View.GONE);
			videoLayout.setVisibility(View.VISIBLE);
			AppBootstrap.contentObserver.loadCoverDefault(content.snapshotUrl, imgVideoCover);
		} else {
			imgContentCover.setVisibility(View.VISIBLE);
			videoLayout.setVisibility(View.GONE);
			AppBootstrap.contentObserver.loadCoverDefault(content.snapshotUrl, imgContentCover);
		}
		// The title is wrapped in Chinese title marks, so a title Spring becomes 《Spring》.
		txtTitle.setText(String.format("《%s》", content.title));
		txtAuthor.setText(String.format(SkinUtils.getString(R.string.description_poster_author), content.user.getShowName()));
		AppBootstrap.contentObserver.loadHead(content.user.photourl, avatarIcon);
		// content.user and the session institution must be non-null here. The user's display name
		// and the institution title are both formatted into the description.
		String src = String.format(SkinUtils.getString(R.string.description_zai), content.user.getShowName(), AppBootstrap.userSession.institution.title);
		// Posture style colours the whole description; other styles colour only the user name and
		// the institution title inside it.
		if (AppBootstrap.subjectModelConfig.isPostureStyle()) {
			txtDescription.setText(src);
			SkinUtils.setTextColor(txtDescription, getPosterColor());
		} else {

			txtDescription.setText(SpanHelper.colorKeywords(src, SkinUtils.getColor(getPosterColor()), content.user.getShowName(), AppBootstrap.userSession.institution.title));
		}

	}


	public  void bindLogo(ImageView imgLogo, TextView txtSchoolName) {
		// The logo from the runtime user info is used when it exists and is non-empty; otherwise
		// the institution logo is loaded. The school name always comes from the institution.
		if (AppBootstrap.appRuntime.userInfo != null && !TextUtils.isEmpty(AppBootstrap.appRuntime.userInfo.logoUrl)) {
			//config logo
			AppBootstrap.contentObserver.loadWithDefaultOptions(AppBootstrap.appRuntime.userInfo.logoUrl, imgLogo, false);
		} else {
			//default logo 学校logoUrl
			AppBootstrap.contentObserver.loadWithDefaultOptions(AppBootstrap.userSession.institution.logoUrl, imgLogo, false);
		}
		//学校名称
		txtSchoolName.setText(AppBootstrap.userSession.institution.title);
	}


	public  void applyPosterBackground(AutoLinearLayout layout, AutoLinearLayout inst, AutoLinearLayout layoutPosterHeader) {
		// Only dance and model subjects change backgrounds; for any other model the three layouts
		// keep the background they already have. Each layout is optional and is skipped when null.
		if (AppBootstrap.subjectModelConfig instanceof DanceSubjectModel) {
			//舞蹈

			if (layout != null) {
				SkinUtils.setViewBackgroundDrawable(layout, R.drawable.ls_poster_bg_pink);
			}
			if (inst != null) {
				SkinUtils.setViewBackgroundDrawable(inst, R.drawable.ls_poster_bg_inst_pink);
			}
			if (layoutPosterHeader != null) {
				SkinUtils.setViewBackgroundDrawable(layoutPosterHeader, R.drawable.ls_poster_bg_header_pink);
			}

		} else if (AppBootstrap.subjectModelConfig instanceof ModelSubjectModel) {
			//模特

			if (layout != null) {
				SkinUtils.setViewBackgroundDrawable(layout, R.drawable.ls_poster_bg_violet);
			}
			if (inst != null) {
				SkinUtils.setViewBackgroundDrawable(inst, R.drawable.ls_poster_bg_inst_violet);
			}
			if (layoutPosterHeader != null) {
				SkinUtils.setViewBackgroundDrawable(layoutPosterHeader, R.drawable.ls_poster_bg_header_violet);
			}
		}
	}


	/**
	 * 累计练习
	 */
	public void bindCumulativePractice(TextView txtCumulativePractice, StudyClockRecordResponse clockRecordResponse) {
		// Fills the practice template with learned days and total works, then passes the text of
		// both numbers to be highlighted in the poster colour. With 12 days and 5 works, "12" and
		// "5" are the strings passed.
		txtCumulativePractice.setText(SpanHelper.colorAllOccurrences(String.format(SkinUtils.getString(R.string.description_poster_cumulative_practice), clockRecordResponse.learnDays, clockRecordResponse.totalAgcNum), SkinUtils.getColor(getPosterColor()), String.valueOf(clockRecordResponse.learnDays), String.valueOf(clockRecordResponse.totalAgcNum)));
	}


	public void setThreeNumbers(TextView txtRankNumber, TextView txtReceivedFlowers, TextView txtNumberLikes, int rankNumber, int receivedFlowers, int numberLikes){
		txtRankNumber.setText(String.valueOf(rankNumber));
		txtReceivedFlowers.setText(String.valueOf(receivedFlowers));
		txtNumberLikes.setText(String.valueOf(numberLikes));

	}

	/**
	 * Sets the strong accent on the three counters, as opposed to the light shade set by
	 * applyDefaultTextColor.
	 */
	public void applyPosterTextColor(TextView txtRankNumber, TextView txtReceivedFlowers, TextView txtNumberLikes){
		SkinUtils.setTextColor(txtRankNumber, getPosterColor());
		SkinUtils.setTextColor(txtReceivedFlowers, getPosterColor());
		SkinUtils.setTextColor(txtNumberLikes, getPosterColor());

	}

	public void applyDefaultTextColor(TextView txtRankNumber, TextView txtReceivedFlowers, TextView txtNumberLikes){
		SkinUtils.setTextColor(txtRankNumber, getPosterLightColor());
		SkinUtils.setTextColor(txtReceivedFlowers, getPosterLightColor());
		SkinUtils.setTextColor(txtNumberLikes, getPosterLightColor());
	}

	/**
	 * The layout is captured on the calling thread between showing and dismissing the loading
	 * indicator, so it must already be laid out with its final content. The share sheet offers the
	 * image with the WeChat and link options turned off.
	 */
	public void sharePoster(BaseActivity activity, AutoLinearLayout layout) {
		activity.showLoadingOnUi();
		String imgPath = ScreenshotUtils.capture(layout);
		activity.dismissLoading();
		BaseShare share = new ShareUrlOption2(imgPath);
		share.setWechatEnabled(false);
		share.setLinkEnabled(false);
		ShareUtils.shareDefault(activity, share);
	}

	/**
	 * Returns null when the content is null or empty or when encoding fails, so callers must
	 * accept a missing bitmap.
	 */
	private Bitmap createQrBitmap(String content, int width, int height){
		try {
			// 判断URL合法性
			if (content == null || "".equals(content)) {
				return null;
			}
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// A margin of 1 keeps only a thin quiet zone around the code.
			hints.put(EncodeHintType.MARGIN, 1);
			com.google.zxing.common.BitMatrix bitMatrix = new com.google.zxing.qrcode.QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
			int[] pixels = new int[width * height];
			// 下面这里按照二维码的算法，逐个生成二维码的图片，
			// 两个for循环是图片横列扫描的结果
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					if (bitMatrix.get(x, y)){
						// Pixels are stored row by row, so module (x, y) lands at y * width + x;
						// in a 50-wide image, (3, 2) is index 103. Set modules are opaque black
						// and the rest opaque white.
						pixels[y * width + x] = 0xff000000;
					}else{
						pixels[y * width + x] = 0xffffffff;
					}
				}

			}
			// 生成二维码图片的格式，使用ARGB_8888
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			// The stride equals width because the array holds rows back to back with no padding.
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return null;
	}

	public void setQrCode(ImageView imgCode,String url){
		// Draws the URL as a 50 by 50 pixel code. An empty URL or an encoding failure passes a
		// null bitmap.
		imgCode.setImageBitmap(createQrBitmap(url,50,50));
	}

	/**
	 * Serializable so it can be carried in an Intent to the poster screens. All four fields are
	 * public and set only by the constructor here.
	 */
	public static class Paramter implements Serializable {
		public String contentId;
		public eContentType contentType;
		public String qcodeUrl;
		public String userId;

		public Paramter(String userId, String contentId, eContentType contentType, String qcodeUrl) {
			this.contentId = contentId;
			this.contentType = contentType;
			this.qcodeUrl = qcodeUrl;
			this.userId = userId;
		}
	}

}
