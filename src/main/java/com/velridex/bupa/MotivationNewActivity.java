/*
 * Lets the user pick a preset motivation message from a list or type their own, then sends it to
 * the friend whose id arrived in the launching intent. The list entries and the typed text compete
 * for one shared field, mMessageToBeSent, and whichever the user touched last wins. The text
 * watcher, focus listener and item click listener each enable or disable the Send action view
 * created in onCreateOptionsMenu. Send starts SendMotivationAsyncTask and shows a progress dialog.
 * handleAsyncTaskResults hides that dialog, then closes the screen or shows an error.
 */
package com.velridex.bupa;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bupa.boost.R;
import com.velridex.bupa.asyncTasks.SendMotivationAsyncTask;
import com.velridex.bupa.core.motivation.MotivationListHeader;
import com.velridex.bupa.core.motivation.MotivationListItem;
import com.velridex.bupa.core.motivation.MotivationListMessage;
import com.velridex.bupa.utility.DialogHelper;
import com.velridex.bupa.utility.StringHelper;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.bupa.utility.ViewUtils;
import com.velridex.bupa.views.listadapter.MotivationMessageListAdapter;
import com.velridex.com.constants.Constants;
import com.velridex.com.gdao.BupaUser;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class MotivationNewActivity extends BupaActivity {
    /**
     * Holds the rows built by getMotivationArray and the index of the selected preset, with -1
     * meaning none is selected.
     */
    private MotivationMessageListAdapter motivationListAdapter;
    /**
     * The Send label in the action bar. It stays null until onCreateOptionsMenu runs, so every use
     * checks it for null first.
     */
    private TextView                     sendTV;
    /**
     * Text that Send will deliver. It is null whenever neither a valid typed message nor a preset
     * is selected.
     */
    private String                       mMessageToBeSent = null;
    /**
     * Defaults to 0 when the intent lacks "friendId". The click handler refuses to send unless the
     * value is above 0.
     */
    private long                         friendID;

	//-----------------------------------------------------------------------------------------------//

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        friendID = getIntent().getLongExtra("friendId", 0L);

        setContentView(R.layout.activity_motivations_send_message_listview);
        final LinearLayout linearLayout = (LinearLayout) findViewById(R.id.motivationListView);
        final ListView listView         = (ListView) linearLayout.findViewById(R.id.listView);

        final LayoutInflater inflater = getLayoutInflater();
        // Adds two header rows above the presets. Item clicks therefore arrive with positions
        // offset by getHeaderViewsCount, which the click listener subtracts.
        listView.addHeaderView(inflater.inflate(R.layout.activity_motivations_send_message_top_view, listView, false));
        listView.addHeaderView(inflater.inflate(R.layout.activity_motivations_send_message_new, listView, false));
        // The footer is added as not selectable, so tapping it never reaches the item click
        // listener.
        listView.addFooterView(inflater.inflate(R.layout.shadow_with_white_space_above, listView, false), null, false);
        setMotivationAdapter(listView);

        setActionBar();
        setEditTextMessageListener();
    }

	//-----------------------------------------------------------------------------------------------//

    private void setEditTextMessageListener()
    {
        final MotivationNewActivity activity = this;
        final EditText messageET = (EditText) findViewById(R.id.editTextSendMessage);
        if (messageET != null)
        {
            messageET.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {}

                @Override
                public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {}

                @Override
                public void afterTextChanged(final Editable s) {
                    if (null != sendTV)
                    {
                        // Shows the count as "length/150". For example, 151 characters gives
                        // "151/150" in red with Send disabled.
                        final TextView messageLengthTV = (TextView) findViewById(R.id.textViewNumberOfCharacters);
                        final Editable text            = messageET.getText();
                        messageLengthTV.setText(text.length() + "/" + 150);

                        // Valid length runs from 1 to 150. Empty or over-long text clears
                        // mMessageToBeSent, so a preset chosen earlier is dropped as well.
                        if (text.length() <= 0 || text.length() > 150)
                        {
                            activity.disableSaveButton();
                            messageLengthTV.setTextColor(getResources().getColor(R.color.bupaMotivationTextRed));
                            activity.mMessageToBeSent = null;
                        }
                        else
                        {
                            activity.enableSaveButton();
                            messageLengthTV.setTextColor(getResources().getColor(R.color.bupaMotivationMenuButtonTextNotSelected));
                            activity.mMessageToBeSent = text.toString();
                        }
                    }
                }
            });

            // Focusing the edit box switches from preset mode to typed mode. Any selected preset
            // is deselected and redrawn, then the typed text is used if its length is valid.
            messageET.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus)
                {
                    if ((null != motivationListAdapter) &&
                        (0 <= motivationListAdapter.getSelectedMessageIndex()))
                    {
                        motivationListAdapter.setSelectedMessageIndex(-1);
                        motivationListAdapter.notifyDataSetChanged();
                        activity.mMessageToBeSent = null;
                    }
                    if ((null != messageET.getText()) &&
                        (0 < messageET.getText().length()) &&
                        (150 >= messageET.getText().length()))
                    {
                        // Restores black text, undoing the grey that the list click applies while
                        // a preset is selected.
                        messageET.setTextColor(getResources().getColor(android.R.color.black));
                        activity.mMessageToBeSent = messageET.getText().toString();
                        activity.enableSaveButton();
                    }
                    else
                    {
                        activity.disableSaveButton();
                    }
                }
            });
        }
    }

	//-----------------------------------------------------------------------------------------------//

    private void disableSaveButton()
    {
        if (null != sendTV)
        {
            sendTV.setEnabled(false);
        }
    }

	//-----------------------------------------------------------------------------------------------//

    private void setActionBar()
    {
        if (null != getSupportActionBar())
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setIcon(android.R.color.transparent);
        }
    }

	//-----------------------------------------------------------------------------------------------//

    private void setMotivationAdapter(final ListView listView)
    {
        final MotivationNewActivity activity = this;
        motivationListAdapter = new MotivationMessageListAdapter(this, getMotivationArray());
        listView.setAdapter(motivationListAdapter);
        // Picking a preset takes over from typed text. The edit box loses focus and its text turns
        // grey, so the box's focus listener fires again on the next tap.
        listView.setOnItemClickListener((parent, v, position, id) -> {
            // The adapter holds both header and message rows, so a tap on a section header row is
            // ignored.
            final MotivationListItem item = (MotivationListItem) parent.getAdapter().getItem(position);
            if ((null != item) && !item.isSectionHeader())
            {
                activity.mMessageToBeSent = item.getText();
                // Subtracts the two header views so the index points into the adapter's own array.
                // For example, list position 3 becomes index 1.
                activity.motivationListAdapter.setSelectedMessageIndex(position - listView.getHeaderViewsCount());
                activity.motivationListAdapter.notifyDataSetChanged();
                final EditText et = (EditText) findViewById(R.id.editTextSendMessage);
                et.clearFocus();
                if ((null != et.getText()) &&
                    (0 < et.getText().length()))
                {
                    et.setTextColor(getResources().getColor(R.color.bupaSendMotivationButtonBackgroundDarkGrey));
                }
                ViewUtils.dismissKeyboard(activity, v);
                activity.enableSaveButton();
            }
        });
    }

	//-----------------------------------------------------------------------------------------------//

    private void enableSaveButton()
    {
        if (null != sendTV)
        {
            sendTV.setEnabled(true);
        }
    }

	//-----------------------------------------------------------------------------------------------//
  
    private MotivationListItem[] getMotivationArray()
    {
        final Resources     res          = getResources();
        // Each resource entry is read as "header,message". Index [1] takes the text between the
        // first and second comma, and an entry with no comma throws
        // ArrayIndexOutOfBoundsException.
        final String[]      listItems    = res.getStringArray(R.array.motivation_items);
        final String[]      headers      = new String[listItems.length];
        final String[]      messageItems = new String[listItems.length];

        for (int i = 0; i < listItems.length; i++)
        {
            headers[i]         = listItems[i].split(",")[0];
            messageItems[i]    = listItems[i].split(",")[1];
        }

        // Counts distinct headers, so the result has one header row per header plus one row per
        // message.
        final Set<String> headerSet    = new HashSet<>(Arrays.asList(headers));
        final String[]    headersArray = headerSet.toArray(new String[headerSet.size()]);

        final MotivationListItem[] motivationList = new MotivationListItem[headersArray.length + messageItems.length];
        int    mi                  = 0;
        String previousHeaderTitle = null;
        // Emits a header row whenever the header changes, then that group's messages. For example,
        // "A,m1","A,m2","B,m3" gives A, m1, m2, B, m3: five rows from 2 headers and 3 messages.
        // The size computed above only fits when entries sharing a header sit next to each other.
        for (int hi = 0; hi < motivationList.length; hi++)
        {
            if (!StringHelper.isNullOrEmpty(previousHeaderTitle) &&
                 headers[mi].equals(previousHeaderTitle))
            {
                motivationList[hi] = new MotivationListMessage(messageItems[mi]);
                mi++;
            }
            else
            {
                motivationList[hi] = new MotivationListHeader(headers[mi]);
                previousHeaderTitle = headers[mi];
            }
        }

        return motivationList;
    }

	//-----------------------------------------------------------------------------------------------//

    @Override
    public boolean onCreateOptionsMenu(final Menu menu)
    {
        getMenuInflater().inflate(R.menu.motivations_activity_actions, menu);
        // The Send item uses a custom action view, so its clicks go to this listener rather than
        // to onOptionsItemSelected.
        final View v = MenuItemCompat.getActionView(menu.findItem(R.id.actionViewLayout_SendMotivations));
        v.setOnClickListener(sendMotivationsOnClickListener);
        sendTV = (TextView) v.findViewById(R.id.sendMotivationsTv);
        // Send starts disabled until the watcher or a list tap supplies a message.
        sendTV.setEnabled(false);
        return super.onCreateOptionsMenu(menu);
    }

    //-----------------------------------------------------------------------------------------------//

    private final View.OnClickListener sendMotivationsOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v)
        {
            final BupaUser bupaUser = T5DBHelper.getBupaUser(MotivationNewActivity.this);
            // Both a message and a positive friend id are needed. Otherwise an error dialog
            // appears and nothing is queued.
            if ((StringHelper.isNotNullOrEmpty(mMessageToBeSent)) &&
                (0 < friendID))
            {
                new SendMotivationAsyncTask(MotivationNewActivity.this, bupaUser.getUserKey(), friendID, mMessageToBeSent).execute();
                DialogHelper.showProgressDialog(MotivationNewActivity.this, null, getString(R.string.sending_message_dialog_message));
            }
            else
            {
                DialogHelper.showErrorDialog(MotivationNewActivity.this, getString(R.string.sending_message_error_title), getString(R.string.sending_message_error_message));
            }
        }
    };

	//-----------------------------------------------------------------------------------------------//

    @Override
    public void handleAsyncTaskResults(final Constants.AsyncTasks task, final Object result)
    {
        super.handleAsyncTaskResults(task, result);
        // Hides the progress dialog opened in the click handler before either outcome is shown.
        DialogHelper.hideProgressDialog();

        if (result == "success")
        {
            finish();
        }
        else
        {
            DialogHelper.showErrorDialog(MotivationNewActivity.this, getString(R.string.sending_message_error_title), getString(R.string.sending_message_error_message));
        }
    }
	//-----------------------------------------------------------------------------------------------//

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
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
}
