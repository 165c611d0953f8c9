/*
 * Bundles a list of event feeds and a list of welcome-back campaigns into one Parcelable. Both
 * lists are written with writeList and rebuilt into fresh ArrayLists. Both lists are public and
 * mutable, and the no-argument constructor leaves them null until they are assigned.
 */
package com.velridex.bupa.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class WelcomeBackEvents implements Parcelable {

    public List<WelcomeBackCampaign> campaigns;
    public List<BupaEventFeed> events;

    @Override
    public int describeContents() {
        return 0;
    }

    //parcel stuff
    public static final String PARCELABLE_ID = "com.bupa.boost.parcel" + WelcomeBackEvents.class.getName();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Events are written first, then campaigns; the parcel constructor reads them in the
        // same order.
        dest.writeList(this.events);
        dest.writeList(this.campaigns);
    }

    public static final Parcelable.Creator<WelcomeBackEvents> CREATOR
            = new Parcelable.Creator<WelcomeBackEvents>() {

        public WelcomeBackEvents createFromParcel(Parcel in) {
            return new WelcomeBackEvents(in);
        }

        public WelcomeBackEvents[] newArray(int size) {
            return new WelcomeBackEvents[size];
        }
    };

    /**
     * Constructor.
     *
     * @param in The parcel
     */
    private WelcomeBackEvents(Parcel in) {
        // Fresh lists are created before reading because readList appends into the list it is
        // given. A list that was null when written therefore comes back empty rather than null.
        this.events = new ArrayList<>();
        in.readList(this.events, null);
        this.campaigns = new ArrayList<>();
        in.readList(this.campaigns, WelcomeBackCampaign.class.getClassLoader());
    }

    /**
     * Constructor.
     */
    public WelcomeBackEvents() {

    }
}
