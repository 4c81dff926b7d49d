/*
 * Maps by mode: 0 and 1 halve an integer, truncating toward zero (7→3, -7→-3); other modes require
 * a Boolean and return Unit. The companion holds instances for modes 0, 1 and 2.
 */
package app.tasks

/** mode 0、1：把整数减半；其余 mode：接收布尔值并忽略，返回 Unit。 */
internal class HalfIntMapper(private val mode: Int) : Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? = when (mode) {
        0 -> (value as Number).toInt() / 2
        1 -> (value as Number).toInt() / 2
        else -> {
            value as Boolean
            Unit
        }
    }

    companion object {
        internal val HALF: HalfIntMapper = HalfIntMapper(0)

        internal val HALF_SECOND: HalfIntMapper = HalfIntMapper(1)

        internal val DISCARD_BOOLEAN: HalfIntMapper = HalfIntMapper(2)
    }
}
