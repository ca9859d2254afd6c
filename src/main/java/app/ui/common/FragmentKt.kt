/*
 * Reuses the fragment already in a container, or creates one and puts it there.
 */
package app.ui.common

import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

fun AppCompatActivity.findOrCreateFragment(@IdRes containerId: Int, componentCreator: () -> Fragment) : Fragment {

    val prefragment = supportFragmentManager.findFragmentById(containerId)
    prefragment?.let {
        // A detached fragment is not reused; it gets replaced by a fresh one.
        if (!it.isDetached) {
            return it
        }
    }

    val fragment = componentCreator()

    // The commit is asynchronous, so the returned fragment may not be attached yet. Allowing state
    // loss avoids a crash after state is saved, but the change can be lost on restore.
    supportFragmentManager.beginTransaction()
        .replace(containerId, fragment)
        .commitAllowingStateLoss()

    return fragment
}
