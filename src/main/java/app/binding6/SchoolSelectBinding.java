/*
 * Gives typed access to the views of layout R.layout.er, whose top view must be a
 * ConstraintLayout. inflate builds the view tree and passes it to bind. bind looks up every
 * required child by ID and either constructs the binding from them or throws naming the first ID
 * it could not find. A binding only holds view references, and getRoot hands back the top view for
 * adding to a window or parent.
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

import sg.bigo.fire.R;
import sg.bigo.fire.widget.ExtendTouchContainer;
import sg.bigo.fire.widget.ImageTextButton;

public final class SchoolSelectBinding implements ViewBinding {
  /**
   * Top of the inflated tree; bind casts the given view to ConstraintLayout, so any other root
   * type fails with a ClassCastException.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ExtendTouchContainer btnSubmit;

  /**
   * Filled from the view whose ID is close, not closeButton.
   */
  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ConstraintLayout collegeContainer;

  @NonNull
  public final ConstraintLayout gradeContainer;

  @NonNull
  public final ImageTextButton itbCollege;

  @NonNull
  public final ImageTextButton itbGrade;

  @NonNull
  public final ImageTextButton itbSchool;

  @NonNull
  public final ConstraintLayout schoolContainer;

  /**
   * Filled from the view whose ID is tips.
   */
  @NonNull
  public final TextView tipsText;

  /**
   * Filled from the view whose ID is topImg.
   */
  @NonNull
  public final ImageView topImage;

  @NonNull
  public final TextView tvSubmit;

  public SchoolSelectBinding(@NonNull ConstraintLayout rootView, @NonNull Space anchorView,
      @NonNull ExtendTouchContainer btnSubmit, @NonNull ImageView close,
      @NonNull ConstraintLayout collegeContainer, @NonNull ConstraintLayout content,
      @NonNull ConstraintLayout gradeContainer, @NonNull ImageTextButton itbCollege,
      @NonNull ImageTextButton itbGrade, @NonNull ImageTextButton itbSchool,
      @NonNull ConstraintLayout schoolContainer, @NonNull TextView tips, @NonNull ImageView topImg,
      @NonNull TextView tvCollege, @NonNull TextView tvGrade, @NonNull TextView tvSchool,
      @NonNull TextView tvSubmit) {
    // Assigns the references as given; no lookup or null check happens here, since bind does that
    // work before calling.
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.closeButton = close;
    this.collegeContainer = collegeContainer;
    this.gradeContainer = gradeContainer;
    this.itbCollege = itbCollege;
    this.itbGrade = itbGrade;
    this.itbSchool = itbSchool;
    this.schoolContainer = schoolContainer;
    this.tipsText = tips;
    this.topImage = topImg;
    this.tvSubmit = tvSubmit;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SchoolSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater use parent to build the root's
    // layout params without adding it; the add happens just below, and only when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.er, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind then resolves the children of the fresh tree, so a layout lacking any required ID fails
    // here.
    return bind(root);
  }

  @NonNull
  public static SchoolSelectBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: each lookup sets id before searching, and a null result breaks out of the
    // block with id still holding that ID, so the code after the block can report exactly which
    // view was missing. Lookups run in this fixed order, so when several views are absent only the
    // first one in this list is named.
    missingId: {
      id = R.id.anchorView;
      Space anchorView = ViewBindings.findChildViewById(rootView, id);
      if (anchorView == null) {
        break missingId;
      }

      id = R.id.btnSubmit;
      ExtendTouchContainer btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.collegeContainer;
      ConstraintLayout collegeContainer = ViewBindings.findChildViewById(rootView, id);
      if (collegeContainer == null) {
        break missingId;
      }

      id = R.id.content;
      ConstraintLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.gradeContainer;
      ConstraintLayout gradeContainer = ViewBindings.findChildViewById(rootView, id);
      if (gradeContainer == null) {
        break missingId;
      }

      id = R.id.itbCollege;
      ImageTextButton itbCollege = ViewBindings.findChildViewById(rootView, id);
      if (itbCollege == null) {
        break missingId;
      }

      id = R.id.itbGrade;
      ImageTextButton itbGrade = ViewBindings.findChildViewById(rootView, id);
      if (itbGrade == null) {
        break missingId;
      }

      id = R.id.itbSchool;
      ImageTextButton itbSchool = ViewBindings.findChildViewById(rootView, id);
      if (itbSchool == null) {
        break missingId;
      }

      id = R.id.schoolContainer;
      ConstraintLayout schoolContainer = ViewBindings.findChildViewById(rootView, id);
      if (schoolContainer == null) {
        break missingId;
      }

      id = R.id.tips;
      TextView tips = ViewBindings.findChildViewById(rootView, id);
      if (tips == null) {
        break missingId;
      }

      id = R.id.topImg;
      ImageView topImg = ViewBindings.findChildViewById(rootView, id);
      if (topImg == null) {
        break missingId;
      }

      id = R.id.tvCollege;
      TextView tvCollege = ViewBindings.findChildViewById(rootView, id);
      if (tvCollege == null) {
        break missingId;
      }

      id = R.id.tvGrade;
      TextView tvGrade = ViewBindings.findChildViewById(rootView, id);
      if (tvGrade == null) {
        break missingId;
      }

      id = R.id.tvSchool;
      TextView tvSchool = ViewBindings.findChildViewById(rootView, id);
      if (tvSchool == null) {
        break missingId;
      }

      id = R.id.tvSubmit;
      TextView tvSubmit = ViewBindings.findChildViewById(rootView, id);
      if (tvSubmit == null) {
        break missingId;
      }

      // Reached only when every lookup found a view; the cast of rootView is checked only at
      // runtime.
      return new SchoolSelectBinding((ConstraintLayout) rootView, anchorView, btnSubmit, close,
          collegeContainer, content, gradeContainer, itbCollege, itbGrade, itbSchool,
          schoolContainer, tips, topImg, tvCollege, tvGrade, tvSchool, tvSubmit);
    }
    // getResourceName turns the numeric ID into its resource name for the message; for example, a
    // missing close view is reported by a package-qualified name ending in id/close.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
