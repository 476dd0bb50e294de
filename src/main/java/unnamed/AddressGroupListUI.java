/*
 * Lists contact groups from a background load, lets the user check groups, and syncs each checked
 * group through GroupManager, one group at a time. The constructor shows a timer-driven progress
 * popup and starts the load. Results come back as a Message whose what must equal this instance's
 * random seq; handleMessage then fills the adapter and closes the popup. startSync checks the
 * selection and name clashes, queues one Thread per checked group and starts only the first. Each
 * worker's status callback starts the next one, and all workers share threadQueue, successCount
 * and nameListSize.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.storage.Storage;
import com.talrivia.skt_lmc.storage.object.ContactObject;
import com.talrivia.skt_lmc.ui.RootLayout;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class AddressGroupListUI extends SubTitleView implements MessageHandler, TabLifecycle {

    public List<MemberGroup> selectedData = null;
    public ListView listView;
    public LinearLayout noDataView;
    public ArrayList<String> selectedNames;
    public GroupListAdapter adapter;
    public TextView confirmButton;
    public ProgressPopup groupSyncPopup;
    public RootLayout rootLayout2;
    /**
     * Number of groups that reported status 200 in the current startSync run; it is reset at the
     * start of each run.
     */
    public int successCount;
    public int nameListSize;

    /**
     * Enables confirm while at least one row is checked: a count of 0 disables it and any positive
     * count enables it.
     */
    public CheckListener checkListener = new CheckListener() {
        @Override
        public void onCountChanged(int count) {
            confirmButton.setEnabled(count > 0);
        }
    };

    public interface CheckListener {
        void onCountChanged(int count);
    }

    public CheckListener getOnCheckListener() {
        return checkListener;
    }

    public OnClickListener confirmClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            startSync();
        }
    };

    public List<MemberGroup> getmSelectedData() {
        return selectedData;
    }

    /**
     * The random seq tags this instance's load results. handleMessage drops any message carrying
     * another seq, so results meant for an earlier screen are ignored.
     */
    public AddressGroupListUI(RootLayout root) {
        super(root, R.layout.setting_address_list, R.string.sub_title_setting_address_list);
        Random random = new Random();
        seq = random.nextInt();
        rootLayout2 = root;
        Logger.info("AddressGridUI() - mSeq=" + seq);
        // handler3 is static, so after this line every sendMessage2 call is delivered to the most
        // recently constructed instance. It must be set before loadAddressList so a reply has
        // somewhere to go.
        handler3 = new UiHandler(Looper.getMainLooper(), this);

        listView = (ListView) findViewById(R.id.ID_SETTING_ADDRESS_LIST);
        noDataView = (LinearLayout) findViewById(R.id.ID_SETTING_ADD_GROUP_NO_DATA);
        selectedData = new ArrayList<>();
        selectedNames = new ArrayList<>();
        adapter = new GroupListAdapter(this);
        listView.setAdapter(adapter);

        confirmButton = (TextView) findViewById(R.id.ID_SUB_TITLE_CONFIRM);
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setOnClickListener(confirmClickListener);
        // Stays disabled until handleMessage receives a non-empty list or the check listener
        // reports a positive count.
        confirmButton.setEnabled(false);

        groupSyncPopup = new ProgressPopup(context, rootLayout);
        groupSyncPopup.setupViews(R.string.popup_title_group_sync, R.string.popup_msg_group_sync);
        groupSyncPopup.setCallback(new ProgressPopup.ProgressCallback() {
            @Override
            public void onCancel() {
                if (groupSyncPopup != null) {
                    groupSyncPopup.dismiss();
                }
            }
        });

        // The timer starts before the load so the loading popup covers the wait.
        startProgressTimer();
        loadAddressList();
    }


    @Override
    public void handleMessage(final Message msg) {
        if (msg.what != seq) {
            Logger.verbose("Sequence Error --> " + msg.what + " != " + seq);
            return;
        }
        // Unchecked cast: msg.obj must be a List of MemberGroup, or reading it as one fails.
        final List<MemberGroup> list = (List<MemberGroup>) msg.obj;

        Logger.verbose(this, "list.size() : " + list.size());

        if (list.size() == 0) {
            listView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
            confirmButton.setEnabled(false);
        } else {
            listView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
            // Confirm is enabled for any non-empty list, even with nothing checked; startSync then
            // reports the empty selection with a toast.
            confirmButton.setEnabled(true);
            adapter.setGroups(list);
            adapter.notifyDataSetChanged();
        }

        // Stops the timer so it no longer pushes rising progress values.
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }

        if (syncProgressPopup != null) {
            setProgress(syncProgressPopup.getProgressMax());
        }

        // Leaves the full bar visible for 1.5 s before stopProgress dismisses the popup.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopProgress();
            }
        }, 1500);
    }


    /**
     * Makes up to three passes over the adapter: one to collect checked names, one to reject
     * existing names, and one to build a worker per checked group.
     */
    public void startSync() {
        groupSyncPopup.showAtAnchor();

        selectedNames.clear();
        successCount = 0;
        // Drops any workers left over from an earlier run, such as those never started after a
        // failed status.
        threadQueue.clear();
        List<Thread> threads = new ArrayList<Thread>();

        MemberGroup item;
        int count = adapter.getCount();
        groupSyncPopup.setProgress(0);
        for (int i = 0; i < count; i++) {
            item = adapter.getItem(i);
            if (item.isChecked()) {
                selectedNames.add(item.getName());
            }
        }
        // Fixed here for the whole run, because the worker callbacks compare successCount against
        // it.
        nameListSize = selectedNames.size();
        if (nameListSize == 0) {
            groupSyncPopup.dismiss();
            ToastUtil.show(context, getResources().getString(R.string.setting_address_group_no_selected));
            return;
        }
        // A single name that already exists aborts the whole sync before any thread is created.
        // The popup is dismissed after 100 ms.
        for (String name : selectedNames) {
            boolean isExist = GroupManager.existsGroupName(name);
            if (isExist) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        groupSyncPopup.dismiss();
                    }
                }, 100);
                String str_exist = String.format(getResources().getString(R.string.group_call_exist_group_name), name);
                ToastUtil.show(context, str_exist);
                Logger.warn(this, "existGroup name = " + name);
                return;
            }
        }


        // Each member's number is formatted and looked up in contact storage. Members with no
        // match are left out, so a group may sync with fewer contacts than it has members, or with
        // none.
        for (int i = 0; i < count; i++) {
            item = adapter.getItem(i);
            if (item.isChecked()) {
                int memberCnt = item.getMembers().size();
                Logger.debug(this, "1. memberCnt : " + memberCnt);
                ArrayList<ContactObject> contacts = new ArrayList<>();
                for (int j = 0; j < memberCnt; j++) {
                    Logger.verbose(this, "2. (" + j + ") " + item.getName() + ", " + item.getMembers().get(j).getName());
                    String phoneNumber = item.getMembers().get(j).getPhoneNumber();

                    String pStr = PhoneInfo.formatPhoneNumber(getContext(), phoneNumber);

                    ContactObject contactObject = Storage.getInstance().getContactObjectContainer().search(pStr);

                    if (contactObject != null)
                        contacts.add(contactObject);
                }

                // The thread is only queued here, not started.
                Thread thread = new Thread(new SyncWorker(item.getName(), contacts));
                threadQueue.add(thread);
            }
        }
        // Starts just the head of the queue; the rest are started one by one from onStatus after
        // each success.
        if (!threadQueue.isEmpty()) {
            Thread thread = threadQueue.poll();
            thread.start();
        }
    }

    /**
     * Polled both by startSync on its own thread and by each worker's status callback.
     */
    public final Queue<Thread> threadQueue = new LinkedList<Thread>();

    public class SyncWorker implements Runnable {
        public String groupName;
        public ArrayList<ContactObject> contacts = new ArrayList<>();

        public SyncWorker(String name, ArrayList<ContactObject> contacts) {
            this.groupName = name;
            this.contacts = contacts;
        }

        @Override
        public void run() {
            Logger.verbose(this, "4. run(), name = " + groupName);
            // The fourth argument is true only when the queue is empty at run time, meaning this
            // is the last group. With three groups, the first two workers pass false and the third
            // passes true.
            if (!GroupManager.requestGroupListWithFlag(groupName, contacts, true, threadQueue.isEmpty(), new GroupManager.StatusListener() {
                @Override
                public void onStatus(final int idx, int count, int posId) {
                    Logger.warn(this, "5. onStatus(), name = " + groupName + ", idx = " + idx + ", count = " + successCount + ", nameListSize = " + nameListSize);
                    if (idx == 200) {
                        successCount++;
                        // Partial progress is the success ratio times the maximum. With
                        // nameListSize 3, successCount 1 and a maximum of 100, the bar is set to
                        // 33.
                        if (successCount == nameListSize) {
                            groupSyncPopup.setProgress(groupSyncPopup.getProgressMax());
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    groupSyncPopup.dismiss();
                                    // After a 500 ms pause the popup closes and the screen goes
                                    // back.
                                    rootLayout2.onBackPressed();
                                }
                            }, 500);

                        } else {
                            groupSyncPopup.setProgress((int)(((double)successCount/(double)nameListSize)*(double)groupSyncPopup.getProgressMax()));

                        }
                        // Starts the next queued group only after this one succeeded.
                        if (!threadQueue.isEmpty()) {
                            Thread thread = threadQueue.poll();
                            thread.start();
                        }
                    } else {
                        // Any status other than 200 closes the popup and shows an error. Queued
                        // workers are not started.
                        groupSyncPopup.dismiss();
                        ToastUtil.show(context, R.string.error_group_sync);
                    }
                }

                @Override
                public void onComplete(Object object) {

                }
            })) {
                // Runs when the request call itself returns false, as opposed to reporting a
                // failed status.
                groupSyncPopup.dismiss();
                DialogHelper.showRequestFailed(context, rootLayout, null);
            }
        }
    }

    public void loadAddressList() {
        // Passes this instance's seq with an empty list to the loader.
        new ContactGroupLoader(getContext()).onItemsChanged(seq, new ArrayList<MemberGroup>());
    }


    public ProgressPopup syncProgressPopup;
    public int progress = 0;
    public Timer progressTimer = null;

    /**
     * The timer first fires after 100 ms and then every 10 ms on its own thread. The tick that
     * finds progress at 0 shows the popup; each tick posts the current value and then adds 10, so
     * progress reaches 100 on the eleventh tick.
     */
    public synchronized void startProgressTimer() {
        syncProgressPopup = new ProgressPopup(context, rootLayout);
        syncProgressPopup.setupViews(R.string.popup_title_group_sync, R.string.popup_msg_group_sync);
        syncProgressPopup.setCallback(new ProgressPopup.ProgressCallback() {
            @Override
            public void onCancel() {
                if (syncProgressPopup != null) {
                    syncProgressPopup.dismiss();
                    // Cancelling the loading popup also leaves the screen, and then stops the
                    // timer.
                    rootLayout2.onBackPressed();
                }
                stopProgress();
            }
        });

        progressTimer = new Timer();
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (progress == 0) {
                    notifySyncDone();
                }
                setProgress(progress);
                progress = progress + 10;
            }
        }, 100, 10);
    }

    /**
     * The parameter shadows the field. Posting to handler lets the Timer thread and the worker
     * callbacks update the popup on the handler's thread.
     */
    public synchronized void setProgress(final int progress) {
        Logger.info("setProgress() - " + progress);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The null check covers stopProgress running before this posted Runnable executes.
                if (syncProgressPopup != null) {
                    syncProgressPopup.setProgress(progress);
                }
            }
        });
    }


    /**
     * Can be called repeatedly: both fields are nulled, so a later call does nothing. It is
     * reached from the delayed step in handleMessage, from the cancel callback and from destroy.
     */
    public synchronized void stopProgress() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }

        if (syncProgressPopup != null) {
            syncProgressPopup.dismiss();
            syncProgressPopup = null;
        }
    }

    public synchronized void notifySyncDone() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (syncProgressPopup != null) {
                    syncProgressPopup.showAtAnchor();
                }
            }
        });
    }


    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void destroy() {
        // Cancels the timer and closes the popup before the base teardown runs.
        stopProgress();
        super.destroy();

    }


    public int seq;
    public static Handler handler3;

    /**
     * Stamps the message's what field with seq so that only the instance owning that seq accepts
     * the payload.
     */
    public static void sendMessage2(final Object msg, final int seq) {
        Message message = ((Handler) handler3).obtainMessage();
        message.what = seq;
        message.obj = msg;
        ((Handler) handler3).sendMessage(message);
    }

    public void postList(List<Object> list) {
        sendMessage2(list, seq);
    }
}
