package app.view;

import com.quanevan.common.UI.base.BaseView;

/**
 * 操作视图接口
 */
public interface ActionView extends BaseView {

    /**
     * 刷新数据
     */
    void onRefresh();

    /**
     * 取消操作
     */
    void onCancel();

    /**
     * 重试操作
     */
    void onRetry();
}
