/*
 * Wraps Google Play Games sign-in and leaderboards for one activity. init builds a sign-in client
 * with the default games options. Sign-in then completes either silently or through the
 * interactive intent, whose result returns via onActivityResult. The first success from either
 * path stores the account, builds the players, leaderboards and achievements clients from it, and
 * fetches the current player once. Every outcome is reported to JGoogleClient's static callbacks,
 * and the leaderboard calls do nothing until a sign-in has succeeded.
 */
package com.android.joyient.sdk.google;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import org.cocos2dx.javascript.AppActivity;

/**
 * For interacting with Google Play Game services sign-in
 */
public class JGoogleGameService {

    private GoogleSignInClient _googleSignInClient = null;
    /**
     * Set by the first successful sign-in and never cleared here. Later sign-ins keep the clients
     * built from this first account.
     */
    private GoogleSignInAccount _googleSignInAccount = null;
    private PlayersClient _playersClient = null;
    private LeaderboardsClient _leaderboardsClient = null;
    private AchievementsClient _achievementsClient = null;

    AppActivity _activity = null;

    /**
     * Fetched at most once; while it is non-null, initPlayerInfo makes no request.
     */
    Player _player = null;
    private static String TAG = "JGoogleGameService";

    private boolean _debug = false;

    /*
    * Initializes an instance of the GoogleSignInClient for interfacing with the built-in signin UI.
    * */
    public void init(AppActivity activity, boolean debug)
    {
        _activity = activity;
        _debug = debug;
        if (_debug) Log.d(TAG, "init begin");
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build();
        _googleSignInClient = GoogleSignIn.getClient(activity, gso);
        if (_debug) Log.d(TAG, "init end");
    }

    /*
  * Returns true if the user has already signed in with this app before and has granted the
  * access required by this app.
  * */
    public boolean isSignedIn()
    {
        if(_debug) Log.d(TAG, "isSignedIn");
        // Reads only the cached last account. It can therefore report true before this instance
        // has built its leaderboards client.
        return GoogleSignIn.getLastSignedInAccount(_activity) != null;
    }

