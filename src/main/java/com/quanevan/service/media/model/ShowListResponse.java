package com.quanevan.service.media.model;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class ShowListResponse extends ServiceResponse {
    public List<SShow> shows;
}
