/*
 * Binds the empty-chat layout, which has an action text, a message text and a logo image. inflate
 * creates the view tree and passes it to bind. bind checks for all three children in order and
 * throws with the first absent ID. Only the root and the action text are kept as fields for
 * callers.
 */
package app.binding2;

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

public final class ChatEmptyBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView imChatEmptyActionTv;

  /**
   * Takes all three views, but keeps only the root and the action text as fields.
   */
  public ChatEmptyBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView imChatEmptyActionTv, @NonNull TextView imChatEmptyMsg,
      @NonNull ImageView vEmptyLogo) {
    this.rootView = rootView;
    this.imChatEmptyActionTv = imChatEmptyActionTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies the root's LayoutParams without attaching it. The optional
    // addView attaches it afterwards.
    View root = inflater.inflate(R.layout.cv, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatEmptyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.im_chat_empty_action_tv;
      TextView imChatEmptyActionTv = ViewBindings.findChildViewById(rootView, id);
      if (imChatEmptyActionTv == null) {
        break missingId;
      }

      // These lookups still make bind fail when the layout lacks the message or the logo, even
      // though neither becomes a field.
      id = R.id.im_chat_empty_msg;
      TextView imChatEmptyMsg = ViewBindings.findChildViewById(rootView, id);
      if (imChatEmptyMsg == null) {
        break missingId;
      }

      id = R.id.v_empty_logo;
      ImageView vEmptyLogo = ViewBindings.findChildViewById(rootView, id);
      if (vEmptyLogo == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's top view is not a
      // ConstraintLayout.
      return new ChatEmptyBinding((ConstraintLayout) rootView, imChatEmptyActionTv, imChatEmptyMsg,
          vEmptyLogo);
    }
    // The resource name of the failed ID becomes part of the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
