/*
 * JVM-static boxing helpers for coroutine code, one for each of Boolean, Byte, Short, Int, Long
 * and Float.
 */
package app.coroutines

@Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
internal object Boxing {

  /**
   * Boolean 和 Byte 通过 valueOf 装箱, 其余类型每次创建新对象
   */
  @JvmStatic
  fun boxBoolean(primitive: Boolean): Boolean? = primitive

  @JvmStatic
  fun boxByte(primitive: Byte): Byte? = primitive

  @JvmStatic
  fun boxShort(primitive: Short): java.lang.Short = java.lang.Short(primitive)

  @JvmStatic
  fun boxInt(primitive: Int): java.lang.Integer = java.lang.Integer(primitive)

  @JvmStatic
  fun boxLong(primitive: Long): java.lang.Long = java.lang.Long(primitive)

  @JvmStatic
  fun boxFloat(primitive: Float): java.lang.Float = java.lang.Float(primitive)

}
