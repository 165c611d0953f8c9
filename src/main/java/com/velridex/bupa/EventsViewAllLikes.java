/*
 * Shows who liked an event whose id arrives as the "eventId" long extra, or 0 when that extra is
 * absent. onCreate binds an adapter to the mUsers list and then requests the likers over REST.
 * When the request completes, the adapter is refreshed and the heading shows the count. mUsers
 * belongs to this activity and is changed only on the main thread, where the adapter reads it.
 */
package com.velridex.bupa;

import android.os.Bundle;
import android.text.Html;
import android.widget.ListView;
import android.widget.TextView;

import com.velridex.bupa.core.social_connect.SocialContactsInterface;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.bupa.views.listadapter.UsersThatLikedPostsAdaptor;
import com.velridex.com.gdao.SocialContacts;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EventsViewAllLikes extends BupaActivity {

    /**
     * Adds a level and an is-me flag to a social contact. Both fields are package-private and stay
     * 0 and false until something sets them.
     */
    public class UserThatLikedPost extends SocialContacts {
        int level;

        public int getUserLevel() {
            return level;
        }

        boolean isMe;
        public boolean getIsMe() {
            return isMe;
        }
    }

    private final ArrayList<SocialContactsInterface> mUsers = new ArrayList<>();
    private UsersThatLikedPostsAdaptor adaptor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.bupa.boost.R.layout.activity_events_view_all_likes);

        // Bind list
        ListView list = findViewById(com.bupa.boost.R.id.user_list);

        // Close
        final TextView close = findViewById(com.bupa.boost.R.id.close_text_view);
        close.setOnClickListener(v -> {
            // Closes the screen through BupaActivity's back handling.
            EventsViewAllLikes.super.onBackPressed();
        });

        // Setup adapter
        adaptor = new UsersThatLikedPostsAdaptor(this, 0, mUsers);
        list.setAdapter(adaptor);

        // Get users who liked
        getLikes(getIntent().getLongExtra("eventId", 0L));
    }

    private void getLikes(long eventId) {
        final String userKey = T5DBHelper.getBupaUser(this).getUserKey();

        // The subscription is not kept or disposed, and a failed request is ignored.
        AppSingleton.getInstance()
                .restClient
                .getAllUsersWhoLikedPost(userKey, String.valueOf(eventId))
                .subscribeOn(Schedulers.newThread()) // Query worker thread
                .observeOn(AndroidSchedulers.mainThread()) // Callback UI thread
                .doOnNext(receivedUsers -> {
                    // Replace the current list with the received users
                    mUsers.clear();
                    // The clear runs on every emission, so if several arrive only the last batch
                    // is kept. This runs on the main thread because of observeOn, which is also
                    // where the adapter reads mUsers.
                    for (SocialContactsInterface joinedPerson : receivedUsers) {
                        mUsers.add(joinedPerson);
                    }
                })
                .doOnCompleted(() -> {
                    // Call on list view
                    adaptor.notifyDataSetChanged();

                    // Update number of likes in head section
                    updateNumberOfUsersWhoLikedText();
                })
                .subscribe(receivedUsers -> { }, throwable -> { });
    }

    private void updateNumberOfUsersWhoLikedText()
    {
        // Set total
        TextView groupListingSectionLabel = findViewById(com.bupa.boost.R.id.num_likes);
        // Example: one liker shows "1 person liked this", three show "3 people liked this" and an
        // empty list shows "0 people liked this", with the count phrase in bold.
        groupListingSectionLabel.setText(Html.fromHtml(mUsers.size() == 1 ? "<b>" + 1 + " person</b> liked this" : "<b>" + mUsers.size() + " people</b> liked this"));
    }
}
