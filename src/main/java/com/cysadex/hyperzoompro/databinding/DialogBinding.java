/*
 * Gives typed access to the eighteen required views of the dialog layout: four Buttons, two
 * LinearLayouts named buttons1 and buttons2, an EditText, three TextViews, five star ImageViews
 * with their stars LinearLayout, and two plain Views. Callers get a binding either from inflate,
 * which inflates the layout and then calls bind, or by calling bind on a root they already hold.
 * bind walks the ids in a fixed order and stops at the first one not found, so any binding that
 * exists has every field set. The layout root must be a RelativeLayout.
 */
package com.cysadex.hyperzoompro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cysadex.hyperzoompro.R;

/** View binding for dialog.xml. */
public final class DialogBinding implements ViewBinding {
    
    /**
     * The bound root cast to RelativeLayout; no public field exposes it, so callers reach it only
     * through getRoot.
     */
    private final RelativeLayout rootView;

    /**
     * Each public field is set once from a successful lookup in bind and is never null afterwards;
     * the fields are final, but the views they point to stay part of the live layout.
     */
    public final Button button1;
    public final Button button2;
    public final Button button3;
    public final Button button4;
    public final LinearLayout buttons1;
    public final LinearLayout buttons2;
    /**
     * center and separator are typed as plain View, so the lookup accepts any view class with
     * those ids and callers get only View methods.
     */
    public final View center;
    public final EditText edittext;
    public final TextView head;
    public final TextView information;
    public final TextView information1;
    public final View separator;
    public final ImageView star1;
    public final ImageView star2;
    public final ImageView star3;
    public final ImageView star4;
    public final ImageView star5;
    public final LinearLayout stars;

    /**
     * Takes nineteen arguments, many sharing a type, so their order must match the call in bind
     * exactly; swapping two Buttons or ImageViews would still compile.
     */
    private DialogBinding(RelativeLayout rootView,
                          Button button1,
                          Button button2,
                          Button button3,
                          Button button4,
                          LinearLayout buttons1,
                          LinearLayout buttons2,
                          View center,
                          EditText edittext,
                          TextView head,
                          TextView information,
                          TextView information1,
                          View separator,
                          ImageView star1,
                          ImageView star2,
                          ImageView star3,
                          ImageView star4,
                          ImageView star5,
                          LinearLayout stars) {
        this.rootView = rootView;
        this.button1 = button1;
        this.button2 = button2;
        this.button3 = button3;
        this.button4 = button4;
        this.buttons1 = buttons1;
        this.buttons2 = buttons2;
        this.center = center;
        this.edittext = edittext;
        this.head = head;
        this.information = information;
        this.information1 = information1;
        this.separator = separator;
        this.star1 = star1;
        this.star2 = star2;
        this.star3 = star3;
        this.star4 = star4;
        this.star5 = star5;
        this.stars = stars;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent means the root is inflated without layout params from a parent and is left
        // unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot stays false so the inflater returns the layout root; with true it would
        // return parent, and bind would then search and cast the parent instead.
        View root = inflater.inflate(R.layout.dialog, parent, false);
        if (attachToParent) {
            // No null check on parent, so attachToParent true with a null parent throws
            // NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogBinding bind(@NonNull View rootView) {
        // Leaves the block at the first missing view; id then names that view.
        int id;
        missingId: {
            // The first null ends the block, so later ids are never searched; with button3 and
            // star5 both absent, for example, the message names only button3.
            id = R.id.button1;
            Button button1 = rootView.findViewById(id);
            if (button1 == null) {
                break missingId;
            }

            id = R.id.button2;
            Button button2 = rootView.findViewById(id);
            if (button2 == null) {
                break missingId;
            }

            id = R.id.button3;
            Button button3 = rootView.findViewById(id);
            if (button3 == null) {
                break missingId;
            }

            id = R.id.button4;
            Button button4 = rootView.findViewById(id);
            if (button4 == null) {
                break missingId;
            }

            id = R.id.buttons1;
            LinearLayout buttons1 = rootView.findViewById(id);
            if (buttons1 == null) {
                break missingId;
            }

            id = R.id.buttons2;
            LinearLayout buttons2 = rootView.findViewById(id);
            if (buttons2 == null) {
                break missingId;
            }

            id = R.id.center;
            View center = rootView.findViewById(id);
            if (center == null) {
                break missingId;
            }

            id = R.id.edittext;
            // The generic result of findViewById is cast to EditText, so a view of another class
            // with this id throws ClassCastException instead of the missing-view exception.
            EditText edittext = rootView.findViewById(id);
            if (edittext == null) {
                break missingId;
            }

            id = R.id.head;
            TextView head = rootView.findViewById(id);
            if (head == null) {
                break missingId;
            }

            id = R.id.information;
            TextView information = rootView.findViewById(id);
            if (information == null) {
                break missingId;
            }

            id = R.id.information1;
            TextView information1 = rootView.findViewById(id);
            if (information1 == null) {
                break missingId;
            }

            id = R.id.separator;
            View separator = rootView.findViewById(id);
            if (separator == null) {
                break missingId;
            }

            id = R.id.star1;
            ImageView star1 = rootView.findViewById(id);
            if (star1 == null) {
                break missingId;
            }

            id = R.id.star2;
            ImageView star2 = rootView.findViewById(id);
            if (star2 == null) {
                break missingId;
            }

            id = R.id.star3;
            ImageView star3 = rootView.findViewById(id);
            if (star3 == null) {
                break missingId;
            }

            id = R.id.star4;
            ImageView star4 = rootView.findViewById(id);
            if (star4 == null) {
                break missingId;
            }

            id = R.id.star5;
            ImageView star5 = rootView.findViewById(id);
            if (star5 == null) {
                break missingId;
            }

            id = R.id.stars;
            LinearLayout stars = rootView.findViewById(id);
            if (stars == null) {
                break missingId;
            }

            // Reached only when all eighteen lookups succeed; the root cast here fails with
            // ClassCastException if the layout root is not a RelativeLayout.
            return new DialogBinding((RelativeLayout) rootView, button1, button2, button3, button4,
                    buttons1, buttons2, center, edittext, head, information, information1,
                    separator, star1, star2, star3, star4, star5, stars);
        }
        // The resource name has the form package:type/entry, for example
        // "com.cysadex.hyperzoompro:id/button1". An id unknown to the resources throws
        // Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        // Reported as NullPointerException, so a caller that must tell a missing dialog view from
        // other null errors has to check the message prefix.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
