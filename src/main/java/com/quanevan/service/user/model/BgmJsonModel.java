package com.quanevan.service.user.model;

import java.util.List;

import com.quanevan.service.common.ServiceResponse;

public class BgmJsonModel extends ServiceResponse {
    /** The background songs, each with the url it is downloaded from. */
    public List<BgmModel> songList;
}
