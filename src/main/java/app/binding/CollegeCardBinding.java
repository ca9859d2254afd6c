/*
 * Turns the item_college_card layout into typed references for its state and school-name texts,
 * its update count, and three HelloImageView slots. bind resolves eleven ids in order and stops at
 * the first one that is absent. The constructor keeps the root and six of those views as public
 * fields. inflate builds the tree and delegates to bind, so the two entry points share the same
 * lookups and the same failure path.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import sg.bigo.fire.R;
import sg.bigo.fire.ui.image.HelloImageView;

/**
 * 学校卡片
 */
public final class CollegeCardBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView addStateText;

  @NonNull
  public final TextView schoolNameText;

  @NonNull
  public final AppCompatTextView updateCountText;

  @NonNull
  public final HelloImageView viewP1;

  @NonNull
  public final HelloImageView viewP2;

  @NonNull
  public final HelloImageView viewP3;

  /**
   * The constructor receives all eleven resolved children plus the root, but assigns only the root
   * and six of the children to fields. Those seven references are what callers can reach.
   */
  public CollegeCardBinding(@NonNull ConstraintLayout rootView, @NonNull TextView addStateText,
      @NonNull TextView browseTips, @NonNull FrameLayout lookFor, @NonNull ImageView nextIcon,
      @NonNull ImageView schoolIcon, @NonNull TextView schoolNameText, @NonNull TextView tips,
      @NonNull AppCompatTextView updateCountText, @NonNull HelloImageView viewP1,
      @NonNull HelloImageView viewP2, @NonNull HelloImageView viewP3) {
    this.rootView = rootView;
    this.addStateText = addStateText;
    this.schoolNameText = schoolNameText;
    this.updateCountText = updateCountText;
    this.viewP1 = viewP1;
    this.viewP2 = viewP2;
    this.viewP3 = viewP3;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CollegeCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated without attaching so that parent can provide layout params. It is added
    // to parent afterwards only when attachToParent is true, and in that case parent must be
    // non-null.
    View root = inflater.inflate(R.layout.item_college_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CollegeCardBinding bind(@NonNull View rootView) {
    int id;
    // Eleven lookups run in a fixed order: addState, browseTips, lookFor, nextIcon, schoolIcon,
    // schoolName, tips, updateCount, then viewP1 through viewP3. The first null result breaks out,
    // and id is left holding that failed id.
    missingId: {
      id = R.id.addState;
      TextView addStateText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (addStateText == null) {
        break missingId;
      }

      id = R.id.browseTips;
      TextView browseTips = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (browseTips == null) {
        break missingId;
      }

      id = R.id.lookFor;
      FrameLayout lookFor = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (lookFor == null) {
        break missingId;
      }

      id = R.id.nextIcon;
      ImageView nextIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (nextIcon == null) {
        break missingId;
      }

      id = R.id.schoolIcon;
      ImageView schoolIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (schoolIcon == null) {
        break missingId;
      }

      id = R.id.schoolName;
      TextView schoolNameText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (schoolNameText == null) {
        break missingId;
      }

      id = R.id.tips;
      TextView tips = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tips == null) {
        break missingId;
      }

      id = R.id.updateCount;
      // updateCount is cast to AppCompatTextView rather than TextView, so the layout must declare
      // a view of that type or a subclass of it.
      AppCompatTextView updateCountText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (updateCountText == null) {
        break missingId;
      }

      // The three HelloImageView slots are checked in order from P1 to P3. If viewP1 and viewP3
      // are both absent, only viewP1 is reported.
      id = R.id.viewP1;
      HelloImageView viewP1 = (HelloImageView) ViewBindings.findChildViewById(rootView, id);
      if (viewP1 == null) {
        break missingId;
      }

      id = R.id.viewP2;
      HelloImageView viewP2 = (HelloImageView) ViewBindings.findChildViewById(rootView, id);
      if (viewP2 == null) {
        break missingId;
      }

      id = R.id.viewP3;
      HelloImageView viewP3 = (HelloImageView) ViewBindings.findChildViewById(rootView, id);
      if (viewP3 == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all eleven lookups pass. A root of another
      // type throws ClassCastException here.
      return new CollegeCardBinding((ConstraintLayout) rootView, addStateText, browseTips,
          lookFor, nextIcon, schoolIcon, schoolNameText, tips, updateCountText, viewP1, viewP2,
          viewP3);
    }
    // This code runs only after a break, and getResourceName turns the failed id into a readable
    // name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
