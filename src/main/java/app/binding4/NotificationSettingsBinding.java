/*
 * Binds the notification_settings layout, exposing a LinearLayout, a RecyclerView and a
 * CollegeSwipeRefreshLayout under a ConstraintLayout root. Either inflate overload builds the tree
 * and calls bind, which looks the three views up in the order notification_settings, recyclerView,
 * swipeRefreshLayout and throws naming the first one it cannot find.
 */
package app.binding4;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import sg.bigo.fire.R;
import sg.bigo.fire.widget.CollegeSwipeRefreshLayout;

public final class NotificationSettingsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Bound from the id notification_settings; the field name is its camelCase form, so both must
   * change together.
   */
  @NonNull
  public final LinearLayout notificationSettings;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final CollegeSwipeRefreshLayout swipeRefreshLayout;

  public NotificationSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout notificationSettings, @NonNull RecyclerView recyclerView,
      @NonNull CollegeSwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.notificationSettings = notificationSettings;
    this.recyclerView = recyclerView;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached overload: passing null and false skips addView, so no parent is required.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the parent only gives layout params; addView runs only when
    // attachToParent is true and then needs a non-null parent.
    View root = inflater.inflate(R.layout.notification_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationSettingsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // First of three checks; if this view and recyclerView are both missing, the message names
      // notification_settings.
      id = R.id.notification_settings;
      LinearLayout notificationSettings = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (notificationSettings == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      CollegeSwipeRefreshLayout swipeRefreshLayout = (CollegeSwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed; the cast then requires the root to be a
      // ConstraintLayout.
      return new NotificationSettingsBinding((ConstraintLayout) rootView, notificationSettings,
          recyclerView, swipeRefreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
