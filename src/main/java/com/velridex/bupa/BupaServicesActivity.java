/*
 * Screen that lists services. onCreate inflates the list layout, adds a header and a shadow
 * footer, and starts GetBupaServicesAsyncTask. The task result arrives in handleAsyncTaskResults
 * as a JSON string, which is parsed into service items and bound to the list through a new
 * adapter. onDestroy calls nullify on the task, and the home button finishes the activity.
 */
package com.velridex.bupa;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.bupa.boost.R;
import com.velridex.bupa.analytics.Analytics;
import com.velridex.bupa.asyncTasks.GetBupaServicesAsyncTask;
import com.velridex.bupa.core.BupaServiceItem;
import com.velridex.bupa.utility.JSONHelper;
import com.velridex.bupa.utility.ViewUtils;
import com.velridex.bupa.views.listadapter.MyBupaServiceItemsListAdapter;
import com.velridex.com.constants.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class BupaServicesActivity extends BupaActivity {

    private GetBupaServicesAsyncTask mGetBupaServicesAsyncTask;


    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bupa_services_list);

        Analytics.getAnalytics().OurServicesPage();

        final LayoutInflater layoutInflater = getLayoutInflater();
        // The header and footer are added here, before any adapter is attached in
        // setUpServiceItemListView.
        final ListView bupaServicessList = (ListView) ViewUtils.findSubViewById(this, R.id.bupaServicesItemListView);
        final View listHeaderView = layoutInflater.inflate(R.layout.activity_bupa_services, bupaServicessList, false);
        bupaServicessList.addHeaderView(listHeaderView);
        final View headerShadowView = layoutInflater.inflate(R.layout.shadow, bupaServicessList, false);
        bupaServicessList.addFooterView(headerShadowView);

        // getSupportActionBar is used without a null check, so the layout must contain the default
        // toolbar for this screen to open.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setIcon(android.R.color.transparent);

        mGetBupaServicesAsyncTask = new GetBupaServicesAsyncTask(this);
        // The result comes back asynchronously through handleAsyncTaskResults; until then the list
        // shows only the header and footer.
        mGetBupaServicesAsyncTask.execute();

    }

    @Override
    public void handleAsyncTaskResults(final Constants.AsyncTasks asyncTasks, final Object object) {

        // A null result leaves the list empty. The task type is not checked, so any non-null
        // result is cast to the services JSON string.
        if (object != null) {
            final String jsonResultString = (String) object;

            // The JSON must be an array of service objects. The array is copied into an ArrayList
            // so the adapter gets a resizable list rather than the fixed-size Arrays.asList view.
            final BupaServiceItem[] bupaServiceItemList = JSONHelper.fromJsonList(jsonResultString, BupaServiceItem[].class);

            final List<BupaServiceItem> newBupaServiceItems = new ArrayList<BupaServiceItem>(
                    Arrays.asList(bupaServiceItemList));

            //Sets up the UI
            setUpServiceItemListView(newBupaServiceItems);
        }
    }


    @SuppressWarnings("ConstantConditions")
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setUpServiceItemListView(final List<BupaServiceItem> newBupaServiceItems) {

        if (newBupaServiceItems != null) {

            // Each call creates a new adapter that replaces any earlier one, so repeated results
            // do not pile up rows.
            final ListView listView = (ListView) findViewById(R.id.bupaServicesItemListView);

            final MyBupaServiceItemsListAdapter adapter = new MyBupaServiceItemsListAdapter(this,
                    R.layout.bupa_services_row_item, newBupaServiceItems, this);

            listView.setAdapter(adapter);

        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The task is created in onCreate, so this runs on the instance started there.
        mGetBupaServicesAsyncTask.nullify();
    }


    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow finishes the activity, which also plays the reverse slide
            // from BupaActivity.finish.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
