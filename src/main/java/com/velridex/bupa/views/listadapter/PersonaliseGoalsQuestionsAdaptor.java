/*
 * Renders a list of goal targets as selectable rows whose chosen state flips when the row is
 * tapped. Each bind inflates or reuses a row, attaches a click listener for the current item and
 * paints the row from the item's chosen flag. On a click, the adapter asks the host callback how
 * many targets are already selected, and allows at most three before toggling and repainting. Row
 * text colours live in static fields shared by every instance and are loaded on the first bind.
 * setCallback must be called before any row is tapped.
 */
package com.velridex.bupa.views.listadapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bupa.boost.R;
import com.velridex.bupa.models.PersonaliseGoalsTarget;

import java.util.ArrayList;
import java.util.List;

public class PersonaliseGoalsQuestionsAdaptor extends ArrayAdapter<PersonaliseGoalsTarget> {

    private final int mLayoutResourceID;

    /**
     * Shared across all instances; 0 means the colour has not been loaded yet, so
     * assignStaticColourFields fills both on first use.
     */
    private static int sBlack;
    private static int sWhite;

    private GetNumberGoalsSelectedCallback mGetNumberGoalsSelectedCallback;

    public void setCallback(GetNumberGoalsSelectedCallback getNumberGoalsSelectedCallback){ this.mGetNumberGoalsSelectedCallback = getNumberGoalsSelectedCallback;  }

    public PersonaliseGoalsQuestionsAdaptor(Context context, int layoutResourceId, List<PersonaliseGoalsTarget> data) {
        // The layout id 0 is never used by ArrayAdapter because getView inflates mLayoutResourceID
        // itself.
        super(context, 0, data);
        this.mLayoutResourceID = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        assignStaticColourFields();

        if(convertView==null) {
            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(mLayoutResourceID, parent, false);
        }

        PersonaliseGoalsTarget dataItem = getItem(position);

        RelativeLayout questionRow = (RelativeLayout) convertView;
        // The listener is replaced on every bind because a recycled row may now show a different
        // item, and the lambda captures this item and row.
        questionRow.setOnClickListener(toggleTargetSelected(dataItem, questionRow));

        setRowAssetStates(dataItem, questionRow);

        return convertView;
    }



    private void setRowAssetStates(PersonaliseGoalsTarget dataItem, RelativeLayout questionRow) {
        ImageView radioButton = (ImageView) questionRow.findViewById(R.id.radio_button);

        TextView descText = (TextView) questionRow.findViewById(R.id.personal_goals_description);
        descText.setText(dataItem.getName());

        // Chosen rows get white text, a green check icon and a green background; unchosen rows get
        // black text, an empty circle and a white-bordered background.
        int targetTextColour = dataItem.getChosen() ?  sWhite : sBlack;
        descText.setTextColor(targetTextColour);

        int backgroundImage = dataItem.getChosen() ? R.drawable.personal_goals_green_check : R.drawable.personal_goals_empty_circle;
        radioButton.setImageResource(backgroundImage);

        int background = dataItem.getChosen() ? R.drawable.round_corner_green : R.drawable.round_corner_1pxborder_white;
        questionRow.setBackgroundResource(background);
    }



    private void assignStaticColourFields() {
        if(sBlack == 0 || sWhite == 0){
            sBlack = ContextCompat.getColor(getContext(), R.color.bupaMotivationTextBlack);
            sWhite = ContextCompat.getColor(getContext(), R.color.white);
        }
    }



    private View.OnClickListener toggleTargetSelected(final PersonaliseGoalsTarget dataItem, final RelativeLayout questionRow) {
        return v -> {
            toggleGoalSelected(dataItem);
            setRowAssetStates(dataItem, questionRow);
        };
    }



    private void toggleGoalSelected(PersonaliseGoalsTarget dataItem) {
        // The count comes from the host, not from this adapter's items, and is read before the
        // toggle. So with 2 selected an unchosen tap makes 3, while with 3 selected it shows
        // warning 2 and changes nothing.
        int targetSelected = mGetNumberGoalsSelectedCallback.getSelectedTargets().size();

        if(dataItem.getChosen()){
            // making a target inactive always provides a valid situation, remove description warning provided
            mGetNumberGoalsSelectedCallback.setDescText(0);
            dataItem.setChosen(false);
        }else if(!dataItem.getChosen() && targetSelected < 3){
            // making a goal active is valid situation as long as there are less than 3 others goals, remove description warning provided
            mGetNumberGoalsSelectedCallback.setDescText(0);
            dataItem.setChosen(true);
        }else if(targetSelected == 3){
            // target being toggled has no effect on total targets selected, however it's currently at 3 so reject and notify
            mGetNumberGoalsSelectedCallback.setDescText(2);
        }
    }




    /**
     * The host reports the current selection list and receives a warning code: 0 clears the
     * warning and 2 flags the three-target limit.
     */
    public interface GetNumberGoalsSelectedCallback {
        void setDescText(int val);
        ArrayList<Integer> getSelectedTargets();
    }



}
