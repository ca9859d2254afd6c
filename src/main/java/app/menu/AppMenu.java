package app.menu;

import android.view.Menu;

import androidx.annotation.RestrictTo;

/**
 * app版本的{@link Menu}接口
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public interface AppMenu extends Menu {

}
