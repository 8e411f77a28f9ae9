/*
 * Tests the rating flow behind the thumb buttons. setUp registers fake handlers for the store link
 * and the feedback mail intent so the activity can resolve both. openDialog clicks thumb down and
 * returns the latest dialog as the app's Dialog. The tests cover several cases: the rating dialog
 * appears only on the first thumb down, a five-star rating leads to the store, and a low rating
 * switches to a text box whose answer is mailed. Thumb up opens the store until the dialog has
 * been seen, and without a store handler nothing starts.
 */
package com.cysadex.hyperzoompro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RatingTest {
    /**
     * The same URI both registers the store handler and is compared against the data of started
     * intents.
     */
    private static final Uri STORE = Uri.parse("market://details?id=com.cysadex.hyperzoompro");
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        App.prepare();
        activity = App.launch().get();
        handles(new Intent(Intent.ACTION_VIEW, STORE));
        handles(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.app_feedback_mail))));
    }

    /** An app on the device that handles the intent. */
    private static void handles(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        // The package name comes from the intent's scheme, giving "handler.of.market" and
        // "handler.of.mailto"; thumbUpStartsNothingWithoutAStore removes the market one by that
        // name.
        info.activityInfo.packageName = "handler.of." + intent.getScheme();
        info.activityInfo.name = "Handler";
        // Without this entry the package manager reports no activity for the intent.
        shadowOf(App.application().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    private Dialog openDialog() {
        activity.findViewById(R.id.thumbDown).performClick();
        // The cast assumes the thumb down click showed the app's own Dialog.
        return (Dialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void thumbDownShowsTheDialogOnceThenTheAlert() {
        Dialog dialog = openDialog();
        assertTrue(dialog.isShowing());
        // button1 closes the dialog without rating.
        dialog.findViewById(R.id.button1).performClick();
        assertFalse(dialog.isShowing());

        // The second thumb down, after the dialog has been shown once, brings up an AlertDialog.
        activity.findViewById(R.id.thumbDown).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void fiveStarsOpenTheStore() {
        Dialog dialog = openDialog();
        dialog.findViewById(R.id.star5).performClick();
        // getCreatedFromResId reveals which drawable the star was given, so full means star5 was
        // lit.
        assertEquals(R.drawable.star_full, shadowOf(((ImageView) dialog.findViewById(R.id.star5)).getDrawable()).getCreatedFromResId());
        dialog.findViewById(R.id.button2).performClick();

        assertEquals(STORE, shadowOf(activity).getNextStartedActivity().getData());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void fewStarsAskWhatToImproveAndMailTheAnswer() {
        Dialog dialog = openDialog();
        dialog.findViewById(R.id.star2).performClick();
        // With two stars chosen, star3 stays empty.
        assertEquals(R.drawable.star_empty, shadowOf(((ImageView) dialog.findViewById(R.id.star3)).getDrawable()).getCreatedFromResId());
        dialog.findViewById(R.id.button2).performClick();
        // A low rating starts no activity and does not send the user to the store.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(dialog.findViewById(R.id.edittext).isShown());
        // The stars are hidden and the text box takes their place.
        assertFalse(dialog.findViewById(R.id.stars).isShown());

        ((EditText) dialog.findViewById(R.id.edittext)).setText("Sharper zoom, please");
        dialog.findViewById(R.id.button4).performClick();

        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("Sharper zoom, please", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void thumbUpOpensTheStoreUntilRated() {
        activity.findViewById(R.id.thumbUp).performClick();
        assertEquals(STORE, shadowOf(activity).getNextStartedActivity().getData());

        // Opening and dismissing the dialog once is enough to stop thumb up from going to the
        // store.
        openDialog().dismiss();
        activity.findViewById(R.id.thumbUp).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void thumbUpStartsNothingWithoutAStore() {
        // The market handler is removed, so the store intent no longer resolves.
        shadowOf(App.application().getPackageManager()).removeResolveInfosForIntent(new Intent(Intent.ACTION_VIEW, STORE), "handler.of.market");
        activity.findViewById(R.id.thumbUp).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