    /*
    * silentSignIn() tries to connect to the sign-in server without user interaction.
    * */
    public void signInSilently()
    {
        if(_debug) Log.d(TAG, "signInSilently ");
        // The listener is bound to the activity, so the Tasks library drops the callback if the
        // activity stops first.
        _googleSignInClient.silentSignIn().addOnCompleteListener(_activity, new OnCompleteListener<GoogleSignInAccount>() {
            @Override
            public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                if (task.isSuccessful()) {
                    if(_debug) Log.d(TAG, "signInSilently success");
                    GoogleSignInAccount signedInAccount = task.getResult();
                    // The null check lets only the first success build clients and query the
                    // player. A repeated success still reports true below.
                    if (_googleSignInAccount == null) {
                        _googleSignInAccount = signedInAccount;
                        _playersClient = Games.getPlayersClient(_activity, signedInAccount);
                        _leaderboardsClient = Games.getLeaderboardsClient(_activity, signedInAccount);
                        _achievementsClient = Games.getAchievementsClient(_activity, signedInAccount);
                        initPlayerInfo();
                    }
                    _onSignInSilently(true);
                } else {
                    if(_debug) Log.d(TAG, "signInSilently falie");
                    /*
                    If the task fails, that means the user must manually sign in using the GoogleSignInClient.getSignInIntent() method.
                    */
                    _onSignInSilently(false);
                }
            }
        });
    }

    private void _onSignInSilently(boolean isSignIned)
    {
        JGoogleClient.onSignInSilently(isSignIned);
    }

    public void startSignInIntent()
    {
        if (_debug) Log.d(TAG, "startSignInIntent");
        Intent intent = _googleSignInClient.getSignInIntent();
        // The chosen account comes back through onActivityResult below with request code
        // RC_SIGN_IN.
        _activity.startActivityForResult(intent, RC_SIGN_IN);
    }

    /**
     * Both codes are passed to startActivityForResult, but onActivityResult acts only on
     * RC_SIGN_IN. The leaderboard screen closing is therefore ignored.
     */
    private static final int RC_SIGN_IN = 9001;
    private static final int RC_LEADERBOARD_UI = 9004;
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_SIGN_IN) {
            if(_debug) Log.d(TAG, "The signed in account is stored in the result.+ requestCode:" +requestCode);
            // resultCode is not consulted; success is decided only by the result parsed from data.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            boolean isSignedIn = result.isSuccess();
            if (isSignedIn) {
                GoogleSignInAccount signedInAccount = result.getSignInAccount();
                if (_googleSignInAccount == null)
                {
                    _googleSignInAccount = signedInAccount;
                    _playersClient = Games.getPlayersClient(_activity, signedInAccount);
                    _leaderboardsClient = Games.getLeaderboardsClient(_activity, signedInAccount);
                    _achievementsClient = Games.getAchievementsClient(_activity, signedInAccount);
                    initPlayerInfo();
                }
            }
            else
            {
                String message = result.getStatus().getStatusMessage();
                if (_debug) Log.d(TAG, "result：" + result.getStatus().toString());
                // A dialog appears only when the status carries a non-empty message. In either
                // case the outcome is then reported through _onSignInIntent.
                if (message != null && !message.isEmpty())
                {
                    new AlertDialog.Builder(_activity).setMessage(message).setNeutralButton(android.R.string.ok, null).show();
                }
            }
            _onSignInIntent(isSignedIn);
        }
    }

    private void _onSignInIntent(boolean isSignIned)
    {
        JGoogleClient.onSignInIntent(isSignIned);
    }

    private void initPlayerInfo()
    {
        // A failed fetch leaves _player null and is not reported, because _onInitPlayerSuccess
        // ignores false. Only a success sends the player id and display name to script.
        if (_player == null) {
            _playersClient.getCurrentPlayer().addOnCompleteListener(_activity, new OnCompleteListener<Player>() {
                @Override
                public void onComplete(@NonNull Task<Player> task) {
                    if (task.isSuccessful()) {
                        _player = task.getResult();
                        _onInitPlayerSuccess(true);
                    } else {
                        _onInitPlayerSuccess(false);
                    }
                }
            });
        }
    }

    private void _onInitPlayerSuccess(boolean isSuccess)
    {
        if (isSuccess)
        {
            JGoogleClient.onInitPlayerSuccess(_player.getPlayerId(), _player.getDisplayName());
        }
    }

    public void showLeaderboards(String fRankId)
    {
        try{
            if (_leaderboardsClient != null) {
                // Only a success listener is attached, so a failed intent lookup is neither shown
                // nor reported. The catch covers only exceptions thrown while starting the
                // request.
                _leaderboardsClient.getLeaderboardIntent(fRankId).addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        _activity.startActivityForResult(intent, RC_LEADERBOARD_UI);
                        // Success is reported as soon as the leaderboard screen is launched, not
                        // when the player closes it.
                        _onShowLeaderboardsSuccess();
                    }
                });
            }
        }
        catch(Exception e)
        {
            Log.e(TAG,"showLeaderboards:"+ e.toString());
        }
    }

    private void _onShowLeaderboardsSuccess()
    {
        JGoogleClient.onShowLeaderboardsSuccess();
    }

    public void submitScore(String fRankId, int fScore)
    {
        try{
            if (_leaderboardsClient != null) {
                // No completion is observed, so nothing about the submission is reported back.
                _leaderboardsClient.submitScore(fRankId, fScore);
            }
        }
        catch(Exception e)
        {
            Log.e(TAG,"submitScore:"+ e.toString());
        }
    }

    public void popUps()
    {
        // Points the games client's pop-ups at the activity's root content view, using the account
        // stored by the first successful sign-in.
        Games.getGamesClient(_activity, _googleSignInAccount).setViewForPopups(_activity.findViewById(android.R.id.content));
    }

    /*
     要让已登录用户退出登录，请调用 signOut() 方法以混淆其凭据和退出登录。
    *
    * */
    private void signOut()
    {
        // The outcome goes to JGoogleClient.onSignOut. The account, clients and player cached here
        // are left as they are.
        _googleSignInClient.signOut().addOnCompleteListener(_activity, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                boolean isSignOut = task.isSuccessful();
                _onSignOut(isSignOut);
            }
        });
    }

    private void _onSignOut(boolean isSignOut)
    {
        JGoogleClient.onSignOut(isSignOut);
    }

    public JGoogleGameService() {}
}
