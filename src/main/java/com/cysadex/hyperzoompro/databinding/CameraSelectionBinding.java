/*
 * Binds the two required views of the camera_selection layout, an ImageView and a TextView, to
 * fields of a binding whose root is a RelativeLayout. Both inflate methods end in bind, which
 * looks each id up in order and throws at the first one missing, so a returned binding has no null
 * field.
 */
package com.cysadex.hyperzoompro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cysadex.hyperzoompro.R;

/** View binding for camera_selection.xml. */
public final class CameraSelectionBinding implements ViewBinding {
    
    private final RelativeLayout rootView;

    public final ImageView camera;
    public final TextView cameraInformation;

    /**
     * Private; only bind creates instances, and only after both lookups succeed.
     */
    private CameraSelectionBinding(RelativeLayout rootView,
                                   ImageView camera,
                                   TextView cameraInformation) {
        this.rootView = rootView;
        this.camera = camera;
        this.cameraInformation = cameraInformation;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CameraSelectionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CameraSelectionBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false so the returned view is the layout root, not the parent;
        // attachToParent true with a null parent fails at addView.
        View root = inflater.inflate(R.layout.camera_selection, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CameraSelectionBinding bind(@NonNull View rootView) {
        // Leaves the block at the first missing view; id then names that view.
        int id;
        missingId: {
            id = R.id.camera;
            ImageView camera = rootView.findViewById(id);
            if (camera == null) {
                break missingId;
            }

            id = R.id.cameraInformation;
            TextView cameraInformation = rootView.findViewById(id);
            if (cameraInformation == null) {
                break missingId;
            }

            // A root that is not a RelativeLayout throws ClassCastException here, after both
            // lookups have passed.
            return new CameraSelectionBinding((RelativeLayout) rootView, camera, cameraInformation);
        }
        // If only cameraInformation is missing, id was reassigned just before its lookup, so the
        // message names that id and not camera.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
