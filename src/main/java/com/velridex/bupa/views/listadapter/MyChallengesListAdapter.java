/*
 * Turns a list of Challenge records into list rows built from one of four layouts: an empty
 * placeholder, an ended row waiting for a device sync with a live countdown, a time-limit row and
 * a target row. getView inflates a layout only when the list gives no recycled view, choosing it
 * through getItemViewType, and then setCellValues refills the row from the item's current state. A
 * recycled row keeps whatever the previous challenge left in it, so each setter resets the views
 * it touches. The row code is recomputed from the challenge's type, finished and sync-time fields
 * on every call, and the same code drives inflation, filling and the click handler. The view-more
 * button opens the details screen, marks the challenge viewed and redraws its badge in place.
 */
package com.velridex.bupa.views.listadapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bupa.boost.R;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.squareup.picasso.Picasso;
import com.velridex.bupa.ChallengeDetailsActivity;
import com.velridex.bupa.utility.StringHelper;
import com.velridex.bupa.utility.TimeHelper;
import com.velridex.com.gdao.Challenge;
import com.velridex.com.gdao.MyChallengesUsers;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Date;
import java.util.List;

import org.joda.time.Period;

import timber.log.Timber;

/**
 * Has no fields of its own. Row data lives in the list held by ArrayAdapter and in the Challenge
 * objects, which the view-more click handler changes by setting them viewed.
 */
public final class MyChallengesListAdapter extends ArrayAdapter<Challenge> {

    public MyChallengesListAdapter(final Context context, final List<Challenge> dataList) {
        // The superclass never inflates resource 0 here, because getView is overridden below and
        // never calls super.getView.
        super(context, 0, dataList);
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View view = convertView;

        // A view is inflated only when nothing is recycled. The list hands back a convertView only
        // from the same view type, so a recycled view already has the matching layout.
        if (view == null) {
            view = getInflatedLayoutForType(getItemViewType(position), parent);
        }

        // A null item leaves the view unfilled and returns it as it is, recycled contents
        // included.
        final Challenge myChallengesData = getItem(position);

        if (myChallengesData != null) {
            setCellValues(view, getItem(position), position);
        }

        return view;
    }

    private View getInflatedLayoutForType(final int type, final ViewGroup parent) {
        // Code -1 is the empty placeholder. Its horizontal padding is 10 density-independent
        // pixels converted to real pixels.
        if(type==-1) {
            final int dpValue = 10;
            final float d = getContext().getResources().getDisplayMetrics().density;
            // Adding 0.5 before the int cast rounds to the nearest pixel. For example, a density
            // of 2.0 gives 20.5, which becomes 20, and a density of 1.5 gives 15.5, which becomes
            // 15.
            final int margin = (int) (dpValue * d + 0.5f);

            final View view = ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                    inflate(R.layout.empty_challenge_layout,parent,false);

            // Top and bottom padding are set to 0, which replaces any vertical padding the layout
            // declares.
            view.setPadding(margin,0,margin,0);
            return view;
        }
        else if(type==2){
            return ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                    inflate(R.layout.my_challenges_ended_row_item,parent,false);
        }else if(type == 1){
            return ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                    inflate(R.layout.my_challenges_timelimit_row_item,parent,false);
        }else {
            return ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                    inflate(R.layout.my_challenges_target_row_item,parent,false);
        }
    }

    @Override
    public int  getItemViewType(final int position) {
        // The order of the checks decides the code. A challenge type of -1 wins first. Next, a
        // finished value of 2 with a positive sync time gives 2. Otherwise a challenge type of 2
        // gives 1 and anything else gives 0. For example, type 2, finished 2 and sync time 0 gives
        // 1, a time-limit row showing the completed state. Type 3, finished 2 and sync time 30
        // gives 2.
        if(getItem(position).getType().intValue()==-1)
            return -1;
        if(getItem(position).getFinished().intValue() == 2 && isSyncTimeLeft(getItem(position))){
            return 2;

        }else{
            if(getItem(position).getType().intValue() == 2){
                return 1;
            }else{
                return 0;
            }
        }
    }

