/*
 * Two request type constants: FORMBODY has ordinal 0 and JSON has ordinal 1.
 */
package sg.bigo.mobile.android.flutter.terra.adapter

enum class TerraRequestType {
    FORMBODY, JSON
}
