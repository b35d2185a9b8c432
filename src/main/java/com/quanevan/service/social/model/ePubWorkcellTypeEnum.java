package com.quanevan.service.social.model;

public enum ePubWorkcellTypeEnum {
    workcellCollector,   //作品合集：  我的课程/我的作品中心
    workcell,            //作品：      抽奖/作品动画/配音秀/试听听听/跟读录音/直播/韵文
    workcellCollection,  //合集作品：  课堂展示/讲故事/考试报告
    workcellGroupMove,  //作品分组样式的移动
}
