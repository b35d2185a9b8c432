package com.quanevan.service.user.model;

import java.util.List;

public class GetRegistRoleInitInfo {
    public String schoolWXUrl;
    public String studentWXUrl;
    public String schoolPhone;
    public String schoolWXNumber;
    public String studentWXNumber;
    public String schoolWXName;
    public String studentWXName;
    public List<String> schoolPadPictures;
    public List<String> schoolPhonePictures;
    public List<String> studentPadPictures;
    public List<String> studentPhonePictures;
}
