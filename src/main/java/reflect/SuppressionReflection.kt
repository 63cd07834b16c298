package reflect

import java.lang.reflect.Method

internal object SuppressionReflection {

    // Reflectively look up 'Throwable.addSuppressed', or null if not found.
    @JvmField
    val addSuppressedMethod: Method? =
        Throwable::class.java.methods.firstOrNull {
            // Matches only the overload that takes one Throwable. The value is null if no such
            // method exists.
            it.name == "addSuppressed" && it.parameterTypes.singleOrNull() == Throwable::class.java
        }

    // Reflectively look up 'getSuppressed', or null if not found.
    private val getSuppressedMethod: Method? =
        Throwable::class.java.methods.firstOrNull { it.name == "getSuppressed" }
}
