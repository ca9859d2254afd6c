/*
 * Holds typed references to the views of the R.layout.bx layout, whose root is a ConstraintLayout.
 * inflate creates the tree and passes it to bind, which finds five required children by id in a
 * fixed order and builds the binding through the constructor. getRoot then exposes the root for
 * placing on screen. The fields carry their own names, such as historyList for the lv_history
 * RecyclerView.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sg.bigo.fire.R;

public final class NotesBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView notesTitle;

  @NonNull
  public final ImageView radar;

  @NonNull
  public final RecyclerView historyList;

  @NonNull
  public final LinearLayout notificationSettings;

  public NotesBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout imNotesClTitle,
      @NonNull TextView imNotesTitle, @NonNull ImageView imRadar, @NonNull RecyclerView lvHistory,
      @NonNull LinearLayout notificationSettings) {
    this.rootView = rootView;
    this.notesTitle = imNotesTitle;
    this.radar = imRadar;
    this.historyList = lvHistory;
    this.notificationSettings = notificationSettings;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed only for layout params. Attaching happens explicitly below, so
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.bx, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotesBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order written and stop at the first absent view; id still holds that
    // view's id when control leaves the block.
    missingId: {
      id = R.id.im_notes_cl_title;
      ConstraintLayout imNotesClTitle = ViewBindings.findChildViewById(rootView, id);
      if (imNotesClTitle == null) {
        break missingId;
      }

      id = R.id.im_notes_title;
      TextView imNotesTitle = ViewBindings.findChildViewById(rootView, id);
      if (imNotesTitle == null) {
        break missingId;
      }

      id = R.id.im_radar;
      ImageView imRadar = ViewBindings.findChildViewById(rootView, id);
      if (imRadar == null) {
        break missingId;
      }

      id = R.id.lv_history;
      RecyclerView lvHistory = ViewBindings.findChildViewById(rootView, id);
      if (lvHistory == null) {
        break missingId;
      }

      id = R.id.notification_settings;
      LinearLayout notificationSettings = ViewBindings.findChildViewById(rootView, id);
      if (notificationSettings == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a ConstraintLayout.
      return new NotesBinding((ConstraintLayout) rootView, imNotesClTitle, imNotesTitle, imRadar,
          lvHistory, notificationSettings);
    }
    // The resource name of the missing id goes into the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
