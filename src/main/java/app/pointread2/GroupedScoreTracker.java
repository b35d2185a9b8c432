/*
 * Spreads a whole-read recording over several FifoBuffer groups, one per batch request, and passes
 * ItemCallback calls on to them. Every group must be added with addGroup before start(), which
 * selects group 0. groupCounts keeps cumulative result counts, which lets seekTo mark each group
 * that ends at or before the offset as checked and then move to the next group. setChecked and
 * setLoading reach all groups; setIndex and getBlockItem go only to the current group, under the
 * object lock.
 */
package app.pointread2;

import app.audio.AudioBuffer;
import app.audio.FifoBuffer;

import task.progress.ItemCallback;

import java.util.ArrayList;
import java.util.List;

public class GroupedScoreTracker implements ScoreTracker {
    private List<FifoBuffer> groups = null;
    private List<Integer> groupCounts = null;
    private ItemCallback currentGroup;
    private int groupIndex;
    private int resultIndex;
    private int resultCount = 0;

    /**
     * 构造
     */
    public GroupedScoreTracker() {
        groups = new ArrayList<FifoBuffer>();
        groupCounts = new ArrayList<Integer>();
    }

    /**
     * 增加一组数据
     *
     * @param paths 分组的路径列表
     * @return 返回一个数据流
     */
    public FifoBuffer addGroup(List<String> paths) {
        FifoBuffer buffer = new FifoBuffer();
        groups.add(buffer);
        int total = paths.size();
        this.resultCount += total;
        // Stores the running total, not the group size: paths of sizes 3 and 2 give groupCounts
        // [3, 5].
        groupCounts.add(resultCount);
        return buffer;
    }

    /**
     * 启动准备, 初始化状态变量等
     */
    public void start() {
        groupIndex = 0;
        resultIndex = 0;
        // Throws IndexOutOfBoundsException if no group has been added.
        currentGroup = groups.get(groupIndex);
    }

    /**
     * 设置所有的结果的状态
     *
     * @param checked 设置是否的选中状态
     */
    @Override
    public void setChecked(boolean checked) {
        for (int i = 0, n = groups.size(); i < n; i++) {
            ItemCallback tracker = groups.get(i);
            tracker.setChecked(checked);
        }
    }

    /**
     * 设置当前结果的状态
     *
     * @param loading 设置是否为等待状态
     */
    @Override
    public void setLoading(boolean loading) {
        for (int i = 0, n = groups.size(); i < n; i++) {
            ItemCallback tracker = groups.get(i);
            tracker.setLoading(loading);
        }
    }

    /**
     * 跳过前n个结果
     *
     * @param offset 要略过的结果数目
     */
    @Override
    public void seekTo(int offset) {
        // Returns without change for a negative offset, an offset not past resultIndex (so 0 is
        // ignored, since resultIndex stays 0 after start), an offset beyond the total, or when all
        // groups are used up.
        if (offset < 0 || resultIndex >= offset || offset > resultCount || groupIndex >= groupCounts.size())
            return;
        int groupEnd = groupCounts.get(groupIndex);
        // Trace with groupCounts [3, 5]: offset 3 checks group 0 and stops at group 1, whose end 5
        // is past 3; offset 5 checks both, groupIndex reaches 2 and currentGroup becomes null.
        while (groupEnd <= offset && groupIndex < groups.size()) {
            FifoBuffer group = groups.get(groupIndex);
            group.setChecked(true);
            groupIndex++;
            if (groupIndex >= groupCounts.size())
                break;
            groupEnd = groupCounts.get(groupIndex);
        }
        if (groupIndex < groups.size()) {
            synchronized (this) {
                currentGroup = groups.get(groupIndex);
            }
        } else {
            currentGroup = null;
        }
    }

    /**
     * 设置当前结果的索引值
     *
     * @param idx 设置索引值
     */
    @Override
    public void setIndex(int idx) {
        synchronized (this) {
            if (currentGroup != null)
                currentGroup.setIndex(idx);
        }
    }

    /**
     * 获取当前的数据块
     *
     * @param idx 获取的数据块索引值
     * @return 返回一个数据块
     */
    @Override
    public AudioBuffer getBlockItem(int idx) {
        synchronized (this) {
            if (currentGroup != null) {
                return currentGroup.getBlockItem(idx);
            }
        }
        // With no current group a fresh AudioBuffer for idx is returned, so callers never receive
        // null.
        return new AudioBuffer(idx);
    }

}
