/*
 * An open subclass of FLBAppCompatActivity that adds only an empty companion object.
 */
package sg.bigo.mobile.android.flutter.terra.container

import sg.bigo.kyiv.FLBAppCompatActivity

open class TerraAppCompatActivity : FLBAppCompatActivity() {
    companion object {}
}
