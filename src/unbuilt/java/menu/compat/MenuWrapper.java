/*
 * Caches one wrapper per `AppMenuItem` or `AppSubMenu`, so repeated wrapping of the same object
 * returns the same wrapper. Both maps are created lazily on first use, and items of other types
 * pass through uncached. The clear and remove methods evict cached entries; the remove methods act
 * on menu items only, never on submenus.
 */
package menu.compat;

import android.content.Context;
import android.view.MenuItem;
import android.view.SubMenu;

import androidx.appcompat.view.menu.MenuItemWrapperICS;
import app.menu.AppMenuItem;
import app.menu.AppSubMenu;
import collections.ArrayMap;

public abstract class MenuWrapper {

    public final Context context;
    /**
     * Stays null until the first `AppMenuItem` is wrapped, which is why every user checks it for
     * null.
     */
    public ArrayMap<AppMenuItem, MenuItem> menuItemMap;
    public ArrayMap<AppSubMenu, SubMenu> subMenuMap;

    public MenuWrapper(Context context) {
        this.context = context;
    }

    public final MenuItem wrapMenuItem(MenuItem item) {
        if (item instanceof AppMenuItem) {
            AppMenuItem wrapperItem = (AppMenuItem) item;
            if (this.menuItemMap == null) {
                this.menuItemMap = new ArrayMap<>();
            }
            // The lookup is keyed by the original item, so a second call with the same item
            // returns the first wrapper.
            MenuItem result = menuItemMap.get(item);
            if (result == null) {
                result = new MenuItemWrapperICS(this.context, wrapperItem);
                this.menuItemMap.put(wrapperItem, result);
            }
            return result;
        }
        // Items that are not `AppMenuItem` are returned as they are and never cached.
        return item;
    }

    public final SubMenu wrapSubMenu(SubMenu subMenu) {
        if (subMenu instanceof AppSubMenu) {
            AppSubMenu wrapperSubMenu = (AppSubMenu) subMenu;
            if (this.subMenuMap == null) {
                this.subMenuMap = new ArrayMap<>();
            }
            SubMenu result = this.subMenuMap.get(wrapperSubMenu);
            if (result == null) {
                result = new SubMenuWrapper(this.context, wrapperSubMenu);
                this.subMenuMap.put(wrapperSubMenu, result);
            }

            return result;
        }
        return subMenu;
    }

    /**
     * Empties the maps but keeps them allocated, so later wraps reuse them.
     */
    public final void clearWrappers() {
        if (this.menuItemMap != null) {
            this.menuItemMap.clear();
        }

        if (this.subMenuMap != null) {
            this.subMenuMap.clear();
        }
    }

    public final void removeByGroupId(int groupId) {
        if (menuItemMap == null)
            return;
        // After `removeAt`, later entries shift down one place, so `i--` rechecks the same index.
        // For example, with matches at 0 and 1, removing 0 sets `i` to -1, and the next pass
        // checks the former entry 1 at index 0.
        for (int i = 0; i < menuItemMap.size(); i++) {
            if (menuItemMap.valueAt(i).getGroupId() == groupId) {
                menuItemMap.removeAt(i);
                i--;
            }
        }
    }

    public final void removeById(int id) {
        if (menuItemMap == null)
            return;
        // Only the first entry with a matching id is removed; the loop stops there.
        for (int i = 0; i < menuItemMap.size(); i++) {
            if (menuItemMap.valueAt(i).getItemId() == id) {
                menuItemMap.removeAt(i);
                break;
            }
        }
    }

}
