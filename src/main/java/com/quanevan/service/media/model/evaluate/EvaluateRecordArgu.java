package com.quanevan.service.media.model.evaluate;

public class EvaluateRecordArgu {
}
