package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class ProjectWorkcellsResponse extends ServiceResponse {

}
