package app.home.contract;

import com.quanevan.tyty.common.ui.webview.main.ModuleTypeEnum;

/**
 * What the app keeps locally about one web module (saved as JSON by WebLocalVar): which module
 * it is.
 */
public class ModuleInfo {
    public ModuleTypeEnum type;

    public ModuleInfo(ModuleTypeEnum type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "ModuleInfo{type=" + type + "}";
    }
}
