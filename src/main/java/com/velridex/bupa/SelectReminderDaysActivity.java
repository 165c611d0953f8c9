/*
 * Lets the user choose the weekdays a reminder fires on and returns the choice to the caller. The
 * days come in through the intent extra "daysInWeek" and go back under the same key with RESULT_OK
 * when Done is pressed. Each day checkbox shows a check-mark drawable when ticked and the
 * my_edit_text drawable after being unticked by the handlers here. Select-all and deselect-all set
 * all seven boxes at once and swap which of their two links is visible. A tutorial header appears
 * the first time only.
 */
package com.velridex.bupa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bupa.boost.R;
import com.velridex.bupa.core.DaysInWeek;
import com.velridex.bupa.models.GoalTutorialState;

public class SelectReminderDaysActivity extends BupaActivity {

    private CheckBox mondayCheckBox;
    private CheckBox tuesdayCheckBox;
    private CheckBox wednesdayCheckBox;
    private CheckBox thursdayCheckBox;
    private CheckBox fridayCheckBox;
    private CheckBox saturdayCheckBox;
    private CheckBox sundayCheckBox;
    private TextView deselectAllTextView;
    private TextView selectAllTextView;
    /**
     * Holds the incoming selection until Done, then the one built from the boxes.
     */
    private DaysInWeek mDaysInWeek;

