package app.menu;

import android.view.SubMenu;

import androidx.annotation.RestrictTo;

/**
 * app版的{@link SubMenu}接口
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public interface AppSubMenu extends AppMenu, SubMenu {

}
