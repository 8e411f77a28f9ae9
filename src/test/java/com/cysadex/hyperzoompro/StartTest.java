/*
 * Launches MainActivity after App.prepare and checks its first screen: the camera selection row
 * has two entries, labelled rear and then front, the zoom label reads x 1.0 and flash1 is visible.
 */
package com.cysadex.hyperzoompro;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() throws Exception {
        App.prepare();
    }

    @Test
    public void launcherOpensTheCameraRowAndZoomLabel() {
        MainActivity activity = App.launch().get();

        LinearLayout row = activity.findViewById(R.id.cameraSelection);
        assertEquals(2, row.getChildCount());
        // The label is looked up inside each row child, so the order of the children fixes which
        // camera is rear and which is front.
        assertEquals("rear", ((TextView) row.getChildAt(0).findViewById(R.id.cameraInformation)).getText().toString());
        assertEquals("front", ((TextView) row.getChildAt(1).findViewById(R.id.cameraInformation)).getText().toString());
        // The zoom starts at 1 and is shown with one decimal place after an x.
        assertEquals("x 1.0", ((TextView) activity.findViewById(R.id.zoom)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.flash1).getVisibility());
    }
}
