/*
 * Kotlin function type whose invoke takes three Objects, returns Object.
 */
package app.functions;

import kotlin.Function;

public interface ThreeArgCallback extends Function {
   public abstract Object invoke(Object paramObject0, Object paramObject1, Object paramObject2);
}
