/*
 * Checks ACache as a string store under the app's cache folder. A put is readable through a fresh
 * get(context) and leaves one entry in cache/ACache. A second put of the same key replaces the
 * first, remove makes the key read null, and a key never stored also reads null.
 */
package com.example.jihuojie.jihuojiepro.utils;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ACacheTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void putThenGetReturnsTheValueKeptInTheCacheFolder() {
        String json = "{\"data\":[{\"goods_name\":\"面霜\"}]}";
        ACache.get(context).put("TopHomeListFragment", json);

        assertEquals(json, ACache.get(context).getAsString("TopHomeListFragment"));
        File dir = new File(context.getCacheDir(), "ACache");
        // After one put of one key, the folder holds exactly one entry.
        assertTrue(dir.isDirectory() && dir.list().length == 1);
    }

    @Test
    public void putOverwritesAndRemoveDeletes() {
        ACache cache = ACache.get(context);
        cache.put("TopHomeFragment", "old");
        cache.put("TopHomeFragment", "new");
        assertEquals("new", cache.getAsString("TopHomeFragment"));

        cache.remove("TopHomeFragment");
        assertNull(cache.getAsString("TopHomeFragment"));
    }

    @Test
    public void keyNeverPutReadsNull() {
        // A key never stored reads null, not an empty string.
        assertNull(ACache.get(context).getAsString("TopHomeListFragment"));
    }
}
