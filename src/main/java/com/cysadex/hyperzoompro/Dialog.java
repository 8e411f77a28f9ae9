/*
 * Shows a two-step feedback dialog over an activity. Tapping a star records the rating and redraws
 * the five star images. The rate button then either opens the store listing and closes, or swaps
 * the star row for a text box. The send button turns that text into a mailto draft and closes. The
 * binding and the star array are only set in onCreate, so the listeners and setRating depend on it
 * having run.
 */
package com.cysadex.hyperzoompro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.cysadex.hyperzoompro.databinding.DialogBinding;

/**
 * The rating dialog. Step one asks for stars: 4 or 5 open the store page, fewer go to step two,
 * which asks what to improve and sends the answer as an e-mail draft.
 */
public class Dialog extends android.app.Dialog {
    private final Activity activity;
    /**
     * ctx supplies the package name, the package manager and the feedback address string, while
     * activity is what starts the intents.
     */
    private final Context ctx;
    private DialogBinding binding;
    private ImageView[] stars;
    /**
     * Stays 0 until a star is tapped; 0 counts as below 4, so rating without choosing a star leads
     * to step two.
     */
    private int rating = 0;

    public Dialog(Activity activity, Context ctx) {
        super(activity);
        this.activity = activity;
        this.ctx = ctx;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        binding = DialogBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        stars = new ImageView[] { binding.star1, binding.star2, binding.star3, binding.star4, binding.star5 };
        for (int i = 0; i < stars.length; i++) {
            // Copied into a final per-iteration local so each listener captures its own value, 1
            // to 5.
            final int starRating = i + 1;
            stars[i].setOnClickListener(view -> setRating(starRating));
        }

        binding.button1.setOnClickListener(view -> dismiss());
        binding.button2.setOnClickListener(view -> rate());
        binding.button3.setOnClickListener(view -> dismiss());
        binding.button4.setOnClickListener(view -> sendFeedback());
    }

    private void setRating(int rating) {
        this.rating = rating;

        // Stars 1..rating show filled, the rest empty.
        for (int i = 0; i < stars.length; i++) {
            stars[i].setImageResource(i < rating ? R.drawable.star_full : R.drawable.star_empty);
        }
    }

    private void rate() {
        // Example: tapping the fourth star sets rating to 4, so this branch opens the store;
        // tapping the third sets 3 and falls to step two.
        if (rating >= 4) {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ctx.getPackageName()));

            // The intent starts only if some installed app can handle it; the dialog closes either
            // way.
            if (i.resolveActivity(ctx.getPackageManager()) != null) {
                activity.startActivity(i);
            }

            dismiss();
        } else {
            // Step two: ask what to improve.
            binding.stars.setVisibility(View.GONE);
            binding.buttons1.setVisibility(View.GONE);
            binding.information1.setVisibility(View.VISIBLE);
            binding.edittext.setVisibility(View.VISIBLE);
            binding.buttons2.setVisibility(View.VISIBLE);
        }
    }

    private void sendFeedback() {
        Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + ctx.getString(R.string.app_feedback_mail)));
        // The typed text becomes the mail body; an empty box sends an empty body.
        i.putExtra(Intent.EXTRA_TEXT, binding.edittext.getText().toString());

        if (i.resolveActivity(ctx.getPackageManager()) != null) {
            activity.startActivity(i);
        }

        dismiss();
    }
}