    /**
     * True only when finished is 2 and the sync time is non-null and greater than zero. A null
     * sync time counts as no time left.
     */
    private static boolean isSyncTimeLeft(final Challenge challenge){
        return (challenge.getFinished().intValue() == 2 &&
                challenge.getSyncTime() != null &&
                challenge.getSyncTime() > 0);
    }

    private void setCellValues(final View view, final Challenge myChallengesData, final int position) {
        if (view != null) {
            // The code is recomputed from the current data, so it matches the code getView used to
            // choose or recycle this layout.
            final int type = getItemViewType(position);
            // Placeholder rows get no binding at all, so none of the view lookups below run
            // against the empty layout.
            if(type!=-1) {
                setMyChallengeDescription(view, myChallengesData,type);
                setChallengedByName(view, myChallengesData.getCreatedByText());
                setMyChallengeViewMoreClickListener(view, myChallengesData, position);
            }
            // Ended rows bind only the countdown area besides the shared fields. Their user slots
            // and participant count are left untouched.
            if(type == 2){
              setChallengeEndedArea(view, myChallengesData);
            }else if(type == 1){
                // Time-limit and target rows both show the top two users and the extra-participant
                // count. The type passed to setMyChallengeShow2Users decides whether progress bars
                // are filled.
                setMyChallengeIsNewOrDaysLeft(getContext(), view, myChallengesData);
                setMyChallengeShow2Users(view,myChallengesData,1);
                setMyChallengePlusMoreParticipants(view, myChallengesData);
            } else if(type == 0){
                setMyChallengeIsNew(view,myChallengesData);
                setMyChallengeShow2Users(view, myChallengesData,0);
                setMyChallengePlusMoreParticipants(view,myChallengesData);
            }
        }
    }

    /**
     * INVISIBLE keeps the space of both views, so the row layout does not shift between completed
     * and not completed.
     */
    private static void setChallengeCompleted(final View view,final boolean isCompleted){
        final View challengeCompletedTV=view.findViewById(R.id.challengeCompletedTV);
        final View challengeCompletedIV=view.findViewById(R.id.challengeCompletedIV);

        if(isCompleted){
            challengeCompletedTV.setVisibility(View.VISIBLE);
            challengeCompletedIV.setVisibility(View.VISIBLE);
        } else{
            challengeCompletedTV.setVisibility(View.INVISIBLE);
            challengeCompletedIV.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Null or empty text hides the label, keeping its space, instead of showing an empty string.
     */
    private void setChallengedByName(final View view, final String createdByText) {
        final TextView challengedByTextView=(TextView)view.findViewById(R.id.challengedByTV);
        if (!Strings.isNullOrEmpty(createdByText)) {
            challengedByTextView.setText(createdByText);
        } else {
            challengedByTextView.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * The title background is grey only for finished time-limit and target rows. Ended rows (type
     * 2) stay pink even though their finished value is 2.
     */
    private void setMyChallengeDescription(final View view,
                                           final Challenge myChallengesData,final int type) {
        // Any exception is logged through Timber, and the row keeps what it showed before.
        try {
            final TextView textView = (TextView) view.findViewById(R.id.challengeDescription);
            textView.setText(myChallengesData.getName());
            if(myChallengesData.getFinished().intValue()== 2 && (type==1 || type==0)){
                textView.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.challengeGrey));
            }else{
                textView.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.bupaMyChallengesPink));
            }
        } catch (final Exception e) {
            Timber.e( e,"error" );
        }
    }


