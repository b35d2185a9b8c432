// Stand-in for Tencent AAI (cloud speech recognition): the recognition engines.
package com.tencent.aai.model.type;

public enum EngineModelType {
    EngineModelType8K("8k_0"),
    EngineModelType16K("16k_0");

    private final String type;

    EngineModelType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
