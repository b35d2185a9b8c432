/*
 * Holds one page of a page or point evaluation: its index, the file URLs to fetch, matching local
 * XML paths and a results array the downloader fills. PageRead pages keep their own URLs, while
 * PointRead pages instead build and sort PointEvaluation children, each under its own sub-prefix.
 */
package evaluate;

import com.quanevan.service.media.model.evaluate.PageEvaluateRecords;
import com.quanevan.service.media.model.evaluate.eEvaluateType;
import com.quanevan.service.utils.LSLogUtils;

import app.evaluation.EvalResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PageEvaluation {
    private List<String> xmlPaths;
    private String pageIndex;
    private List<String> fileUrls;

    /**
     * Sized to fileUrls in PageRead mode; stays null in PointRead mode or when the page has no
     * URLs.
     */
    private EvalResult[] results;
    /**
     * Empty for PageRead pages; for PointRead, sorted by numeric pointIndex.
     */
    private List<PointEvaluation> pointEvaluations;
    public List<String> getXmlPaths() {
        return xmlPaths;
    }



    public List<String> getFileUrls() {
        return fileUrls;
    }

    public String getPageIndex() {
        return pageIndex;
    }

    public EvalResult[] getResults() {
        return results;
    }

    public List<PointEvaluation> getPointEvaluations() {
        return pointEvaluations;
    }

    //region 构造函数
    public PageEvaluation(PageEvaluateRecords pageEvaluateRecords, String prefix,eEvaluateType evaluateType){

        xmlPaths = new ArrayList<>();
        pointEvaluations = new ArrayList<>();
        // A type other than PageRead or PointRead leaves pageIndex null and both lists empty.
        if(evaluateType==eEvaluateType.PageRead){

            pageIndex = pageEvaluateRecords.getPageIndex();
            fileUrls = pageEvaluateRecords.getPageFileUrls();

            //准备分页测评xml文件路径
            prepareWholeXmlPaths(prefix);

        }else if(evaluateType==eEvaluateType.PointRead){

            pageIndex = pageEvaluateRecords.getPageIndex();

            //准备分点测评xml文件路径
            parsePointRecords(pageEvaluateRecords,prefix);

        }
    }
    //endregion

    //region 下载
    private void prepareWholeXmlPaths(String prefix) {
        if (fileUrls == null || (fileUrls.size() == 0)) {
            LSLogUtils.dTagAli("EvaluateServiceError", "分页测评缺少xml文件");
            return ;
        }
        results = new EvalResult[fileUrls.size()];
        for (int i = 0; i < fileUrls.size(); i++) {
            // e.g. prefix "<downloadDir>/<type>/1" and i = 0 give "<downloadDir>/<type>/1/0.xml".
            String path = prefix + "/" + i + ".xml";
            xmlPaths.add(path);
        }
    }
    public void parsePointRecords(PageEvaluateRecords pageEvaluateRecords,String prefix) {
        if(pageEvaluateRecords.getPointEvaluateRecords()==null){
            LSLogUtils.dTagAli("EvaluateServiceError", "缺少点读数据");
            return;
        }
        // Cleared first so a repeated call rebuilds the list instead of appending duplicates.
        pointEvaluations.clear();
        for(int i=0;i<pageEvaluateRecords.getPointEvaluateRecords().size();i++){
            // Sub-prefix uses record position i, e.g. "<page prefix>/3", before sorting reorders
            // the list.
            String pointPrefix = prefix+"/"+i;
            PointEvaluation pointEvaluation = new PointEvaluation(pointPrefix,pageEvaluateRecords.getPointEvaluateRecords().get(i));
            pointEvaluations.add(pointEvaluation);
        }
        sortPointEvaluations();
    }
    private void  sortPointEvaluations(){
        Collections.sort(pointEvaluations, new Comparator<PointEvaluation>() {
            @Override
            public int compare(PointEvaluation o1, PointEvaluation o2) {
                // Integer.parseInt throws NumberFormatException for a non-numeric pointIndex.
                return Integer.parseInt(o1.getPointIndex())-Integer.parseInt(o2.getPointIndex());
            }
        });
    }

    //endregion
}
