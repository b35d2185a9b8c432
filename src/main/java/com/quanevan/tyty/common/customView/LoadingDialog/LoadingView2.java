/*
 * Contract for progress dialogs: show, dismiss, set two texts, and receive so-far/total progress.
 */
package com.quanevan.tyty.common.customView.LoadingDialog;

public interface LoadingView2 {
    void updateProgress(long so_far, long total);

    void dismiss();

    void show();

    void setDescriptions(String description1, String description2);
}
