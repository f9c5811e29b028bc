// Stand-in for Google Play services' games (not served here): keeps the view that the games popups show over.
package com.google.android.gms.games;

import android.view.View;

import com.google.android.gms.tasks.Task;

public class GamesClient {
    static View viewForPopups = null;

    public Task<Void> setViewForPopups(View view) {
        viewForPopups = view;
        return new Task<>(null, null);
    }
}