    /**
     * Shows the completed, new or time left state of a time limit challenge.
     */
    private static void setMyChallengeIsNewOrDaysLeft(final Context context,final View view, final Challenge myChallengesData) {
        try {
            final TextView textView = (TextView) view.findViewById(R.id.challengeDaysLeft);
            final View isNew = view.findViewById(R.id.challengeIsNew);
            // A finished challenge hides both the NEW badge and the time text and shows the
            // completed marker instead.
            if(myChallengesData.getFinished().intValue() ==2 ){
                isNew.setVisibility(View.INVISIBLE);
                textView.setVisibility(View.INVISIBLE);
                setChallengeCompleted(view,true);
            }else {
                setChallengeCompleted(view,false);
                // An unviewed challenge shows the NEW badge in place of the time left.
                if (!myChallengesData.getViewed()) {
                    isNew.setVisibility(View.VISIBLE);
                    textView.setVisibility(View.INVISIBLE);
                } else {
                    isNew.setVisibility(View.INVISIBLE);
                    // "now" is captured once, so the future check and the time-left text use the
                    // same instant.
                    final Date now = new Date();
                    // Time left is shown only while the end timestamp is in the future. A null or
                    // past end hides the text.
                    if (myChallengesData.getTsEnded()!= null &&  myChallengesData.getTsEnded().getTime() > now.getTime()) {
                        textView.setText(TimeHelper.getChallengeTimeLeftText(context,
                                myChallengesData.getTsEnded().getTime(), now.getTime()));
                        textView.setVisibility(View.VISIBLE);
                    } else {
                        textView.setVisibility(View.INVISIBLE);
                    }
                    // Infinite challenges never show time left, overriding the result of the
                    // branch above.
                    if(myChallengesData.getIsInfinite()){
                        textView.setVisibility(View.INVISIBLE);
                    }

                }

            }
        } catch (final Exception e) {
            // A failure, for example a null viewed flag on unboxing, is logged, and the row keeps
            // its earlier state.
            Timber.e(e,"error" );
        }
    }

    private void setMyChallengeIsNew(final View returnView, final Challenge myChallengesData) {
        // Unlike the other setters, this one has no try/catch, so these NullPointerExceptions,
        // carrying their messages, propagate to the caller.
        Preconditions.checkNotNull(returnView,"View can't be null");
        Preconditions.checkNotNull(myChallengesData,"My Challenge can't be null");

        final View isNew = returnView.findViewById(R.id.challengeIsNew);
        final TextView textView = (TextView) returnView.findViewById(R.id.challengeDaysLeft);

        // The same three states as the time-limit version. The difference is that a viewed
        // challenge shows its formatted creation date rather than the time left.
        if(myChallengesData.getFinished().intValue() ==2 ){
            isNew.setVisibility(View.INVISIBLE);
            textView.setVisibility(View.INVISIBLE);
            setChallengeCompleted(returnView,true);
        }else {
            setChallengeCompleted(returnView,false);
            if (!myChallengesData.getViewed()) {
                isNew.setVisibility(View.VISIBLE);
                textView.setVisibility(View.INVISIBLE);
            } else{
                isNew.setVisibility(View.INVISIBLE);
                textView.setVisibility(View.VISIBLE);
                textView.setText(StringHelper.getFormattedStringFromDate(myChallengesData.getTsCreated()));

            }
        }
    }

