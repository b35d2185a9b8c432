// Stand-in for the Aliyun log SDK: the client of the remote log service, which is not there: every post fails.
package com.aliyun.logsdk;

public class LOGClient {

    private final String endpoint;
    private final String project;

    public LOGClient(String endpoint, String accessKeyId, String accessKeySecret, String project) {
        this.endpoint = endpoint;
        this.project = project;
    }

    /** No log service is reachable from here, so nothing is sent. */
    public void PostLog(LogGroup logGroup, String logStore) throws LogException {
        throw new LogException("log service " + endpoint + "/" + project + "/" + logStore + " is not reachable");
    }
}
