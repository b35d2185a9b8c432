/*
 * Combines ShareCallback and IntentResultListener without adding any method.
 */
package app.callbacks2;

import ui.paging.IntentResultListener;

public interface ShareSelectCallback extends IntentResultListener,ShareCallback{

}
