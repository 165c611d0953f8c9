/*
 * Holds a contact count alongside the list of matching SocialContacts. The count is a separate
 * field and is not derived from the list's size.
 */
package com.velridex.bupa.core;

import com.velridex.com.gdao.SocialContacts;

import java.util.List;

/**
 * A search result.
 */
public class SearchResult {

    private int contactsCount;
    private List<SocialContacts> contactsList;


    public int getContactsCount() {
        return contactsCount;
    }

    public List<SocialContacts> getContactsList() {
        return contactsList;
    }


}
