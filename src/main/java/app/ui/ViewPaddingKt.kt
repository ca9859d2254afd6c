package app.ui

import android.view.View
import app.sdk.version.SdkVersionChecker
import androidx.core.view.ViewCompat

/**
 * Sets the top padding of this view in pixels.
 */
inline fun View.setPaddingTop(top: Int) {
    // setPadding takes absolute sides, so left and right are kept as they are
    setPadding(
        getPaddingLeft(),
        top,
        getPaddingRight(),
        getPaddingBottom()
    )
}

/**
 * Sets the bottom padding of this view in pixels.
 */
inline fun View.setPaddingBottom(bottom: Int) {
    setPadding(
        getPaddingLeft(),
        getPaddingTop(),
        getPaddingRight(),
        bottom
    )
}

/**
 * Sets the start padding of this view in pixels.
 */
inline fun View.setPaddingStart(start: Int) {
    // In right-to-left layout the start side is the right edge, so the value goes into the right
    // padding.
    if (ViewCompat.getLayoutDirection(this) == View.LAYOUT_DIRECTION_RTL) {
        setPadding(
            getPaddingLeft(),
            getPaddingTop(),
            start,
            getPaddingBottom()
        )
    } else {
        // In left-to-right layout start is the left edge; the end side is read as padding end from
        // API 17 and as right padding before it.
        setPadding(
            start,
            getPaddingTop(),
            if (SdkVersionChecker.isSdkAtLeast(17)) getPaddingEnd() else getPaddingRight(),
            getPaddingBottom()
        )
    }
}

/**
 * Sets the end padding of this view in pixels.
 */
inline fun View.setPaddingEnd(end: Int) {
    // In right-to-left layout the end side is the left edge.
    if (ViewCompat.getLayoutDirection(this) == View.LAYOUT_DIRECTION_RTL) {
        setPadding(
            end,
            getPaddingTop(),
            getPaddingRight(),
            getPaddingBottom()
        )
    } else {
        setPadding(
            if (SdkVersionChecker.isSdkAtLeast(17)) getPaddingStart() else getPaddingLeft(),
            getPaddingTop(),
            end,
            getPaddingBottom()
        )
    }
}
