package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sg.bigo.fire.R;

/**
 * Binding for R.layout.login_memory_tag, the "last used" tag that LoginMemoryTagView shows beside
 * a sign-in entry. The layout is a merge, so its views go straight into the parent.
 */
public final class LoginMemoryTagBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView tvMemoryTag;

  private LoginMemoryTagBinding(@NonNull View rootView, @NonNull TextView tvMemoryTag) {
    this.rootView = rootView;
    this.tvMemoryTag = tvMemoryTag;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginMemoryTagBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    inflater.inflate(R.layout.login_memory_tag, parent);
    return bind(parent);
  }

  @NonNull
  public static LoginMemoryTagBinding bind(@NonNull View rootView) {
    int id = R.id.tvMemoryTag;
    TextView tvMemoryTag = ViewBindings.findChildViewById(rootView, id);
    if (tvMemoryTag == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new LoginMemoryTagBinding(rootView, tvMemoryTag);
  }
}
