/*
 * Combines progress updates with a final success flag and result.
 */
package download2;

import app.download.ProgressUpdater;

public interface ProgressResultCallback<RESPONS_TYPE> extends ProgressUpdater, ResultCallback<RESPONS_TYPE> {
}
