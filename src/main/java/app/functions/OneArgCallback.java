/*
 * Kotlin function type whose invoke takes one Object, returns Object.
 */
package app.functions;

import kotlin.Function;

public interface OneArgCallback extends Function {
   public abstract Object invoke(Object obj);
}
