/*
 * Holds typed references to the views of the activity_main layout, so callers reach them through
 * fields instead of repeated lookups. A caller either uses an inflate method, which inflates the
 * layout and then calls bind, or passes an already inflated root view to bind directly. bind looks
 * up each required id in a fixed order and throws at the first one it cannot find, so a returned
 * binding never has a null field. The layout root must be a RelativeLayout, because both rootView
 * and root are casts of the view being bound.
 */
package com.cysadex.hyperzoompro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cysadex.hyperzoompro.R;

/** View binding for activity_main.xml. */
public final class ActivityMainBinding implements ViewBinding {
    
    /**
     * The bound view cast to RelativeLayout; getRoot returns it, and it is the same object as the
     * public root field.
     */
    private final RelativeLayout rootView;

    /**
     * Each public field is set once in the constructor from a successful lookup in bind, so none
     * is null once a binding exists.
     */
    public final RelativeLayout cameraPreview;
    public final LinearLayout cameraSelection;
    public final ImageView cameraSmallPreview;
    public final RelativeLayout cameraSmallPreviewFocusArea;
    public final RelativeLayout cameraSmallPreviewWrapper;
    public final RelativeLayout flash;
    public final ImageView flash1;
    public final RelativeLayout focusArea;
    /**
     * Not looked up by id: bind fills it by casting the root view itself, so it always refers to
     * the same object as rootView.
     */
    public final RelativeLayout root;
    public final ImageView shutter;
    public final SeekBar slider;
    public final ImageView swap;
    public final ImageView thumbDown;
    public final ImageView thumbUp;
    public final View top;
    public final TextView zoom;

    /**
     * Private, so bind is the only way to build a binding; several arguments share a type, so
     * their order must match the call in bind exactly, since a swap would still compile.
     */
    private ActivityMainBinding(RelativeLayout rootView,
                                RelativeLayout cameraPreview,
                                LinearLayout cameraSelection,
                                ImageView cameraSmallPreview,
                                RelativeLayout cameraSmallPreviewFocusArea,
                                RelativeLayout cameraSmallPreviewWrapper,
                                RelativeLayout flash,
                                ImageView flash1,
                                RelativeLayout focusArea,
                                RelativeLayout root,
                                ImageView shutter,
                                SeekBar slider,
                                ImageView swap,
                                ImageView thumbDown,
                                ImageView thumbUp,
                                View top,
                                TextView zoom) {
        this.rootView = rootView;
        this.cameraPreview = cameraPreview;
        this.cameraSelection = cameraSelection;
        this.cameraSmallPreview = cameraSmallPreview;
        this.cameraSmallPreviewFocusArea = cameraSmallPreviewFocusArea;
        this.cameraSmallPreviewWrapper = cameraSmallPreviewWrapper;
        this.flash = flash;
        this.flash1 = flash1;
        this.focusArea = focusArea;
        this.root = root;
        this.shutter = shutter;
        this.slider = slider;
        this.swap = swap;
        this.thumbDown = thumbDown;
        this.thumbUp = thumbUp;
        this.top = top;
        this.zoom = zoom;
    }

    /**
     * Narrows the View return type of ViewBinding to RelativeLayout, so callers need no cast.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent means the root gets no layout params from a parent and stays unattached;
        // the caller must add getRoot to a hierarchy itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot stays false even when attaching, so the parent's layout params apply but
        // the inflater returns the layout root rather than the parent, which is the view bind
        // expects.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        // parent is used without a null check, so attachToParent true with a null parent throws
        // NullPointerException at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        // Leaves the block at the first missing view; id then names that view.
        int id;
        missingId: {
            id = R.id.cameraPreview;
            // findViewById searches the root and its descendants, and the generic result is cast
            // to the field type, so a view of another class with this id throws ClassCastException
            // instead of taking the missing-view path.
            RelativeLayout cameraPreview = rootView.findViewById(id);
            if (cameraPreview == null) {
                break missingId;
            }

            id = R.id.cameraSelection;
            LinearLayout cameraSelection = rootView.findViewById(id);
            if (cameraSelection == null) {
                break missingId;
            }

            id = R.id.cameraSmallPreview;
            ImageView cameraSmallPreview = rootView.findViewById(id);
            if (cameraSmallPreview == null) {
                break missingId;
            }

            id = R.id.cameraSmallPreviewFocusArea;
            RelativeLayout cameraSmallPreviewFocusArea = rootView.findViewById(id);
            if (cameraSmallPreviewFocusArea == null) {
                break missingId;
            }

            id = R.id.cameraSmallPreviewWrapper;
            RelativeLayout cameraSmallPreviewWrapper = rootView.findViewById(id);
            if (cameraSmallPreviewWrapper == null) {
                break missingId;
            }

            id = R.id.flash;
            RelativeLayout flash = rootView.findViewById(id);
            if (flash == null) {
                break missingId;
            }

            id = R.id.flash1;
            ImageView flash1 = rootView.findViewById(id);
            if (flash1 == null) {
                break missingId;
            }

            id = R.id.focusArea;
            RelativeLayout focusArea = rootView.findViewById(id);
            if (focusArea == null) {
                break missingId;
            }

            // A root of another type fails here with ClassCastException rather than the
            // missing-view message.
            RelativeLayout root = (RelativeLayout) rootView;

            id = R.id.shutter;
            ImageView shutter = rootView.findViewById(id);
            if (shutter == null) {
                break missingId;
            }

            id = R.id.slider;
            SeekBar slider = rootView.findViewById(id);
            if (slider == null) {
                break missingId;
            }

            id = R.id.swap;
            ImageView swap = rootView.findViewById(id);
            if (swap == null) {
                break missingId;
            }

            id = R.id.thumbDown;
            ImageView thumbDown = rootView.findViewById(id);
            if (thumbDown == null) {
                break missingId;
            }

            id = R.id.thumbUp;
            ImageView thumbUp = rootView.findViewById(id);
            if (thumbUp == null) {
                break missingId;
            }

            id = R.id.top;
            // Typed as plain View, so any view class carrying this id satisfies the lookup.
            View top = rootView.findViewById(id);
            if (top == null) {
                break missingId;
            }

            id = R.id.zoom;
            TextView zoom = rootView.findViewById(id);
            if (zoom == null) {
                break missingId;
            }

            // Reached only when all fifteen lookups succeed.
            return new ActivityMainBinding((RelativeLayout) rootView, cameraPreview, cameraSelection,
                    cameraSmallPreview, cameraSmallPreviewFocusArea, cameraSmallPreviewWrapper,
                    flash, flash1, focusArea, root, shutter, slider, swap, thumbDown, thumbUp, top,
                    zoom);
        }
        // getResourceName returns the package:type/entry form, for example
        // "com.cysadex.hyperzoompro:id/zoom". An id unknown to the resources throws
        // Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view is reported as NullPointerException, so a caller that wants to tell it
        // apart from other null errors has to check the message prefix.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
