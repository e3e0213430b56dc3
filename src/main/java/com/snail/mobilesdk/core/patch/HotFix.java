/*
 * Injects downloaded patch jars into the app's own class loader. patch() is the entry point, and
 * it runs only on API 21 or higher. It reads the PathClassLoader's private pathList.dexElements by
 * reflection and builds a DexClassLoader over the matching jars in the private "patch" directory.
 * It then writes back an array with the patch elements ahead of the originals. Jars qualify only
 * if their names start with the current versionName and end in ".jar". They are ordered by
 * descending name. Exceptions are logged rather than thrown.
 */
package com.snail.mobilesdk.core.patch;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import dalvik.system.BaseDexClassLoader;
import dalvik.system.DexClassLoader;
import dalvik.system.PathClassLoader;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class HotFix {
    private static final String TAG = "HotFix";

    /**
     * Creates an array with array1's component type and length len1 + len2. It copies array1 first
     * and array2 after. For example, lengths 2 and 3 give a length-5 array whose indices 0–1 come
     * from array1.
     */
    private static Object combineObjectArrays(Object array1, Object array2) {
        Class<?> localClass = array1.getClass();
        int len1 = Array.getLength(array1);
        int len2 = Array.getLength(array2);
        Object result = Array.newInstance(localClass.getComponentType(),
                len1 + len2);
        System.arraycopy(array1, 0, result, 0, len1);
        System.arraycopy(array2, 0, result, len1, len2);
        Log.d(TAG, "length1 is " + len1 + " , length2 is " + len2 + " , length3 is " + Array.getLength(result));

        return result;
    }

    private static String getAntiDexPatchPath(Context mContext) {
        return new File(getPatchPath(mContext) + "/antidex.jar").getPath();
    }

    /**
     * Returns the matching jar paths, each preceded by File.pathSeparator, or an empty string if
     * none match. For example, with versionName "1.2" and files "1.2_3.jar", "1.2_10.jar" and
     * "1.1_5.jar", the result is ":…/1.2_3.jar:…/1.2_10.jar". The names are compared as strings,
     * so '3' sorts after '1'.
     */
    private static String getDexPath(Context mContext) throws Exception {
        StringBuilder sb = new StringBuilder();
        File[] files = new File(getPatchPath(mContext)).listFiles();
        // Looking up the app's own package can still throw a checked exception, and that exception
        // propagates to patch().
        PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
        String versionName = packageInfo.versionName;
        if (versionName != null && files != null && files.length > 0) {
            List<Patch> patches = new ArrayList<>();
            for (File f : files) {
                String fileName = f.getName();
                if (!TextUtils.isEmpty(fileName) && fileName.startsWith(versionName) && fileName.endsWith(".jar")) {
                    Patch patch = new Patch();
                    patch.name = fileName;
                    patch.path = f.getPath();
                    patches.add(patch);
                }
            }
            // sort
            Collections.sort(patches);

            for (Patch patch : patches) {
                Log.d(TAG, "patch name is " + patch.name + " , append to dexPath.");
                sb.append(File.pathSeparator).append(patch.path);
            }
        }

        Log.d(TAG, "dex path is: " + sb.toString());

        return sb.toString();
    }

    /**
     * getDeclaredField searches only cls itself and not its superclasses, so cls must be the class
     * that declares the field. That is why pathList is read through BaseDexClassLoader.
     */
    private static Object getField(Object obj, String fieldName, Class<?> cls) throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException {
        Field field = cls.getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(obj);
    }

    /**
     * Context.getDir creates the directory if it does not exist, so callers can rely on the path
     * being present.
     */
    public static String getPatchPath(Context mContext) {
        return mContext.getDir("patch", Context.MODE_PRIVATE).getPath();
    }

    /**
     * Load dex patches for application
     */
    private static void loadPatches(Context mContext) throws Exception {
        // On lower API levels no patch is loaded and no error is reported.
        if (Build.VERSION.SDK_INT >= 21) {
            loadPatchesAboveIceCreamSandwich(mContext);
        }
    }

    private static void loadPatchesAboveIceCreamSandwich(Context mContext) throws Exception {
        ClassLoader classLoader = mContext.getClassLoader();
        // Any other class loader type is skipped silently and leaves dexElements untouched.
        if (classLoader instanceof PathClassLoader) {
            PathClassLoader pathClassLoader = (PathClassLoader) classLoader;
            Object pathList = getField(pathClassLoader, "pathList", BaseDexClassLoader.class);
            Object mElements = getField(pathList, "dexElements", pathList.getClass());
            Log.d(TAG, "dex elements is: " + mElements);
            String dexPath = getDexPath(mContext);
            String odexPath = mContext.getDir("dex", Context.MODE_PRIVATE).getPath();
            // The app's loader is the parent, so the new loader only serves to produce the patch
            // jars' dex elements.
            DexClassLoader dexClassLoader = new DexClassLoader(dexPath, odexPath, null, classLoader);
            Object newPathList = getField(dexClassLoader, "pathList", BaseDexClassLoader.class);
            Object newElements = getField(newPathList, "dexElements", newPathList.getClass());
            Log.d(TAG, "new dex elements is: " + newElements);
            // The patch elements go first so that a class in a patch jar shadows a same-named
            // class in the app's dex files. Classes the loader has already loaded are not
            // affected.
            Object dexElements = combineObjectArrays(newElements, mElements);
            Log.d(TAG, "combined dex elements is: " + dexElements);
            // The array is written onto the app's existing pathList object, which changes the
            // search path of the live class loader. Any failure before this line leaves
            // dexElements as they were.
            setField(pathList, "dexElements", dexElements, pathList.getClass());
        }
    }

    private static void loadPatchesUnderIceCreamSandwich() {
    }

    /**
     * This is the public entry point. Every exception is caught and logged, so a failed patch
     * never reaches the caller.
     */
    public static void patch(Context mContext) {
        try {
            loadPatches(mContext);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * copy anti-dex file from assets dir to patch directory.
     */
    private static void prepareAntiDexFile(Context mContext) throws Exception {
        // The asset is copied only when the target file is absent, so an existing antidex.jar is
        // kept as is. readByteArray reads the whole asset into memory before writing.
        File antiDexFile = new File(getAntiDexPatchPath(mContext));
        if (!antiDexFile.exists()) {
            // extract antidex.jar
            BufferedSource source = null;
            BufferedSink sink = null;
            try {
                source = Okio.buffer(Okio.source(mContext.getAssets().open("antidex.jar")));
                sink = Okio.buffer(Okio.sink(antiDexFile));
                sink.write(source.readByteArray());
            } finally {
                if (source != null) {
                    source.close();
                }
                if (sink != null) {
                    sink.close();
                }
            }
        }
    }

    private static void setField(Object obj, String fieldName, Object value, Class<?> cls) throws SecurityException, IllegalArgumentException, IllegalAccessException, NoSuchFieldException {
        Field field = cls.getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(obj, value);
    }

    /**
     * Holds a candidate jar. name drives the ordering and path is appended to the dex path.
     */
    static class Patch implements Comparable<Patch> {
        String name;
        String path;

        @Override
        public int compareTo(Patch another) {
            // Returns -1 when this name is greater, which makes Collections.sort put larger names
            // first.
            if (name.compareTo(another.name) > 0) {
                return -1;
            } else if (name.compareTo(another.name) < 0) {
                return 1;
            } else {
                return 0;
            }
        }
    }
}
