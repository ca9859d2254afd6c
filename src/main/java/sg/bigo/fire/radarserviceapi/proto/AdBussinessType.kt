/*
 * Gives each ad business type a fixed integer code, held in value.
 */
package sg.bigo.fire.radarserviceapi.proto

enum class AdBussinessType(val value: Int) {
    /**
     * 热门雷达的banner
     */
    HOT(1);
}
