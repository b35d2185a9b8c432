/*
 * Adds seeking past results already handled to the ItemCallback operations of a scoring run.
 */
package app.pointread2;

import task.progress.ItemCallback;

public interface ScoreTracker extends ItemCallback {
    /**
     * 跳过前n个结果
     *
     * @param resultCount 要略过的结果数目
     */
    void seekTo(int resultCount);
}
