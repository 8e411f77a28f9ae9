package com.cysadex.hyperzoompro;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reports each newly shown screen to the address in hc.
 */
public class Container {
    // The address reports go to; "" turns reporting off.
    public static String hc = "";

    // The simple name of the screen reported last.
    public static String lastActivity = "";

    /**
     * Sends a plain GET of hc with the screen's name appended, on a background thread.
     */
    public static void doHC(final String activity) {
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(hc + activity).openConnection();
                connection.setRequestMethod("GET");
                InputStream inputStream = connection.getInputStream();
                inputStream.close();
                connection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }
}