    /**
     * Set up the baseline 2 fields, which are the top 2 ranked users.
     */
    private void setMyChallengeShow2Users(final View view,
                                          final Challenge myChallengesData,final int type) {
        try {
            // This list may be null. That case falls into the clearing branch below, like a list
            // with fewer than two users.
            final List<MyChallengesUsers> myChallengesUsersList = myChallengesData.getMyChallengesUsersList();
            TextView user1PositionTextView;
            TextView user1PositionSuffixTextView;
            TextView user1NameTextView;
            TextView user1ScoreAndDisplayUnitsTextView;
            TextView user2PositionTextView;
            TextView user2PositionSuffixTextView;
            TextView user2NameTextView;
            TextView user2ScoreAndDisplayUnitsTextView;
            RelativeLayout mainLayoutUser1,mainLayoutUser2;
            CircleImageView user1Image , user2Image;

            user1PositionTextView = (TextView) view.findViewById(R.id.myChallengePositionUser1);
            user1PositionSuffixTextView = (TextView) view.findViewById(R.id.myChallengePositionSuffixUser1);
            user1NameTextView = (TextView) view.findViewById(R.id.myChallengeNameUser1);
            user1ScoreAndDisplayUnitsTextView = (TextView) view.findViewById(R.id.myChallengeScoreAndDisplayUnitsUser1);
            user2PositionTextView = (TextView) view.findViewById(R.id.myChallengePositionUser2);
            user2PositionSuffixTextView = (TextView) view.findViewById(R.id.myChallengePositionSuffixUser2);
            user2NameTextView = (TextView) view.findViewById(R.id.myChallengeNameUser2);
            user2ScoreAndDisplayUnitsTextView = (TextView) view.findViewById(R.id.myChallengeScoreAndDisplayUnitsUser2);
            mainLayoutUser1 = (RelativeLayout) view.findViewById(R.id.myChallengeContainerLayoutUser1);
            mainLayoutUser2 = (RelativeLayout) view.findViewById(R.id.myChallengeContainerLayoutUser2);
            user1Image =(CircleImageView) view.findViewById(R.id.user1Image);
            user2Image =(CircleImageView) view.findViewById(R.id.user2Image);

            // A recycled row may still hold another challenge's highlight, so both slots start
            // plain: white, with positions in the names' colour.
            mainLayoutUser1.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.white));
            mainLayoutUser2.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.white));
            user1Image.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.white));
            user2Image.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.white));
            user1PositionTextView.setTextColor(user1NameTextView.getTextColors());
            user1PositionSuffixTextView.setTextColor(user1NameTextView.getTextColors());
            user2PositionTextView.setTextColor(user2NameTextView.getTextColors());
            user2PositionSuffixTextView.setTextColor(user2NameTextView.getTextColors());

            // Both podium slots are filled only when there are at least two users. With fewer, the
            // slots are cleared.
            if (myChallengesUsersList != null && myChallengesUsersList.size() >= 2) {
                final MyChallengesUsers user1 ;
                final MyChallengesUsers user2 ;
                // The top two users are taken in either order. If the first entry's position is 1
                // it fills slot 1, otherwise the second entry does. For example, positions [2, 1]
                // put index 1 in slot 1.
                if (myChallengesUsersList.get(0).getPosition() == 1) {
                    user1 = myChallengesUsersList.get(0);
                    user2 = myChallengesUsersList.get(1);
                } else{
                    user1 = myChallengesUsersList.get(1);
                    user2 = myChallengesUsersList.get(0);
                }
                 /* Fill up user 1 fields */
                user1PositionTextView.setText(user1.getPosition().toString());
                // The ordinal suffix sits in its own view next to the number, so the two can be
                // styled separately.
                user1PositionSuffixTextView.setText(StringHelper.getNumberSuffix(getContext(),user1.getPosition()));
                user1NameTextView.setText(user1.getName());
                user1ScoreAndDisplayUnitsTextView.setText(getScoreText(myChallengesData.getDisplayUnit(),user1.getScore()));
                // With a URL, Picasso shows the default picture until the image arrives. Without
                // one, any pending request for this recycled image view is cancelled first, so a
                // late load for an earlier challenge cannot replace the default picture.
                if(!Strings.isNullOrEmpty(user1.getImageURL())){
                    Picasso.with(getContext()).load(user1.getImageURL()).placeholder(R.drawable.ic_default_user).into(user1Image);
                } else{
                    Picasso.with(getContext()).cancelRequest(user1Image);
                    user1Image.setImageResource(R.drawable.ic_default_user);
                }
                /* Fill up user 2 fields */
                user2PositionTextView.setText(user2.getPosition().toString());
                user2PositionSuffixTextView.setText(StringHelper.getNumberSuffix(getContext(),user2.getPosition()));
                user2NameTextView.setText(user2.getName());
                user2ScoreAndDisplayUnitsTextView.setText(getScoreText(myChallengesData.getDisplayUnit(),user2.getScore()));
                // Slot 2 follows the same load-or-cancel rule as slot 1.
                if(!Strings.isNullOrEmpty(user2.getImageURL())){
                    Picasso.with(getContext()).load(user2.getImageURL()).placeholder(R.drawable.ic_default_user).into(user2Image);
                }else{
                    Picasso.with(getContext()).cancelRequest(user2Image);
                    user2Image.setImageResource(R.drawable.ic_default_user);
                }

                // Only the slot belonging to the current user is highlighted. When neither top
                // user is the current user, both slots stay plain.
                if(user1.getIsMe()){
                    // Slot 1 is highlighted in light pink, and its position number and suffix turn
                    // pink. Slot 2 is set back to white.
                    mainLayoutUser1.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.bupaMyChallengesLightPink));
                    mainLayoutUser2.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.white));
                    user1Image.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.bupaMyChallengesLightPink));

                    user1PositionTextView.setTextColor(ContextCompat.getColor(getContext(),R.color.bupaMyChallengesPink));
                    user1PositionSuffixTextView.setTextColor(ContextCompat.getColor(getContext(),R.color.bupaMyChallengesPink));


                }else if(user2.getIsMe()){
                    mainLayoutUser1.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.white));
                    mainLayoutUser2.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.bupaMyChallengesLightPink));
                    user2Image.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.bupaMyChallengesLightPink));

                    user2PositionTextView.setTextColor(ContextCompat.getColor(getContext(),R.color.bupaMyChallengesPink));
                    user2PositionSuffixTextView.setTextColor(ContextCompat.getColor(getContext(),R.color.bupaMyChallengesPink));
                }

                // Each bar shows score times 100 divided by target, cast to int. For example, a
                // score of 4500 against a target of 10000 gives 45, and 45.9 would truncate to 45.
                if(type==0){ // Target challenges only
                    final ProgressBar progress1=(ProgressBar)view.findViewById(R.id.ChallengeProgressBarUser1);
                    final float progressPercenUser1 = (user1.getScore() * 100 / myChallengesData.getTarget());
                    // findViewById returns null when the layout has no such bar, and that bar is
                    // then skipped.
                    if(progress1!=null) {
                        progress1.setProgress((int)progressPercenUser1);
                    }

                    final ProgressBar progress2=(ProgressBar)view.findViewById(R.id.ChallengeProgressBarUser2);
                    final float progressPercenUser2 = (user2.getScore() * 100 / myChallengesData.getTarget());
                    if(progress2!=null) {
                        progress2.setProgress((int)progressPercenUser2);
                    }
                }
            } else {
                // With fewer than two users, every text is emptied. The images are cleared to no
                // drawable, not the default picture, after cancelling any pending load.
                user1PositionTextView.setText("");
                user1PositionSuffixTextView.setText("");
                user1NameTextView.setText("");
                user1ScoreAndDisplayUnitsTextView.setText("");
                Picasso.with(getContext()).cancelRequest(user1Image);
                user1Image.setImageDrawable(null);
                user2PositionTextView.setText("");
                user2PositionSuffixTextView.setText("");
                user2NameTextView.setText("");
                user2ScoreAndDisplayUnitsTextView.setText("");
                Picasso.with(getContext()).cancelRequest(user2Image);
                user2Image.setImageDrawable(null);
                // On target rows, both bars return to 0 so a recycled row does not show another
                // challenge's progress.
                if(type==0){
                    final ProgressBar progress1=(ProgressBar)view.findViewById(R.id.ChallengeProgressBarUser1);
                    final ProgressBar progress2=(ProgressBar)view.findViewById(R.id.ChallengeProgressBarUser2);
                    if(progress1!=null) {
                        progress1.setProgress(0);
                    }
                    if(progress2!=null) {
                        progress2.setProgress(0);
                    }
                }
            }
        } catch (final Exception e) {
            // Any exception while binding the slots is logged. Views set before the failure keep
            // their new values.
            Timber.e(e,"error" );
        }
    }

    /**
     * Handle the plus more logic.
     */
    private void setMyChallengePlusMoreParticipants(final View view, final Challenge myChallengesData) {
        try {
            final TextView textView = (TextView) view.findViewById(R.id.myChallengePlusMoreParticipants);
            // Two participants are already shown in the slots, so the extra count is numUsers
            // minus 2. For example, 3 gives "+ 1 more participant" and 7 gives "+ 5 more
            // participants". Two or fewer hides the text.
            final Integer numUsers = myChallengesData.getNumUsers();
            // The Integer is unboxed for both comparisons. A null count throws into the catch
            // below.
            if (numUsers == 3) {
                textView.setText("+ 1 more participant");
                textView.setVisibility(View.VISIBLE);
            } else if (numUsers > 3) {
                textView.setText("+ " + String.valueOf(numUsers - 2) + " more participants");
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.INVISIBLE);
            }
        } catch (final Exception e) {
            Timber.e(e,"error" );
        }
    }


    /**
     * Handle logic for the view more button.
     */
    private void setMyChallengeViewMoreClickListener(final View view, final Challenge myChallengesData, final int position) {
        if (view != null) {
            // The adapter is captured so the handler can reuse its type logic and setters after
            // the row was bound.
            final MyChallengesListAdapter adapter = this;
            ((Button)view.findViewById(R.id.btnChallengeViewMore)).setOnClickListener(v -> {
                final Intent intent = new Intent(getContext(), ChallengeDetailsActivity.class);
                // REORDER_TO_FRONT brings an existing details activity to the front instead of
                // stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                final Bundle bundle = new Bundle();
                // The details screen receives the challenge id under the key "challengeID", and
                // its result comes back under request code 555.
                bundle.putLong("challengeID", myChallengesData.getId());
                intent.putExtras(bundle);
                ((Activity) getContext()).startActivityForResult(intent, 555);
                // The challenge is marked viewed before the redraw below, so the badge switches
                // from NEW to the time left or date directly on this view, without notifying the
                // adapter.
                myChallengesData.setViewed(true);

             // The code is taken again from the position captured at bind time. Ended and
             // placeholder codes get no redraw.
             if (adapter.getItemViewType(position) == 1) {
                    MyChallengesListAdapter.setMyChallengeIsNewOrDaysLeft(adapter.getContext(), view, myChallengesData);
                } else if (adapter.getItemViewType(position)==0) {
                    adapter.setMyChallengeIsNew(view,myChallengesData);
                }

            });
        }

    }
    private void setChallengeEndedArea(final View returnView, final Challenge myChallengeData){
        CountDownTimer timer;
        try {
            final TextView timeLeftTV=(TextView) returnView.findViewById(R.id.challenge_ended_time_left_tv);
            // This is the same test as isSyncTimeLeft. Type 2 rows always pass it at bind time, so
            // the other branches run only if this is called for other data.
            if(myChallengeData.getFinished() ==2  && myChallengeData.getSyncTime() != null &&
                    myChallengeData.getSyncTime() > 0 ){
                // The sync time in seconds becomes milliseconds for the Joda Period. For example,
                // 3725 s gives 1 hour, 2 minutes and 5 seconds, shown as 01, 02 and 05. Only time
                // fields are filled, so 90000 s shows 25 hours rather than a day.
                final Period period=new Period(myChallengeData.getSyncTime()*1000L);
                String hours = String.valueOf(period.getHours());
                String minutes = String.valueOf(period.getMinutes());
                String seconds = String.valueOf(period.getSeconds());

                // A single digit is prefixed with the zero_character string. Longer values, such
                // as three-digit hours, are left as they are.
                if (hours.length() == 1) {
                    hours = getContext().getString(R.string.zero_character) + hours;
                }
                if (minutes.length() == 1) {
                    minutes = getContext().getString(R.string.zero_character) + minutes;
                }
                if (seconds.length() == 1) {
                    seconds = getContext().getString(R.string.zero_character) + seconds;
                }

                // The first text is set at once, because the timer's first tick does not arrive
                // synchronously.
                timeLeftTV.setText(getContext().getString(R.string.sync_time_left,
                                hours,
                                minutes,
                                seconds));



                // Counts down the same duration in 1-second steps and recomputes the padded text
                // from the remaining milliseconds on each tick.
                timer = new CountDownTimer(myChallengeData.getSyncTime()*1000L, 1000) {

                    public void onTick(final long millisUntilFinished) {
                        final Period period=new Period(millisUntilFinished);
                        String hoursLeft = String.valueOf(period.getHours());
                        String minutesLeft = String.valueOf(period.getMinutes());
                        String secondsLeft = String.valueOf(period.getSeconds());

                        if (hoursLeft.length() == 1) {
                            hoursLeft = getContext().getString(R.string.zero_character) + hoursLeft;
                        }
                        if (minutesLeft.length() == 1) {
                            minutesLeft = getContext().getString(R.string.zero_character) + minutesLeft;
                        }
                        if (secondsLeft.length() == 1) {
                            secondsLeft = getContext().getString(R.string.zero_character) + secondsLeft;
                        }
                        // If the time view is absent, the timer cancels itself instead of
                        // continuing to tick.
                        if(timeLeftTV!=null) {
                            timeLeftTV.setText(getContext().getString(R.string.sync_time_left,
                                    hoursLeft,
                                    minutesLeft,
                                    secondsLeft));
                        }else{
                            cancel();
                        }
                    }

                    // When the countdown ends, it is replaced by the sync_end_time text.
                    public void onFinish() {
                        if(timeLeftTV!=null) {
                            timeLeftTV.setText(getContext().getString(R.string.sync_end_time));
                        }else{
                            cancel();
                        }
                    }
                };

                timer.start();
            }else if(myChallengeData.getFinished()==2 && (myChallengeData.getSyncTime() == null
                    || myChallengeData.getSyncTime() <= 0)){
                //challenge ended but no time left for sync
                returnView.findViewById(R.id.challenge_ended_sync_device_iv).setVisibility(View.GONE);
                returnView.findViewById(R.id.challenge_ended_sync_device_tv).setVisibility(View.GONE);
                timeLeftTV.setVisibility(View.GONE);
            }else{
                // A challenge that is not finished hides the whole ended area, title included.
                returnView.findViewById(R.id.challenge_ended_title_tv).setVisibility(View.GONE);
                returnView.findViewById(R.id.challenge_ended_sync_device_iv).setVisibility(View.GONE);
                returnView.findViewById(R.id.challenge_ended_sync_device_tv).setVisibility(View.GONE);
                timeLeftTV.setVisibility(View.GONE);
            }
        } catch(final Exception e){
            // A failure is logged, and the ended area keeps its previous visibility and text.
            Timber.e(e,"error");
        }
    }

    /**
     * Produces the formatted score, a space and the display unit in both branches. The unit's case
     * is kept as given.
     */
    private static String getScoreText(final String displayUnit, final float score){
        String returnText;
        if (displayUnit.equalsIgnoreCase("steps")) {
            returnText = StringHelper.formatNumber(score) + " " + displayUnit;
        } else {
            returnText = StringHelper.formatNumber(score) + " " + displayUnit;
        }
        return returnText;
    }
}
