/*
 * Tests the framework module's start. Launching the app makes FrameworkServer fail once, and the
 * test checks that the retry does not follow at once and that the app list, request id and icon
 * URLs arrive after it. firstAccess reaches an internal Kotlin getter through reflection. It
 * matches on a name prefix because Kotlin appends the module name to the compiled names of
 * internal members.
 */
package com.cysadex.hyperzoompro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.galratra.boostyourappframework.Framework;
import com.galratra.boostyourappframework.FrameworkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {
    /** Connection.getFirstAccess, internal to the Kotlin module. */
    private static String firstAccess() throws Exception {
        Class<?> connection = Class.forName("com.galratra.boostyourappframework.Connection");
        for (Method method : connection.getDeclaredMethods()) {
            if (method.getName().startsWith("getFirstAccess")) {
                // INSTANCE is the static field that holds a Kotlin object, and the getter is
                // invoked on it.
                return (String) method.invoke(connection.getField("INSTANCE").get(null));
            }
        }
        throw new NoSuchMethodException("getFirstAccess");
    }

    @Test
    public void startLoadsTheAppListRetryingAfterAnErrorAndFirstAccessFlips() throws Exception {
        App.prepare();
        // The server is set to answer the next single request with an error.
        FrameworkServer.errors.set(1);
        App.launch();

        // The error is not asked again at once.
        for (int i = 0; i < 100 && FrameworkServer.requests.get() == 0; i++) {
            Thread.sleep(100);
        }
        // Once the first request arrives, another 300 ms pass with the count still at 1, which
        // shows that the retry is delayed.
        Thread.sleep(300);
        assertEquals(1, FrameworkServer.requests.get());
        for (int i = 0; i < 100 && Framework.Companion.getAppsLength() == 0; i++) {
            Thread.sleep(100);
        }
        // The list loads only after a second request, the retry.
        assertEquals(2, FrameworkServer.requests.get());
        assertNotNull(Framework.Companion.getRequestId());
        assertEquals(Arrays.asList("https://apps.example/icons/first.png", "", "https://apps.example/icons/third.png"),
                Framework.Companion.getAppsIconUrl());
        assertEquals(2, Framework.Companion.getAppsLength());

        // Clearing the shared preferences resets the first-access state, so the first call reads
        // "1" and every later call reads "0".
        Framework.Companion.getSharedPreferences().edit().clear().commit();
        assertEquals("1", firstAccess());
        assertEquals("0", firstAccess());
    }
}
