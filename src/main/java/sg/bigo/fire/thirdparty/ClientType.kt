/*
 * Maps each client kind to the integer code held in its type field.
 */
package sg.bigo.fire.thirdparty

enum class ClientType(val type: Int) {

    Android(1),
    IOS(2),   //这些是客户端类型不是平台第三方登录类型
    PC(3),
    Web(4);
}
