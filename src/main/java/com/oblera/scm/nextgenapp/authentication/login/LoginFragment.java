/*
 * Builds and wires the login screen. In onCreate it creates the model, view and presenter,
 * connects them both ways and gives them one shared analytics tracker; in onCreateView it returns
 * the view with its Facebook button configured. The model listens on the message bus only between
 * onResume and onPause. Results from other activities arrive in onActivityResult, and registration
 * outcomes are held in flags and delivered to the presenter on the following onResume. The
 * fragment is also the presenter's way to start activities and to finish the host.
 */
package com.oblera.scm.nextgenapp.authentication.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.login.widget.LoginButton;
import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.activities.WebViewActivity;
import com.oblera.scm.nextgenapp.authentication.AuthenticationAnalyticsTracker;
import com.oblera.scm.nextgenapp.authentication.AuthenticationErrorDelegate;
import com.oblera.scm.nextgenapp.authentication.FacebookAuthClient;
import com.oblera.scm.nextgenapp.authentication.registrationwebview.RegisterWebViewActivity;
import com.oblera.scm.nextgenapp.backend.bus.MessageBus;
import com.oblera.scm.nextgenapp.backend.managers.AccountManager;
import com.oblera.scm.nextgenapp.backend.managers.ErrorDelegate;
import com.oblera.scm.nextgenapp.ui.fragments.TaggableFragment;
import com.oblera.scm.nextgenapp.ui.fragments.dialogs.HaltingOperationDialog;

public class LoginFragment extends Fragment implements LoginContract.FragmentContract, TaggableFragment {
    private static final String TAG = LoginFragment.class.getSimpleName();
    private LoginContract.PresenterFragmentContract mPresenter;
    private LoginContract.ModelContract mModel;
    private LoginContract.ViewFragmentContract mView;
    private FacebookAuthClient mFacebookAuthClient;
    private boolean mShowRegistrationSuccessAlert;
    private boolean mShowRegistrationFailureError;
    private AuthenticationAnalyticsTracker mAnalyticsTracker;

    public static Fragment newInstance() {
        return new LoginFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AccountManager accountManager = M.getAccountManager();
        MessageBus messageBus = M.getMessageBus();

        // Clears any Facebook session left from before, so this screen starts without a social
        // login in place.
        accountManager.clearFacebookSession();
        mFacebookAuthClient = new FacebookAuthClient(accountManager);
        mAnalyticsTracker = new AuthenticationAnalyticsTracker(messageBus);
        ErrorDelegate errorDelegate = new ErrorDelegate(getActivity());
        AuthenticationErrorDelegate authenticationErrorDelegate
                = new AuthenticationErrorDelegate(errorDelegate);
        // The model and the presenter share the same tracker, so analytics from both go to the
        // same bus.
        mModel = new LoginModel(accountManager, mAnalyticsTracker, authenticationErrorDelegate);
        LoginView view = new LoginView(this);
        LoginPresenter presenter = new LoginPresenter(mModel, view, this, mAnalyticsTracker);
        // Both sides get the presenter before any user input or bus event can reach them, since
        // bus registration only happens later, in onResume.
        mModel.setPresenter(presenter);
        view.setPresenter(presenter);
        mPresenter = presenter;
        mView = view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = mView.getView();
        LoginButton facebookLoginButton = mView.getFacebookLoginButton();
        mFacebookAuthClient.configureLoginButton(facebookLoginButton);
        // Logged each time the view is created, so recreating the view logs another page view.
        mAnalyticsTracker.onLoginPageView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause limits login results, account status
        // changes and Facebook session messages to the time the screen is in the foreground. Otto
        // does not queue events for an unregistered subscriber, so events posted while paused
        // never reach the model.
        M.getMessageBus().register(mModel);
        // Failure takes precedence: if both flags are set, only the failure is shown, and the
        // success flag stays set for a later resume.
        if (mShowRegistrationFailureError) {
            mShowRegistrationFailureError = false; // make sure it only triggers once
            mPresenter.onRegistrationFailure();
        } else if (mShowRegistrationSuccessAlert) {
            mShowRegistrationSuccessAlert = false;
            mPresenter.onRegistrationSuccessful();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        M.getMessageBus().unregister(mModel);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the Facebook client first, so it can handle its own request codes;
        // the switch then handles this fragment's codes.
        mFacebookAuthClient.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // email confirmation
            case 555:
                if (resultCode == Activity.RESULT_OK) {
                    mPresenter.onEmailConfirmed();
                }
                break;

            // login dialog
            case HaltingOperationDialog.REQUEST_HALT:
                // Cancelling the halting dialog cancels the pending login through the presenter.
                if (resultCode == Activity.RESULT_CANCELED) {
                    mPresenter.onLoginDialogCancelClicked();
                }
                break;

            // registration web view
            case 985:
                // Must match the request code used in startRegisterActivity. Result codes other
                // than RESULT_OK and RESULT_REGISTRATION_FAILED are ignored.
                if (resultCode == Activity.RESULT_OK) {
                    // Success is reported twice: here with the returned email, and again through
                    // this flag, without an email, on the next onResume.
                    mShowRegistrationSuccessAlert = true;
                    String email = data.getStringExtra("email");
                    mPresenter.onRegistrationSuccessful(email);

                } else if (resultCode == RegisterWebViewActivity.RESULT_REGISTRATION_FAILED) {
                    // Shown only from onResume, after the registration screen has closed.
                    mShowRegistrationFailureError = true;
                }
                break;
        }
    }

    @Override
    public void startRegisterActivity(String text) {
        // The request code must match the registration case in onActivityResult.
        RegisterWebViewActivity.startActivityForResult(getActivity(), 985);
    }

    @Override
    public void finishSuccessfully() {
        // Sets RESULT_OK on the host activity before finishing it, so whoever started it receives
        // a successful result.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    public void showStaticPage(int labelId, String url) {
        // The label resource becomes the web page title.
        startActivity(WebViewActivity.newIntent(getActivity(), url, getString(labelId)));
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }
}
