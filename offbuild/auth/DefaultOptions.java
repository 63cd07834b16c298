/*
 * Provides one shared ApiOptions instance. equals compares only fixed null pairs through
 * Equality.matches, so its result never depends on either instance's state. hashCode hashes a
 * constant array, so every instance gets the same hash.
 */
package auth;

import api.ApiOptions;
import common.Equality;

import java.util.Arrays;

public final class DefaultOptions implements ApiOptions {
  public static final DefaultOptions INSTANCE = new DefaultOptions();

  @Override
  public boolean equals(Object other) {
    if (other == this) {
      return true;
    } else if (!(other instanceof DefaultOptions)) {
      return false;
    } else {
      return Equality.matches(null, null)
              && Equality.matches(null, null)
              && Equality.matches(null, null)
              && Equality.matches(null, null)
              && Equality.matches(null, null);
    }
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(
            new Object[] {false, false, null, false, false, null, null, null, null});
  }
}