    //-----------------------------------------------------------------------------------------------//

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_reminder_days);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setIcon(android.R.color.transparent);
        setTitle("Remind me");
        // Disables the up affordance enabled two lines earlier, so the action bar ends with no
        // home button.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);

        // May be null when the caller sends no days. The boxes then keep their layout defaults.
        mDaysInWeek = getIntent().getParcelableExtra("daysInWeek");

        mondayCheckBox = (CheckBox) findViewById(R.id.mondayCheckBox);
        tuesdayCheckBox = (CheckBox) findViewById(R.id.tuesdayCheckBox);
        wednesdayCheckBox = (CheckBox) findViewById(R.id.wednesdayCheckBox);
        thursdayCheckBox = (CheckBox) findViewById(R.id.thursdayCheckBox);
        fridayCheckBox = (CheckBox) findViewById(R.id.fridayCheckBox);
        saturdayCheckBox = (CheckBox) findViewById(R.id.saturdayCheckBox);
        sundayCheckBox = (CheckBox) findViewById(R.id.sundayCheckBox);

        deselectAllTextView = (TextView) findViewById(R.id.deselectAllTextView);
        selectAllTextView = (TextView) findViewById(R.id.selectAllTextView);

        if (null != mDaysInWeek)
        {
            mondayCheckBox.setChecked(mDaysInWeek.isMonday());
            tuesdayCheckBox.setChecked(mDaysInWeek.isTuesday());
            wednesdayCheckBox.setChecked(mDaysInWeek.isWednesday());
            thursdayCheckBox.setChecked(mDaysInWeek.isThursday());
            fridayCheckBox.setChecked(mDaysInWeek.isFriday());
            saturdayCheckBox.setChecked(mDaysInWeek.isSaturday());
            sundayCheckBox.setChecked(mDaysInWeek.isSunday());
        }

        // Must run after the boxes are set from mDaysInWeek, because it reads their checked state.
        setCheckBoxIcons();
        setTutorialTVIfNeeded();
    }

    //-----------------------------------------------------------------------------------------------//

    private void setTutorialTVIfNeeded()
    {
        if (!GoalTutorialState.isGoalsRemindersShown(this))
        {
            final View headerView = findViewById(R.id.frequencyGoalsHeader);
            if (headerView != null)
            {
                headerView.setVisibility(View.VISIBLE);
                // The shown flag is stored only once the header has actually been made visible, so
                // a layout without the header leaves the tutorial pending.
                GoalTutorialState.setGoalsRemindersShown(this, true);
            }
        }
    }

    //-----------------------------------------------------------------------------------------------//

    @Override
    public boolean onCreateOptionsMenu(final Menu menu)
    {
        getMenuInflater().inflate(R.menu.select_reminder_days, menu);
        final View v = MenuItemCompat.getActionView(menu.findItem(R.id.actionViewLayout_SetReminderDays_Done));
        if (null != v)
        {
            v.setOnClickListener(view -> handleDoneButtonPressed());
        }
        return super.onCreateOptionsMenu(menu);
    }

    //-----------------------------------------------------------------------------------------------//

    private void handleDoneButtonPressed()
    {
        // Constructor order is Monday through Sunday, matching the getters used in onCreate.
        mDaysInWeek = new DaysInWeek(mondayCheckBox.isChecked(),
                tuesdayCheckBox.isChecked(),
                wednesdayCheckBox.isChecked(),
                thursdayCheckBox.isChecked(),
                fridayCheckBox.isChecked(),
                saturdayCheckBox.isChecked(),
                sundayCheckBox.isChecked());

        Intent intent = new Intent();

        Bundle extras = new Bundle();

        // Uses the same key as the incoming extra, so the caller can read it back the way it
        // passed it in.
        extras.putParcelable("daysInWeek", mDaysInWeek);

        intent.putExtras(extras);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    //-----------------------------------------------------------------------------------------------//

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
            {
                // Finishes without setResult, so the caller receives Activity.RESULT_CANCELED and
                // no days.
                finish();
                return true;
            }

            case R.id.actionViewLayout_SetReminderDays_Done:
            {
                handleDoneButtonPressed();
                return true;
            }

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    //-----------------------------------------------------------------------------------------------//

    private void setCheckBoxIcons()
    {
        // Only ticked boxes get a drawable here. Unticked ones keep whatever the layout gives
        // them.
        if (mondayCheckBox.isChecked())
        {
            mondayCheckBox.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_list_check_mark, 0);
        }
        if (tuesdayCheckBox.isChecked())
        {
            tuesdayCheckBox.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_list_check_mark, 0);
        }
        if (wednesdayCheckBox.isChecked())
        {
            wednesdayCheckBox.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_list_check_mark, 0);
        }
        if (thursdayCheckBox.isChecked())
        {
            thursdayCheckBox.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_list_check_mark, 0);
        }
        if (fridayCheckBox.isChecked())
        {
            fridayCheckBox.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_list_check_mark, 0);
        }
        if (saturdayCheckBox.isChecked())
        {
            saturdayCheckBox.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_list_check_mark, 0);
        }
        if (sundayCheckBox.isChecked())
        {
            sundayCheckBox.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_list_check_mark, 0);
        }
    }

    //-----------------------------------------------------------------------------------------------//

    public void onDeselectAllClicked(final View view)
    {
        mondayCheckBox.setChecked(false);
        tuesdayCheckBox.setChecked(false);
        wednesdayCheckBox.setChecked(false);
        thursdayCheckBox.setChecked(false);
        fridayCheckBox.setChecked(false);
        saturdayCheckBox.setChecked(false);
        sundayCheckBox.setChecked(false);
        mondayCheckBox.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.my_edit_text, 0);
        tuesdayCheckBox.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.my_edit_text, 0);
        wednesdayCheckBox.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.my_edit_text, 0);
        thursdayCheckBox.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.my_edit_text, 0);
        fridayCheckBox.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.my_edit_text, 0);
        saturdayCheckBox.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.my_edit_text, 0);
        sundayCheckBox.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.my_edit_text, 0);
        // Hides the link that was just used and shows the opposite one.
        deselectAllTextView.setVisibility(View.GONE);
        selectAllTextView.setVisibility(View.VISIBLE);
    }

    //-----------------------------------------------------------------------------------------------//

    public void onSelectAllClicked(final View view)
    {
        mondayCheckBox.setChecked(true);
        tuesdayCheckBox.setChecked(true);
        wednesdayCheckBox.setChecked(true);
        thursdayCheckBox.setChecked(true);
        fridayCheckBox.setChecked(true);
        saturdayCheckBox.setChecked(true);
        sundayCheckBox.setChecked(true);
        mondayCheckBox.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_list_check_mark, 0);
        tuesdayCheckBox.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_list_check_mark, 0);
        wednesdayCheckBox.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_list_check_mark, 0);
        thursdayCheckBox.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_list_check_mark, 0);
        fridayCheckBox.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_list_check_mark, 0);
        saturdayCheckBox.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_list_check_mark, 0);
        sundayCheckBox.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_list_check_mark, 0);
        selectAllTextView.setVisibility(View.GONE);
        deselectAllTextView.setVisibility(View.VISIBLE);
    }

    //-----------------------------------------------------------------------------------------------//

    public void itemClicked(final View v)
    {
        final CheckBox box = (CheckBox) v;

        if (box.isChecked())
        {
            box.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_list_check_mark, 0);
        }
        else
        {
            box.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.my_edit_text, 0);
        }
    }

    //-----------------------------------------------------------------------------------------------//

}
