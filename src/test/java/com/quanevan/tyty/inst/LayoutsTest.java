package com.quanevan.tyty.inst;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.ui.live.ui.o2m.TopViewItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
 * After the app's start-up (its Application, InstApplication, runs AppBootstrap.initApp), every layout
 * that the code in the build names inflates in a screen of the app, with the view classes its tags name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class LayoutsTest {

    @Test
    public void layoutsOfTheBuildInflate() throws Exception {
        // the app's views are made in its screens (several take their BaseActivity from the context)
        Context themed = Robolectric.buildActivity(BaseActivity.class).create().get();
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

    /**
     * A user's tile in the one-to-many room (TopViewItem) moves its live view out of its container and back
     * (the full screen and the platform take it), and the room knows a tile's live view by its grandparent.
     */
    @Test
    public void aUsersTileMovesItsLiveViewInAndOutOfItsContainer() {
        TopViewItem item = new TopViewItem(Robolectric.buildActivity(BaseActivity.class).create().get());
        assertTrue(item.liveView.getParent() == item.itemContainer && item.itemContainer.getParent() == item);
        item.removeFromContainer();
        item.addToContainer();
        assertTrue(item.liveView.getParent() == item.itemContainer && item.placeholderView.getParent() == item);
    }
}
