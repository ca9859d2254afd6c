/*
 * Integer codes for banner target platforms; ALL is 99, not 3.
 */
package sg.bigo.fire.radarserviceapi

enum class BannerOsType(val value: Int) {
    IOS(1),
    Android(2),
    ALL(99),
}
