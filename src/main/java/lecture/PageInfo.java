package lecture;

/**
 * Where a page sits in its content. index is 0-based and count is the total, so page 3 of 5 is
 * index 2, count 5.
 */
public class PageInfo {
    int count;
    String coverUrl;
    String name;
    int index;
    int order;
    /**
     * The id of the content the page was built from: pages of one content share it, and the
     * players prepared for that content are looked up by it.
     */
    String key;

    public PageInfo(int count, int index) {
        this.index = index;
        this.count = count;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
