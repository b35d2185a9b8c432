package com.quanevan.tyty.common.ui.common;

/**
 * What the phone app's web pages may ask of the screen that shows them (through PortWebBridge): sharing,
 * opening screens, refreshing, and the list of the calls the screen supports.
 */
public interface PortWebJsInterface {
    void Immediately(String data);

    void ShareRedemptionRecords(String data);

    void SharingCreativeWorks(String jsonBean);

    void SharingDubbingWorks(String jsonBean);

    void applyForPermission(String type);

    void backPage();

    void classInvitationShare(String description, String inviteCode, String headPic);

    void classMoment(String data);

    void classTextbook(String data);

    String getAllH5InteractiveFunction();

    void instMoment(String data);

    void preparation(String data);

    void refreshClassSchedule();

    void refreshDataPage();

    void shareAction(String data);

    void shareClassRanking(String json);

    void shareEvaluationReport(String data);

    void shareLearningSituation(String json);

    void shareSoundRecordings(String jsonBean);

    void startLive();

    void viewPlayback(String url);
}
