/*
 * Gives each ad business category a fixed integer code, held in value.
 */
package sg.bigo.fire.radarserviceapi

enum class AdBussinessType(val value: Int) {
    HOT(1),
}
