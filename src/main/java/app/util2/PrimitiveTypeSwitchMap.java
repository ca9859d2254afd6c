/*
 * Maps each shark PrimitiveType constant's ordinal to a fixed case number from 1 to 8, so code can
 * switch on a plain int instead of on the enum itself.
 */
package app.util2;

import shark.PrimitiveType;

/**
 * 用来给switch做桥接用
 */
public final class PrimitiveTypeSwitchMap {
  /**
   * Sized by the enum's constant count; any constant not assigned below keeps the default 0.
   */
  public static final int[] $SwitchMap$shark$PrimitiveType = new int[PrimitiveType.values().length];

  static {
    $SwitchMap$shark$PrimitiveType[PrimitiveType.BOOLEAN.ordinal()] = 1;
    $SwitchMap$shark$PrimitiveType[PrimitiveType.CHAR.ordinal()] = 2;
    $SwitchMap$shark$PrimitiveType[PrimitiveType.FLOAT.ordinal()] = 3;
    $SwitchMap$shark$PrimitiveType[PrimitiveType.DOUBLE.ordinal()] = 4;
    $SwitchMap$shark$PrimitiveType[PrimitiveType.BYTE.ordinal()] = 5;
    $SwitchMap$shark$PrimitiveType[PrimitiveType.SHORT.ordinal()] = 6;
    $SwitchMap$shark$PrimitiveType[PrimitiveType.INT.ordinal()] = 7;
    $SwitchMap$shark$PrimitiveType[PrimitiveType.LONG.ordinal()] = 8;
  }
}
