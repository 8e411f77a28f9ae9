/*
 * Tests that Container reports each newly resumed screen with a GET to the address held in
 * Container.hc. A local HttpServer on the loopback interface records every request as its method
 * plus its URI. setUp clears Container.lastActivity and tearDown clears hc, because both are
 * static and would otherwise carry into the next test.
 */
package com.cysadex.hyperzoompro;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ContainerTest {
    private final List<String> reports = new CopyOnWriteArrayList<>();
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        App.prepare();
        // Port 0 lets the system pick a free port, which the test reads back through getAddress
        // when it builds hc.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            reports.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            // A response length of -1 sends the 204 status with no body.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        Container.lastActivity = "";
    }

    @After
    public void tearDown() {
        server.stop(0);
        Container.hc = "";
    }

    private void waitForReports(int count) throws InterruptedException {
        // The loop polls up to 50 times at 20 ms, about one second, until count reports have
        // arrived. The fixed 200 ms wait after it gives an unexpected extra report time to show
        // up.
        for (int i = 0; i < 50 && reports.size() < count; i++) {
            Thread.sleep(20);
        }
        Thread.sleep(200);
    }

    @Test
    public void resumeReportsANewScreenOnce() throws Exception {
        Container.hc = "http://localhost:" + server.getAddress().getPort() + "/screen?name=";
        ActivityController<MainActivity> controller = App.launch();
        waitForReports(1);
        // The activity's simple name is appended to the address in hc.
        assertEquals(List.of("GET /screen?name=MainActivity"), reports);

        controller.pause().resume();
        waitForReports(2);
        // Pausing and resuming the same activity sends nothing new, so the wait for a second
        // report times out and the list still holds one entry.
        assertEquals(1, reports.size());
    }

    @Test
    public void nothingIsSentWithoutAnAddress() throws Exception {
        App.launch();
        waitForReports(1);
        // hc is empty here, so the launch must not produce any request.
        assertEquals(0, reports.size());
    }
}
