/*
 * Shows a header describing the user's social network connection above a list of social contacts,
 * choosing LinkedIn or Facebook art and text from the corporate identifier's social network value
 * (3 or 2). onCreateView gets a social login object from the session, adds the header to the list,
 * and picks one of four header states from two inputs: whether a token is set and whether contacts
 * are cached through T5DBHelper. Token checks, social login and contact fetches run as Rx
 * subscriptions on a new thread, are observed on the main thread, and are gathered in one
 * CompositeSubscription that onDestroyView clears. After a social login succeeds, the header
 * switches to connected and contacts are fetched, stored in the database, read back and shown
 * through a SocialContactsAdapter.
 */
package com.velridex.bupa.fragments.social_connect;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bupa.boost.R;
import com.google.common.base.Optional;
import com.velridex.bupa.AppSingleton;
import com.velridex.bupa.constants.SocialConnectTabs;
import com.velridex.bupa.core.IdentityServerError;
import com.velridex.bupa.fragments.BupaFragment;
import com.velridex.bupa.models.CorporateIdentifier;
import com.velridex.bupa.models.IdentityErrorHelper;
import com.velridex.bupa.restclient.sociallogin.Provider;
import com.velridex.bupa.restclient.sociallogin.interfaces.IAccessToken;
import com.velridex.bupa.restclient.sociallogin.interfaces.ISocialLogin;
import com.velridex.bupa.restclient.sociallogin.interfaces.ISocialLoginCallback;
import com.velridex.bupa.utility.DialogHelper;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.bupa.utility.ViewUtils;
import com.velridex.bupa.views.listadapter.SocialContactsAdapter;
import com.velridex.com.gdao.SocialContacts;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class SocialNetworkFragment extends BupaFragment{

    /**
     * Created fresh in every onCreateView from the session. Token checks, login, contact fetches
     * and activity results all go through this one object.
     */
    ISocialLogin mSocialLogin;

    /**
     * Root of the inflated layout, set at the end of onCreateView. The login callback passes it as
     * the header view to setSocialViewConnected and getSocialContacts, because that anonymous
     * callback has no reference to the header itself.
     */
    View mView;

    private ListView listView;

    /**
     * Holds every Rx subscription this fragment starts. Clearing it in onDestroyView unsubscribes
     * them all, so late results do not reach views that no longer exist. The container can still
     * be used afterwards.
     */
    final CompositeSubscription mCompositeSubscription = new CompositeSubscription();



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before isUserLoggedIn below, which calls into mSocialLogin straight away.
        mSocialLogin = AppSingleton.getInstance().bupaSession.createSocialLogin();

        final View view = inflater.inflate(R.layout.layout_social_network_full, container, false);
        listView = (ListView) ViewUtils.findSubViewById(view, R.id.friendsContactsList);
        // Passing listView as parent with attachToRoot false gives the header proper layout params
        // without attaching it. As a header view it scrolls with the contacts and stays visible
        // even when the adapter is set to null.
        View header = inflater.inflate(R.layout.layout_social_network, listView, false);

        listView.addHeaderView(header);
        // Runs after addHeaderView because this call may call setAdapter, and older Android
        // versions require header views to be added before an adapter is set.
        isUserLoggedIn(header);

        mView = view;

        return view;
    }

    @Override
    public void onDestroyView() {
        // Clears pending subscriptions first so no callback can show or hide dialogs after the
        // progress dialog is dismissed.
        mCompositeSubscription.clear();
        DialogHelper.hideProgressDialog();
        super.onDestroyView();
    }

    /**
     * Picks the header state. Token set with cached contacts: connected, verify the token, show
     * the cache. Token set with an empty cache: connected, verify, fetch from the provider. No
     * token with cached contacts: verify, show the cache. No token and no cache: not-connected
     * header with a connect button. T5DBHelper.getSocialContacts() is queried again for the list
     * rather than reusing the size check's result.
     */
    private void isUserLoggedIn(View headerView) {

        if(mSocialLogin.isTokenSet()){
            setSocialViewConnected(headerView);
            setResyncSocial(headerView);
            if(T5DBHelper.getSocialContacts().size() > 0){
                populateFriendsList(headerView, T5DBHelper.getSocialContacts());
            } else {
                // Leaves only the header showing until the provider fetch returns. An empty or
                // failed fetch keeps it that way.
                listView.setAdapter(null);
                getSocialContactsWhenUserSwitch(headerView);

            }

        } else {
            if (T5DBHelper.getSocialContacts().size() > 0) {
                setResyncSocial(headerView);
                populateFriendsList(headerView, T5DBHelper.getSocialContacts());
            } else {
                setSocialViewNotConnected(headerView);
                listView.setAdapter(null);
            }
        }
    }

    /**
     * Sets the connect prompt. A network value of 3 gets LinkedIn art and text, 2 gets Facebook.
     * Any other value, or a missing identifier, keeps whatever the layout already shows.
     */
    private void setSocialViewNotConnected(View headerView) {



        ImageView socialIcon = (ImageView) ViewUtils.findSubViewById(headerView, R.id.socialIcon);
        TextView socialText01 = (TextView) ViewUtils.findSubViewById(headerView, R.id.socialText01);
        TextView socialText02 = (TextView) ViewUtils.findSubViewById(headerView, R.id.socialText02);
                ImageView connectButton = (ImageView) ViewUtils.findSubViewById(headerView, R.id.connectSocialButton);

        if (AppSingleton.getInstance().securePreferences.getCorporateIdentifier().isPresent()) {
            if (((CorporateIdentifier) AppSingleton.getInstance().securePreferences.getCorporateIdentifier().get()).getSocialNetwork() == 3) {
                socialIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_social_linkedin));
                socialText01.setText(getActivity().getResources().getString(R.string.find_people_linkedin));
                socialText02.setText(getActivity().getResources().getString(R.string.connect_your_linkedin));
                connectButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.social_linkedinconnectbutton));
            } else if (((CorporateIdentifier) AppSingleton.getInstance().securePreferences.getCorporateIdentifier().get()).getSocialNetwork() == 2) {
                socialIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_social_facebook));
                socialText01.setText(getActivity().getResources().getString(R.string.find_people_facebook));
                socialText02.setText(getActivity().getResources().getString(R.string.connect_your_facebook));
                connectButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.social_facebookconnectbutton));
            }
        }



        // The fragment is passed to the token request. onActivityResult below forwards results
        // back to mSocialLogin, which completes the flow.
        connectButton.setOnClickListener(v -> mSocialLogin.getAuthTokenFromNetwork(SocialNetworkFragment.this));

        // Registers the callback that turns an obtained token into a login. Without it, tapping
        // the button would fetch a token that nothing consumes.
        mSocialProviderLogin();
    }

    /**
     * Connected state: hides the note text and the connect button and shows the check mark. The
     * button's earlier click listener is left in place but cannot be tapped while it is hidden.
     */
    final void setSocialViewConnected(View headerView) {



        ImageView socialIcon = (ImageView) ViewUtils.findSubViewById(headerView, R.id.socialIcon);
        TextView socialText01 = (TextView) ViewUtils.findSubViewById(headerView, R.id.socialText01);
        TextView socialText02 = (TextView) ViewUtils.findSubViewById(headerView, R.id.socialText02);
        ImageView connectButton = (ImageView) ViewUtils.findSubViewById(headerView, R.id.connectSocialButton);
        ImageView connectedCheck = (ImageView) ViewUtils.findSubViewById(headerView, R.id.connectedCheck);

        TextView weNever = (TextView) ViewUtils.findSubViewById(headerView, R.id.weNever);
        weNever.setVisibility(View.GONE);
        connectButton.setVisibility(View.GONE);
        connectedCheck.setVisibility(View.VISIBLE);

        if (AppSingleton.getInstance().securePreferences.getCorporateIdentifier().isPresent()) {
            if (((CorporateIdentifier) AppSingleton.getInstance().securePreferences.getCorporateIdentifier().get()).getSocialNetwork() == 3) {
                socialIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_social_linkedin));
                socialText01.setText(getActivity().getResources().getString(R.string.linkedin_connected));
                socialText02.setText(getActivity().getResources().getString(R.string.linkedin_successfully_connected));
            } else if (((CorporateIdentifier) AppSingleton.getInstance().securePreferences.getCorporateIdentifier().get()).getSocialNetwork() == 2) {
                socialIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_social_facebook));
                socialText01.setText(getActivity().getResources().getString(R.string.facebook_connected));
                socialText02.setText(getActivity().getResources().getString(R.string.facebook_successfully_connected));
            }
        }
    }

    /**
     * Reverses setSocialViewConnected's visibility changes: the button and note reappear and the
     * check is hidden. It also shows sync art and re-registers the login callback, so a tap logs
     * in again. It is reached only when token verification emits false.
     */
    private void setResyncSocialProvider(View headerView){

        ImageView socialIcon = (ImageView) ViewUtils.findSubViewById(headerView, R.id.socialIcon);
        TextView socialText01 = (TextView) ViewUtils.findSubViewById(headerView, R.id.socialText01);
        TextView socialText02 = (TextView) ViewUtils.findSubViewById(headerView, R.id.socialText02);
        ImageView connectButton = (ImageView) ViewUtils.findSubViewById(headerView, R.id.connectSocialButton);
        ImageView connectedCheck = (ImageView) ViewUtils.findSubViewById(headerView, R.id.connectedCheck);

        TextView weNever = (TextView) ViewUtils.findSubViewById(headerView, R.id.weNever);
        weNever.setVisibility(View.VISIBLE);
        connectButton.setVisibility(View.VISIBLE);
        connectedCheck.setVisibility(View.GONE);

        if (AppSingleton.getInstance().securePreferences.getCorporateIdentifier().isPresent()) {
            if (((CorporateIdentifier) AppSingleton.getInstance().securePreferences.getCorporateIdentifier().get()).getSocialNetwork() == 3) {
                socialIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_social_linkedin));
                socialText01.setText(getActivity().getResources().getString(R.string.resync_with_linkedin));
                socialText02.setText(getActivity().getResources().getString(R.string.linkedin_occasionally));
                connectButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_linkedinsyncbutton));
            } else if (((CorporateIdentifier) AppSingleton.getInstance().securePreferences.getCorporateIdentifier().get()).getSocialNetwork() == 2) {
                socialIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_social_facebook));
                socialText01.setText(getActivity().getResources().getString(R.string.resync_with_facebook));
                socialText02.setText(getActivity().getResources().getString(R.string.facebook_occasionally));
                connectButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_facebooksyncbutton));
            }
        }

        connectButton.setOnClickListener(v -> mSocialLogin.getAuthTokenFromNetwork(SocialNetworkFragment.this));

        mSocialProviderLogin();
    }

    /**
     * Verifies the stored token asynchronously. An emitted true leaves the current header
     * untouched, while false switches it to the resync prompt. Errors are only logged, so a failed
     * check keeps the header as it was.
     */
    private void setResyncSocial(View headerView){

                mCompositeSubscription.add(mSocialLogin.verifyToken()
                                .subscribeOn(Schedulers.newThread())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(isVaild -> {
                                    if(!isVaild){
                                        setResyncSocialProvider(headerView);}
                                            },
                                        throwable -> Timber.e(throwable, "Error trying to verify Token")));


    }


    /**
     * Registers a login callback unless the session's provider is BUPA. In that case the connect
     * button still requests a token, but no callback is registered here to handle it.
     */
    private void mSocialProviderLogin(){

        final Provider socialProvider = AppSingleton.getInstance().bupaSession.getSocialProvider();

        if(socialProvider != Provider.BUPA) {
            mSocialLogin.registerLoginCallback(new ISocialLoginCallback() {
                @Override
                public void gotAuthToken(IAccessToken token) {

                    // Stays up until the login subscription succeeds or fails. Both branches below
                    // dismiss it.
                    DialogHelper.showProgressDialog(getActivity(), getString(R.string.linkedin_loggin_in), getString(R.string.linkedin_loading), false);

                    // Runs after the token arrives, using it to sign in through the social
                    // network. The result is delivered on the main thread so the header can be
                    // updated directly.
                    mCompositeSubscription.add(mSocialLogin.loginViaSocialNetwork(getActivity())
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(user -> {
                                        setSocialViewConnected(mView);
                                        DialogHelper.hideProgressDialog();
                                        // The session records the user and provider before the
                                        // contact fetch starts, in case that fetch depends on the
                                        // new login.
                                        AppSingleton.getInstance().bupaSession.loggedInWithProvider(user, socialProvider);
                                        getSocialContacts(mView);
                                    }
                                    , throwable -> {
                                                // An identity error with code 50 is handled like a
                                                // success. The header shows connected, the switch
                                                // confirmation dialog opens, and contacts are
                                                // fetched while the dialog is up. The return skips
                                                // the generic error handling below.
                                                if (canIShowSwitchConfirmDialog(IdentityErrorHelper.getErrorFromThrowable(throwable))) {
                                                    setSocialViewConnected(mView);
                                                    DialogHelper.hideProgressDialog();
                                                    mSocialLogin.SwitchConfirmDialog(getActivity(),socialProvider);
                                                    getSocialContacts(mView);
                                                    return;
                                                }
                                                {

                                                    // The bare block runs for every error that is not
                                                    // the switch case.
                                                    DialogHelper.hideProgressDialog();

                                                    // The title is fixed, whichever network is in use.
                                                    // The body is the throwable's localized message,
                                                    // prefixed with "Error: ".
                                                    DialogHelper.showErrorDialog(getActivity(), getString(R.string.linkedin_error_title), "Error: " + throwable.getLocalizedMessage());
                                                    Timber.e(throwable, "Error logging in");
                                                }
                                            }
                                    ));
                }

                // Intentionally empty: all follow-up work happens in gotAuthToken's subscription.
                @Override
                public void onComplete() {
                }

                @Override
                public void errorGettingToken(Throwable error) {
                    // Runs when the network could not supply a token. No progress dialog has been
                    // shown at this point, so only an error dialog appears and the error is
                    // logged.
                    DialogHelper.showErrorDialog(getActivity(), "Error Syncing", "Could not sync at the moment");
                    Timber.e(error,"error syncing friends"); }

            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every result to mSocialLogin before the default handling, whatever the request
        // code.
        mSocialLogin.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }



    // Identity server error code "50" leads to the account switch confirmation.
    static boolean canIShowSwitchConfirmDialog(Optional<IdentityServerError> oError) {
        // An empty Optional short-circuits to false before get() is called. For example, a
        // throwable with no identity error gives false, and one with code "50" gives true.
        return oError.isPresent() && oError.get().getErrorCode().equals("50");
    }

    /**
     * Fetches contacts from the provider after a login. Fetch errors are only logged and the list
     * is left as it is.
     */
    final void getSocialContacts(View headerView){

        mCompositeSubscription.add(mSocialLogin.getSocialProviderContacts()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        list -> saveFriendsAndPopulateList(headerView,list)
                        ,throwable -> Timber.e(throwable, "Error getting Friends from the Api.")));
    }


    /**
     * An empty result is ignored, so the stored contacts and the current adapter stay unchanged.
     * Otherwise the list is written through insertOrReplaceSocialContacts and read back from the
     * database, so the adapter shows what the store returns rather than just the fetched list.
     */
    private void saveFriendsAndPopulateList(View headerView, List<SocialContacts> list){
        if (!list.isEmpty()){
            T5DBHelper.insertOrReplaceSocialContacts(list);
            populateFriendsList(headerView, T5DBHelper.getSocialContacts());
        }
    }

    /**
     * Each call builds a new adapter, replacing the list's contents, and first makes the contacts
     * title visible in the header.
     */
    private void populateFriendsList(View headerView, List<SocialContacts> list){

        setContactsTitle(headerView);
        final SocialContactsAdapter adapter = new  SocialContactsAdapter(getContext(), list,SocialConnectTabs.SOCIAL_CONNECT);
        listView.setAdapter(adapter);

    }

    private void setContactsTitle(View headerView){

        // Hidden until contacts are shown. This method is the only place it is made visible.
        final TextView contacts = (TextView) ViewUtils.findSubViewById(headerView, R.id.contacts);
        contacts.setVisibility(View.VISIBLE);
        // Any value other than 3, or a missing identifier, gets the Facebook title.
        if(AppSingleton.getInstance().securePreferences.getCorporateIdentifier().isPresent()
                && ((CorporateIdentifier) AppSingleton.getInstance().securePreferences.getCorporateIdentifier().get()).getSocialNetwork() == 3){

            contacts.setText(getActivity().getResources().getString(R.string.linkedin_contacts_boost));


        } else{
            contacts.setText(getActivity().getResources().getString(R.string.facebook_contacts_boost));
        }
    }

    /**
     * Used when a token exists but nothing is cached. It behaves like getSocialContacts but
     * obtains the Observable through the private wrapper below.
     */
    private void getSocialContactsWhenUserSwitch(View headerView){

        mCompositeSubscription.add(getSocialProviderContacts()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        list -> saveFriendsAndPopulateList(headerView,list)
                        ,throwable -> Timber.e(throwable, "Error getting Friends from the Api.")));
    }

    /**
     * Returns mSocialLogin's Observable unchanged. Scheduling and subscription are left to the
     * caller.
     */
    private Observable<List<SocialContacts>> getSocialProviderContacts(){
        return mSocialLogin.getSocialProviderContacts();
    }
}
