/*
 * Contract for a UI holder: read, attach and remove its child view.
 */
package app.web

import android.view.View

/**
 * UI容器，可能是UI
 */
interface ViewContainer {

    fun current(): View?

    fun attach(child: View)

    fun remove(): View?
}
