package com.quanevan.service.social.model.course;

import java.io.Serializable;

public class SAttendee implements Serializable {

}
