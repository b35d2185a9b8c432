/*
 * Scores and submits a dialogue production. describeScore maps a score to one of three localized
 * descriptions, and averageScore gives the rounded mean of the items' prices. submitProduction
 * uploads each item's recording and collects a content bean per upload. Once the TaskWaiter
 * reports that the uploads have finished, it sends the production through mediaService and passes
 * the response and exception to the caller.
 */
package app.production;

import android.text.TextUtils;

import com.quanevan.common.ali.oss.eUploadFileType;
import com.quanevan.service.ai.model.DialogueProductionResponse;
import com.quanevan.service.ai.model.SingleProductionArgu;
import com.quanevan.service.ai.model.eMatchRecordType;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;

import callback.BooleanFinishListener;

import download2.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

import scenario.ProductInfo;

import logging.Logger2;

import app.util.TaskWaiter;

public class ProductionHelper {
    /**
     * Below 60 gives low, 60 to 89 gives middle, and 90 or more gives high. For example, 59 is
     * low, 60 is middle and 90 is high.
     */
    public static String describeScore(int score) {
        int descriptionId = R.string.description_score_low;

        if (score < 60) {
            descriptionId = R.string.description_score_low;
        } else if (score < 90) {
            descriptionId = R.string.description_score_middle;
        } else {
            descriptionId = R.string.description_score_high;
        }

        return SkinUtils.getString(descriptionId);
    }


    /**
     * Averages getPrice over all items and rounds half up by adding 0.5 before truncating: 80 and
     * 85 average 82.5, giving 83. An empty list returns 0, and a null list throws.
     */
    public static int averageScore(List<ProductInfo> result) {
        double totalScore = 0;
        int resultScore = 0;
        int count = result.size();
        for (int i = 0; i < count; i++) {
            totalScore += result.get(i).getPrice();
        }
        if (count > 0)
            resultScore = (int) (totalScore / count + 0.5);
        return resultScore;
    }

    /**
     * Only items with a non-empty URL are uploaded and added to contents; items without one send
     * no content. The order in contents follows upload completion, not the list, and each bean
     * stores its own sortOrder.
     */
    public static void submitProduction(final List<ProductInfo> result, final String scenarioId, final eMatchRecordType matchRecordType, String role, final ResponseCallback<DialogueProductionResponse> callback) {
        final List<SingleProductionArgu.ContentsBean> contents = new ArrayList<>();

        final int count = result.size();
        TaskWaiter waiter = new TaskWaiter("waitUploaded");

        final SingleProductionArgu argu = new SingleProductionArgu();
        for (int i = 0; i < count; i++) {
            final ProductInfo info = result.get(i);
            final int sortOrder = info.getSortOrder();
            final int type = info.getType();
            // 有录音时先上传，上传结束后再记录内容
            if (!TextUtils.isEmpty(info.getUrl())) {
                // The handle is taken before the upload starts, so it exists when the upload's
                // callback finishes it. Its name includes i to tell the uploads apart.
                BooleanFinishListener uploadHandle = waiter.newWaitHandle("waitUpload" + i);
                ServiceRegistry.uploadService.upload(eUploadFileType.record, eContentType.Scenario, info.getUrl(), null, new ResultCallback<String>() {
                    @Override
                    public void onResult(boolean success, String value) {
                        // A failed upload still adds a bean, with an empty string as its uploaded
                        // value, and reports false to the waiter.
                        if (value == null) {
                            value = "";
                        }
                        contents.add(new SingleProductionArgu.ContentsBean(info.getName(), info.getCode(), sortOrder, value, type, info.getPrice()));
                        uploadHandle.onFinish(success);
                    }
                });
            }
        }

        // The average covers every item, uploaded or not.
        int average = averageScore(result);
        argu.setMatchRecordType(matchRecordType);
        argu.setRole(role);
        argu.setNickname(AppBootstrap.userSession.profile.nickname);
        argu.setPhotourl(AppBootstrap.userSession.profile.photourl);
        argu.setAverage(String.valueOf(average));
        argu.setScenarioId(scenarioId);

        Logger2.log("上传平均分：" + average);

        // Registered after all uploads have started. contents is put on argu only here, once the
        // waiter finishes. The success flag is not checked, so the production is submitted even
        // when an upload reported failure.
        waiter.setFinishCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                argu.setContents(contents);
                ServiceRegistry.mediaService.submitProduction(argu, new ResponseCallback<DialogueProductionResponse>() {
                    @Override
                    public void onResult(DialogueProductionResponse response, Exception ex) {
                        // The response and exception are forwarded unchanged.
                        callback.onResult(response, ex);
                    }
                });
            }
        });
    }
}
