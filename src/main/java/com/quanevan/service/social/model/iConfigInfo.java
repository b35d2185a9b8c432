package com.quanevan.service.social.model;

public interface iConfigInfo {

}
