package com.quanevan.ilive.bean.eapimodel;

/**
 * The JSON that TRTCCloud.callExperimentalAPI takes: the name of the experimental API and its
 * parameters, as {"api": ..., "params": {...}}.
 */
public class ExperimentalAPIModel {
    public String api;
    public ExperimentalAPI_S3AModel params;

    public ExperimentalAPIModel(String api, ExperimentalAPI_S3AModel params) {
        this.api = api;
        this.params = params;
    }
}
