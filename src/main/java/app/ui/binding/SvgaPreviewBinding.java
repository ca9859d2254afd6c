/*
 * Gives typed access to a preview layout whose ConstraintLayout root holds two BigoSvgaView
 * players, each paired with a TextView of tips. inflate builds the tree and calls bind, which
 * resolves the four children by id in field order and throws a NullPointerException naming the
 * first one missing, so every field of a returned binding is set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.opensource.svgaplayer.control.BigoSvgaView;

import sg.bigo.fire.R;

public final class SvgaPreviewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final BigoSvgaView bigoSvgaView;

  @NonNull
  public final TextView bigoSvgaViewTips;

  @NonNull
  public final BigoSvgaView clickAvatarSvga;

  @NonNull
  public final TextView clickAvatarSvgaTips;

  /**
   * Same object as rootView: bind assigns the root to both fields.
   */
  @NonNull
  public final ConstraintLayout svgaParent;

  public SvgaPreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull BigoSvgaView bigoSvgaView, @NonNull TextView bigoSvgaViewTips,
      @NonNull BigoSvgaView clickAvatarSvga, @NonNull TextView clickAvatarSvgaTips,
      @NonNull ConstraintLayout svgaParent) {
    this.rootView = rootView;
    this.bigoSvgaView = bigoSvgaView;
    this.bigoSvgaViewTips = bigoSvgaViewTips;
    this.clickAvatarSvga = clickAvatarSvga;
    this.clickAvatarSvgaTips = clickAvatarSvgaTips;
    this.svgaParent = svgaParent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SvgaPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so that inflate returns the layout root itself rather than parent; attaching
    // happens by hand below and needs parent non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.ej, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SvgaPreviewBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out with id left at that lookup's id; for example, if only
    // clickAvatarSvgaTips is missing, the first three checks pass and getResourceName reports
    // clickAvatarSvgaTips.
    missingId: {
      id = R.id.bigoSvgaView;
      BigoSvgaView bigoSvgaView = ViewBindings.findChildViewById(rootView, id);
      if (bigoSvgaView == null) {
        break missingId;
      }

      id = R.id.bigoSvgaViewTips;
      TextView bigoSvgaViewTips = ViewBindings.findChildViewById(rootView, id);
      if (bigoSvgaViewTips == null) {
        break missingId;
      }

      id = R.id.clickAvatarSvga;
      BigoSvgaView clickAvatarSvga = ViewBindings.findChildViewById(rootView, id);
      if (clickAvatarSvga == null) {
        break missingId;
      }

      id = R.id.clickAvatarSvgaTips;
      TextView clickAvatarSvgaTips = ViewBindings.findChildViewById(rootView, id);
      if (clickAvatarSvgaTips == null) {
        break missingId;
      }

      // The root is taken by cast rather than by lookup, so it needs no null check, but a root
      // that is not a ConstraintLayout throws ClassCastException here.
      ConstraintLayout svgaParent = (ConstraintLayout) rootView;

      return new SvgaPreviewBinding((ConstraintLayout) rootView, bigoSvgaView, bigoSvgaViewTips,
          clickAvatarSvga, clickAvatarSvgaTips, svgaParent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
