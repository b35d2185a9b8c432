/*
 * Single-method callback that is handed an Intent result.
 */
package ui.paging;

import android.content.Intent;

public interface IntentResultListener {
    void onIntentResult(Intent resultCode);
}
