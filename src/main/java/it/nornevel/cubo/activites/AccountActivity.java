/*
 * Shows the account screen, which greets the logged-in user and offers rating the app, opening the
 * privacy policy and logging out. The greeting is filled in once in onCreate from the logged-in
 * user, using the profile as a fallback. Taps on the three controls reach onClick, which sends
 * each one to its action. Logout first goes through a confirmation dialog, and only its OK button
 * ends the session and replaces this screen with the login screen. The Google sign-in client is
 * built in onCreate and kept in a field that no method here reads.
 */
package it.nornevel.cubo.activites;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.gigya.android.sdk.Gigya;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import it.nornevel.cubo.R;
import it.nornevel.cubo.abstract_classes.CuboBaseActivity;
import it.nornevel.cubo.accessory_activities.BrowserActivity;
import it.nornevel.cubo.api.models.CuboUserAccount;
import it.nornevel.cubo.api.models.Profile;
import it.nornevel.cubo.utilities.CuboUtilities;

public class AccountActivity extends CuboBaseActivity implements View.OnClickListener {

    private static final String TAG = AccountActivity.class.getSimpleName();
    private GoogleSignInClient mGoogleSignInClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);

        setActionBarTitle("ACCOUNT");
        setHamburgerAsCloseButton();
        hideFilterIcon();
        setActionBarBackground();


        findViewById(R.id.accountActivity_valutaButton).setOnClickListener(this);
        findViewById(R.id.accountActivity_privacyPolicyLabel).setOnClickListener(this);
        findViewById(R.id.accountActivity_logoutLabel).setOnClickListener(this);


        // Starts empty so that with no logged-in user the greeting still renders, with the
        // placeholder replaced by nothing.
        String username = "";
        if (CuboUtilities.getLoggedUser() != null) {
            if (CuboUtilities.getLoggedUser().getFirstName() != null)
                username = CuboUtilities.getLoggedUser().getFirstName();
            // The profile is only consulted when the top-level first name is null or empty. For
            // example, a user with an empty top-level name and a set profile name is greeted by
            // the profile name.
            if (username.isEmpty()) {
                Profile p = CuboUtilities.getLoggedUser().getProfile();
                if (p != null && p.getFirstName() != null)
                    username = p.getFirstName();
            }
        }
        // Replaces every "[username]" token in the localized template, so a template may hold the
        // token more than once.
        String greeting = getString(R.string.account_greeting_message).replace("[username]", username);
        ((TextView) findViewById(R.id.accountActivity_greetingLabel)).setText(greeting);

        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
    }

    /**
     * Convenience launcher. The caller's context starts the activity and no extras are passed.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AccountActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.accountActivity_valutaButton:
                CuboUtilities.rateThisApp(this);
                break;
            case R.id.accountActivity_logoutLabel:
                // showDialog always wires its OK button to logout, so every dialog it shows acts
                // as a logout confirmation whatever its title says.
                showDialog(getString(R.string.account_logout), getString(R.string.account_logout_dialog_message));
                break;
            case R.id.accountActivity_privacyPolicyLabel:
                BrowserActivity.start(this, getString(R.string.account_privacy_policy), getString(R.string.privacy_policy_local_url));
                break;
            default:
                break;
        }
    }

    /**
     * finish() removes this screen, so pressing back on the login screen does not return to the
     * account of a user who has logged out.
     */
    private void openLoginActivity() {
        Intent i = new Intent(this,LoginActivity.class);
        startActivity(i);
        finish();
    }

    public void showDialog(String title, CharSequence message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        // A null title is skipped and the dialog shows only the message.
        if (title != null) alertDialog.setTitle(title);

        alertDialog.setMessage(message);

        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Log.d(TAG, "accountActivity_logoutLabels");
                // Logs out of the Gigya session before navigating, so the login screen opens with
                // no active session.
                Gigya.getInstance(CuboUserAccount.class).logout();
                openLoginActivity();
            }
        });

        // A null listener just dismisses the dialog, leaving the session untouched.
        alertDialog.setNegativeButton("Cancel", null);

        alertDialog.show();
    }
}
