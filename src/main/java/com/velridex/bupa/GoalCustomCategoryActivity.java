/*
 * Shows a list of goal category items passed in through the "customGoalCategoryList" extra and
 * returns the tapped one to the caller. A tap sets RESULT_OK with the item's goalId,
 * goalCategoryId and category, then finishes. Leaving through the Up button finishes without
 * setting a result.
 */
package com.velridex.bupa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import com.velridex.bupa.core.BupaGoalCategoryItem;
import com.velridex.bupa.views.listadapter.MyGoalCustomCategoryItemsListAdapter;

import java.util.List;

public class GoalCustomCategoryActivity extends BupaActivity
{

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(com.bupa.boost.R.layout.activity_goal_custom_category);

        // Show the Up button in the action bar.
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A transparent icon keeps the action bar showing no visible icon beside the title.
        this.getSupportActionBar().setIcon(android.R.color.transparent);
        this.setTitle(getResources().getString(com.bupa.boost.R.string.title_activity_goal_custom_category));

        // This is null when the caller did not supply the extra. In that case
        // setUpGoalCategoryItemsListView leaves the list without an adapter.
        List<BupaGoalCategoryItem> list = getIntent().getParcelableArrayListExtra("customGoalCategoryList");
        // set list of goal category items
        setUpGoalCategoryItemsListView(list);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        switch (item.getItemId())
        {
            case android.R.id.home:
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }

    private void setUpGoalCategoryItemsListView(List<BupaGoalCategoryItem> goalCategoryItemList)
    {
        if (goalCategoryItemList != null)
        {
            final ListView listview = (ListView) findViewById(com.bupa.boost.R.id.goalCustomCategorySelectorListView);
            MyGoalCustomCategoryItemsListAdapter adapter = new MyGoalCustomCategoryItemsListAdapter(GoalCustomCategoryActivity.this, com.bupa.boost.R.layout.goal_custom_category_row_item, goalCategoryItemList);

            listview.setAdapter(adapter);

            final GoalCustomCategoryActivity activity = this;

            // return the clicked item to the calling activity
            listview.setOnItemClickListener((parent, view, position, id) -> {

                // The result keys goalId, goalCategoryId and category are the ones the caller
                // reads back in its onActivityResult.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("goalId",  goalCategoryItemList.get(position).getGoalId());
                bundle.putInt("goalCategoryId",  goalCategoryItemList.get(position).getGoalCategoryId());
                bundle.putString("category", goalCategoryItemList.get(position).getCategory());

                intent.putExtras(bundle);

                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            });
        }
    }
}
