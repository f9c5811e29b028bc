// Stand-in for Google Play services' games (not served here): a plain client, nothing of it is called.
package com.google.android.gms.games;

public class GamesClient {
}
