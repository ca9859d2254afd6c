package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import sg.bigo.fire.R;
import sg.bigo.fire.widget.LoginMemoryTagView;

/**
 * View binding for layout R.layout.third_party_login (the QQ and WeChat sign-in entries with the
 * "last used" tags).
 */
public final class ThirdPartyLoginBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView qqLogin;

  @NonNull
  public final LoginMemoryTagView qqLoginMemory;

  @NonNull
  public final TextView wechatLogin;

  @NonNull
  public final LoginMemoryTagView wxLoginMemory;

  private ThirdPartyLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView qqLogin,
      @NonNull LoginMemoryTagView qqLoginMemory,
      @NonNull TextView wechatLogin,
      @NonNull LoginMemoryTagView wxLoginMemory) {
    this.rootView = rootView;
    this.qqLogin = qqLogin;
    this.qqLoginMemory = qqLoginMemory;
    this.wechatLogin = wechatLogin;
    this.wxLoginMemory = wxLoginMemory;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ThirdPartyLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ThirdPartyLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.third_party_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ThirdPartyLoginBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.qqLogin;
      TextView qqLogin = ViewBindings.findChildViewById(rootView, id);
      if (qqLogin == null) {
        break missingId;
      }

      id = R.id.qqLoginMemory;
      LoginMemoryTagView qqLoginMemory = ViewBindings.findChildViewById(rootView, id);
      if (qqLoginMemory == null) {
        break missingId;
      }

      id = R.id.wechatLogin;
      TextView wechatLogin = ViewBindings.findChildViewById(rootView, id);
      if (wechatLogin == null) {
        break missingId;
      }

      id = R.id.wxLoginMemory;
      LoginMemoryTagView wxLoginMemory = ViewBindings.findChildViewById(rootView, id);
      if (wxLoginMemory == null) {
        break missingId;
      }

      return new ThirdPartyLoginBinding((ConstraintLayout) rootView, qqLogin, qqLoginMemory, wechatLogin, wxLoginMemory);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
