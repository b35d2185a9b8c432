package data.load;

import com.quanevan.tyty.inst.ui.group.eClassType;

import java.util.ArrayList;
import java.util.List;

/**
 * What a class list asks its requester for, besides the page: which classes (all or mine), the
 * search text, and the optional course and user filters and sort order.
 */
public class PageRequest {
    public eClassType classType;
    /** The search text, under the two names the requesters read it by. */
    public String keyword;
    public String searchText;
    public String tag;
    public String filter;
    public String order;
    public String sortOrder;
    public String sortBy;
    /** Only classes of this course, or null for all. */
    public String courseId;
    /** Only classes of this user, or null for all. */
    public String userId;
    /** The id of the last class of the previous page, for requesters that page by id. */
    public String afterGroupId;
    public List<String> userIdList = new ArrayList<>();

    public PageRequest(eClassType classType, String keyword) {
        this(classType, keyword, null, null);
    }

    public PageRequest(eClassType classType, String keyword, String courseId, String userId) {
        this.classType = classType;
        this.keyword = keyword;
        this.searchText = keyword;
        this.courseId = courseId;
        this.userId = userId;
    }
}
