package com.quanevan.service.media.model;

import com.quanevan.service.common.ServiceResponse;

public class GetShowDetailResponse extends ServiceResponse {
    public SShowDetails showDetails;
    public boolean showNotExist;

    public boolean isShowNotExist() {
        return showNotExist;
    }
}
