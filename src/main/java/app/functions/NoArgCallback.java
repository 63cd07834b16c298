/*
 * Kotlin function type whose invoke takes nothing and returns Object.
 */
package app.functions;

import kotlin.Function;

// function type
public interface NoArgCallback extends Function {
   public abstract Object invoke();
}
