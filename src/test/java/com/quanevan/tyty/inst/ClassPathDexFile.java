package com.quanevan.tyty.inst;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import dalvik.system.DexFile;

/**
 * The host's stand-in for an app's dex file: Robolectric runs the app from class files, so ARouter's route scan
 * (which opens the APK's dex and lists its classes) gets the classes of the JVM's class path instead.
 */
@Implements(DexFile.class)
public class ClassPathDexFile {

    @Implementation
    protected void __constructor__(String fileName) {
    }

    @Implementation
    protected static DexFile loadDex(String sourcePathName, String outputPathName, int flags) {
        return org.robolectric.util.ReflectionHelpers.callConstructor(DexFile.class,
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(String.class, sourcePathName));
    }

    @Implementation
    protected Enumeration<String> entries() throws IOException {
        List<String> names = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            File file = new File(entry);
            if (file.isDirectory()) {
                collect(file, "", names);
            } else if (file.isFile() && entry.endsWith(".jar")) {
                try (ZipFile jar = new ZipFile(file)) {
                    for (ZipEntry e : Collections.list(jar.entries())) {
                        add(e.getName(), names);
                    }
                }
            }
        }
        return Collections.enumeration(names);
    }

    @Implementation
    protected void close() {
    }

    private static void collect(File dir, String prefix, List<String> names) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) collect(f, prefix + f.getName() + "/", names);
            else add(prefix + f.getName(), names);
        }
    }

    private static void add(String path, List<String> names) {
        if (path.endsWith(".class") && !path.contains("$$Lambda")) {
            names.add(path.substring(0, path.length() - ".class".length()).replace('/', '.'));
        }
    }
}
