/*
 * Stores the core version, module version and local root path saved for the applied bgm module.
 */
package app.bgm;

import com.quanevan.service.apppages.model.Module;

public class BgmLocalRecord {
    public long coreVersion;
    public int version;
    public String localPath;

    public void update(Module m, String localPath){
        this.coreVersion = m.coreVersion;
        this.version = m.version;
        this.localPath = localPath;
    }
}
