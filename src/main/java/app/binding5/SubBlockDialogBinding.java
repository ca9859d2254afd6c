/*
 * Binds a dialog with a title, subtitle, message, link, checkbox, close icon, cancel and confirm
 * labels, and a frame for sub-content. inflate loads the layout with the given parent for layout
 * params, adds the root itself when asked, and passes it to bind. bind looks up nine child IDs in
 * a fixed order and constructs the holder only when all are present. Otherwise it throws
 * NullPointerException naming the first absent ID.
 */
package app.binding5;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import sg.bigo.fire.R;

public final class SubBlockDialogBinding implements ViewBinding {

  public final ConstraintLayout rootView;

  public final CheckBox checkbox;

  /**
   * Holds the view found by R.id.flSubBlock; closeIv likewise holds the view found by
   * R.id.ivClose.
   */
  public final FrameLayout subBlock;

  public final ImageView closeIv;

  /**
   * This is the same object as rootView, because bind passes the root, cast to ConstraintLayout,
   * for both arguments.
   */
  public final ConstraintLayout subRoot;

  public final TextView tvCancel;

  public final TextView tvConfirm;

  public final TextView tvLink;

  public final TextView tvMessage;

  public final TextView tvSubTitle;

  public final TextView tvTitle;

  public SubBlockDialogBinding(ConstraintLayout rootView, CheckBox checkbox,
                               FrameLayout flSubBlock, ImageView ivClose,
                               ConstraintLayout rootView1, TextView tvCancel, TextView tvConfirm,
                               TextView tvLink, TextView tvMessage, TextView tvSubTitle,
                               TextView tvTitle) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.subBlock = flSubBlock;
    this.closeIv = ivClose;
    this.subRoot = rootView1;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
    this.tvLink = tvLink;
    this.tvMessage = tvMessage;
    this.tvSubTitle = tvSubTitle;
    this.tvTitle = tvTitle;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubBlockDialogBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent must be non-null because addView is called on it after
    // inflation.
    View root = inflater.inflate(R.layout.e7, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubBlockDialogBinding bind(@NonNull View rootView) {
    int id;
    // Checks run in field order. A missing checkbox is reported before anything else is examined,
    // while a missing tvTitle is reported only after the other eight views were found.
    missingId: {
      id = R.id.checkbox;
      CheckBox checkbox = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.flSubBlock;
      FrameLayout flSubBlock = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (flSubBlock == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      // This slot is not looked up; the root itself fills it, so no null check is needed. A root
      // that is not a ConstraintLayout throws ClassCastException here.
      ConstraintLayout rootView1 = (ConstraintLayout) rootView;

      id = R.id.tvCancel;
      TextView tvCancel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvConfirm;
      TextView tvConfirm = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tvLink;
      TextView tvLink = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvLink == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      TextView tvMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tvSubTitle;
      TextView tvSubTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new SubBlockDialogBinding((ConstraintLayout) rootView, checkbox, flSubBlock, ivClose,
          rootView1, tvCancel, tvConfirm, tvLink, tvMessage, tvSubTitle, tvTitle);
    }
    // getResourceName gives the full package:id/entry name of the ID left in id when control broke
    // out of the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
