package com.quanevan.service.social.model.musicplaylist;

import com.quanevan.service.common.ServiceResponse;

public class MusicPlayHistoryResponse extends ServiceResponse {

}
