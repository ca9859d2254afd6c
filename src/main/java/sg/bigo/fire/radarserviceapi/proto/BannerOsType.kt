/*
 * Marks the platform a banner targets; ALL uses 99, apart from per-OS codes.
 */
package sg.bigo.fire.radarserviceapi.proto

enum class BannerOsType(val value: Int) {
    IOS(1),
    Android(2),
    ALL(99);
}
