package lecture;

/**
 * Where a page stands in its lesson's media: its index among the pages (and their count), the step
 * it belongs to, the whiteboard and resource it is keyed by, its size, and the choice made on it.
 */
public class MediaInfo {
    private int totalCount;
    private int index;
    private int count;
    private String name;
    private int stepIndex;
    private int pageId;
    private int resourceId;
    private int boardNum;
    private int boardNumEx;
    private int width;
    private int height;
    private int radioId;
    private int selectPosition;

    public MediaInfo() {
    }

    public MediaInfo(int totalCount, int index, int count, String name) {
        this.totalCount = totalCount;
        this.index = index;
        this.count = count;
        this.name = name;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getIndex() {
        return index;
    }

    public int getCount() {
        return count;
    }

    public int getStepIndex() {
        return stepIndex;
    }

    public int getPageId() {
        return pageId;
    }

    public int getResourceId() {
        return resourceId;
    }

    public int getBoardNum() {
        return boardNum;
    }

    public int getBoardNumEx() {
        return boardNumEx;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRadioId() {
        return radioId;
    }

    public int getSelectPosition() {
        return selectPosition;
    }
}
