/*
 * Binds a layout whose ConstraintLayout root must contain thirteen child views with fixed ids, and
 * keeps three of them as fields beside the root. inflate creates the tree, optionally adds it to a
 * parent and hands it to bind. bind looks each child up in a fixed order and fails on the first
 * one that is absent, with a NullPointerException naming that id. The constructor narrows the
 * found views down to the kept fields.
 */
package app.binding6;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.opensource.svgaplayer.control.BigoSvgaView;

import sg.bigo.fire.R;

public final class SwipeGuideBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView guideClose;

  @NonNull
  public final BigoSvgaView swipeAnimation;

  @NonNull
  public final Space topSpace;

  /**
   * Receives all thirteen children but stores only guideClose, swipeAnimation and topSpace. The
   * other ten matter only because bind fails when any of them is absent.
   */
  public SwipeGuideBinding(@NonNull ConstraintLayout rootView, @NonNull TextView guideClose,
      @NonNull View questionBoxBg, @NonNull ConstraintLayout questionBoxEntrance,
      @NonNull ImageView questionBoxIcon, @NonNull ImageView questionBoxNext,
      @NonNull ImageView questionBoxTipsBg, @NonNull TextView questionBoxTitle,
      @NonNull BigoSvgaView swipeAnimation, @NonNull ImageView tipsImage,
      @NonNull Space tipsSpace, @NonNull TextView tipsSubTitle, @NonNull TextView tipsTitle,
      @NonNull Space topSpace) {
    this.rootView = rootView;
    this.guideClose = guideClose;
    this.swipeAnimation = swipeAnimation;
    this.topSpace = topSpace;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SwipeGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself; a non-null parent only supplies layout params.
    // addView below does the attaching, and it throws NullPointerException if attachToParent is
    // true with a null parent.
    View root = inflater.inflate(R.layout.b7, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwipeGuideBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A break skips the return and falls through to the error path, with id still holding the
    // failed lookup. Lookups stop at the first gap, so if questionBoxIcon and tipsImage were both
    // missing, only questionBoxIcon would be named.
    missingId: {
      id = R.id.guideClose;
      // findChildViewById returns null when no view below rootView carries the id. A view with
      // that id but of another class fails the assignment with ClassCastException and never
      // reaches the missing-view message.
      TextView guideClose = ViewBindings.findChildViewById(rootView, id);
      if (guideClose == null) {
        break missingId;
      }

      id = R.id.questionBoxBg;
      View questionBoxBg = ViewBindings.findChildViewById(rootView, id);
      if (questionBoxBg == null) {
        break missingId;
      }

      id = R.id.question_box_entrance;
      ConstraintLayout questionBoxEntrance = ViewBindings.findChildViewById(rootView, id);
      if (questionBoxEntrance == null) {
        break missingId;
      }

      id = R.id.questionBoxIcon;
      ImageView questionBoxIcon = ViewBindings.findChildViewById(rootView, id);
      if (questionBoxIcon == null) {
        break missingId;
      }

      id = R.id.questionBoxNext;
      ImageView questionBoxNext = ViewBindings.findChildViewById(rootView, id);
      if (questionBoxNext == null) {
        break missingId;
      }

      id = R.id.questionBoxTipsBg;
      ImageView questionBoxTipsBg = ViewBindings.findChildViewById(rootView, id);
      if (questionBoxTipsBg == null) {
        break missingId;
      }

      id = R.id.questionBoxTitle;
      TextView questionBoxTitle = ViewBindings.findChildViewById(rootView, id);
      if (questionBoxTitle == null) {
        break missingId;
      }

      id = R.id.swipeAnimation;
      BigoSvgaView swipeAnimation = ViewBindings.findChildViewById(rootView, id);
      if (swipeAnimation == null) {
        break missingId;
      }

      id = R.id.tipsImage;
      ImageView tipsImage = ViewBindings.findChildViewById(rootView, id);
      if (tipsImage == null) {
        break missingId;
      }

      id = R.id.tipsSpace;
      Space tipsSpace = ViewBindings.findChildViewById(rootView, id);
      if (tipsSpace == null) {
        break missingId;
      }

      id = R.id.tipsSubTitle;
      TextView tipsSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tipsSubTitle == null) {
        break missingId;
      }

      id = R.id.tipsTitle;
      TextView tipsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tipsTitle == null) {
        break missingId;
      }

      id = R.id.topSpace;
      Space topSpace = ViewBindings.findChildViewById(rootView, id);
      if (topSpace == null) {
        break missingId;
      }

      // The root cast runs only after every lookup succeeds. A root that is not a ConstraintLayout
      // but has all its children present therefore fails here with ClassCastException.
      return new SwipeGuideBinding((ConstraintLayout) rootView, guideClose, questionBoxBg,
          questionBoxEntrance, questionBoxIcon, questionBoxNext, questionBoxTipsBg,
          questionBoxTitle, swipeAnimation, tipsImage, tipsSpace, tipsSubTitle, tipsTitle,
          topSpace);
    }
    // getResourceName gives the full package:type/entry name, so the message identifies the id
    // instead of printing its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
