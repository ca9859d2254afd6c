package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sg.bigo.fire.R;
import sg.bigo.fire.widget.ImageTextButton;

/**
 * Binding for R.layout.school_info: the sign-up school step: school, college and grade, with back,
     skip and done.
 */
public final class SchoolInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvSkip;

  @NonNull
  public final ImageTextButton itbSchoolName;

  @NonNull
  public final ImageTextButton ibtCollege;

  @NonNull
  public final ImageTextButton itbGrade;

  @NonNull
  public final TextView tvDone;

  private SchoolInfoBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivBack,
      @NonNull TextView tvSkip, @NonNull ImageTextButton itbSchoolName,
          @NonNull ImageTextButton ibtCollege, @NonNull ImageTextButton itbGrade,
              @NonNull TextView tvDone) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.tvSkip = tvSkip;
    this.itbSchoolName = itbSchoolName;
    this.ibtCollege = ibtCollege;
    this.itbGrade = itbGrade;
    this.tvDone = tvDone;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SchoolInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SchoolInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.school_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SchoolInfoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tvSkip;
      TextView tvSkip = ViewBindings.findChildViewById(rootView, id);
      if (tvSkip == null) {
        break missingId;
      }

      id = R.id.itbSchoolName;
      ImageTextButton itbSchoolName = ViewBindings.findChildViewById(rootView, id);
      if (itbSchoolName == null) {
        break missingId;
      }

      id = R.id.ibtCollege;
      ImageTextButton ibtCollege = ViewBindings.findChildViewById(rootView, id);
      if (ibtCollege == null) {
        break missingId;
      }

      id = R.id.itbGrade;
      ImageTextButton itbGrade = ViewBindings.findChildViewById(rootView, id);
      if (itbGrade == null) {
        break missingId;
      }

      id = R.id.tvDone;
      TextView tvDone = ViewBindings.findChildViewById(rootView, id);
      if (tvDone == null) {
        break missingId;
      }

      return new SchoolInfoBinding((LinearLayout) rootView, ivBack, tvSkip, itbSchoolName,
          ibtCollege, itbGrade, tvDone);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
