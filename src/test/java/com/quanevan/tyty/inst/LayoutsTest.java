package com.quanevan.tyty.inst;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.appcompat.view.ContextThemeWrapper;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.app.DataFolders;
import com.quanevan.tyty.inst.app.InstAppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Issue 4: after the app's start-up (AppBootstrap.initApp, as the inst app's AppInitializer runs it), every layout
 * that the code in the build names inflates in the app's theme, with the view classes its tags name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "w1024dp-h768dp-land-mdpi")
public class LayoutsTest {

    @Test
    public void layoutsOfTheBuildInflate() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        InstAppConfig config = new InstAppConfig();
        AppBootstrap.initApp(app, DataFolders.getExternalDataFolder(app, config.appType, config.industryType),
                DataFolders.getStorageDataFolder(config.appType, config.industryType), config);
        Context themed = new ContextThemeWrapper(app, app.getApplicationInfo().theme);
        LayoutInflater inflater = LayoutInflater.from(themed);

        Set<String> named = new HashSet<>();
        Pattern layoutRef = Pattern.compile("R\\.layout\\.(\\w+)");
        try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
            for (Path p : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                Matcher m = layoutRef.matcher(new String(Files.readAllBytes(p)));
                while (m.find()) named.add(m.group(1));
            }
        }
        List<String> failed = new ArrayList<>();
        int inflated = 0;
        for (Field f : R.layout.class.getFields()) {
            if (!named.contains(f.getName())) continue;
            try {
                inflater.inflate(f.getInt(null), new FrameLayout(themed), true);
                inflated++;
            } catch (RuntimeException | LinkageError e) {
                Throwable cause = e;
                while (cause.getCause() != null) cause = cause.getCause();
                failed.add(f.getName() + ": " + cause);
            }
        }
        assertTrue(failed.size() + " layouts fail:\n" + String.join("\n", failed), failed.isEmpty());
        assertTrue(inflated > 0);
    }
}
