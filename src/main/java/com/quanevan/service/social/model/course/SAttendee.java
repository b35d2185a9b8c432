package com.quanevan.service.social.model.course;

public class SAttendee {

}
