package app.home.contract;

import com.quanevan.tyty.common.ui.webview.main.ModuleTypeEnum;

import java.io.Serializable;

/**
 * What the app keeps locally about one web module (saved as JSON by WebLocalVar): which module
 * it is.
 */
public class ModuleInfo implements Serializable {
    public ModuleTypeEnum type;

    public ModuleInfo(ModuleTypeEnum type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "ModuleInfo{type=" + type + "}";
    }
}
