/*
 * Binds R.layout.hu, whose root is itself the FrameLayout container, so bind() needs no child
 * lookup. inflate() builds and optionally attaches the tree, then bind() checks the root for null
 * and casts it.
 */
package ui.binding;

import androidx.viewbinding.ViewBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import sg.bigo.fire.R;

/**
 * View Binding helper for {@code hu.xml} layout file
 */
public final class RadarContainerBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  public RadarContainerBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout radarContainer) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RadarContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RadarContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.hu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RadarContainerBinding bind(@NonNull View rootView) {
    // With no child lookup, this check is the only guard against a null root; it throws with the
    // parameter name as the message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root view doubles as the container; a root that is not a FrameLayout throws
    // ClassCastException here.
    FrameLayout radarContainer = (FrameLayout) rootView;

    return new RadarContainerBinding((FrameLayout) rootView, radarContainer);
  }
}
