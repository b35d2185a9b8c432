/*
 * Builds a LoadingDialog tied to the given Activity whenever asked.
 */
package app.dialog4;

import android.app.Activity;

public interface DialogFactory {
	/**
	 * @return 创建对话框
	 */
	LoadingDialog createDialog(Activity activity);
}
