/*
 * Filters a map of feature flags down to a fixed list of recognized names and returns the kept
 * entries through getAllFeatures. Names are compared case-insensitively.
 */
package com.evdedex.infra.messaging_ui;

import com.evdedex.infra.IConfiguration;

import java.util.HashMap;
import java.util.Set;

public class MessagingUiConfiguration implements IConfiguration {

    public MessagingUiConfiguration(HashMap<String, Boolean> map) {

        // A null map returns without adding any entry.
        if (map == null) {
            return;
        }
        Set<String> keys = map.keySet();
        for (String k : keys) {

            // Matching ignores case, but the entry keeps the caller's spelling, so "Show_Feedback"
            // is stored as "Show_Feedback", not "show_feedback".
            if(k.equalsIgnoreCase("clear_history_hide_confirm_dialog") || //clear history dialog features
                    k.equalsIgnoreCase("ttr_message_off_hours_enabled") ||  //ui dialog
                    k.equalsIgnoreCase("disableTTRPopup") ||  // ttr popup
                    k.equalsIgnoreCase("show_timestamp_in_ttr_notification") ||  // timestamp
                    k.equalsIgnoreCase("contextual_menu_on_toolbar") ||  // start new conversation menu item
                    k.equalsIgnoreCase("show_feedback")   ||  //show  feedback
                    k.equalsIgnoreCase("show_csat_thank_you") ||
                    k.equalsIgnoreCase("show_agent_details_csat")||
                    k.equalsIgnoreCase("show_yes_no_question") ||
                    k.equalsIgnoreCase("enable_photo_sharing") ){

                // The value is copied as given, so a flag mapped to null stays null here.
                mFeaturesMap.put(k, map.get(k));
            }

        }

    }

    public HashMap<String, Boolean> getAllFeatures() {
        return mFeaturesMap;
    }

}
