/*
 * Holds an empty static init that MessageInitializer.init calls first.
 */
package app.chatlist;

public class ManagerBase {

    public static void init() {
    }

}
