package app.view;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.base.BaseView;
import com.quanevan.service.apppages.model.CustomConfigResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.tyty.inst.ui.group.content.MusicCourseGroupTabSubview;
import com.quanevan.tyty.inst.ui.select.media.iPresenter.SelectMusicCoursePresenter;

import app.callbacks2.LessonCallback;

/**
 * 群组视图接口
 */
 public interface GroupView extends BaseView {


    /**
     * 显示进度条
     */
    void showProgress();
    /**
     * 打开群组详情页面
     * @param callback 回调
     */
    void openGroupDetail(LessonCallback callback);

    /**
     * 加入群组
     * @param groupId 群组ID
     * @param callback 回调
     * @param title 标题
     */
    void joinGroup( String groupId, LessonCallback callback, String title);
    /**
     * 获取宿主Activity
     */
    ActivityResultDispatcher  getHostActivity2();

    /**
     * 打开音乐课程群组页面
     * @param parameter 音乐课程群组Tab参数
     * @param title 页面标题
     */
    void openMusicCourseGroup(MusicCourseGroupTabSubview.Parameter parameter, String title);
    /**
     * 显示模块群组
     * @param module 模块配置信息
     */
    void showModuleGroup(CustomConfigResponse.ModulesBean module);

    /**
     * 打开音乐课程选择页面
     * @param parameter 选择参数
     * @param callback 回调
     */
    void openMusicSelect(SelectMusicCoursePresenter.Parameter parameter, LessonCallback callback);

    /**
     * 分享到群组
     * @param group 群组信息
     * @param parameter 选择参数
     * @param callback 回调
     */
    void shareToGroup(SGroupInfo group, SelectMusicCoursePresenter.Parameter parameter, LessonCallback callback);

    /**
     * 设置当前群组索引
     * @param index 索引位置
     */
    void setCurrentIndex(int index);

    /**
     * 打开群组标签页
     * @param parameter 群组标签页参数
     * @param title 页面标题
     */
    void openGroupTab(MusicCourseGroupTabSubview.Parameter parameter, String title);

    /**
     * 加载群组回调
     * @param callback 回调
     */
    void loadGroupCallback(LessonCallback callback);

    /**
     * 刷新群组列表
     */
    void refreshGroups();

    /**
     * 打开指定模块和群组的页面
     * @param module 模块配置信息
     * @param callback 回调
     */
    void openModuleWithGroup(CustomConfigResponse.ModulesBean module, LessonCallback callback);
    /**
     * 显示群组名称
     * @param name 群组名称
     */
     void showGroupName(String name);
    /**
     * 显示群组错误信息
     * @param message 错误信息内容
     */
    void showGroupError(String message);

}
