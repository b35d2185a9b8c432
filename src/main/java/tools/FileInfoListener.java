/*
 * Receives file info whenever BoardPane reads the current file's pages.
 */
package tools;

import com.tencent.teduboard.TEduBoardController;

public interface FileInfoListener {
    void onFileInfo(TEduBoardController.TEduBoardFileInfo fileInfo);
}
