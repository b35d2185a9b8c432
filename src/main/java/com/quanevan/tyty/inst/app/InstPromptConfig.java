/*
 * Reads key/value pairs from the prompt_key.properties classpath resource into a list when
 * constructed, and getPrompt returns the value stored for a key. A missing resource or a read
 * error leaves the list empty, so every lookup then gives an empty string.
 */
package com.quanevan.tyty.inst.app;

import android.util.Log;

import app.guide.KeyVersion;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

public class InstPromptConfig {
    public List<KeyVersion> prompts = new ArrayList<>();

    public InstPromptConfig() {
        Properties pps = new Properties();
        try (InputStream in = getClass().getResourceAsStream("/assets/prompt_key.properties")) {
            if(in != null) {
                pps.load(in);
                Enumeration<?> en = pps.propertyNames();
                while (en.hasMoreElements()) {
                    // Entries come in Properties' own order, not file order, and each key appears
                    // once since Properties keeps one value per key.
                    String key = (String) en.nextElement();
                    String Property = pps.get(key).toString();
                    Log.i("InstPromptConfig", "--" + key + "--->" + Property);
                    prompts.add(new KeyVersion(key, Property));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getPrompt(String key) {
        if (prompts == null || prompts.size() == 0) {
            return "";
        }

        for (KeyVersion keyVersion : prompts) {
            // Linear scan: the first equal key wins, and an unknown or null key falls through to
            // the empty string.
            if (keyVersion.key.equals(key)) {
                return keyVersion.version;
            }
        }
        return "";
    }

}
