/*
 * Builds a properties reader from a bundled resource. It reads the whole resource into memory,
 * transforms the bytes in place with LocalEldaLin, opens the result as a zip stream and passes the
 * first entry's contents to loadFrom. Every exception is caught inside the constructor, so the
 * object is still created, just without properties from this resource.
 */
package app.config;

import android.util.Log;

import com.quanevan.common.config.PropertiesReader;
import com.quanevan.common.config.ResourcePropertiesConfig;

import app.eldalin.LocalEldaLin;
import app.util.StreamUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ConfigLoader extends PropertiesReader {
    public ConfigLoader(String fileName) {
        try {
            InputStream is = ResourcePropertiesConfig.class.getResourceAsStream(fileName);
            byte[] bytes = StreamUtils.readAllBytes(is);
            is.close();
            // the bundled file is an encoded zip; decode it in place, then load the first entry
            new LocalEldaLin().reverseHead(bytes, bytes.length);
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
            ZipInputStream zis = new ZipInputStream(byteArrayInputStream);
            ZipEntry zipEntry = zis.getNextEntry();
            // An archive with no entries loads nothing and raises no error.
            if(zipEntry != null){
                byte[] data = StreamUtils.readAllBytes(zis);
                ByteArrayInputStream dis = new ByteArrayInputStream(data);
                loadFrom(dis);
            }
        } catch (IOException e) {
            // Read failures and zip format errors (ZipException is an IOException) are logged
            // here; any other exception is only printed.
            e.printStackTrace();
            Log.e("PropertiesUtil","No config defined error");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
