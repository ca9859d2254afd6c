package fragments

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/** Shows the fragment [create] makes in the container [containerId], in place of the one there. */
fun FragmentActivity.replaceFragment(@IdRes containerId: Int, create: () -> Fragment) {
    supportFragmentManager.beginTransaction()
        .replace(containerId, create())
        .commit()
}
