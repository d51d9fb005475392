/*
 * Login screen with four social sign-in buttons that go through the Gigya SDK, plus a link to the
 * privacy policy. Each button calls loginToProvider with a provider name. On success the account
 * is stored through CuboUtilities and this screen is replaced by DownloadActivity; on error a
 * dialog shows the message. Pressing back sends the user to the home screen rather than to an
 * earlier activity. Permission results reach PermissionsManager only when every permission asked
 * for was granted.
 */
package it.nornevel.cubo.activites

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.gigya.android.sdk.Gigya
import com.gigya.android.sdk.GigyaLoginCallback
import com.gigya.android.sdk.network.GigyaError
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task

import it.nornevel.cubo.R
import it.nornevel.cubo.abstract_classes.CuboBaseActivity
import it.nornevel.cubo.accessory_activities.BrowserActivity
import it.nornevel.cubo.accessory_activities.DownloadActivity
import it.nornevel.cubo.api.models.CuboUserAccount
import it.nornevel.cubo.utilities.CuboUtilities
import it.nornevel.cubo.utilities.PermissionsManager

class LoginActivity : CuboBaseActivity(), View.OnClickListener {

    /**
     * Fetched again from Gigya on every login attempt.
     */
    private var mGigya: Gigya<CuboUserAccount>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        hideTitle()
        hideFilterIcon()
        hideMenuCancelIcon()


        val facebookSignIn = findViewById<ImageView>(R.id.loginActivity_facebookLoginButton)
        val googleSignIn = findViewById<ImageView>(R.id.loginActivity_googleLoginButton)
        val twitterSignIn = findViewById<ImageView>(R.id.loginActivity_twitterLoginButton)
        val linkedInSignIn = findViewById<ImageView>(R.id.loginActivity_linkedinLoginButton)
        val privacyPolicyLabel = findViewById<TextView>(R.id.loginActivity_privacyPolicyLabel)
        // The underline span covers the whole string, from index 0 to its length.
        val content = SpannableString("Privacy Policy")
        content.setSpan(UnderlineSpan(), 0, content.length, 0)
        privacyPolicyLabel.text = content

        facebookSignIn.setOnClickListener(this)
        googleSignIn.setOnClickListener(this)
        twitterSignIn.setOnClickListener(this)
        linkedInSignIn.setOnClickListener(this)
        privacyPolicyLabel.setOnClickListener(this)

        hideLoading()


    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.loginActivity_facebookLoginButton -> {
                runOnUiThread {
                    showLoading()
                }
                loginToProvider("facebook")
            }
            R.id.loginActivity_googleLoginButton -> {
                showLoading()
                loginToProvider("google")
            }
            R.id.loginActivity_linkedinLoginButton -> {
                showLoading()
                loginToProvider("linkedin")
            }
            R.id.loginActivity_twitterLoginButton -> {
                showLoading()
                loginToProvider("twitter")
            }
            R.id.loginActivity_privacyPolicyLabel -> {
                onPrivacyPolicyClicked()
            }
        }
    }

    /**
     * Starts a Gigya login for the given provider name with an empty parameter map; the result
     * arrives later in one of the three callbacks.
     */
    private fun loginToProvider(provider: String) {
        Log.d(TAG, "loginToProvider: $provider")

        mGigya = Gigya.getInstance(CuboUserAccount::class.java)
        mGigya?.login(provider, HashMap(),
            object : GigyaLoginCallback<CuboUserAccount>() {
                // Each callback hides the loading overlay, so it is cleared whether the login
                // succeeds, fails or is cancelled.
                override fun onSuccess(account: CuboUserAccount?) {
                    hideLoading()
                    Log.d(TAG, "onSuccess")
                    // The account is stored before DownloadActivity opens.
                    CuboUtilities.setLoggedUser(account)
                    openDownloadActivity()
                }

                override fun onError(e: GigyaError) {
                    hideLoading()
                    Log.d(TAG, "onError ${e.localizedMessage}")
                    // The dialog's OK button also logs out of Gigya.
                    showDialog("Login Error", e.localizedMessage)
                }

                override fun onOperationCanceled() {
                    hideLoading()
                    Log.d(TAG, "onOperationCanceled")
                    super.onOperationCanceled()
                }
            })
        hideLoading()
    }

    fun onPrivacyPolicyClicked() {
        Log.d(TAG, "clicked privacy policy")
        BrowserActivity.start(
            this,
            getString(R.string.login_privacy_policy),
            getString(R.string.privacy_policy_local_url)
        )
    }

    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            // getResult throws ApiException when the sign-in failed, which sends control to the
            // catch block; on success the account is only logged, not stored.
            val account = completedTask.getResult(ApiException::class.java)

            // Signed in successfully, show authenticated UI.
            Log.d(TAG, "google sign in OK! ${account.email}")
            openDownloadActivity()

        } catch (e: ApiException) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            Log.w(TAG, "signInResult:failed code=${e.statusCode}")
            showDialog("Login Error", "signInResult:failed code=${e.statusCode}")
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // An empty result array does nothing. Otherwise a single denial ends the method, so
        // [GRANTED, DENIED] never runs the callback.
        if (grantResults.isNotEmpty()) {
            for (result in grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    return
                }
            }
            PermissionsManager.runCallback(requestCode)
        }
    }


    /**
     * super is not called, so this activity stays in place. A HOME intent in a new task brings the
     * launcher forward.
     */
    override fun onBackPressed() {
        val startMain = Intent(Intent.ACTION_MAIN)
        startMain.addCategory(Intent.CATEGORY_HOME)
        startMain.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(startMain)
    }

    private fun openDownloadActivity() {
        val downloadIntent = Intent(this, DownloadActivity::class.java)
        startActivity(downloadIntent)
        // finish removes this screen, so going back from DownloadActivity does not return to the
        // login screen.
        finish()
    }

    private fun showLoading() {
        findViewById<View>(R.id.loginActivity_loadingView).visibility = View.VISIBLE
    }

    private fun hideLoading() {
        findViewById<View>(R.id.loginActivity_loadingView).visibility = View.GONE
    }

    /**
     * A null title shows the dialog without one. OK logs the user out of Gigya, while Cancel only
     * closes the dialog.
     */
    fun showDialog(title: String?, message: CharSequence?) {
        val dialog = AlertDialog.Builder(this)

        if (title != null) dialog.setTitle(title)

        dialog.setMessage(message)

        dialog.setPositiveButton("OK") { _: DialogInterface?, _: Int ->
            Log.d(TAG, "accountActivity_logoutLabels")

            Gigya.getInstance(CuboUserAccount::class.java).logout()
        }

        dialog.setNegativeButton("Cancel", null)

        dialog.show()
    }

    companion object {
        private const val TAG = "LoginActivity"

        private const val RC_SIGN_IN = 10001

        private val GIGYA_PERMISSIONS = arrayOf("android.permission.GET_ACCOUNTS")

        private const val PROVIDER_KEY = "provider"
    }
}
