package app.terra

import android.content.Context
import android.content.Intent
import java.io.Serializable

/**
 * Maps a uri to an Intent, or null when there is nothing to open; extra may be null.
 */
abstract class RouteAction constructor(val uri:String){
    abstract fun createIntent(context: Context, extra: Serializable?): Intent?
}
