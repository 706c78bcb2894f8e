/*
 * Hosts the registration screen and assembles its parts. onCreate builds the model, view and
 * presenter and links them both ways, so each holds the others before any layout is requested.
 * onCreateView then only fetches the already built view, configures the Facebook button and
 * applies the prefilled email. While the fragment is resumed, the model is registered on the
 * message bus to receive login and account events. Activity results go to the Facebook client and,
 * for two request codes, to the presenter; success ends the host activity with RESULT_OK.
 */
package com.oblera.scm.nextgenapp.authentication.registration;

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
import com.oblera.scm.nextgenapp.backend.bus.MessageBus;
import com.oblera.scm.nextgenapp.backend.managers.AccountManager;
import com.oblera.scm.nextgenapp.backend.managers.ErrorDelegate;
import com.oblera.scm.nextgenapp.config.ConfigContainer;
import com.oblera.scm.nextgenapp.models.submodels.StaticPage;
import com.oblera.scm.nextgenapp.ui.fragments.TaggableFragment;
import com.oblera.scm.nextgenapp.ui.fragments.dialogs.HaltingOperationDialog;

import java.util.Map;

public class RegisterFragment extends Fragment implements RegisterContract.FragmentContract, TaggableFragment {

    private static final String TAG = RegisterFragment.class.getSimpleName();

    private RegisterContract.ModelContract mModel;
    private RegisterContract.PresenterFragmentContract mPresenter;
    private RegisterContract.ViewFragmentContract mView;
    private FacebookAuthClient mFacebookAuthClient;
    private AuthenticationAnalyticsTracker mAnalyticsTracker;

    /**
     * Puts the email into the arguments bundle under the key that onCreateView reads back. The key
     * is stored even when the value is null, so onCreateView then calls setEmail with null.
     */
    public static Fragment newInstance(String preFilledEmail) {
        RegisterFragment fragment = new RegisterFragment();
        Bundle arguments = new Bundle();
        arguments.putString("kArgumentPreFilledEmail", preFilledEmail);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Facebook session is cleared every time the fragment is created, including recreation
        // after a configuration change.
        AccountManager accountManager = M.getAccountManager();
        MessageBus messageBus = M.getMessageBus();
        accountManager.clearFacebookSession();
        mFacebookAuthClient = new FacebookAuthClient(accountManager);
        mAnalyticsTracker = new AuthenticationAnalyticsTracker(messageBus);
        ErrorDelegate errorDelegate = new ErrorDelegate(getActivity());
        AuthenticationErrorDelegate authenticationErrorDelegate =
                new AuthenticationErrorDelegate(errorDelegate);
        mModel = new RegisterModel(accountManager, mAnalyticsTracker, authenticationErrorDelegate);
        RegisterView view = new RegisterView(RegisterFragment.this);
        // Model and view receive their presenter only after it is constructed, because the
        // presenter's constructor needs both of them. These circular references are set up here
        // and nowhere else.
        RegisterPresenter presenter = new RegisterPresenter(mModel, view, RegisterFragment.this, mAnalyticsTracker);
        mModel.setPresenter(presenter);
        view.setPresenter(presenter);
        mPresenter = presenter;
        mView = view;
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the Facebook client first, whatever its request code, before the
        // switch below looks at it.
        mFacebookAuthClient.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 555:
                if (resultCode == Activity.RESULT_OK) {
                    mPresenter.onUserChangedEmail();
                }
                break;
            // A cancelled halting dialog cancels the pending account creation through the
            // presenter.
            case HaltingOperationDialog.REQUEST_HALT:
                if (resultCode == Activity.RESULT_CANCELED) {
                    mPresenter.onRegistrationDialogCancelClicked();
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = mView.getView();
        LoginButton facebookLoginButton = mView.getFacebookLoginButton();
        mFacebookAuthClient.configureLoginButton(facebookLoginButton);
        // Null arguments or a missing key leave the email field untouched.
        if (getArguments() != null && getArguments().containsKey("kArgumentPreFilledEmail")) {
            String preFilledEmail = getArguments().getString("kArgumentPreFilledEmail");
            mView.setEmail(preFilledEmail);
        }
        mAnalyticsTracker.onRegistrationPageView();
        return view;
    }

    /**
     * Looks up the "terms" static page for the configured application language. If the map or that
     * entry is missing, no activity is started and the call has no effect.
     */
    @Override
    public void startTermsOfUseWebViewActivity() {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        Map<String, StaticPage> staticPages = M.getConfigManager()
                .getConfig()
                .getMapOfStaticPages(ConfigContainer.getConfig().getApplicationLanguage());
        if (staticPages != null) {
            StaticPage legalPage = staticPages.get("terms");
            if (legalPage != null) {
                Bundle bundle = new Bundle();
                bundle.putString("ARG_URL", legalPage.url);
                bundle.putString("ARG_TITLE", legalPage.label);
                intent.putExtra("EXTRAS_ARGUMENTS", bundle);
                getActivity().startActivity(intent);
            }
        }
    }

    @Override
    public void finishSuccessfully() {
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    /**
     * Because the model is registered only between onResume and onPause, bus events posted while
     * the fragment is paused are not delivered to it, and it is never registered twice.
     */
    @Override
    public void onResume() {
        super.onResume();
        M.getMessageBus().register(mModel);
    }

    @Override
    public void onPause() {
        super.onPause();
        M.getMessageBus().unregister(mModel);
    }

}
