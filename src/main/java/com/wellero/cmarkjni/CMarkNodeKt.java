/*
 * A final class with no members, so it provides no callable code.
 */
package com.wellero.cmarkjni;

public final class CMarkNodeKt {
}
