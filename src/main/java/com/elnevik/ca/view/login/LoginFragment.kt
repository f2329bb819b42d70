/*
 * Shows the social login screen, runs the Google and Facebook sign-in flows and hands each
 * resulting credential to LoginPresenter. Google results come back through onActivityResult with
 * request code 1. Facebook results reach the FacebookCallback only because onActivityResult
 * forwards them to the CallbackManager that setUpFacebook registered. After each hand-off, the
 * provider session is signed out locally and the credential is written to preferences. The view
 * callbacks onLoginSuccess and getUserProfileData store a UserAccountData in Realm, post a
 * LogInOutEvent and close the screen, either by finishing the activity or by going back, as the
 * fragment argument read in onCreate decides.
 */
package com.elnevik.ca.view.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.tasks.Task
import com.elnevik.ca.CaApplication
import com.elnevik.ca.R
import com.elnevik.ca.common.ApplicationHelper
import com.elnevik.ca.data.Realm.RealmUtils
import com.elnevik.ca.data.events.LogInOutEvent
import com.elnevik.ca.data.models.UserAccountData
import com.elnevik.ca.data.network.ApiHelper
import com.elnevik.ca.extensions.ViewExtensions
import com.elnevik.ca.view.activities.DetailsActivity
import com.elnevik.ca.view.base.BaseFragment
import com.elnevik.ca.view.fragments.WebViewFragment
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class LoginFragment : BaseFragment(), LoginContract.View {

    /**
     * Built in setUpGoogle. It supplies the sign-in intent and is signed out after each auth code
     * is handed over.
     */
    private var mGoogleSignInClient: GoogleSignInClient? = null
    private var presenter: LoginPresenter? = null
    /**
     * Set only by a successful Google result, so saveUserIntoRealm can read the account's name,
     * email and photo. It stays null if the user has not signed in with Google.
     */
    private var task: Task<GoogleSignInAccount>? = null
    /**
     * When true, a successful login finishes the host activity; when false, it goes back instead.
     * It defaults to true if the argument is missing.
     */
    private var finishActivityOnBackPressed: Boolean = true
    /**
     * Sees Facebook results only when onActivityResult forwards them to it.
     */
    private var facebookCallBackManager: CallbackManager? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            finishActivityOnBackPressed = arguments!!.getBoolean("finish_activity_on_back_pressed", true)
        }
        // Created once per fragment instance and terminated in onDestroyView.
        presenter = LoginPresenter(this, ApiHelper.getInstance())
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.activity_social_login, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both clients must exist before the click listeners below can use them.
        setUpFacebook()
        setUpGoogle()
        requireView().findViewById<TextView>(R.id.txt_facebook_login).setOnClickListener {
            if (ApplicationHelper.isNetworkAvailable()) {
                // The login result comes back through onActivityResult, under the Facebook request
                // code.
                LoginManager.getInstance().logInWithReadPermissions(this, listOf("email", "public_profile"))
            } else ApplicationHelper.showToastMessage(R.string.connect_to_internet)
        }
        requireView().findViewById<RelativeLayout>(R.id.relative_login_with_google).setOnClickListener {
            if (ApplicationHelper.isNetworkAvailable()) {
                val signInIntent = mGoogleSignInClient?.signInIntent
                // Request code 1 must match the Google branch in onActivityResult.
                startActivityForResult(signInIntent, 1)
            } else ApplicationHelper.showToastMessage(R.string.connect_to_internet)
        }
        requireView().findViewById<TextView>(R.id.textView_login_privacyPolicy).setOnClickListener {
            if (ApplicationHelper.isNetworkAvailable()) {
                val bundle1 = Bundle()
                // The URL comes from the stored "PRIVACY_POLICY" preference. It is passed with a
                // title to WebViewFragment, which is hosted in DetailsActivity.
                bundle1.putString("url", CaApplication.getInstance().preferenceManager.getStringPreferences("PRIVACY_POLICY"))
                ApplicationHelper.logAnalyticEvent("privacy_policy")
                bundle1.putString("Title", getString(R.string.privacy_policy))
                ApplicationHelper.startNewActivity(DetailsActivity::class.java.name, WebViewFragment::class.java.name, bundle1)
            } else ApplicationHelper.showToastMessage(R.string.connect_to_internet)
        }
        requireView().findViewById<TextView>(R.id.textView_login_terms).setOnClickListener {
            // Logged before the network check, so this event is recorded even when offline, unlike
            // the privacy-policy event.
            ApplicationHelper.logAnalyticEvent("terms_of_uses")
            if (ApplicationHelper.isNetworkAvailable()) {
                val bundle2 = Bundle()
                bundle2.putString("url", CaApplication.getInstance().preferenceManager.getStringPreferences("TERM_OF_USE"))
                bundle2.putString("Title", getString(R.string.terms_of_use))
                ApplicationHelper.startNewActivity(DetailsActivity::class.java.name, WebViewFragment::class.java.name, bundle2)
            } else ApplicationHelper.showToastMessage(R.string.connect_to_internet)
        }
        // Closing is delegated to the activity's back handling.
        requireView().findViewById<ImageView>(R.id.social_login_img_close).setOnClickListener { activity?.onBackPressed() }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Facebook SDK login request code
            64206 -> {
                facebookCallBackManager?.onActivityResult(requestCode, resultCode, data)
            }

            1 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Kept in the field so saveUserIntoRealm can read the profile later, when
                    // onLoginSuccess runs.
                    task = GoogleSignIn.getSignedInAccountFromIntent(data)
                    // The server auth code goes to the presenter first and is then stored under
                    // "googleProviderCode".
                    handleGoogleSignIn(task?.result?.serverAuthCode!!)
                    CaApplication.getInstance().preferenceManager.writeToPreferences("googleProviderCode", task?.result?.serverAuthCode!!)
                } else {
                    // The failure is read back from the intent only to tell a cancel apart. Any
                    // exception message other than exactly "12501: " shows the not-complete toast.
                    val googleSignInAccount = GoogleSignIn.getSignedInAccountFromIntent(data)
                    // 12501 is the status code of a sign-in cancelled by the user
                    if (!googleSignInAccount.exception?.message.equals("12501: ")) ApplicationHelper.showToastMessage(R.string.message_login_not_complete)
                }
            }
        }
    }

    private fun handleGoogleSignIn(providerCode: String) {
        presenter?.googleLogin(providerCode)
        // Signing out right after the hand-off leaves the client with no signed-in account.
        mGoogleSignInClient?.signOut()
    }

    private fun setUpGoogle() {

        // Requests an ID token and a server auth code for the same server client ID, plus profile,
        // ID and email. The server auth code is the value onActivityResult forwards.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_GOOGLE_SERVER_CLIENT_ID.apps.googleusercontent.com")
                .requestServerAuthCode("YOUR_GOOGLE_SERVER_CLIENT_ID.apps.googleusercontent.com")
                .requestProfile()
                .requestId()
                .requestEmail()
                .build()
        // Bound to the activity that ApplicationHelper reports as active, not to this fragment's
        // own context.
        mGoogleSignInClient = GoogleSignIn.getClient(ApplicationHelper.getActiveActivity()!!, gso)
    }

    private fun setUpFacebook() {
        // A new manager is created on each view creation and registered on the LoginManager
        // singleton.
        facebookCallBackManager = CallbackManager.Factory.create()
        LoginManager.getInstance().registerCallback(facebookCallBackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                // The token is passed to the presenter, stored under "facebookProviderCode", and
                // then the SDK session is logged out.
                presenter?.facebookLogin(loginResult.accessToken)
                CaApplication.getInstance().preferenceManager.writeToPreferences("facebookProviderCode", loginResult.accessToken.token)
                LoginManager.getInstance().logOut()
            }

            // Cancel and error both end silently, with no message to the user.
            override fun onCancel() {
            }

            override fun onError(error: FacebookException) {

            }
        })
    }

    private fun saveUserIntoRealm(provider: String) {
        // Only a Google sign-in sets task, so this saves nothing if no Google sign-in has
        // happened.
        if (task != null) {
            val userAccountData = UserAccountData()
            // The account id comes from the current user token in Realm, so that token must
            // already exist when this runs.
            userAccountData.id = RealmUtils.getInstance().currentUserToken?.id!!
            userAccountData.name = task?.result?.displayName
            userAccountData.email = task?.result?.email
            // A missing photo is stored as an empty string.
            userAccountData.profilePicURL = task?.result?.photoUrl?.toString() ?: ""
            userAccountData.providerType = provider
            RealmUtils.getInstance().addNewUserAccount(userAccountData)
        }
    }

    override fun getContext(): Context? = activity
    override fun onNetworkError() { ApplicationHelper.showToastMessage(R.string.connect_to_internet) }

    override fun onLoginSuccess(provider: String) {
        // Saves first, then broadcasts the login, then closes the screen.
        saveUserIntoRealm(provider)
        EventBus.getDefault().post(LogInOutEvent(true))
        if (finishActivityOnBackPressed) activity?.finish() else activity?.onBackPressed()
    }

    override fun onLoginFailure() {}
    /**
     * Returns the activity as non-null, so it may only be called while the fragment is attached.
     */
    override fun context() = activity!!
    override fun onDestroyView() {
        // The presenter is terminated before the view is torn down.
        presenter?.terminate()
        super.onDestroyView()
    }

    /**
     * Fetches the Facebook profile with a Graph "me" request and saves it directly, instead of
     * going through onLoginSuccess.
     */
    override fun getUserProfileData(accessToken: AccessToken) {
        val request = GraphRequest.newMeRequest(accessToken, GraphRequest.GraphJSONObjectCallback { `object`, response ->
            val userAccountData = UserAccountData()
            userAccountData.id = RealmUtils.getInstance().currentUserToken?.id!!
            userAccountData.name = response?.jsonObject?.getString("name")
            // Email is optional and set only if the response contains it. Name and picture are
            // read without a presence check.
            if (response?.jsonObject!!.has("email")) {
                userAccountData.email = response.jsonObject?.getString("email")
            }
            // The picture URL is nested as picture.data.url, matching the picture.type(large)
            // field requested below.
            val data = response.jsonObject!!.get("picture") as JSONObject
            val url = data.get("data") as JSONObject
            userAccountData.profilePicURL = url.get("url").toString()
            userAccountData.providerType = "facebook"
            RealmUtils.getInstance().addNewUserAccount(userAccountData)
            EventBus.getDefault().post(LogInOutEvent(true))

            if (finishActivityOnBackPressed) activity?.finish() else activity?.onBackPressed()
        })
        val parameters = Bundle()
        // The fields id, name, email and a large picture must be listed for the callback above to
        // find them.
        parameters.putString("fields", "id,name,email,picture.type(large)")
        request.parameters = parameters
        // Runs asynchronously. The callback saves the profile and closes the screen after this
        // method has returned.
        request.executeAsync()
    }


    override fun showProgress() {
        // Brought to front so the overlay covers the login buttons while it is visible.
        requireView().findViewById<RelativeLayout>(R.id.progress_bar_layout).bringToFront()
        ViewExtensions.makeVisible(requireView().findViewById(R.id.progress_bar_layout))
        ViewExtensions.makeVisible(requireView().findViewById(R.id.progress_bar))
    }

    override fun hideProgress() {
        requireView().findViewById<RelativeLayout>(R.id.progress_bar_layout).bringToFront()
        ViewExtensions.makeGone(requireView().findViewById(R.id.progress_bar_layout))
        ViewExtensions.makeGone(requireView().findViewById(R.id.progress_bar))

    }

    /**
     * Messages are ignored on this screen.
     */
    override fun showMessage(messageID: Int) {}
}
