/*
 * Wraps a batch roll-call argument in one field named LectureDoneArgu, so a serializer that writes
 * field names nests the payload under that key.
 */
package com.quanevan.service.social.model.course;

public class gson_BatchRollCallArg {

    private BatchRollCallArgu LectureDoneArgu;

    public gson_BatchRollCallArg(BatchRollCallArgu batchRollCallArgu) {
        this.LectureDoneArgu = batchRollCallArgu;
    }

    public BatchRollCallArgu getLectureDoneArgu() {
        return LectureDoneArgu;
    }

    public void setLectureDoneArgu(BatchRollCallArgu lectureDoneArgu) {
        LectureDoneArgu = lectureDoneArgu;
    }
}
