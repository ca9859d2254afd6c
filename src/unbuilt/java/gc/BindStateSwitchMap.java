/*
 * Maps each aq_2.c_2 constant's ordinal to a fixed case number (unbind 1, binding 2, binded 3), so
 * switch statements can branch on a stable int whatever the enum's runtime order.
 */
package gc;

import com.xiaomi.push.service.aq_2;

public class BindStateSwitchMap {
    /**
     * Sized to the enum's constant count; any ordinal not assigned below stays 0.
     */
    public static final int[] $SwitchMap$com$xiaomi$push$service$aq_2$c_2 = new int[aq_2.c_2.values().length];

    static {
        // Each assignment is guarded on its own, so a constant missing at runtime
        // (NoSuchFieldError) leaves only its own slot at 0 while the others are still filled.
        try {
            $SwitchMap$com$xiaomi$push$service$aq_2$c_2[aq_2.c_2.unbind.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$xiaomi$push$service$aq_2$c_2[aq_2.c_2.binding.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$xiaomi$push$service$aq_2$c_2[aq_2.c_2.binded.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
