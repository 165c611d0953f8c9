/*
 * Pairs an app id with its name, and converts an array of event feeds into eventApps records. It
 * creates one record per feed, taking each feed's app id and name in array order.
 */
package com.velridex.bupa.core;

import com.velridex.com.gdao.eventApps;

import java.util.ArrayList;
import java.util.List;

public class TPApp {

    private Long id;
    private String name;

    public TPApp(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    public Long getID() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public static List<eventApps> ConvertToGreenDao(BupaEventFeed[] bupaFeed) {
        List<eventApps> eventApps = new ArrayList<eventApps>();
        // A null array, or a feed whose getFeedApp returns null, throws NullPointerException.
        for (BupaEventFeed feed : bupaFeed) {
            eventApps.add(new eventApps(feed.getFeedApp().getID(), feed.getFeedApp().getName()));
        }
        return eventApps;
    }
}
