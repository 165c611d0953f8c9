/*
 * RecyclerView adapter over one list of iCombinedSocialContact items, where each item's getType
 * picks one of three rows: phonebook contact on Boost (1), phonebook contact to invite (2) or list
 * header (3). The same type drives onCreateViewHolder and onBindViewHolder, and the bind methods
 * cast the item at that position to the class they expect. An invite row either opens a mail/SMS
 * choice dialog or goes straight to one network. doInvite then loads referral details off the main
 * thread and opens the chosen app on it. The list is held by reference, so row views that change
 * it through the wrapping ArrayAdapter affect this adapter too.
 */
package com.velridex.bupa.core.social_connect;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.simplelist.MaterialSimpleListAdapter;
import com.bupa.boost.R;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.velridex.bupa.BupaActivity;
import com.velridex.bupa.core.SocialPhoneContact;
import com.velridex.bupa.fragments.social_connect.ContactsFragment;
import com.velridex.bupa.models.invite.Email;
import com.velridex.bupa.models.invite.ISocialNetwork;
import com.velridex.bupa.models.invite.SocialNetworksFactory;
import com.velridex.bupa.utility.DialogHelper;
import com.velridex.bupa.views.SocialContactsRowItemView;
import com.velridex.com.gdao.PhonebookContact;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CombinedSocialContactAdaptor extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Each entry's getType must match its class (1 PhonebookContact, 2 SocialPhoneContact, 3
     * ContactsFragment.CombinedListsHeader), or the casts in the bind methods throw
     * ClassCastException.
     */
    private final ArrayList<iCombinedSocialContact> items;
    /**
     * Used to build row views and dialogs; invites only run when it is a BupaActivity.
     */
    private final Context mContext;


    public CombinedSocialContactAdaptor(Context context, ArrayList<iCombinedSocialContact> allContacts) {
        items = allContacts;
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Returned as null for any view type other than 1 to 3.
        RecyclerView.ViewHolder viewHolder = null;

        // 1: phonebook contact on Boost, 2: phonebook contact to invite, 3: list header
        switch (viewType) {
            case 1:
                // Type 1 rows are created directly as a SocialContactsRowItemView, which the
                // holder casts back to that class.
                SocialContactsRowItemView listobject = new SocialContactsRowItemView(mContext);
                viewHolder = new PbContactsOnBoostViewHolder(listobject);
                break;
            case 2:
                // Inflated with attachToRoot false, so RecyclerView attaches the row itself.
                View v = inflater.inflate(R.layout.pb_invite_contacts_row_item, parent, false);
                viewHolder = new PbContactsToInviteViewHolder(v);
                break;
            case 3:
                View labelView = inflater.inflate(R.layout.pb_contacts_onboost_listlabel, parent, false);
                viewHolder=  new SocialContactListHeaderVH(labelView);
                break;

            default:
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch uses the holder's own type, which getItemViewType gave it when the holder was
        // created.
        switch (holder.getItemViewType()) {
            case 1:
                ConfigurePBContactOnBoostHolder((PbContactsOnBoostViewHolder) holder, position);
                break;
            case 2:
                ConfigurePBContactToInviteHolder((PbContactsToInviteViewHolder) holder, position);
                break;
            case 3:
                ConfigureSocialContactListHeader((SocialContactListHeaderVH)holder, position);
            default:
                break;
        }
    }

    /**
     * Fills the header row with the list name and the count from the CombinedListsHeader at this
     * position.
     */
    private void ConfigureSocialContactListHeader(SocialContactListHeaderVH holder, int position) {
        ContactsFragment.CombinedListsHeader pbContact = (ContactsFragment.CombinedListsHeader) items.get(position);
        holder.labelText.setText(pbContact.getListName());
        holder.noOfContactsFound.setText(pbContact.getNoOfContactsOnBoost());
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from each item, so the order of the list alone decides where header rows
        // appear.
        return items.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The phone and email lines are hidden when the contact lacks them. The invite button gets a
     * new listener bound to this contact on every bind, replacing the one a recycled row held for
     * an earlier contact.
     */
    private void ConfigurePBContactToInviteHolder(final PbContactsToInviteViewHolder holder, final int position) {
        final SocialPhoneContact pbContact = (SocialPhoneContact) items.get(position);

        holder.name.setText(pbContact.getName());
        holder.phonenumber.setText(pbContact.getPhoneNumber());
        holder.emailAddress.setText(pbContact.getContactDetail());
        holder.inviteButton.setOnClickListener(getInviteListener(pbContact));
        holder.emailAddress.setVisibility(pbContact.hasEmail() ? View.VISIBLE : View.GONE);
        holder.phonenumber.setVisibility(pbContact.hasPhoneNumber() ? View.VISIBLE : View.GONE);
    }

    private void ConfigurePBContactOnBoostHolder(final PbContactsOnBoostViewHolder holder, final int position) {
        final PhonebookContact pbContact = (PhonebookContact) items.get(position);
        // The row's friend menu and request work on the list holding it: these items, whose
        // changes redraw this adaptor.
        holder.view.setParentAdaptor(new ArrayAdapter<iCombinedSocialContact>(mContext, 0, items) {
            @Override
            public void notifyDataSetChanged() {
                CombinedSocialContactAdaptor.this.notifyDataSetChanged();
            }
        });
        holder.view.setCellValues(pbContact);
    }

    /**
     * Clicks do nothing unless the context is a BupaActivity, because doInvite casts it to one.
     * With both a contact detail and a phone number, a two-choice dialog appears. Otherwise mail
     * is used when a contact detail exists and SMS in every other case, even when the phone number
     * is empty too.
     */
    private View.OnClickListener getInviteListener(final SocialPhoneContact pbContact) {
        return view -> {
            if (mContext != null && mContext instanceof BupaActivity) {
                if (!Strings.isNullOrEmpty(pbContact.getContactDetail()) && !Strings.isNullOrEmpty(pbContact.getPhoneNumber())) {
                    DialogHelper.showSimpleListDialog(mContext, R.string.invite_option_dialog_title, getAppTitleIDs(), getAppDrawableIDs(), getDialogListCallback(pbContact));
                } else {
                    // network type 3 is mail, 4 is SMS
                    doInvite(pbContact, Strings.isNullOrEmpty(pbContact.getContactDetail()) ? 4 : 3);
                }
            }
        };
    }

    private MaterialSimpleListAdapter.Callback getDialogListCallback(final SocialPhoneContact pbContact) {
        return (dialog, index, item) -> {
            // Index 0 maps to mail (network 3) and index 1 to SMS (network 4), the same order as
            // the title and icon arrays; any other index throws IllegalArgumentException.
            Preconditions.checkArgument(index == 0 || index == 1, "Only two app choices should be shown in the popup!");
            doInvite(pbContact, index == 0 ? 3 : 4);
        };
    }

    /**
     * Keep the order mail then SMS, since getDialogListCallback maps index 0 to mail and
     * getAppDrawableIDs follows the same order.
     */
    private int[] getAppTitleIDs() {
        return new int[]{R.string.mail,
                R.string.sms};
    }

    private int[] getAppDrawableIDs() {
        return new int[]{R.drawable.social_inviteemailicon,
                R.drawable.social_invitesmsicon};
    }

    /**
     * Shows a progress dialog and subscribes to getReferralDetails on a new thread. On the main
     * thread it then hides the dialog and opens the network's app addressed to the contact.
     * Because onErrorReturn sits after doOnNext, its null goes only to the empty subscriber, and
     * the app is not opened after an error.
     */
    private void doInvite(final SocialPhoneContact pbContact, int network) {
        // The cast to BupaActivity is covered by the check in getInviteListener, the only caller
        // path shown.
        final ISocialNetwork socialNetwork = SocialNetworksFactory.createSocialNetwork(network, (BupaActivity) mContext);

        DialogHelper.showProgressDialog(mContext, null, mContext.getString(R.string.linkedin_loading));
        socialNetwork.getReferralDetails()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(details -> {
                    DialogHelper.hideProgressDialog();
                    // Email networks receive the contact detail; every other network receives the
                    // phone number.
                    socialNetwork.openSocialApp(details, Optional.of(socialNetwork instanceof Email ? pbContact.getContactDetail() : pbContact.getPhoneNumber()));
                })
                .onErrorReturn(e -> {
                    DialogHelper.hideProgressDialog();
                    DialogHelper.showErrorDialog(mContext, mContext.getString(R.string.cannot_share), mContext.getString(R.string.generic_error_message));
                    return null;
                })
                .subscribe();
    }

    static class PbContactsOnBoostViewHolder extends RecyclerView.ViewHolder {

        private final SocialContactsRowItemView view;


        public PbContactsOnBoostViewHolder(final View itemView) {
            super(itemView);
            // The cast relies on onCreateViewHolder passing a SocialContactsRowItemView for type
            // 1.
            view = (SocialContactsRowItemView) itemView;
        }
    }

    static class PbContactsToInviteViewHolder extends RecyclerView.ViewHolder {

        private final TextView name;
        private final TextView emailAddress;
        private final TextView phonenumber;
        private final ImageView inviteButton;

        /**
         * Looks up the four child views once per holder, so binding needs no findViewById.
         */
        public PbContactsToInviteViewHolder(final View itemView) {
            super(itemView);
            this.name = (TextView) itemView.findViewById(R.id.pb_invite_users_name);
            this.emailAddress = (TextView) itemView.findViewById(R.id.pb_invite_email_address);
            this.phonenumber = (TextView) itemView.findViewById(R.id.pb_invite_phone_number);
            this.inviteButton = (ImageView) itemView.findViewById(R.id.pb_invite_image);
        }
    }

    static class SocialContactListHeaderVH extends RecyclerView.ViewHolder{

        private final TextView labelText ;
        private final TextView noOfContactsFound ;


        /**
         * Caches the label and count text views from the header layout.
         */
        public SocialContactListHeaderVH(View itemView) {
            super(itemView);
            this.labelText = (TextView)itemView.findViewById(R.id.pb_contacts_on_boost_text_label);
            this.noOfContactsFound = (TextView)itemView.findViewById(R.id.number_of_contacts_found_label);

        }
    }
}
