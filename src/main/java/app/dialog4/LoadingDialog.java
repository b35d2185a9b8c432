/*
 * Contract for a loading dialog: show, hide or dismiss it, start its animation, show its spinner,
 * set whether touch cancels it, and register a dismiss listener.
 */
package app.dialog4;

import android.content.DialogInterface;

public interface LoadingDialog {

    /**
     * 开始
     */
    void startAnimation();

    /**
     * 显示加载图标
     */
    void showSpinner();



    /**
     * 隐藏
     */
    void hide();


    /**
     * 显示
     */
	void show();


	/**
	 * 销毁
	 */
	void dismiss();
	
	/**
	 * 设置是否可以取消
	 */
	void setCancelOnTouch(boolean cancelOnTouch);

    public void setOnDismissListener2(DialogInterface.OnDismissListener listener);
	

	

}
