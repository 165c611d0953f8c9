package com.velridex.bupa.views.listadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bupa.boost.R;
import com.velridex.bupa.core.motivation.MotivationListItem;

import timber.log.Timber;

/**
 * ArrayAdapter to display motivation messages with radio button indicating whether current message is selected or not
 * 
 */
public class MotivationMessageListAdapter extends ArrayAdapter<MotivationListItem>
{

    /** The index of the selected message */
    private int mSelectedMessageIndex;

    /**
     * Class constructor
     * 
     * @param  context   The current context.
     * @param  messages  The objects to represent in the ListView.
     */
    public MotivationMessageListAdapter(Context context, MotivationListItem[] messages)
    {
        // Passing 0 as the resource id is harmless because getView is overridden and inflates its
        // own layouts, so the base ArrayAdapter never inflates one.
        super(context, 0, messages);
        // -1 means no message is selected, so no radio button starts out checked.
        mSelectedMessageIndex = -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        // A recycled row is only handed back for the same view type, because getViewTypeCount and
        // getItemViewType are overridden, so a header layout is never reused for a message row.
        if (convertView == null)
        {
            convertView = getInflatedLayoutForType(getItemViewType(position), parent);
        }

        if (convertView != null)
        {
            if (getItem(position) != null)
            {
                setCellValues(convertView, getItem(position), position);
            }
        }
        return convertView;
    }

    /**
     * Sets the values for each cell
     * 
     * @param  cell      The current view
     * @param  cellItem  The current data
     * @param  position  The current position in the list
     */
    private void setCellValues(View cell, MotivationListItem cellItem, int position)
    {
        if (cell != null)
        {
            // Header rows only set their text; message rows also set the radio button, whose
            // checked state must be reset every time because recycled rows keep the previous
            // state.
            if (getItemViewType(position) == SECTION_HEADER)
            {
                setTextForHeader(cell, cellItem);
            }
            else if (getItemViewType(position) == MESSAGE)
            {
                setTextForMessage(cell, cellItem);
                setSelectedForPosition(cell, position);
            }
        }
    }

    private void setSelectedForPosition(View convertView, int position)
    {
        try
        {
            RadioButton radioBTN = (RadioButton) convertView.findViewById(R.id.radioButton);

            // Only the row at the stored index is checked, so exactly one message can show as
            // selected. The list must be redrawn after setSelectedMessageIndex to show a change.
            if (position == mSelectedMessageIndex)
            {
                radioBTN.setChecked(true);
            }
            else
            {
                radioBTN.setChecked(false);
            }
        }
        catch (Exception e)
        {
            // A missing radio button in the layout is logged and the row still renders.
            Timber.e(e, "error");
        }
    }

    /**
     * Sets the message row cell text
     * 
     * @param  cell      The current view
     * @param  cellItem  The current data
     */
    private void setTextForMessage(View cell, MotivationListItem cellItem)
    {
        try
        {
            RadioButton radioButton = (RadioButton) cell.findViewById(R.id.radioButton);

            radioButton.setText(cellItem.getText());
        }
        catch (Exception e)
        {
            Timber.e(e, "error");
        }
    }

    /**
     * Sets the header row text
     * 
     * @param  cell      The current view
     * @param  cellItem  The current data
     */
    private void setTextForHeader(View cell, MotivationListItem cellItem)
    {
        try
        {
            TextView headerTV = (TextView) cell.findViewById(R.id.motivate_cell_section_header_tv);

            headerTV.setText(cellItem.getText());
        }
        catch (Exception e)
        {
            Timber.e(e, "error");
        }

    }

    /**
     * Returns the inflated layout
     *
     * @param  viewType  the type of cell to be returned
     * @param  parent    the parent view used to inflate the layout
     *
     * @return           the inflated layout
     */
    private View getInflatedLayoutForType(int viewType, ViewGroup parent)
    {
        if (viewType == SECTION_HEADER)
        {
            LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            return mInflater.inflate(R.layout.motivation_cell_section_header, parent, false);
        }
        else
        {
            LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            return mInflater.inflate(R.layout.motivation_cell_content, parent, false);
        }
    }

    /**
     * Returns the view type
     *
     * @param  position  the index of the item
     *
     * @return           int
     */
    @Override
    public int getItemViewType(int position)
    {
        MotivationListItem item = getItem(position);

        // getItem must not return null here, or this throws; getView checks for null only after
        // calling this method.
        if (item.isSectionHeader())
        {
            return SECTION_HEADER;
        }

        return MESSAGE;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isEnabled(int position)
    {

        // Headers cannot be clicked or selected, so a selection index should only ever point at a
        // message row.
        return getItemViewType(position) != SECTION_HEADER;

    }

    /**
     * The number of item view types
     *
     * @return  the view type count
     */
    @Override
    public int getViewTypeCount()
    {
        // Must match the number of distinct values getItemViewType returns (0 and 1), because
        // ListView uses them as indices into its recycle pool.
        return 2;
    }

    /**
     * Sets the index of the selected message
     * 
     * @param  selectedMessageIndex  the index of the selected message
     */
    public void setSelectedMessageIndex(int selectedMessageIndex)
    {
        // The value is not checked against the item count, and it can point at a header. The list
        // is not refreshed here.
        mSelectedMessageIndex = selectedMessageIndex;
    }

    
    
    /**
     *The index of the selected message 
     *
     * @return int
     */
    public int getSelectedMessageIndex()
    {
        return mSelectedMessageIndex;
    }

    /**
     * View type values must stay in the range 0 to getViewTypeCount() - 1.
     */
    private static final int SECTION_HEADER = 0;
    private static final int MESSAGE = 1;
}
