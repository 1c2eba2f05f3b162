/*
 * Stand-in for Play services' GoogleSignInOptions (com.google.android.gms.auth.api.signin),
 * written for this app's build: the scopes a sign-in asks for, made by its Builder starting from
 * DEFAULT_SIGN_IN. The email always comes with the account here, so requestEmail records nothing.
 */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GoogleSignInOptions {
    /**
     * This holds no scopes here; in Play services DEFAULT_SIGN_IN asks for the user ID and basic
     * profile.
     */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN =
            new GoogleSignInOptions(Collections.<Scope>emptyList());

    final List<Scope> mScopes;

    private GoogleSignInOptions(List<Scope> scopes) {
        mScopes = Collections.unmodifiableList(new ArrayList<>(scopes));
    }

    public static final class Builder {
        private final List<Scope> mScopes = new ArrayList<>();

        public Builder(GoogleSignInOptions options) {
            mScopes.addAll(options.mScopes);
        }

        public Builder requestEmail() {
            // This records nothing; in Play services requestEmail adds the email scope.
            return this;
        }

        public Builder requestScopes(Scope scope, Scope... scopes) {
            mScopes.add(scope);
            mScopes.addAll(Arrays.asList(scopes));
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(mScopes);
        }
    }
}
