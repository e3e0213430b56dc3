/*
 * Stand-in for Google Play services' GoogleSignInOptions (play-services-auth): what a sign-in asks
 * for (e-mail, an ID token for a server client id, games).
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false, false, null);
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions(true, false, null);

    private final boolean games;
    private final boolean email;
    private final String serverClientId;

    private GoogleSignInOptions(boolean games, boolean email, String serverClientId) {
        this.games = games;
        this.email = email;
        this.serverClientId = serverClientId;
    }

    public boolean isGames() {
        return games;
    }

    public boolean isEmailRequested() {
        return email;
    }

    public String getServerClientId() {
        return serverClientId;
    }

    public static final class Builder {
        private final boolean games;
        private boolean email;
        private String serverClientId;

        public Builder(GoogleSignInOptions options) {
            games = options.games;
            email = options.email;
            serverClientId = options.serverClientId;
        }

        public Builder requestEmail() {
            email = true;
            return this;
        }

        /**
         * Accepts any value, null included, where the real builder rejects an empty server client
         * id.
         */
        public Builder requestIdToken(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(games, email, serverClientId);
        }
    }
}
