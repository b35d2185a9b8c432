package com.quanevan.service.media.model;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class MediasResponse extends ServiceResponse {
    public List<SMedia> medias;
}
