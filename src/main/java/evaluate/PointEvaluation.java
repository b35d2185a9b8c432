/*
 * Holds one point of a point evaluation: its index, file URLs, one local XML path per URL and a
 * results array the downloader fills by position.
 */
package evaluate;

import com.quanevan.service.media.model.evaluate.PointEvaluateRecord;
import com.quanevan.service.utils.LSLogUtils;

import app.evaluation.EvalResult;

import java.util.ArrayList;
import java.util.List;

public class PointEvaluation {
    private List<String> xmlPaths;
    private String pointIndex;
    private List<String> fileUrls;
    /**
     * Sized to fileUrls; null when the point has no URLs, and xmlPaths then stays empty.
     */
    private EvalResult[] results;

    public List<String> getXmlPaths() {
        return xmlPaths;
    }

    public List<String> getFileUrls() {
        return fileUrls;
    }

    public String getPointIndex() {
        return pointIndex;
    }

    public EvalResult[] getResults() {
        return results;
    }

    //region 构造函数
    public PointEvaluation(String prefix, PointEvaluateRecord pointEvaluateRecord){

        xmlPaths = new ArrayList<>();

        pointIndex = pointEvaluateRecord.getPointIndex();
        fileUrls = pointEvaluateRecord.getPointFileUrls();

        //准备分点测评xml文件路径
        prepareWholeXmlPaths(prefix);

    }
    //endregion

    //region 下载
    private void prepareWholeXmlPaths(String prefix) {
        if (fileUrls == null || (fileUrls.size() == 0)) {
            LSLogUtils.dTagAli("EvaluateServiceError", "缺少点读xml");
            return ;
        }
        results = new EvalResult[fileUrls.size()];
        for (int i = 0; i < fileUrls.size(); i++) {
            //每个路径在上一个路径的基础上追加
            prefix = prefix + "_" + i + ".xml";
            xmlPaths.add(prefix);
        }
    }
    //endregion
}
