/*
 * onCreate reads the user key once, wires the list, the send button and the search box, then loads
 * the friends list. Each text change goes through mSearchHandler into loadUsers, which replaces
 * any list request still running and hands the answer to showUsers. Picks live in mSelectedUserIds
 * rather than in the rows, so showUsers can mark them again on every new list. toggleUser and
 * updateSendButton keep that set and the button in step. sendInvites posts the whole set and
 * closes the screen with RESULT_OK on success; onDestroy drops any pending search.
 */
package com.velridex.bupa.activities.social_connect.invite;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.bupa.boost.R;
import com.google.common.base.Joiner;
import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.velridex.bupa.AppSingleton;
import com.velridex.bupa.BupaActivity;
import com.velridex.bupa.analytics.Analytics;
import com.velridex.bupa.core.social_connect.invite.InviteUser;
import com.velridex.bupa.utility.DialogHelper;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.bupa.views.listadapter.invite_users.InviteUsersListAdapter;
import com.velridex.com.gdao.UserTeam;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

import timber.log.Timber;

/**
 * Picks people to invite to the current team. With an empty search box it lists the user's
 * friends (GetFriendsForInvite); typing searches the company (InviteSearch). Rows already in the
 * team (status 1) or already invited (status 2) can't be picked. The picks survive new searches
 * and are sent together through AddUserTeamInvite.
 */
public class InviteUsersActivity extends BupaActivity {

    /** Placeholder row ids, read by InviteUsersListAdapter as view types 1 and 2. */
    private static final int NO_SEARCH_RESULT_ID = -1;
    private static final int NO_FRIENDS_ID = -2;

    /**
     * Search requests ask only for offset 0 with at most this many users; no later page is
     * requested here.
     */
    private static final int PAGE_SIZE = 50;
    private static final long SEARCH_DELAY_MS = 300;

