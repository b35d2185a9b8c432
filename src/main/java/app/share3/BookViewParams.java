package app.share3;

import com.google.gson.Gson;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.service.social.model.eOpenMode;
import com.quanevan.tyty.common.model.bookview.eEvalutionType;
import com.quanevan.tyty.common.model.bookview.eSCoreType;

import evaluation.EvaluateResult;

import java.util.List;

/**
 * 绘本参数封装
 */
public class BookViewParams {

    /**
     * Opens in normal mode unless the caller sets another mode.
     */
    public eOpenMode openMode = eOpenMode.normal;

    /**
     * 课程id
     */
    public String contentId;

    /**
     * 课程类型
     */
    public eContentType contentType;

    public boolean flagD;

    public boolean flagG;

    public boolean flagH;

    public boolean flagE;

    public boolean flagI;

    public boolean flagJ;

    public boolean flagM;
    public boolean flagN;
    public boolean flagO;

    public boolean flagU;
    public boolean flagW;
    public boolean flagX;

    public int count;

    public int index;

    public String source;

    public eSCoreType scoreType;

    public eAgcType agcType;

    public eEvalutionType evaluationType;

    /**
     * 文件地址
     */
    public String url;

    /**
     * encodeItems 生成的 ItemGroups 的 JSON
     */
    public String json;

    public eContentType openContentType;

    public String name;

    /**
     * 作者
     */
    public String author;

    /**
     * 标签
     */
    public List<String> tags;

    public int level;

    /**
     * 封面
     */
    public String coverUrl;

    /**
     * 绘本标题
     */
    public String title;

    /**
     * 绘本副标题
     */
    public String subtitle;

    /**
     * 绘本描述
     */
    public String description;

    public List<String> labels;

    public boolean flagO2;

    /**
     * 绘本总页数
     */
    public int pageCount;

    public int[] wordIndexes;

    // What the task screens hand the book view when they open it (BookViewTaskElement.onFinish,
    // BVCustomTask.startEvaluation).
    public String lessonId;
    public String contentName;
    public eContentType contentSubType;
    public eContentType extraContentType;
    public int seriesType;
    /** Pages, and text book ids, open to a user on trial. */
    public int[] tryOutPages;
    public List<String> tryOutTextBookIds;
    public List<String> texts;
    public String path;
    public String viewType;
    public String activityImg;
    public int slideTotalCount;
    public boolean openEvaluate;
    public boolean openPlayMic;
    public boolean fromUser;
    public boolean pendingUploadRecord;
    public boolean completeMaximum;
    public boolean disableLastPage;
    public boolean hasExplaination;
    public boolean hasNextTask;

    // What the score screen and its launcher read: the kind of task that was scored and which
    // actions the score screen offers. They travel with the rest of these parameters.
    public boolean isHomework;
    public boolean isLastTask;
    public boolean isAttached;
    public boolean isPreviewMode;
    public boolean isShareMode;
    public boolean isWatchOnly;
    public boolean needSetStar;
    public boolean needUpload;
    public boolean canRecord;
    public boolean canShareProduction;
    public boolean useSecondClose;
    public boolean showReward;
    public boolean showResult;
    /** Sent with the star request: the star belongs to a homework. */
    public boolean starFlag;
    public boolean ready;
    public boolean resubmitted;
    public boolean finished;
    public boolean hasLast;
    /** The evaluation of a video task. */
    public String evaluationBookId;
    public eContentType videoSource;
    public boolean isReviewable;
    public boolean canEvaluation;
    public boolean showSendBtn;
    public boolean canVoiceShow;
    public boolean isOnlineTask;
    public boolean isTrain;
    public String userId;
    public String userName;

    /**
     * Overwrites json with the Gson form of an ItemGroups built from the list. A null list yields
     * four empty groups, not a null json.
     */
    public void encodeItems(List<EvaluateResult> bundleModels) {
        ItemGroups items = new ItemGroups(bundleModels);
        Gson gson = new Gson();
        json = gson.toJson(items);
    }

}
