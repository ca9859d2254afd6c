/*
 * Lookup table indexed by FileWalkDirection ordinal and sized to the enum's value count: TOP_DOWN
 * maps to 1, BOTTOM_UP to 2, and any ordinal not set here stays 0.
 */
package xd;

import kotlin.io.FileWalkDirection;

public final class e_2 {
    public static final int[] $SwitchMap$kotlin$io$FileWalkDirection = new int[FileWalkDirection.values().length];

    static {
        $SwitchMap$kotlin$io$FileWalkDirection[FileWalkDirection.TOP_DOWN.ordinal()] = 1;
        $SwitchMap$kotlin$io$FileWalkDirection[FileWalkDirection.BOTTOM_UP.ordinal()] = 2;
    }
}