    /**
     * LinkedHashSet keeps pick order and ignores a repeated add, so the ids are sent in the order
     * they were picked. The set outlives list reloads, because every response brings new row
     * objects.
     */
    private final Set<Integer> mSelectedUserIds = new LinkedHashSet<>();
    /**
     * Created with the activity on the main thread, so the delayed loadUsers calls run on the main
     * thread too.
     */
    private final Handler mSearchHandler = new Handler();
    /**
     * Starts as an empty subscription so the first remove in loadUsers has a valid value.
     */
    private Subscription mListSubscription = Subscriptions.empty();
    private InviteUsersListAdapter mAdapter;
    private Button mSendButton;
    private String mUserKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_users);
        setupActionBar();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.invite_users_screen_title);
        }
        mUserKey = T5DBHelper.getBupaUser(this).getUserKey();

        mAdapter = new InviteUsersListAdapter(this, new ArrayList<>());
        ListView listView = (ListView) findViewById(R.id.invite_users_lv);
        listView.setAdapter(mAdapter);
        // The click hands over the row object itself; toggleUser changes its flag and the id set
        // together.
        listView.setOnItemClickListener((parent, view, position, id) -> toggleUser(mAdapter.getItem(position)));

        mSendButton = (Button) findViewById(R.id.invite_users_send_button);
        mSendButton.setOnClickListener(v -> sendInvites());
        // At start the set is empty, so the button is disabled and shows a count of 0.
        updateSendButton();

        ((EditText) findViewById(R.id.invite_users_search_et)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Debounced, so only the text left for SEARCH_DELAY_MS is looked up.
                final String searchTerm = s.toString().trim();
                // Clearing every pending post means typing "a", "an", "ann" with less than 300 ms
                // between keys leaves only the "ann" lookup. Trimming makes a blank box an empty
                // term, which shows the friends list again.
                mSearchHandler.removeCallbacksAndMessages(null);
                mSearchHandler.postDelayed(() -> loadUsers(searchTerm), SEARCH_DELAY_MS);
            }
        });

        // An empty term selects the friends call.
        loadUsers("");
    }

    private void loadUsers(final String searchTerm) {
        // Only the latest list request may answer; remove() also unsubscribes the earlier one.
        mCompositeSubscription.remove(mListSubscription);
        // A null or empty term asks for friends; any other term searches with offset 0 and
        // PAGE_SIZE.
        Observable<List<InviteUser>> call = Strings.isNullOrEmpty(searchTerm)
                ? AppSingleton.getInstance().restClient.getFriendsToInvite(mUserKey)
                : AppSingleton.getInstance().restClient.getUsersToInvite(mUserKey, 0, PAGE_SIZE, searchTerm);
        mListSubscription = call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(users -> showUsers(users, searchTerm), throwable -> {
                    // On failure the adapter is not touched, so the previous list stays on screen.
                    Timber.e(throwable, "Can't get users to invite");
                    DialogHelper.showErrorDialog(this, getString(R.string.generic_error_title), getString(R.string.generic_error_message));
                });
        mCompositeSubscription.add(mListSubscription);
    }

    private void showUsers(List<InviteUser> users, String searchTerm) {
        mAdapter.clear();
        if (users == null || users.isEmpty()) {
            // An empty answer becomes one placeholder row: -2 with no name for the friends list,
            // or -1 carrying the search text.
            mAdapter.add(Strings.isNullOrEmpty(searchTerm)
                    ? new InviteUser(NO_FRIENDS_ID, null)
                    : new InviteUser(NO_SEARCH_RESULT_ID, searchTerm));
        } else {
            for (InviteUser user : users) {
                // The selected flag is rebuilt from the set. If id 42 was picked and a new search
                // returns id 42 again, that row shows as selected.
                user.setSelected(mSelectedUserIds.contains(user.getUserId()));
            }
            mAdapter.addAll(users);
        }
        mAdapter.notifyDataSetChanged();
    }

    private void toggleUser(InviteUser user) {
        // Placeholders, team members (1) and users already invited (2) can't be picked.
        if (user == null || user.getUserId() <= 0 || user.getStatus() == 1 || user.getStatus() == 2) {
            return;
        }
        user.setSelected(!user.isSelected());
        if (user.isSelected()) {
            mSelectedUserIds.add(user.getUserId());
        } else {
            mSelectedUserIds.remove(user.getUserId());
        }
        // The row's flag changed in place, so the list only needs redrawing.
        mAdapter.notifyDataSetChanged();
        updateSendButton();
    }

    private void updateSendButton() {
        mSendButton.setEnabled(!mSelectedUserIds.isEmpty());
        // The count is formatted into the label, for example 3 after three picks.
        mSendButton.setText(getString(R.string.invite_users_send, mSelectedUserIds.size()));
    }

    private void sendInvites() {
        // The disabled button normally prevents this, but an empty set would send an empty id
        // list.
        if (mSelectedUserIds.isEmpty()) {
            return;
        }
        // Captured before the call so the toast and analytics report the number sent, for example
        // 2.
        final int inviteCount = mSelectedUserIds.size();
        DialogHelper.showProgressDialog(this, null, getString(R.string.invite_users_sending), false);
        // Picks 7 then 42 are sent as "7,42".
        Subscription s = AppSingleton.getInstance().restClient.addUserTeamInvite(mUserKey, Joiner.on(',').join(mSelectedUserIds))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    DialogHelper.hideProgressDialog();
                    // The invite event is logged only when a current team is stored.
                    Optional<UserTeam> team = T5DBHelper.getCurrentTeam();
                    if (team.isPresent()) {
                        Analytics.getAnalytics().inviteToTeam(inviteCount, team.get().getTeamType());
                    }
                    Toast.makeText(this, getResources().getQuantityString(R.plurals.invite_users_sent, inviteCount, inviteCount), Toast.LENGTH_LONG).show();
                    // On failure the screen stays open with the picks kept, so the user can retry.
                    setResult(RESULT_OK);
                    finish();
                }, throwable -> {
                    Timber.e(throwable, "Can't send team invites");
                    DialogHelper.hideProgressDialog();
                    DialogHelper.showErrorDialog(this, getString(R.string.request_failed_title), getString(R.string.generic_error_message));
                });
        mCompositeSubscription.add(s);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Stops a pending search from starting loadUsers after the activity is gone.
        mSearchHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
