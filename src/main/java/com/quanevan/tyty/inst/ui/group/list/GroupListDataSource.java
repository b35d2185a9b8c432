package com.quanevan.tyty.inst.ui.group.list;

import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.eGroupType;

import callback.BooleanFinishListener;

import app.session.ListCallback;

/**
 * 数据提供接口
 */
public interface GroupListDataSource {

    /**
     * Interface fields are implicitly static final, so this constant is always null.
     */
    String DEFAULT_KEYWORD = null;

    /**
     * @return 是否允许选择
     */
    boolean isSelectEnabled();

    /**
     * @return 显示模式
     */
    int getDisplayMode();

    /**
     * 加载组列表
     *
     * @param startIndex  分页请求起始索引
     * @param count       分页加载数量
     * @param searchKey   搜索字符串
     * @param listener    获取列表结果回调
     */
    void loadGroups(int startIndex, int count, String searchKey, ListCallback<SGroupInfo> listener);

    /**
     * 创建组动作
     *
     * @param listener    回调接口
     */
    void createGroup(BooleanFinishListener listener);

    /**
     * @return 获取组类型
     */
    eGroupType getGroupType();

    /**
     * 选中组回调
     *
     * @param item    选中的组对象
     */
    void onSelectGroup(SGroupInfo item);
}
