// Stand-in for Google Play services' games (not served here): the player of the signed-in account.
package com.google.android.gms.games;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;

public class PlayersClient {
    private final GoogleSignInAccount account;

    PlayersClient(GoogleSignInAccount account) {
        this.account = account;
    }

    /** The id comes from the account's e-mail, the display name is the part before the @. */
    public Task<Player> getCurrentPlayer() {
        String email = account.getEmail();
        Player player = new Player("g" + Integer.toUnsignedString(email.hashCode()), email.split("@")[0]);
        return new Task<>(player, null);
    }
}
