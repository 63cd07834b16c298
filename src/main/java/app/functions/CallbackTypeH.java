/*
 * Extends kotlin.Function as a marker; declares no invoke method itself.
 */
package app.functions;

import kotlin.Function;

public interface CallbackTypeH extends Function {
}
