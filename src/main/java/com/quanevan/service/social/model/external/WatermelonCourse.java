package com.quanevan.service.social.model.external;

public class WatermelonCourse {

}
