package com.meltavex.novel.jawadbelafares;

import android.content.res.AssetManager;

import java.io.IOException;
import java.util.LinkedHashSet;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

/**
 * Robolectric lists an asset folder with the files of its sub-folders ("1/1.txt"); Android lists only the
 * folder's own entries ("1"), which is what the app reads its parts from.
 */
@Implements(value = AssetManager.class, minSdk = 35)
public class AssetListShadow extends ShadowArscAssetManager14 {

    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        LinkedHashSet<String> names = new LinkedHashSet<>();
        for (String name : ShadowArscAssetManager14.nativeList(ptr, path)) {
            // Only the first path segment is kept, so "1/1.txt" and "1/2.txt" both become "1". The
            // set drops the duplicate and keeps the first-seen order.
            names.add(name.split("/")[0]);
        }
        return names.toArray(new String[0]);
    }
}
