/*
 * Loads one page of papers from the school service and passes the result straight to callback. The
 * subject-specific query is chosen when forSubject is true, and subjectID is used only then.
 */
package com.quanevan.tyty.inst.Utils;

import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.eSearchType;

public class PaperListUtils {
    public static void loadPapers(eSearchType searchType, int pageOffset, int pageSize, String searchKey, boolean forSubject, String subjectID, ResponseCallback<PapersResponse> callback) {
        if (forSubject) {
            ServiceRegistry.schoolService.loadSubjectPapers(searchType, subjectID, pageOffset, pageSize, searchKey, callback);
        } else {
            ServiceRegistry.schoolService.loadPapers(searchType, pageOffset, pageSize, searchKey, callback);
        }

    }
}
