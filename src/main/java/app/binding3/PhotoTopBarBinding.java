/*
 * Binds a top bar with back and photo buttons and a title, and keeps the two buttons as fields.
 * bind requires all three children and throws, naming the first ID it cannot find.
 */
package app.binding3;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sg.bigo.fire.R;

public final class PhotoTopBarBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView myPhotoButton;

  /**
   * The btn_back view lands in backButton and btn_photo in myPhotoButton, so the field names
   * differ from the layout IDs. The title text is checked but not stored.
   */
  public PhotoTopBarBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnBack,
      @NonNull ImageView btnPhoto, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.backButton = btnBack;
    this.myPhotoButton = btnPhoto;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhotoTopBarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_back;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_photo;
      ImageView btnPhoto = ViewBindings.findChildViewById(rootView, id);
      if (btnPhoto == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // Reached only when all three lookups returned non-null. The root must be a ConstraintLayout
      // or the cast throws.
      return new PhotoTopBarBinding((ConstraintLayout) rootView, btnBack, btnPhoto, textTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
