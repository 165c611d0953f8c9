/*
 * Shows the user's connections from the local store in a searchable list and links to the screen
 * for finding new ones. All UI wiring happens in onResume, so the list and its adapter are rebuilt
 * from T5DBHelper each time the screen returns to the foreground. The search watcher filters
 * whichever adapter is current at the time.
 */
package com.velridex.bupa;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.bupa.boost.R;
import com.velridex.bupa.activities.social_connect.SocialConnectActivity;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.bupa.views.listadapter.MyConnectionsListAdapter;

public class MyConnectionsActivity extends BupaActivity
{
    /**
     * Replaced on every onResume. The search watcher reads this field when it runs, so it always
     * acts on the newest adapter.
     */
    private MyConnectionsListAdapter adapter;

    //----------------------------------------------------------------------------------------------//

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_connections);
    }

    //----------------------------------------------------------------------------------------------//

    @Override
    public void onResume()
    {
        super.onResume();

        // Rebuilding here instead of in onCreate picks up connections added on
        // SocialConnectActivity once the user comes back.
        initializeUI();
    }

    //----------------------------------------------------------------------------------------------//

    private void initializeUI()
    {
        setUpActionBar();
        EditText searchEditText = (EditText)findViewById(R.id.searchConnections);
        searchEditText.addTextChangedListener(searchTextWatcher);

        ListView connectionsListView = (ListView)findViewById(R.id.myConnectionsList);
        Button findConnectionsButton = (Button)findViewById(R.id.btnFindConnections); findConnectionsButton.setText(R.string.find_new_connections);
        findConnectionsButton.setAllCaps(false);

        adapter = myConnectionsListAdapter();
        connectionsListView.setAdapter(adapter);

        final MyConnectionsActivity activity = this;
        findConnectionsButton.setOnClickListener((v)-> {
            final Intent gotoConnect = new Intent(activity, SocialConnectActivity.class);
            startActivity(gotoConnect);
        });
        // Keeps the soft keyboard closed on entry even though the search box is on screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    //----------------------------------------------------------------------------------------------//

    private void setUpActionBar()
    {
        if(getSupportActionBar() != null)
        {
            getSupportActionBar().setTitle(getResources().getString(R.string.activity_my_connections));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    //----------------------------------------------------------------------------------------------//

    private MyConnectionsListAdapter myConnectionsListAdapter()
    {
        return new MyConnectionsListAdapter(this, T5DBHelper.getMyConnectionsFeedObject());
    }

    //----------------------------------------------------------------------------------------------//

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
            {
                finish();
                return true;
            }

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    //----------------------------------------------------------------------------------------------//

    private final TextWatcher searchTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Non-empty text goes through the adapter's filter. Clearing the box reloads the full,
            // unfiltered list from the store rather than filtering on "".
            if(s.length() > 0)
            {
                adapter.getFilter().filter(s.toString());
            }
            else
            {
                adapter.setFriendsWithoutFilter(T5DBHelper.getMyConnectionsFeedObject());
            }
        }
    };

    //----------------------------------------------------------------------------------------------//

}
