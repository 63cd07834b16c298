/*
 * Exposes one shared ClientOptions built with 6, and builds profile and email Scope objects once,
 * when the class loads.
 */
package auth;

import com.google.android.gms.common.api.Scope;

import client.ClientOptions;

public abstract class AuthScopes {
   public static final ClientOptions PROFILE_SCOPE = new ClientOptions(6);

   static {
      new Scope(1, "profile");
      new Scope(1, "email");
   }
}
