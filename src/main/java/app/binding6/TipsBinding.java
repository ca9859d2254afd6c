/*
 * Binds the tips layout, a ConstraintLayout root with start and end images, a remove icon and a
 * text view. bind looks up the three images and takes the root itself as tipsRoot. It then looks
 * up the text, throwing on the first child that is missing. The inflate method is the usual path
 * into bind.
 */
package app.binding6;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sg.bigo.fire.R;

public final class TipsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView tipsRemove;

  public TipsBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView tipsImgEnd,
      @NonNull ImageView tipsImgStart, @NonNull ImageView tipsRemove,
      @NonNull ConstraintLayout tipsRoot, @NonNull TextView tipsText) {
    this.rootView = rootView;
    this.tipsRemove = tipsRemove;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TipsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TipsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The images are checked before the text. A layout lacking both tipsImgEnd and tipsText
      // therefore reports tipsImgEnd.
      id = R.id.tipsImgEnd;
      ImageView tipsImgEnd = ViewBindings.findChildViewById(rootView, id);
      if (tipsImgEnd == null) {
        break missingId;
      }

      id = R.id.tipsImgStart;
      ImageView tipsImgStart = ViewBindings.findChildViewById(rootView, id);
      if (tipsImgStart == null) {
        break missingId;
      }

      id = R.id.tipsRemove;
      ImageView tipsRemove = ViewBindings.findChildViewById(rootView, id);
      if (tipsRemove == null) {
        break missingId;
      }

      // tipsRoot is the root view itself, taken by cast instead of a child lookup, so no null
      // check guards it. A root that is not a ConstraintLayout fails here with ClassCastException,
      // before tipsText is looked up.
      ConstraintLayout tipsRoot = (ConstraintLayout) rootView;

      id = R.id.tipsText;
      TextView tipsText = ViewBindings.findChildViewById(rootView, id);
      if (tipsText == null) {
        break missingId;
      }

      return new TipsBinding((ConstraintLayout) rootView, tipsImgEnd, tipsImgStart, tipsRemove,
          tipsRoot, tipsText);
    }
    // After any break, id names the failed lookup. tipsRoot never sets id, so it can never be the
    // one reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
