/*
 * Reads the device contact book, uploads every contact that has an email or phone detail, and
 * shows one list of contacts already on Boost followed by contacts still to invite. onCreateView
 * shows the lists at once when shared preferences record an earlier successful submission and the
 * contacts permission is held. It then resubmits if the raw-contact version fingerprint has
 * changed, and fetches the server list again. Both network paths end in processServerResults,
 * which saves results to the local database, stores the fingerprint and rebuilds the adaptor. One
 * CompositeSubscription holds all requests until onDestroy, and the delayed confirmation runnable
 * is cancelled in onDestroyView.
 */
package com.velridex.bupa.fragments.social_connect;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bupa.boost.R;
import com.google.common.base.Strings;
import com.google.common.collect.FluentIterable;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.velridex.bupa.AppSingleton;
import com.velridex.bupa.analytics.Analytics;
import com.velridex.bupa.core.SocialPhoneContact;
import com.velridex.bupa.core.social_connect.CombinedSocialContactAdaptor;
import com.velridex.bupa.core.social_connect.iCombinedSocialContact;
import com.velridex.bupa.fragments.BupaFragment;
import com.velridex.bupa.models.NewPermissionsHelper;
import com.velridex.bupa.utility.DialogHelper;
import com.velridex.bupa.utility.SharedPrefsManager;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.com.gdao.PhonebookContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit.client.Response;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class ContactsFragment extends BupaFragment {

    /**
     * Preference key prefixed with the class name; the static setShouldReload lets other screens
     * flag that the lists must be rebuilt the next time this fragment becomes visible.
     */
    private static final String KEY_SHOULD_RELOAD = ContactsFragment.class.getSimpleName() + "ShouldReload";
    private RelativeLayout pbContactsSubmissionElements;
    private ProgressWheel wheel;
    private Button findFriendsButton;
    private TextView boldHeading;
    private ImageView connectedCheck;
    private TextView textDescription;
    private ImageView socialHubIcon;
    private ViewGroup contactsLists;
    /**
     * Snapshot of device contacts, overwritten whenever the device book is re-read; the upload
     * path reads the device again instead of using it.
     */
    private ArrayList<SocialPhoneContact> pbContacts;
    private RecyclerView rvContacts;
    private CombinedSocialContactAdaptor adaptor;

    /**
     * Collects every server subscription so that onDestroy can cancel requests still in flight.
     */
    private final CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    private final Handler mHandler = new Handler();

    /**
     * Posted 2000 ms after the connected confirmation is shown, to swap it for the lists; it
     * touches views, so onDestroyView removes it.
     */
    private final Runnable mCloseRunnable = new Runnable() {
        @Override
        public void run() {
            hideConnectedContactElements();
            showContactLists();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_social_contacts, container, false);

        assignViewsAndAttachListeners(view);
        // Both conditions are needed: reading contacts requires READ_CONTACTS, and without an
        // earlier submission there is no stored Boost list to show, so the find-friends elements
        // stay visible instead.
        if (contactsHaveBeenSubmittedBefore() && checkPermissions()) {
            pbContactsSubmissionElements.setVisibility(View.GONE);
            // Draws the lists straight from the locally stored Boost contacts, before any network
            // call finishes.
            showContactLists();

            // A changed fingerprint means a raw contact was added, removed or edited since the
            // last successful save, so the device book is uploaded again.
            if (localContactsHaveBeenUpdated()) {
                pbContacts = getNameEmailDetailsFromDevice();
                Timber.d("contacts have been modified");
                // fromSync true keeps failures silent and leaves the submission elements alone,
                // since the lists are already on screen.
                submitSocialContactDetails(true);
            }

            // Runs even after a resubmission was started, so two requests can be in flight;
            // whichever finishes refreshes the lists.
            checkForServerUpdates();
        }
        return view;
    }

    /**
     * Stores the contacts on Boost returned by the server and shows the lists.
     */
    private void processServerResults(Observable<List<PhonebookContact>> observable, final boolean fromSync) {
        // Network work runs on a new thread and results come back on the main thread, because
        // doOnNext touches views and preferences. onErrorReturn sits after doOnNext, so the null
        // it emits on failure never reaches the doOnNext block, and subscribe() without an error
        // handler is enough because errors are already consumed.
        Subscription s = observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(list -> {
                    Timber.d(list.size() + " contacts found on server");
                    // getCombinedList reads from this table rather than from the emitted list, so
                    // the save must happen before showContactLists.
                    T5DBHelper.insertOrReplacePhoneBookBoostContacts(list);
                    SharedPrefsManager.saveKeyValuePairBoolean(getContext(), "SOCIAL_CONTACTS_PROCESSED", true);
                    // The fingerprint is stored only after a successful round trip, so a failed
                    // upload is retried the next time the fragment view is created.
                    SharedPrefsManager.saveKeyValuePairString(getContext(), "CONTACTS_LAST_UPDATED", getWhenContactsLastUpdated());
                    // Only the button-driven path shows the connected confirmation; the background
                    // path already has the lists visible.
                    if (!fromSync) {
                        hideSubmissionElements();
                    }

                    showContactLists();
                })
                .onErrorReturn(handleOnError(fromSync))
                .subscribe();

        mCompositeSubscription.add(s);
    }

    /**
     * Fetches the contacts on Boost from the server.
     */
    private void checkForServerUpdates() {
        // Fetches the Boost contacts for the current user key with fromSync true, so a failure is
        // only logged.
        String userKey = T5DBHelper.getBupaUser(getContext()).getUserKey();
        Observable<List<PhonebookContact>> observable =
                AppSingleton.getInstance().restClient
                        .getPhoneBookContactsOnBoost(userKey);
        processServerResults(observable, true);
    }

    /**
     * Posts the device contacts, then chains a fetch of the Boost contacts so processServerResults
     * always receives the updated server list; fromSync is false from the button and true for the
     * background resubmit.
     */
    private void submitSocialContactDetails(final boolean fromSync) {
        // Re-reads the device book and keeps only contacts whose contact detail is neither null
        // nor empty.
        List<SocialPhoneContact> pbContactsToSubmitCollection =
                FluentIterable.from(getNameEmailDetailsFromDevice())
                        .filter(input -> !Strings.isNullOrEmpty(input.getContactDetail()))
                        .toList();

        // With nothing to upload, the progress state set by submitContactsToServer is undone and a
        // no-contacts dialog is shown; this also runs on the background resubmit path.
        if (pbContactsToSubmitCollection == null || pbContactsToSubmitCollection.isEmpty()) {
            wheel.setVisibility(View.INVISIBLE);
            findFriendsButton.setVisibility(View.VISIBLE);
            textDescription.setVisibility(View.VISIBLE);
            DialogHelper.showErrorDialog(getContext(), getString(R.string.no_contacts_title),
                    getString(R.string.no_contacts_error_description));
            return;
        }

        String userKey = T5DBHelper.getBupaUser(getContext()).getUserKey();
        Observable<List<PhonebookContact>> observable =
                AppSingleton.getInstance().restClient
                        .postPhoneBookContactsEmail(userKey, pbContactsToSubmitCollection)
                        .flatMap(new Func1<Response, Observable<List<PhonebookContact>>>() {
                            @Override
                            public Observable<List<PhonebookContact>> call(Response response) {
                                String userKey = T5DBHelper.getBupaUser(getContext()).getUserKey();
                                return AppSingleton.getInstance().restClient
                                        .getPhoneBookContactsOnBoost(userKey);
                            }
                        });
        processServerResults(observable, fromSync);
    }

    /**
     * For user-started requests, shows a generic error dialog and detaches then reattaches this
     * fragment, so onCreateView rebuilds the view and the button state is reset; background
     * failures are only logged.
     */
    private Func1<Throwable, List<PhonebookContact>> handleOnError(final boolean isBackgroundSync) {
        return new Func1<Throwable, List<PhonebookContact>>() {
            @Override
            public List<PhonebookContact> call(Throwable throwable) {
                if (!isBackgroundSync) {
                    DialogHelper.showErrorDialog(getContext(), getString(R.string.generic_error_title), getString(R.string.generic_error_message));
                    getActivity().getSupportFragmentManager().beginTransaction().detach(ContactsFragment.this).attach(ContactsFragment.this).commit();
                }
                Timber.e(throwable, "Error getting contacts from server");
                return null;
            }
        };
    }

    private void attachFindFriendsListener(View view) {
        // Looks the button up again in the given view, shadowing the field that
        // assignViewsAndAttachListeners filled from the same view.
        Button findFriendsButton = (Button) view.findViewById(R.id.social_frag_find_friends_button);
        findFriendsButton.setOnClickListener(view1 -> {
            // Without the permission the request is made here and the upload starts later from
            // onRequestPermissionsResult once it is granted.
            boolean permission = checkPermissions();
            if (permission) {
                submitContactsToServer();
            } else {
                getPermission();
            }
        });

    }


    /**
     * Switches to the progress state before the upload; the empty-contacts branch in
     * submitSocialContactDetails restores it, and success moves on through hideSubmissionElements.
     */
    private void submitContactsToServer() {
        wheel.setVisibility(View.VISIBLE);
        findFriendsButton.setVisibility(View.INVISIBLE);
        textDescription.setVisibility(View.INVISIBLE);
        submitSocialContactDetails(false);
    }

    /**
     * Builds a new adaptor from the database and the device book on every call instead of updating
     * the existing one.
     */
    private void showContactLists() {

        adaptor = new CombinedSocialContactAdaptor(getContext(), getCombinedList());
        pbContactsSubmissionElements.setVisibility(View.GONE);
        contactsLists.setVisibility(View.VISIBLE);
        rvContacts.setAdapter(adaptor);
    }

    /**
     * Order is the Boost header with its count, the Boost contacts, the invite header, then device
     * contacts not on Boost; for example, two stored Boost contacts give the header text "2
     * contacts found on Boost".
     */
    private ArrayList<iCombinedSocialContact> getCombinedList() {
        ArrayList<iCombinedSocialContact> list = new ArrayList<>();
        List<PhonebookContact> contactsOnBoost = T5DBHelper.getPhonebookContacts();
        list.add(new CombinedListsHeader("Contacts on Boost", contactsOnBoost.size()));
        list.addAll(contactsOnBoost);
        list.add(new CombinedListsHeader("Invite to Boost"));
        List<SocialPhoneContact> filteredContacts = filterPBContactsAgainstServerList(contactsOnBoost);
        list.addAll(filteredContacts);
        return list;
    }

    /**
     * Shows the connected confirmation, then mCloseRunnable hides it 2000 ms later and shows the
     * lists.
     */
    private void hideSubmissionElements() {
        wheel.setVisibility(View.GONE);
        boldHeading.setText(R.string.address_book_connected);
        boldHeading.setVisibility(View.VISIBLE);
        connectedCheck.setVisibility(View.VISIBLE);
        mHandler.postDelayed(mCloseRunnable, 2000);

    }

    private void hideConnectedContactElements() {
        boldHeading.setVisibility(View.GONE);
        socialHubIcon.setVisibility(View.GONE);
        connectedCheck.setVisibility(View.GONE);
    }

    /**
     * returns the difference between PBContacts on device, versus PBContacts on server.
     */
    private List<SocialPhoneContact> filterPBContactsAgainstServerList(final List<PhonebookContact> listFromServer) {
        pbContacts = getNameEmailDetailsFromDevice();
        List<SocialPhoneContact> pbContactsToInvite = FluentIterable.from(pbContacts).filter(input -> {
            boolean exists = true;
            // The loop stops at the first match, since exists turns false and ends the condition.
            for (int i = 0; i < listFromServer.size() && exists; i++) {
                exists = !listFromServer.get(i).getContactDetail().equalsIgnoreCase(input.getContactDetail());
            }
            return exists;
        }).toList();

        return pbContactsToInvite;
    }

    @Override
    public void onDestroyView() {
        // Stops the pending close runnable from touching views that no longer exist.
        mHandler.removeCallbacks(mCloseRunnable);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // After this call RxJava's CompositeSubscription also unsubscribes anything added later at
        // once, so late requests are cancelled too.
        mCompositeSubscription.unsubscribe();
        super.onDestroy();
    }

    /**
     * Merge-joins two cursors that are both sorted by contact id: contacts by _ID and email or
     * phone data rows by CONTACT_ID. For each contact, the data cursor advances past every row
     * whose id is at most the current id. The first value containing "@" becomes the email, and
     * the first other value becomes the phone number. Contacts with neither are dropped, and the
     * result is sorted with SocialPhoneContact.getOrdering().
     */
    private ArrayList<SocialPhoneContact> getNameEmailDetailsFromDevice() {
        ArrayList<SocialPhoneContact> namePhoneDetails = new ArrayList<>();
        ContentResolver contentResolver = getContext().getContentResolver();
        // querying contact data store
        Cursor phones = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null,
                ContactsContract.Contacts._ID + " ASC");

        // Email and phone rows both keep their value in the DATA1 column that Email.DATA names, so
        // one column index reads either kind.
        Cursor emails = contentResolver.query(ContactsContract.Data.CONTENT_URI, null,
                ContactsContract.Data.MIMETYPE + "=?" + " OR "
                        + ContactsContract.Data.MIMETYPE + "=?",
                new String[]{ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE},
                ContactsContract.Data.CONTACT_ID + " ASC");

        int idIndex = phones.getColumnIndexOrThrow(ContactsContract.Contacts._ID);
        int nameIndex = phones.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME);

        int otherIDIndex = emails.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Email.CONTACT_ID);
        int emailIndex = emails.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Email.DATA);

        long id;
        long contactID;

        // Despite its name, hasEmail means the data cursor has a current row of either type.
        boolean hasEmail = emails.moveToNext();
        String email = "";
        String phoneNumber = "";
        while (phones.moveToNext()) {
            String name;

            // Get contacts ID
            id = phones.getLong(idIndex);

            // Get contacts Name
            name = phones.getString(nameIndex);

            if (hasEmail)
                contactID = emails.getLong(otherIDIndex); // Get the Contact ID (in contacts)
            else
                contactID = id;

            // both cursors are sorted by contact id, so walk the data rows up to the current contact
            while (contactID <= id && hasEmail) {
                // Rows whose id is lower than the current contact belong to no listed contact and
                // are skipped. For example, contacts 3 and 7 with data rows 3, 3, 5, 7: both 3
                // rows go to contact 3, the loop stops at 5, and contact 7 then skips 5 and takes
                // 7.
                if (contactID == id) {
                    String data = emails.getString(emailIndex);
                    // The "@" test is the only thing that separates emails from phone numbers,
                    // because both share the column; later values of the same kind are ignored.
                    if (data.contains("@")) {
                        if (email.equalsIgnoreCase(""))
                            email = emails.getString(emailIndex);
                    } else if (phoneNumber.equalsIgnoreCase("")) {
                        phoneNumber = emails.getString(emailIndex);
                    }
                }

                hasEmail = emails.moveToNext();
                if (hasEmail)
                    contactID = emails.getLong(otherIDIndex);
            }

            if (!Strings.isNullOrEmpty(email) || !Strings.isNullOrEmpty(phoneNumber)) {
                namePhoneDetails.add(new SocialPhoneContact(name, email, phoneNumber));
            }

            // Reset so the next contact does not inherit this contact's details.
            email = "";
            phoneNumber = "";
        }

        // The cursors are closed only on a normal return; an exception above leaves them open.
        phones.close();
        emails.close();

        Collections.sort(namePhoneDetails, SocialPhoneContact.getOrdering());

        return namePhoneDetails;
    }

    /**
     * True only after processServerResults has handled a successful server response.
     */
    private Boolean contactsHaveBeenSubmittedBefore() {
        return SharedPrefsManager.getBooleanValueOfKey(getContext(), "SOCIAL_CONTACTS_PROCESSED");
    }

    private Boolean localContactsHaveBeenUpdated() {
        String contactWhenLastUpdated = SharedPrefsManager.getStringValueOfKey(getContext(), "CONTACTS_LAST_UPDATED");
        String current = getWhenContactsLastUpdated();
        // Compares the stored fingerprint with the current one; raw contacts with versions 3 and 1
        // give "31", and an empty book gives "".
        return !contactWhenLastUpdated.equals(current);
    }

    private String getWhenContactsLastUpdated() {
        // Appends the VERSION of every raw contact in the provider's default order, with no
        // separator, to form the fingerprint.
        Cursor cursor = getContext().getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, null, null, null, null);

        StringBuilder sb = new StringBuilder();
        cursor.moveToFirst();
        for (int i = 0; i < cursor.getCount(); i++) {
            sb.append(cursor.getString(cursor.getColumnIndex(ContactsContract.RawContacts.VERSION)));
            cursor.moveToNext();
        }
        cursor.close();
        return sb.toString();
    }



    /*
        Permissions
     */

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 5 with READ_CONTACTS granted starts the upload; any other result,
        // including other request codes, is logged to analytics as a failed connect.
        if (requestCode == 5 && NewPermissionsHelper.onRequestPermissionIsGiven(getActivity(), requestCode, grantResults, "android.permission.READ_CONTACTS")) {
            Analytics.getAnalytics().ContactBookConnect(true);
            submitContactsToServer();
        } else {
            Analytics.getAnalytics().ContactBookConnect(false);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The flag is cleared before rebuilding so that one setShouldReload(true) causes one
        // rebuild, and only when an adaptor already exists and reports items.
        if (isVisibleToUser && getActivity() != null && getShouldReload()) {
            setShouldReload(getActivity(), false);
            if (adaptor != null && adaptor.getItemCount() > 0) {
                showContactLists();
            }
        }
    }

    private boolean getShouldReload() {
        return SharedPrefsManager.getBooleanValueOfKey(getActivity(), KEY_SHOULD_RELOAD);
    }

    public static void setShouldReload(Context context, boolean shouldReload) {
        SharedPrefsManager.saveKeyValuePairBoolean(context, KEY_SHOULD_RELOAD, shouldReload);
    }

    private boolean checkPermissions() {
        return NewPermissionsHelper.isPermissionGranted(getActivity(), "android.permission.READ_CONTACTS");
    }

    private void getPermission() {
        NewPermissionsHelper.requestPermission(getActivity(), "android.permission.READ_CONTACTS");
    }

    /**
     * Must run before any other method touches the view fields; it also gives rvContacts a
     * vertical LinearLayoutManager.
     */
    private void assignViewsAndAttachListeners(View parentView) {
        pbContactsSubmissionElements = (RelativeLayout) parentView.findViewById(R.id.pb_contacts_submission_elements);
        wheel = (ProgressWheel) parentView.findViewById(R.id.progress_wheel);
        findFriendsButton = (Button) parentView.findViewById(R.id.social_frag_find_friends_button);
        findFriendsButton.setText(R.string.find_friends_contacts);
        boldHeading = (TextView) parentView.findViewById(R.id.social_contacts_bold_para);
        connectedCheck = (ImageView) parentView.findViewById(R.id.social_connected_check_holder);
        textDescription = (TextView) parentView.findViewById(R.id.social_contacts_para);
        socialHubIcon = (ImageView) parentView.findViewById(R.id.social_hub_icon);
        contactsLists = (ViewGroup) parentView.findViewById(R.id.contacts_listview);
        rvContacts = (RecyclerView) contactsLists.findViewById(R.id.pb_contacts_invite_to_boost);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvContacts.setLayoutManager(layoutManager);

        attachFindFriendsListener(parentView);
    }


    /**
     * List row for the two section headings, placed in the same list as contacts for
     * CombinedSocialContactAdaptor; getType returns 3 for every header.
     */
    public class CombinedListsHeader implements iCombinedSocialContact {
        private final String listName;
        private String noOfContactsOnBoost = "";

        /**
         * Used for the invite heading, so the count text stays empty.
         */
        public CombinedListsHeader(String listName) {
            this.listName = listName;
        }

        public CombinedListsHeader(String listName, int noOfContactsOnBoost) {
            this.listName = listName;
            // Picks the singular for exactly one; 0 gives "0 contacts found on Boost".
            if (noOfContactsOnBoost == 1) {
                this.noOfContactsOnBoost = "1 contact found on Boost";
            } else this.noOfContactsOnBoost = noOfContactsOnBoost + " contacts found on Boost";
        }

        public String getNoOfContactsOnBoost() {
            return this.noOfContactsOnBoost;
        }

        public String getListName() {
            return listName;
        }

        @Override
        public int getType() {
            return 3;
        }
    }

}
