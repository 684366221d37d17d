// Part of the ARouter stand-in: finds the app's @Route classes. The served arouter-api looks its
// routes up in an index its annotation processor writes, found by scanning the APK's dex files,
// which a host run does not have. Here the class-path folders (and the jar or folder this class
// came from) are scanned once for class files that name the Route annotation; those are loaded
// (without being initialised) and their paths read.
package com.alibaba.android.arouter.launcher;

import com.alibaba.android.arouter.facade.annotation.Route;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

final class RouteTable {
    private static final byte[] MARK = "Lcom/alibaba/android/arouter/facade/annotation/Route;"
            .getBytes(Charset.forName("UTF-8"));
    private static Map<String, Class<?>> sRoutes;

    private RouteTable() {
    }

    static synchronized Class<?> find(String path) {
        if (sRoutes == null) {
            sRoutes = scan(RouteTable.class.getClassLoader());
        }
        return sRoutes.get(path);
    }

    private static Map<String, Class<?>> scan(ClassLoader loader) {
        Map<String, Class<?>> routes = new HashMap<>();
        Set<File> roots = new LinkedHashSet<>();
        try {
            Enumeration<URL> urls = loader.getResources("");
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if ("file".equals(url.getProtocol())) {
                    roots.add(new File(url.toURI()));
                }
            }
            URL self = RouteTable.class.getProtectionDomain().getCodeSource().getLocation();
            if (self != null && "file".equals(self.getProtocol())) {
                roots.add(new File(self.toURI()));
            }
        } catch (Exception e) {
            android.util.Log.w("ARouter", "cannot list the class path", e);
        }
        for (File root : roots) {
            if (root.isDirectory()) {
                scanDirectory(root, "", loader, routes);
            } else if (root.isFile() && root.getName().endsWith(".jar")) {
                scanJar(root, loader, routes);
            }
        }
        return routes;
    }

    private static void scanDirectory(File dir, String prefix, ClassLoader loader, Map<String, Class<?>> routes) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                scanDirectory(file, prefix + file.getName() + ".", loader, routes);
            } else if (file.getName().endsWith(".class")) {
                try (InputStream in = new java.io.FileInputStream(file)) {
                    if (names(in)) {
                        add(prefix + file.getName().substring(0, file.getName().length() - 6), loader, routes);
                    }
                } catch (IOException ignored) {
                    // an unreadable file holds no route
                }
            }
        }
    }

    private static void scanJar(File jar, ClassLoader loader, Map<String, Class<?>> routes) {
        try (JarFile file = new JarFile(jar)) {
            Enumeration<JarEntry> entries = file.entries();
            while (entries.hasMoreElements()) {
                JarEntry entry = entries.nextElement();
                if (entry.getName().endsWith(".class")) {
                    try (InputStream in = file.getInputStream(entry)) {
                        if (names(in)) {
                            String name = entry.getName();
                            add(name.substring(0, name.length() - 6).replace('/', '.'), loader, routes);
                        }
                    }
                }
            }
        } catch (IOException ignored) {
            // an unreadable jar holds no route
        }
    }

    /** Whether the class file mentions the Route annotation. */
    private static boolean names(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        byte[] bytes = out.toByteArray();
        outer:
        for (int i = 0; i <= bytes.length - MARK.length; i++) {
            for (int j = 0; j < MARK.length; j++) {
                if (bytes[i + j] != MARK[j]) {
                    continue outer;
                }
            }
            return true;
        }
        return false;
    }

    private static void add(String className, ClassLoader loader, Map<String, Class<?>> routes) {
        try {
            Class<?> type = Class.forName(className, false, loader);
            Route route = type.getAnnotation(Route.class);
            if (route != null) {
                routes.put(route.path(), type);
            }
        } catch (Throwable ignored) {
            // a class that cannot be loaded here is no route
        }
    }
}
