package com.quanevan.service.social.model;

public class SAssignmentRecord {

}
