/*
 * Mirrors the device address book into a local contact table, reports what changed to a server,
 * and loads the stored rows into in-memory containers that the name lookups search. The caller
 * picks a path: syncContacts runs a diff sync, startFullSync runs a full server sync,
 * loadContactsAsync fills memory from the table, and refreshContacts rebuilds the table from the
 * device. Every path runs on its own background thread and shares the static flags running,
 * canceled, isLoading and servercount. running is set before a sync thread starts and cleared when
 * the sync finishes or fails, so only one sync can run at a time. Name lookups check the owner's
 * own number first, then the in-memory container, then the table, and finally fall back to a
 * formatted number.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.db.base.SQLiteSet;
import com.talrivia.skt_lmc.storage.Storage;
import com.talrivia.skt_lmc.storage.object.ContactObject;
import com.talrivia.skt_lmc.storage.object.JoinerObject;
import com.talrivia.skt_lmc.storage.object.MemberValueExtractor;
import com.talrivia.skt_lmc.storage.object.PictureObject;
import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTP;
import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTPRequestVerifier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class ContactSyncManager
{
    public final static String TAG = ContactSyncManager.class.getSimpleName();

    /**
     * Mode values read only by rebuildContactTable. With the single mode, rows are written one at
     * a time with a pause after each row instead of in one batch.
     */
    private static final int SYNC_MODE_DB_SINGLE = 1;
    private static final int SYNC_MODE_DEFAULT = 0;

    /**
     * Global mode flag set through setSyncMode and its two wrappers. rebuildContactTable reads it
     * again for every row, so changing it while a rebuild runs takes effect on the next row.
     */
    public static int sync_mode = SYNC_MODE_DEFAULT;

    // number of pending server requests
    public static int servercount = 0;

    /**
     * Set by syncContacts and startFullSync before they start a thread, and cleared when that sync
     * ends. While it is true, neither method nor loadContactsAsync starts anything new.
     */
    public static boolean running = false;
    /**
     * Set only by cancelSync and consumed by runSync, which clears it again whenever it acts on
     * it. runDiffSync never reads it.
     */
    public static boolean canceled = false;
    /**
     * Guards loadContactsAsync against overlapping loads. loadContacts clears it on every return
     * path.
     */
    public static boolean isLoading = false;

    /**
     * Holds the last thread started by refreshContacts. Each call replaces the reference.
     */
    public static Thread thread;

    public static void useDefaultSyncMode() {
        setSyncMode(SYNC_MODE_DEFAULT);
    }

    public static void useSingleSyncMode() {
        setSyncMode(SYNC_MODE_DB_SINGLE);
    }

    /**
     * Returns the value it stores so a call can sit inside a condition or an assignment.
     */
    public static boolean setRunning(boolean value) {
        running = value;
        return value;
    }

    public static boolean setCanceled(boolean value) {
        canceled = value;
        return value;
    }

    /**
     * Pre-decrement, so the value returned is the new count. For example, with two requests
     * pending, the first reply reports 1.
     */
    public static int decrementServerCount() {
        return --servercount;
    }

    public static void setSyncMode(int mode) {
        sync_mode = mode;
    }

    /**
     * Returns false without doing anything while any sync is marked running. Otherwise it marks
     * running, zeroes the pending-request count and runs runDiffSync on a new thread, which clears
     * running when it finishes.
     */
    public static boolean syncContacts(final ProgressListener listener)
    {
        if(running) return false;

        running = true;
        // Zeroed here so the counts reported by this sync's server replies start from this sync's
        // own requests.
        servercount = 0;

        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                long time = System.currentTimeMillis();

                syncContactList(listener);

                // Elapsed time in seconds for the log. For example, 1500 ms gives 1.5.
                double interval = (double)( System.currentTimeMillis() - time );
                double tout = interval/1000.0;

                Logger.debug("################################", "procSync (finish) : " + tout);
            }
        }).start();

        return true;
    }

    /**
     * Unlike syncContacts, this does not reset servercount. runSync clears running on each of its
     * exit paths, including inside the asynchronous server reply.
     */
    public static boolean startFullSync(final boolean reset, final ProgressListener listener)
    {
        if(running) return false;

        running = true;

        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                fullSync(reset, listener);
            }
        }).start();

        return true;
    }

    /**
     * Refuses while a sync or another load is in progress. loadContacts clears isLoading on every
     * return, so a later call can start again.
     */
    public static boolean loadContactsAsync(final ProgressListener listener)
    {
        if(running) return false;

        if(isLoading) return false;

        isLoading = true;

        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                long time = System.currentTimeMillis();

                loadContactList(listener);

                double interval = (double)( System.currentTimeMillis() - time );
                double tout = interval/1000.0;

                Logger.debug("################################", "procLoad (finish) : " + tout);
            }
        }).start();

        return true;
    }

    public static void syncContactList(ProgressListener listener)
    {
        runDiffSync(listener);
    }

    public static void fullSync(boolean reset, ProgressListener listener)
    {
        runSync(reset, listener);
    }

    public static boolean isCanceled() {
        return canceled;
    }

    /**
     * Checks neither running nor isLoading before starting, and always returns true.
     */
    public static boolean refreshContacts(final ResultListener listener)
    {
        thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                rebuildContacts(listener);
            }
        });

        thread.start();

        return true;
    }

    public static void rebuildContacts(ResultListener listener)
    {
        rebuildContactTable(listener);
    }

    /**
     * Clears the contact table, then reads the device address book and writes every row back. The
     * listener gets the full device list as result type 9, but only when at least one row was
     * read.
     */
    public static void rebuildContactTable(final ResultListener listener)
    {
        AppPropertiesTable app_table = (AppPropertiesTable)SQLiteSet.getTableFor(AppPropertiesTable.class);

        ContactTable contact_table = (ContactTable)SQLiteSet.getTableFor(ContactTable.class);

        // The table is emptied before the device is read, so if the read returns no rows the table
        // stays empty and the listener is not called.
        contact_table.deleteAll();

        Context ctx = Storage.getInstance().getCtx();

        ArrayList<HashMap<String, String>> clist = ContactQuery.readContacts(ctx, new ContactQuery.ContactReaderCallback()
        {
            private int count = 0;

            @Override
            public void onCount(int count)
            {
                // markSyncB and markSyncE bracket the device read in the app properties table.
                // Every reader callback in this class calls the same pair.
                app_table.markSyncB();

                this.count = count;
            }

            @Override
            public void onRow(int index, int count, String member_number, String member_name) {
            }

            @Override
            public void onDone(int count)
            {
                app_table.markSyncE();

                if(listener != null
                        && this.count == 0) this.count = 1;
            }
        });

        int icsize = clist.size();

        if(icsize > 0)
        {
            String org_id; // contact_id
            String owner_id; // _id
            String owner_number; // number
            String group_name; // display_name

            HashMap<String, String> item;

            // The transaction is always closed in the finally block below, even when a bad row
            // ends the loop early.
            contact_table.beginTransaction();

            // in single mode the transaction is closed once and rows are written one by one
            boolean working = false;

            try
            {
                for( int i = 0; i < icsize; i++ )
                {
                    try
                    {
                        item = clist.get(i);

                        org_id = item.get("contact_id");
                        owner_id = item.get("_id");
                        owner_number = item.get("number");
                        group_name = item.get("display_name");

                        // Integer.parseInt throws on a missing or non-numeric id. The catch then
                        // stops the loop, and the rows already inserted stay in the table.
                        contact_table.insertContact(Integer.parseInt(org_id),
                                Integer.parseInt(owner_id), owner_number, PhoneInfo.formatPhoneNumber(ctx, owner_number), group_name, GroupNameUtil.toSearchKey(group_name));

                        // In single mode the first row closes the transaction opened above, and
                        // every row is followed by a 300 ms pause. If the mode is switched back to
                        // default during the loop, a new transaction is begun on the next row.
                        if( sync_mode == SYNC_MODE_DB_SINGLE )
                        {
                            if( !working )
                            {
                                contact_table.endTransaction();
                            }

                            Thread.sleep(300L);

                            working = true;
                        }
                        else
                        {
                            if( working )
                            {
                                contact_table.beginTransaction();

                                working = false;
                            }
                        }
                    }
                    catch(Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
            finally
            {
                contact_table.endTransaction();
            }

            if(listener != null){
                listener.onResult2(9, clist);
            }
        }
    }

    /**
     * Marks the sync as stopped and requests cancellation, then reports progress type 12. runSync
     * sees the flag at its start, after the device read, in the server reply and after each row it
     * writes.
     */
    public static void cancelSync(ProgressListener listener)
    {
        running = false;

        canceled = true;

        if(listener != null) listener.onProgress(12, 0, 0);
    }

    /**
     * Eight-digit numeric id taken from the end of a phone number. Worked examples are on
     * lastDigits.
     */
    public static int toLastEightDigits(String phone) {
        return lastDigits(8, phone);
    }

    /**
     * Builds a contact that exists in no table. The same eight-digit value is used for all three
     * ids, and the formatted number fills the slot that contactFromMap fills with the display
     * name.
     */
    public static ContactObject createContact(String phone_no)
    {
        String e164 = PhoneInfo.formatPhoneNumber(Storage.getInstance().getCtx(),
                                                    phone_no);

        String vcolumn = PhoneNumberUtil2.formatNumber(phone_no);

        int lmc_id = toLastEightDigits(phone_no);

        return new ContactObject(lmc_id, lmc_id, lmc_id, vcolumn, phone_no, e164);
    }

    /**
     * Unlike createContact, this stores the number in the virtual contact table with the current
     * time. It also adds the contact to the in-memory virtual container, with its vid set to its
     * own id.
     */
    public static ContactObject addContact(String phone)
    {
        ContactObject contact = createContact(phone);

        VirtualContactTable table = (VirtualContactTable)SQLiteSet.getTableFor(VirtualContactTable.class);

        table.insertVirtual(contact.getLmcId(), phone, TimeUtils.currentMillis());

        Storage.getInstance().getVContactObjectContainer().add(contact.getKey(), contact.setVid(contact.get_Id()));

        return contact;
    }

    /**
     * Reads the device contacts and compares each row, by its _id, with the rows stored in the
     * table. It updates rows that changed, inserts new ones, deletes rows that are gone, and sends
     * the added, updated and deleted sets to the server as separate requests. Each request adds
     * one to servercount, and each successful reply counts it down in its progress report.
     */
    public static void runDiffSync(final ProgressListener listener)
    {
        AppPropertiesTable app_table = (AppPropertiesTable)SQLiteSet.getTableFor(AppPropertiesTable.class);

        ContactTable contact_table = (ContactTable)SQLiteSet.getTableFor(ContactTable.class);

        Context ctx = Storage.getInstance().getCtx();

        ArrayList<HashMap<String, String>> clist = ContactQuery.readContacts(ctx, new ContactQuery.ContactReaderCallback()
        {
            private int total = 0;
            private int current = 0;

            @Override
            public void onCount(int count)
            {
                app_table.markSyncB();

                total = count;
            }

            @Override
            public void onRow(int current_index, int total_count, String phone_number, String display_name)
            {
                // Progress uses this callback's own counter rather than the index it is given, so
                // the reported current value rises 1, 2, 3 and so on across the rows.
                if(listener != null) listener.onProgress(1, total, ++current);
            }

            @Override
            public void onDone(int count)
            {
                app_table.markSyncE();

                if(listener != null)
                {
                    // With no device rows, the total is raised to 1 so the final report reads 1 of
                    // 1 rather than 0 of 0.
                    if(total == 0) total = 1;

                    listener.onProgress(1, total, total);
                }
            }
        });

        // Collects the _id of every device row seen in this pass. The deletion pass treats any
        // stored id missing from it as removed from the device.
        HashMap<String, HashMap<String, String>> current_map = new HashMap<>();

        // Stored rows keyed by their _id string. New rows are added to this map during the loop.
        HashMap stored_map = contact_table.getContactMap();

        if(clist != null && stored_map != null)
        {
            // An empty table means nothing has been reported yet, so the whole device list is sent
            // instead of only the added rows.
            boolean first_sync = stored_map.size() <= 0;

            int size = clist.size();

            if(size > 0)
            {
                ArrayList<HashMap<String, String>> added_list = new ArrayList<>();
                ArrayList<HashMap<String, String>> updated_list = new ArrayList<>();
                ArrayList<HashMap<String, String>> deleted_list = new ArrayList<>();

                try
                {
                    for(int i = 0; i < size; i++)
                    {
                        HashMap<String, String> item = clist.get(i);

                        String org_id = item.get("contact_id");
                        String owner_id = item.get("_id");
                        String group_name = item.get("display_name");
                        String owner_number = item.get("number");

                        current_map.put(owner_id, item);

                        // A non-empty stored contact id means this _id already has a row. The name
                        // and number are then compared to decide whether the row changed.
                        String stored_contact_id = contact_table.getIdFromMap(owner_id, stored_map);
                        String stored_name = contact_table.getDisplayNameFromMap(owner_id, stored_map);
                        String stored_number = contact_table.getNumberFromMap(owner_id, stored_map);

                        if(stored_contact_id != null && stored_contact_id.length() > 0)
                        {
                            // unchanged entry
                            if(GroupNameUtil.compare(group_name, stored_name) == 1
                                    && GroupNameUtil.compare(owner_number, stored_number) == 1) continue;

                            // A row counts as changed when either its name or its number differs
                            // from the stored one. The update keys on _id, and the row joins the
                            // set reported as modified.
                            contact_table.updateById(Integer.parseInt(owner_id), owner_number,
                                    PhoneInfo.formatPhoneNumber(ctx, owner_number), group_name, GroupNameUtil.toSearchKey(group_name));

                            updated_list.add(item);
                        }
                        else
                        {
                            // No stored row exists for this _id, so it is inserted with its
                            // formatted number and search key.
                            contact_table.insertContact(Integer.parseInt(org_id), Integer.parseInt(owner_id), owner_number,
                                    PhoneInfo.formatPhoneNumber(ctx, owner_number), group_name, GroupNameUtil.toSearchKey(group_name));

                            HashMap<String, String> entry = new HashMap<>();

                            contact_table.setId(entry, owner_id);
                            contact_table.setContactId(entry, org_id);
                            contact_table.setDisplayName(entry, group_name);
                            contact_table.setNumber(entry, owner_number);

                            // The new row is also put into stored_map. Its id is already in
                            // current_map, so the deletion pass below leaves it in place.
                            stored_map.put(owner_id, entry);

                            added_list.add(item);

                            ((ContactLinkTable)SQLiteSet.getTableFor(ContactLinkTable.class)).updateContactAndId(owner_number, org_id, owner_id);
                        }
                    }

                    // On the first sync the server gets the full device list, which includes
                    // unchanged rows. After that it gets only the rows added in this pass.
                    if(added_list.size() > 0)
                    {
                        if(first_sync)
                        {
                            // Counted before the request is sent, so the reply's decrement reports
                            // how many requests are still waiting.
                            servercount++;

                            ServerRequests.requestSyncContacts(clist, new TI2HTTPRequestVerifier.IHttpResponse()
                            {
                                @Override
                                public void onResult(TI2HTTP.EHTTP_ERROR error, String http_result)
                                {
                                    if(listener != null && error.SUCCEEDED())
                                    {
                                        // Type 4 answers the full-list request. Each success reply
                                        // reports the pending count after its own decrement, for
                                        // example 0 when it is the last one outstanding.
                                        listener.onProgress(4, decrementServerCount(), 0);
                                    }
                                }
                            });
                        }
                        else
                        {
                            servercount++;

                            ServerRequests.requestAddContacts(added_list, new TI2HTTPRequestVerifier.IHttpResponse()
                            {
                                @Override
                                public void onResult(TI2HTTP.EHTTP_ERROR error, String http_result)
                                {
                                    if(listener != null && error.SUCCEEDED())
                                    {
                                        listener.onProgress(5, decrementServerCount(), 0);
                                    }
                                }
                            });
                        }
                    }

                    if(updated_list.size() > 0)
                    {
                        servercount++;

                        ServerRequests.requestModifyContacts(updated_list, new TI2HTTPRequestVerifier.IHttpResponse()
                        {
                            @Override
                            public void onResult(TI2HTTP.EHTTP_ERROR error, String http_result)
                            {
                                if(listener != null && error.SUCCEEDED())
                                {
                                    listener.onProgress(6, decrementServerCount(), 0);
                                }
                            }
                        });
                    }
                }
                catch(Exception e)
                {
                    // If the diff loop fails partway, every device row is marked as seen. Stored
                    // rows that the loop had not reached yet are then not deleted below.
                    e.printStackTrace();

                    for(HashMap<String, String> row : clist) current_map.put(row.get("_id"), row);
                }

                try
                {
                    // Any stored id that no device row produced is deleted from the table. It is
                    // reported to the server unless an added row carries the same number.
                    for(String owner_id : (Set<String>) stored_map.keySet())
                    {
                        if(current_map.get(owner_id) == null)
                        {
                            contact_table.deleteById(Integer.parseInt(owner_id));

                            HashMap entry = (HashMap) stored_map.get(owner_id);

                            Integer.parseInt(contact_table.getId(entry));

                            String number = contact_table.getNumber(entry);

                            // an entry re-added under another id is not reported as deleted
                            boolean moved = false;

                            // Compares the removed row's number with each row added in this pass.
                            // A match means the contact came back under a new _id, so it is not
                            // reported as deleted.
                            for(int i = 0; i < added_list.size(); i++)
                            {
                                Integer.parseInt(contact_table.getId(added_list.get(i)));

                                if(number.equals(contact_table.getNumber(added_list.get(i))))
                                {
                                    moved = true;

                                    break;
                                }
                            }

                            if(!moved) deleted_list.add(entry);
                        }
                    }

                    // Sends one delete request holding every removed row that was not matched to
                    // an added row.
                    if(deleted_list.size() > 0)
                    {
                        servercount++;

                        ServerRequests.requestDelContacts(deleted_list, new TI2HTTPRequestVerifier.IHttpResponse()
                        {
                            @Override
                            public void onResult(TI2HTTP.EHTTP_ERROR error, String http_result)
                            {
                                if(listener != null && error.SUCCEEDED())
                                {
                                    listener.onProgress(7, decrementServerCount(), 0);
                                }
                            }
                        });
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }

                if(added_list.isEmpty() && updated_list.isEmpty())
                {
                    deleted_list.isEmpty();
                }
            }
        }

        // When the device returns no rows but the table still has some, every stored row is
        // dropped and the server is sent all of them at once.
        if(clist.size() == 0 && stored_map != null && stored_map.size() > 0)
        {
            contact_table.deleteAll();

            ArrayList removed_list = new ArrayList<>();

            // Values are looked up by the map's own id string keys.
            for(Object key : stored_map.keySet())
            {
                removed_list.add(stored_map.get(key));
            }

            ServerRequests.requestDelContacts(removed_list, new TI2HTTPRequestVerifier.IHttpResponse()
            {
                @Override
                public void onResult(TI2HTTP.EHTTP_ERROR error, String http_result)
                {
                    if(listener != null && error.SUCCEEDED())
                    {
                        listener.onProgress(7, decrementServerCount(), 0);
                    }
                }
            });
        }

        // running is cleared before the server replies arrive. The type 3 report carries the
        // number of requests still outstanding at this point.
        running = false;

        if(listener != null) listener.onProgress(3, servercount, 0);
    }

    /**
     * Sends the complete device list to the server. Only after a successful reply does it write
     * the list into the table, either replacing every row when reset is true or updating in place
     * and deleting stale rows otherwise. A pending cancel is consumed at the start without doing
     * any work.
     */
    public static void runSync(final boolean reset, final ProgressListener listener)
    {
        if(canceled)
        {
            running = false;

            canceled = false;

            return;
        }

        AppPropertiesTable app_table = (AppPropertiesTable)SQLiteSet.getTableFor(AppPropertiesTable.class);

        final ContactTable contact_table = (ContactTable)SQLiteSet.getTableFor(ContactTable.class);

        // Type 1 with zero counts tells the listener the device read is starting.
        if(listener != null) listener.onProgress(1, 0, 0);

        final Context ctx = Storage.getInstance().getCtx();

        final ArrayList<HashMap<String, String>> clist = ContactQuery.readContacts(ctx, new ContactQuery.ContactReaderCallback()
        {
            private int count = 0;

            @Override
            public void onCount(int count)
            {
                app_table.markSyncB();

                this.count = count;
            }

            @Override
            public void onRow(int current_index, int total_count, String phone_number, String display_name)
            {
            }

            @Override
            public void onDone(int count)
            {
                app_table.markSyncE();

                if(listener != null)
                {
                    if(this.count == 0)
                    {
                        listener.onProgress(3, 0, 0);
                    }

                    // running is cleared here only when a listener was given. Without a listener
                    // it stays set until the server reply arrives, an error occurs or no request
                    // is made.
                    running = false;
                }
            }
        });

        // Taken once and captured by the reply callback, which writes exactly this many rows.
        final int count = clist.size();

        if(count > 0
                && !canceled)
        {
            try
            {
                // A false return means the request was not sent, so no reply will come. running is
                // then cleared below.
                boolean ret = ServerRequests.requestSyncContacts(clist,
                                new TI2HTTPRequestVerifier.IHttpResponse()
                {
                    @Override
                    public void onResult(TI2HTTP.EHTTP_ERROR error, String http_result)
                    {
                        // A cancel that arrives before the reply is consumed here, and nothing is
                        // written.
                        if(canceled)
                        {
                            running = false;

                            canceled = false;
                        }
                        else if(listener != null
                                && error.SUCCEEDED())
                        {
                            Storage.ContactObjectContainer previous_contacts = null;

                            // With reset, every row is deleted first and each device row is
                            // inserted fresh. Without it, existing rows are matched through the
                            // in-memory container.
                            if(reset)
                            {
                                contact_table.deleteAll();
                            }
                            else
                            {
                                // initSync is called before the loop, each device row found in the
                                // container is marked with setSync(true), and getSync afterwards
                                // supplies the contacts to delete.
                                previous_contacts = Storage.getInstance().getContactObjectContainer();

                                previous_contacts.initSync();
                            }

                            try
                            {
                                contact_table.beginTransaction();

                                boolean is_stop = false;

                                for(int i = 0; i < count; i++)
                                {
                                    HashMap<String, String> item = clist.get(i);

                                    String org_id = item.get("contact_id");
                                    String owner_id = item.get("_id");
                                    String owner_number = item.get("number");
                                    String group_name = item.get("display_name");
                                    String owner_e164 = PhoneInfo.formatPhoneNumber(ctx, owner_number);

                                    if (reset)
                                    {
                                        contact_table.insertContact(Integer.parseInt(org_id),
                                                Integer.parseInt(owner_id), owner_number, owner_e164, group_name, GroupNameUtil.toSearchKey(group_name));
                                    }
                                    else
                                    {
                                        // Looks up the contact by the device row's _id. No match
                                        // means an insert, and a match means the stored row is
                                        // updated and marked as still present.
                                        ContactObject contact = previous_contacts.get(owner_id);

                                        if (contact == null) {
                                            contact_table.insertContact(Integer.parseInt(org_id),
                                                    Integer.parseInt(owner_id), owner_number, owner_e164, group_name, GroupNameUtil.toSearchKey(group_name));
                                        } else {
                                            contact.setSync(true);

                                            contact_table.updateContact(Integer.parseInt(org_id),
                                                    Integer.parseInt(owner_id), owner_number, owner_e164, group_name, GroupNameUtil.toSearchKey(group_name));
                                        }
                                    }

                                    // Checked after each row is written. A cancel stops the loop,
                                    // clears both flags and sets is_stop so that no stale rows are
                                    // deleted.
                                    if (canceled)
                                    {
                                        running = false;
                                        canceled = false;

                                        is_stop = true;

                                        break;
                                    } else {
                                        // Type 2 reports rows written so far. For example, with 50
                                        // device rows, the first row reports 50 and 1.
                                        listener.onProgress(2, count, i + 1);
                                    }
                                }

                                if (!reset) {
                                    ArrayList<ContactObject> removed_list = previous_contacts.getSync();

                                    for (int i = 0; i < removed_list.size(); i++) {
                                        ContactObject removed_contact = removed_list.get(i);

                                        if (removed_contact != null) {
                                            // A cancelled pass skips every deletion, so rows
                                            // already written stay and the stale rows remain in
                                            // the table.
                                            if (is_stop) {
                                                break;
                                            }

                                            contact_table.deleteById(removed_contact.get_Id());
                                        }
                                    }
                                }

                                if(listener != null) listener.onProgress(3, 0, 0);
                            }
                            catch (Exception e)
                            {
                                // Any exception while writing becomes failure type 11. The finally
                                // block still closes the transaction.
                                if(listener != null) listener.onProgress(11, 0, 0);
                            } finally {
                                contact_table.endTransaction();
                            }
                        }
                        else
                        {
                            if(listener != null) listener.onProgress(11, 0, 0);
                        }

                        // Reached for every reply that was not cancelled, whether it succeeded or
                        // failed.
                        running = false;
                    }
                });

                if(!ret)
                {
                    running = false;

                    if(listener != null) listener.onProgress(11, 0, 0);
                }
            }
            catch (Exception e)
            {
                // A throw while sending is handled the same way as a false return: running is
                // cleared and type 11 is reported.
                e.printStackTrace();

                running = false;

                if(listener != null) listener.onProgress(11, 0, 0);
            }
        }
        else
        {
            running = false;
        }
    }

    /**
     * Converts every table row returned by findByContactId for the given value into a
     * ContactObject. It returns an empty list when the query yields null or no rows.
     */
    public static ArrayList<ContactObject> getContactsByType(int type)
    {
        ArrayList<ContactObject> tlist = new ArrayList<ContactObject>();

        ArrayList<HashMap<String, String>> clist = ((ContactTable)SQLiteSet.getTableFor(ContactTable.class)).findByContactId(type);

        if( clist != null) {

            if(clist.size() > 0) {

                int count = clist.size();

                for( int i = 0; i < count; i++ )
                {
                    ContactObject coc = contactFromMap(clist.get(i));

                    tlist.add(coc);
                }
            }
        }

        return tlist;
    }

    public static void loadContactList(final ProgressListener listener)
    {
        loadContacts(listener);
    }

    /**
     * Replaces the contents of the contact and virtual containers with what is stored in the
     * tables, then reports completion and posts event 11001. A null query result is reported as
     * type 11, and an empty table as type 3, with the containers left as they were.
     */
    public static void loadContacts(final ProgressListener listener ) {
        Logger.info(TAG, "procLoad");

        ArrayList<HashMap<String, String>> clist = ((ContactTable) SQLiteSet.getTableFor(ContactTable.class)).selectAll();

        if( clist == null ) {
            isLoading = false;

            if (listener != null) listener.onProgress(11, 0, 0);

            return;
        }

        int icsize = clist.size();

        // An empty table still posts event 11001, just as a successful load does.
        if( icsize == 0 ) {

            Logger.warn(ContactSyncManager.class, "######################## procLoad : clist.size = 0");

            isLoading = false;

            if (listener != null) listener.onProgress(3, 0, 0);

            EventMessage.Builder builder = new EventMessage.Builder();
            builder.setType(11001);
            EventBus.post(builder.build());

            return;
        }

        icsize = clist.size();

        Logger.debug(ContactSyncManager.class, "######################## procLoad : " + icsize);

        Storage.ContactObjectContainer contacts = Storage.getInstance().getContactObjectContainer();

        // Both containers are emptied before refilling, so contacts no longer in the tables do not
        // survive a reload.
        contacts.clear();
        Storage.getInstance().getVContactObjectContainer().clear();

        String directory = AppPaths.cacheDir;

        int size = clist.size();

        // names sorting before "A" are added after the others
        ArrayList<ContactObject> special_letters = new ArrayList<ContactObject>();

        for (int i = 0; i < size; i++)
        {
            HashMap<String, String> map = clist.get(i);

            ContactObject coc = contactFromMap(map);

            // String.compareTo works on UTF-16 code units, so names starting with a digit or most
            // symbols sort below "A". For example, "1 Office" is deferred while "Kim" and
            // non-Latin names are added in the first pass.
            if( coc.getDisplayName().compareTo("A") < 0 ) {
                special_letters.add(coc);
            } else {
                contacts.add(coc.getKey(), coc);
            }
        }

        for( int j = 0; j < special_letters.size(); j++ ) {
            contacts.add(special_letters.get(j).getKey(), special_letters.get(j));
        }

        // Virtual contacts are loaded after the regular ones, each with its vid set to its own id,
        // as addContact does.
        ArrayList<HashMap<String, String>> vclist = ((VirtualContactTable)SQLiteSet.getTableFor(VirtualContactTable.class)).selectAll();

        if (vclist != null && vclist.size() > 0 )
        {
            int vcsize = vclist.size();

            Storage.VContactObjectContainer vcontacts = Storage.getInstance().getVContactObjectContainer();

            for( int i = 0; i < vcsize; i++ )
            {
                ContactObject vcoc = contactFromVirtualMap(vclist.get(i));

                vcontacts.add(vcoc.getKey(), vcoc.setVid(vcoc.get_Id()));
            }
        }

        isLoading = false;

        if (listener != null) listener.onProgress(3, servercount, 0);

        EventMessage.Builder builder = new EventMessage.Builder();
        builder.setType(11001);
        EventBus.post(builder.build());

        // Called last, after the listener and the event, once both containers are filled.
        contacts.set(true);
    }

    /**
     * Returns a fixed string resource for the owner's own number. Otherwise it tries the in-memory
     * contact's name, then the first table row for the normalized number. If both fail it returns
     * the last four characters of the formatted number.
     */
    public static String getDisplayNameByNumber(Context context, String phone, boolean check_null) {

        if(PhoneInfo.getCachedPhoneNumber(context).equals(phone)) {
            return context.getResources().getString(R.string.group_call_itsme);
        } else {
            ContactObject coo = Storage.getInstance().getContactObjectContainer().search(phone);

            if( coo != null ) {
                // Unlike getShortDisplayName, an in-memory match is returned even if its name is
                // empty.
                return coo.getDisplayName();
            } else {
                ContactTable mTable = (ContactTable)SQLiteSet.getTableFor(ContactTable.class);

                ArrayList<HashMap<String, String>> clist = mTable.query(PhoneNumberUtil2.normalizeNumber(phone));

                if (clist != null && clist.size() > 0) {

                    String display_username = clist.get(0).get("display_name");

                    if (display_username != null && display_username.length() > 0) {
                        return display_username;
                    }
                }

                // The last four characters of the formatted number. For example, a formatted value
                // ending in "5678" gives "5678".
                return lastFourDigits(PhoneNumberUtil2.formatPhone(phone, "getLocalDisplayName"));
            }
        }
    }

    /**
     * Same lookup order and fallback as getDisplayNameByNumber, with only a different tag passed
     * to formatPhone.
     */
    public static String getDisplayNameForDelete(Context context, String phone) {

        if(PhoneInfo.getCachedPhoneNumber(context).equals(phone)) {
            return context.getResources().getString(R.string.group_call_itsme);
        } else {
            ContactObject coo = Storage.getInstance().getContactObjectContainer().search(phone);

            if( coo != null ) {
                return coo.getDisplayName();
            } else {
                ContactTable mTable = (ContactTable)SQLiteSet.getTableFor(ContactTable.class);

                ArrayList<HashMap<String, String>> clist = mTable.query(PhoneNumberUtil2.normalizeNumber(phone));

                if (clist != null && clist.size() > 0) {

                    String display_username = clist.get(0).get("display_name");

                    if (display_username != null && display_username.length() > 0) {
                        return display_username;
                    }
                }

                return lastFourDigits(PhoneNumberUtil2.formatPhone(phone, "getLocalDisplayNameToDelete"));
            }
        }
    }

    /**
     * Keeps the last four characters. For example, "01012345678" gives "5678", "123" is returned
     * whole, and null is returned as null.
     */
    public static String lastFourDigits(String phone) {

        if( phone != null) {

            if( phone.length() > 4) {
                return phone.substring(phone.length()-4);
            } else {
                return phone;
            }

        } else {
            return phone;
        }
    }

    /**
     * Skips an in-memory match whose name is empty and goes on to the table. If nothing is found,
     * it takes the last four characters of the raw number rather than the formatted one.
     */
    public static String getShortDisplayName(Context context, String phone)
    {
        Logger.debug("getLocalDisplayShortName()==> mdn: "+phone);

        String display_username = null;

        if(PhoneInfo.getCachedPhoneNumber(context).equals(phone)) {
            return context.getResources().getString(R.string.group_call_itsme);
        } else {

            ContactObject coo = Storage.getInstance().getContactObjectContainer().search(phone);

            if( coo != null ) {
                if (!TextUtils.isEmpty(coo.getDisplayName()))
                    display_username = coo.getDisplayName();
            }

            if( display_username != null ) {
                return display_username;
            } else {
                ContactTable mTable = (ContactTable) SQLiteSet.getTableFor(ContactTable.class);

                ArrayList<HashMap<String, String>> clist = mTable.query(PhoneNumberUtil2.normalizeNumber(phone));

                if (clist != null && clist.size() > 0) {

                    display_username = clist.get(0).get("display_name");

                    if (display_username != null && display_username.length() > 0) {
                        return display_username;
                    }
                }
            }

            // 이름에도 넣을 닉네임이 없으면 전화번호 뒤 4자리만 출력 함.
            return lastFourDigits(phone);
        }
    }

    /**
     * Does not check the owner's own number. When no name is found it returns the whole formatted
     * number instead of four digits.
     */
    public static String getDisplayNameFallback(Context context, String phone)
    {
        ContactObject coo = Storage.getInstance().getContactObjectContainer().search(phone);

        if (coo != null) {
            if (!TextUtils.isEmpty(coo.getDisplayName()))
                return coo.getDisplayName();
        }

        ContactTable mTable = (ContactTable)SQLiteSet.getTableFor(ContactTable.class);

        ArrayList<HashMap<String, String>> clist = mTable.query(PhoneNumberUtil2.normalizeNumber(phone));

        if (clist != null && clist.size() > 0) {

            String display_username = clist.get(0).get("display_name");

            if (display_username != null && display_username.length() > 0) {
                return display_username;
            }
        }

        return PhoneNumberUtil2.formatPhone(phone, "getLocalDisplayName3");
    }

    /**
     * Same order as the other lookups, but any exception is logged and turned into an empty
     * string.
     */
    public static String getDisplayFullName(Context context, String phone)
    {
        try {
            if (PhoneInfo.getCachedPhoneNumber(context).equals(phone)) {
                return context.getResources().getString(R.string.group_call_itsme);
            } else {
                ContactObject coo = Storage.getInstance().getContactObjectContainer().search(phone);

                if (coo != null) {

                    if (!TextUtils.isEmpty(coo.getDisplayName()))
                        return coo.getDisplayName();
                }

                ContactTable mTable = (ContactTable) SQLiteSet.getTableFor(ContactTable.class);

                ArrayList<HashMap<String, String>> clist = mTable.query(PhoneNumberUtil2.normalizeNumber(phone));

                if (clist != null && clist.size() > 0) {

                    String display_username = clist.get(0).get("display_name");

                    if (display_username != null && display_username.length() > 0) {
                        return display_username;
                    }
                }

                return PhoneNumberUtil2.formatPhone(phone, "getLocalDisplayFullName()");
            }
        }catch (Exception ex){
            ex.printStackTrace();
            Logger.info("mdn="+phone);
        }

        return "";
    }

    /**
     * Builds a contact from a virtual table row. The vid fills all three ids and the formatted
     * number stands in as the name, matching the contacts that createContact builds.
     */
    public static ContactObject contactFromVirtualMap(HashMap<String, String> map)
    {
        int vid = Integer.parseInt(map.get("vid"));

        String phone_no = map.get("phone_no");

        return new ContactObject(vid, vid, vid, PhoneNumberUtil2.formatNumber(phone_no), phone_no,
                                                    PhoneInfo.formatPhoneNumber(Storage.getInstance().getCtx(), phone_no));
    }

    /**
     * Returns null only when the table query itself returns null. With no matching row it builds a
     * contact through createContact, which is not stored anywhere, unlike addContact.
     */
    public static ContactObject getContactByNumber(String phone_no)
    {
        String pno = PhoneNumberUtil2.normalizeNumber(phone_no);

        ArrayList<HashMap<String, String>> clist = ((ContactTable)SQLiteSet.getTableFor(ContactTable.class)).query(pno);

        if (clist == null) {
            return null;
        }

        return (clist.size() > 0) ? contactFromMap(clist.get(0)) : createContact(pno);
    }

    /**
     * Integer.parseInt throws if lmc_id, contact_id or _id is missing or not numeric. Every other
     * column may be null.
     */
    public static ContactObject contactFromMap(HashMap<String, String> map)
    {
        int lmc_id = Integer.parseInt(map.get("lmc_id"));
        int contact_id = Integer.parseInt(map.get("contact_id"));
        int member_id = Integer.parseInt(map.get("_id"));

        Context ctx = Storage.getInstance().getCtx();

        String phone_no = map.get("number");

        String e164_no = map.get("e164");

        // Rows stored without an e164 value get one computed from the number, so the returned
        // contact always carries a formatted number.
        if (e164_no == null || e164_no.length() == 0) {
            e164_no = PhoneInfo.formatPhoneNumber(ctx, phone_no);
        }

        String profileTag = map.get("profile_tag");
        String updateYn = map.get("update_yn");

        String display_name = map.get("display_name");
        String nick_name = map.get("nick_name");
        String search_key = map.get("search_key");

        String iuid = map.get("iuid");
        String note = map.get("note");

        String image = map.get("image_url");
        String thumbnail = map.get("thumbnail_url");

        String thumbnail_path = map.get("thumbnail_path");

        return new ContactObject(lmc_id, contact_id, member_id, display_name, phone_no, search_key,
                nick_name, e164_no, iuid, note, image, thumbnail, thumbnail_path, profileTag, updateYn);
    }

    public static MemberValueExtractor getSelfMember()
    {
        return toMemberValue(getSelfContact());
    }

    /**
     * Builds the owner's contact from the id, numbers and name stored in the app properties table.
     */
    public static ContactObject getSelfContact()
    {
        AppPropertiesTable table = (AppPropertiesTable)SQLiteSet.getTableFor(AppPropertiesTable.class);

        return new ContactObject(table.getIuid(), table.getPhoneNo(),
                                                table.getE164(), table.getDisplayName());
    }

    /**
     * Both URIs point at fixed file names in the cache directory. contactExists uses them as the
     * owner's images.
     */
    public static String getCropImageUri()
    {
        return ("file://"+AppPaths.cacheDir+"crop.jpg");
    }

    public static String getThumbnailUri()
    {
        return ("file://"+AppPaths.cacheDir+"thumbnail.jpg");
    }

    /**
     * With include_self false, members whose number equals the environment's number are left out.
     * Each remaining member is resolved through contactExists, which can add a virtual contact as
     * a side effect.
     */
    public static ArrayList<ContactObject> toContactList(ArrayList<MemberValueExtractor> vlist, boolean include_self)
    {
        ArrayList<ContactObject> clist = new ArrayList<ContactObject>();
        int size = vlist.size();

        if( !include_self ) {
            String mdn = Storage.getInstance().getEnv().getMdn();

            for( int i = 0; i < size; i++ ) {

                if ( !vlist.get(i).getMdn().equals(mdn)) {
                    clist.add(contactExists(vlist.get(i)));
                }
            }
        } else {
            for( int i = 0; i < size; i++ ){
                clist.add(contactExists(vlist.get(i)));
            }
        }

        return clist;
    }

    /**
     * Copies the contact's e164 number, name, id and both image URLs into a new joiner, then wraps
     * it in a MemberValueExtractor.
     */
    public static MemberValueExtractor toMemberValue(ContactObject coc)
    {
        JoinerObject joiner = new JoinerObject();

        joiner.mdn = coc.getE164Number();
        joiner.name = coc.getDisplayName();

        joiner.iuid = coc.getIuid();

        joiner.main_picture = new PictureObject();
        joiner.main_picture.image = coc.getImage();
        joiner.main_picture.thumbnail = coc.getThumbnail();

        return new MemberValueExtractor(joiner);
    }

    /**
     * Looks in the contact container first, then in the virtual container, and otherwise creates a
     * stored virtual contact. The own-number image override applies only when the contact was not
     * in the contact container.
     */
    public static ContactObject contactExists(MemberValueExtractor mvi) {

        String mdn = mvi.getMdn();

        ContactObject coc = Storage.getInstance().getContactObjectContainer().search(mdn);

        if (coc == null) {

            coc = Storage.getInstance().getVContactObjectContainer().search(mdn);

            if (coc == null) {
                coc = ContactSyncManager.addContact(PhoneNumberUtil2.normalizeNumber(mdn));
            }

            // own number: use the local profile images
            if ( PhoneInfo.getCachedPhoneNumber(Storage.getInstance().getCtx()).equals(mdn)) {

                coc.setIuid(mvi.getIuid());

                coc.setImage(ContactSyncManager.getCropImageUri());
                coc.setThumbnail(ContactSyncManager.getThumbnailUri());
            }
        }

        return coc;
    }

    /**
     * Returns the last length digits of the normalized number as an int, or 0 for null. For
     * example, "01012345678" parses to 1012345678 and the last eight digits give 12345678.
     */
    public static int lastDigits(int length, String phone_no)
    {
    	Logger.warn("phone_no="+phone_no);

    	int digits = 0;

    	if(phone_no != null)
        {
    		String _phone_no = PhoneNumberUtil2.normalizeNumber(phone_no);

    		// Round-tripping through Long drops leading zeros, for example "0101" becomes "101".
    		// Long.parseLong throws NumberFormatException if the normalized text is not all
    		// digits.
    		String digital_phone = Long.toString(Long.parseLong(_phone_no));

			if(digital_phone.length() >= length)
                digital_phone = digital_phone.substring(digital_phone.length()-length);
			else
            {
				int need_zero = length-digital_phone.length();

				// A short number is padded with zeros on the right. For example, "12345" with a
				// length of 8 becomes "12345000", which parses to 12345000.
				for( int i = 0; i < need_zero; i++) digital_phone = digital_phone+"0";
			}

			digits = Integer.parseInt(digital_phone);
		}

		return digits;
    }

    /**
     * Cuts the text to limit characters and appends the suffix, or nothing when the suffix is
     * null. For example, "abcdef" with a limit of 3 and a suffix of "~" gives "abc~".
     */
    public static String truncateWithSuffix(String text, int limit, String suffix)
    {
        if (text.length() <= limit) {
            return text;
        } else {
            return text.substring(0, limit) + ((suffix == null) ? "" : suffix);
        }
    }

    public static String findDisplayNameByNumber(Context context, String phone)
    {
        // Numbers shorter than four characters, and null, return the four-letter text "null"
        // rather than a null reference.
        if(phone == null || phone.length() < 4)
            return "null";

        int last_index = 0;

        String search_last_four = phone.substring(phone.length()-4);

        String search_number = PhoneNumberUtil2.normalizeNumber(phone);

        String get_number = null;

        String display_name = PhoneNumberUtil2.formatPhone(phone,
                "getOemDisplayName");

        // Searches the phone book by the last four characters, then keeps only rows whose
        // normalized number equals the normalized query. When several rows match, the last one's
        // name is returned.
        ArrayList<HashMap<String, String>> phone_book = ContactQuery.searchByNumber
                (context, search_last_four, true);

        if(phone_book != null) {

            last_index = phone_book.size();

            for( int i = 0; i < last_index; i++ ) {
                get_number = phone_book.get(i).get("number");

                if(get_number != null
                        && PhoneNumberUtil2.normalizeNumber(get_number).equals(search_number)) {
                    display_name = phone_book.get(i).get("display_name");
                }
            }
        }

        return display_name;
    }

    /**
     * Joins up to visible_count names, each looked up through getDisplayFullName on its e164
     * number, separated by ", ". For example, with five contacts and visible_count 2, the text
     * holds two names, count is 2 and the summary's extra count is 3.
     */
    public static ContactSummary buildSummary(Context ctx, List<ContactObject> single_list, int visible_count, int display_length_max)
    {
        String names = "";

        int count = 0;

        int stop_count = single_list.size();

        for( int i = 0; i < stop_count; i++  ) {

            if( count < visible_count ) {

                ContactObject join = single_list.get(i);

                if (names.length() != 0) names += ", ";

                names += ContactSyncManager.getDisplayFullName(ctx, join.getE164Number());

                count++;

                // Once the joined text reaches display_length_max, it is cut to that length plus
                // "..." and no more names are added. The count still includes the name that was
                // cut.
                if (names.length() >= display_length_max) {
                    names = names.substring(0, display_length_max) + "...";

                    break;
                }
            } else {
                break;
            }
        }

        return new ContactSummary(names, stop_count, count);
    }

    /**
     * Type codes used here: 1 and 2 for reading and writing, 3 for completion, 4 to 7 for server
     * replies, 11 for failure and 12 for cancel.
     */
    public interface ProgressListener
    {
        void onProgress(int type, int total_count, int query_count);
    }

    public interface ResultListener
    {
        void onResult2(int type, ArrayList<HashMap<String, String>> phone_book);
    }

    /**
     * Text plus the number of names shown and the number left out, ready for display.
     */
    public static class ContactSummary
    {
        public String text;
        public int countShown;
        public int countExtra;

        public ContactSummary(String text, int total_count, int shown)
        {
            this.text = text;

            countShown = shown;
            // The extra count is every contact not shown. For example, a total of 5 with 2 shown
            // gives 3.
            countExtra = total_count-shown;
        }

        @Override
        public String toString()
        {
            // Empty text or no names shown yields a fixed zero-count string. Otherwise the text is
            // returned, with the extra count appended in a fixed phrase when it is not zero.
            if(text == null
                || text.length() == 0
                || countShown == 0)
            {
                return "0명";
            }

            String head = text;

            if(countExtra != 0)
                head += (" 외 "+countExtra+"명");

            return head;
        }
    }
}
