package app.view;

import com.quanevan.common.UI.base.BaseView;

/**
 * 选择器视图接口
 */
 public interface SelectView extends BaseView {

    /**
     * 显示错误信息
     * @param message 错误信息内容
     */
    void showError(String message);
    
    /**
     * 关闭对话框
     */
    void dismissDialog();
    
    /**
     * 显示可选项列表
     * @param options 选项数组
     */
    void showOptions(String[] options);
}
