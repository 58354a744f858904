/*
 * Loads contacts that have phone numbers from the contacts provider and serves them as action
 * items, either by id or as a sorted list. load runs the query on a background thread, gathers
 * each contact's numbers, sorts by the name's sort key, and then assigns the id map and the list
 * to volatile fields. Readers see empty collections until that happens. getActionKeys turns the
 * sorted list into keys grouped by initial and records each initial in the initials list.
 */
package com.zendeno.gesture.data;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;

import com.zendeno.gesture.data.model.ActionItem;
import com.zendeno.gesture.util.IconUtils;
import com.zendeno.gesture.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ContactRepository implements ActionStore {
    /**
     * Keyed by contact id. Both collections are volatile so that the instances published by the
     * background thread are visible to other threads.
     */
    private volatile HashMap<String, ActionItem> contactMap = new HashMap<>();
    private volatile ArrayList<ActionItem> contacts = new ArrayList<>();
    /**
     * Rebuilt by each getActionKeys call, or replaced through setInitials.
     */
    private List<String> initials = new ArrayList<>();
    private final Context context;

    public ContactRepository(Context context) {
        this.context = context;
    }

    @Override
    public List<String> getInitials() {
        return initials;
    }

    public void setInitials(List<String> initials) {
        this.initials = initials;
    }

    /**
     * Loads in the background, and only when no contacts are loaded yet and READ_CONTACTS is
     * granted. Otherwise it does nothing and the lists stay as they are. The map and the list are
     * built aside and put in place only once complete.
     */
    @Override
    public void load() {
        // Both conditions must hold. Without READ_CONTACTS, or once contacts are loaded, load
        // returns without doing anything.
        if (contactMap.size() <= 0 && ContextCompat.checkSelfPermission
                (context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, ActionItem> loadedMap = new HashMap<>();
                    ArrayList<ActionItem> loaded = new ArrayList<>();
                    ContentResolver cr = context.getContentResolver();
                    Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI,
                            null, null, null, null);
                    if (cur.getCount() > 0) {
                        while (cur.moveToNext()) {
                            String id = cur.getString(cur.getColumnIndex
                                    (ContactsContract.Contacts._ID));
                            String name = cur.getString(cur.getColumnIndex
                                    (ContactsContract.Contacts.DISPLAY_NAME));
                            int hasPhoneNumber = cur
                                    .getInt(cur.getColumnIndex(ContactsContract.Contacts
                                            .HAS_PHONE_NUMBER));
                            // Contacts without a phone number are skipped entirely, so they appear
                            // neither in the map nor in the list.
                            if (hasPhoneNumber > 0) {
                                ArrayList<String> phones = new ArrayList<>();
                                // The contact id is bound to the placeholder, so one query returns
                                // only that contact's numbers.
                                Cursor pCur = cr.query(
                                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                        null,
                                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                        new String[]{id}, null);
                                while (pCur.moveToNext()) {
                                    String phone = pCur.getString(
                                            pCur.getColumnIndex(
                                                    ContactsContract.CommonDataKinds.Phone.NUMBER));
                                    phones.add(phone);
                                }
                                // Each per-contact cursor is closed before moving to the next
                                // contact.
                                pCur.close();
                                ActionItem contact = new ActionItem(id, name, phones);
                                loadedMap.put(id, contact);
                            }
                        }
                    }
                    cur.close();
                    // HashMap order is arbitrary, so the values are copied out and then sorted.
                    final Iterator iterator = loadedMap.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, ActionItem> entry = (Map.Entry<String,
                                ActionItem>) iterator.next();
                        ActionItem value = entry.getValue();
                        loaded.add(value);
                    }
                    // Sorting happens before publishing, so getActions never returns an unsorted
                    // list.
                    Collections.sort(loaded, new ContactNameComparator());
                    contactMap = loadedMap;
                    contacts = loaded;
                }
            });
        }
    }

    @Override
    public List<ActionItem> getActions() {
        // Returns the current list, which the background load replaces once it is complete.
        return contacts;
    }

    @Override
    public ActionItem getAction(String id) {
        return contactMap.get(id);
    }

    // Groups contacts by initial; each group is padded to a multiple of three entries
    @Override
    public List<String> getActionKeys() {
        // Cleared first so that repeated calls do not append the same initials again.
        initials.clear();
        // Read once, so a load that finishes meanwhile cannot change the list under the loop.
        ArrayList<ActionItem> contacts = this.contacts;
        String current = null;
        ArrayList<String> actions = new ArrayList<>();
        for (int i = 0; i < contacts.size(); i++) {
            ActionItem contact = contacts.get(i);
            String sortKey = IconUtils.toSortKey(contact.getName());
            // The group key is the first character of the sort key, uppercased.
            sortKey = sortKey.substring(0, 1).toUpperCase();
            if (!sortKey.equals(current)) {
                current = sortKey;
                Logger.log(current);
                initials.add(current);
                // For example, sorted contacts A1, A2, B1 give contact/A1, contact/A2, padding,
                // contact/B1: at the switch to B the list holds 2 keys, so 3 - 2 = 1 padding entry
                // is added and B starts at index 3. Nothing is added after the last group.
                if (actions.size() % 3 != 0) {
                    int tailCount = 3 - actions.size() % 3;
                    for (int j = 0; j < tailCount; j++) {
                        actions.add("padding");
                    }
                }
            }
            // Each key is the prefix contact/ followed by the contact id, which getAction accepts
            // to look the contact up in the map.
            String actionId = "contact/" + contact.getId();
            actions.add(actionId);
        }
        return actions;
    }

    public class ContactNameComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            String lhsKey = IconUtils.toSortKey(((ActionItem) lhs).getName());
            String rhsKey = IconUtils.toSortKey(((ActionItem) rhs).getName());
            // Orders contacts by their names' sort keys, ignoring case.
            return lhsKey.compareToIgnoreCase(rhsKey);
        }
    }
}
