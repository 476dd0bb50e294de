/*
 * Shows a searchable contact list for picking group-call members, with a sticky header per section
 * letter and a quick-index strip for jumping between sections. Each edit of the search field calls
 * restartContactLoad. That starts a ContactSearchTask, which reads contacts from Storage on a
 * worker thread, drops invitable ones in invite mode and sorts by name. On the UI thread the task
 * then copies the results into the shared contacts list that ContactListAdapter reads. The chosen
 * members live in the GroupCallContactLayout passed in: row buttons, item clicks and the
 * add-number row call its add and remove methods, and it calls back onContactChanged so rows
 * redraw. EventBus registration is made in the constructor and in prepareResume and dropped in
 * pause. update reloads the list when an event of type 11001 arrives, and loads repeat every 300
 * ms while APP.isEnabled() is false.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import com.talrivia.skt_lmc.APP;
import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.storage.Storage;
import com.talrivia.skt_lmc.storage.object.ContactObject;
import com.talrivia.skt_lmc.storage.object.MemberValueExtractor;
import com.talrivia.skt_lmc.ui.RootLayout;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Observable;
import java.util.Observer;

@SuppressLint("ViewConstructor")
public class ContactSearchView extends BaseLayout implements ContactSelectionListener ,Observer, View.OnClickListener {

    /**
     * Orders contacts by display name with a Collator for the default locale. Names that
     * GroupNameUtil.isEmptyName treats as empty sort after all others, so "Kim", "", "Ann" come
     * out as Ann, Kim, then the empty name. The worker thread uses it to sort results and the UI
     * thread uses it again to sort contacts.
     */
    public static final Comparator<ContactObject> NAME_COMPARATOR = new Comparator<ContactObject>() {

        // Built once in the instance initializer below and reused by every compare call, for both
        // the background sort and the UI-thread sort.
        public final Collator instance;

        {
            instance = Collator.getInstance();
        }

        @Override
        public int compare(ContactObject lhs, ContactObject rhs) {
            // A null on either side is answered with -1 without looking at the other argument.
            if (lhs == null || rhs == null) {
                return -1;
            }

            final String lName = lhs.getDisplayName();
            final String rName = rhs.getDisplayName();

            // The empty-name checks run before the collator so that empty names always sink to the
            // end whatever the collation says; two empty names compare equal.
            if (GroupNameUtil.isEmptyName(lName)) {
                return GroupNameUtil.isEmptyName(rName) ? 0 : 1;
            }

            if (GroupNameUtil.isEmptyName(rName)) {
                return -1;
            }

            return instance.compare(lName, rName);
        }
    };

    /**
     * The rows the adapter shows. Only onPostExecute replaces its contents, on the UI thread, and
     * then the adapter is notified; list positions index straight into it.
     */
    public final ArrayList<ContactObject> contacts = new ArrayList<>();
    public ContactSearchTask contactTask;
    /**
     * Backing list for the SectionIndexer methods; its entries are compared with getSectionTitle
     * results, so they must use the same section-letter strings.
     */
    public final ArrayList<String> sectionLetters = new ArrayList<>();
    public ContactSearchView.ContactListAdapter adapter;
    public StickyListHeadersListView listView;

    public LinearLayout searchLayout;
    public LinearLayout noDataLayout;
    public LinearLayout searchNoDataLayout;
    public EditText searchEdit;
    public TextView searchResultText;
    public TextView addNumberLabel;
    public TextView addNumberText;

    public View footerView;
    public View deleteButton;
    public RelativeLayout addNumberLayout;
    /**
     * The layout that owns the chosen contacts and the search and delete views, which initViews
     * looks up in it rather than in this layout.
     */
    public final GroupCallContactLayout selection;
    // quick guide 관련
    public AlphaAnimation fadeOutAnimation = null;
    public AlphaAnimation fadeInAnimation = null;
    /**
     * True while the quick index is touched or the list is scrolling. The delayed fade-out and the
     * animation end only hide the quick views when it is false, so a new touch cancels a pending
     * hide.
     */
    public boolean quickListShown = false;
    /**
     * Copy of GroupNameUtil.SECTION_CHARS; scrollToQuickChar maps a touch height to one character
     * of it by index.
     */
    public String sectionChars = null;

    public ImageView quickListView = null;
    public TextView quickCharView = null;

    /**
     * Set once a load has replaced contacts; updateLayout consumes it so that notifyDataSetChanged
     * runs once per new result.
     */
    public boolean refreshPending;

    /**
     * True while loads are being repeated because APP.isEnabled() was false. update, a load that
     * returns rows, and the retry limit in onPostExecute each clear it.
     */
    public boolean loadRetrying = false;

    /**
     * Registers this view as a selection listener so onContactChanged can redraw rows. The first
     * task built here is only replaced, never run; restartContactLoad starts the actual loads. All
     * three content areas stay hidden until a load finishes.
     */
    public ContactSearchView(RootLayout root,GroupCallContactLayout selection) {
        super(root, R.layout.contact_search);
        this.selection = selection;
        this.selection.addSelectionListener(this);
        contactTask = new ContactSearchTask();

        initViews();
        noDataLayout.setVisibility(View.GONE);
        searchNoDataLayout.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);

        // Paired with EventBus.unregister in pause and re-registered in prepareResume.
        EventBus.register(this);
    }


    public EditText getEditSearch() {
        return searchEdit;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ID_CONTACT_NUM_ADD_RL:
                // The typed text, not the formatted number, is what gets validated, added and
                // shown in toasts below.
                String number = searchEdit.getText().toString();
                if (PhoneNumberUtil2.isValidPhone(number)) {
                    String selected = PhoneInfo.formatPhoneNumber(view.getContext(), number);

                    // The formatted number is compared with the device's cached number, so the
                    // user's own number is refused before any lookup.
                    if (PhoneInfo.getCachedPhoneNumber(view.getContext()).equals(selected)) {
                        // 자신의 버너는 그룹 멤버로 추가할수 없다 알림창을 띄우자.
                        ToastUtil.show(context,R.string.popup_msg_group_add_selected_list_error);
                        return;
                    }
                    // Reuses a stored contact that matches the formatted number; when none
                    // matches, ContactSyncManager.addContact builds one from the raw typed number
                    // so the later checks have a contact to read.
                    ContactObject contact = Storage.getInstance().getContactObjectContainer().search(selected);

                    if (contact == null) {
                        contact = ContactSyncManager.addContact(number);
                    }

                    com.talrivia.skt_lmc.storage.Runtime runtime = Storage.getInstance().getRuntime();
                    // Invite mode adds two refusals: a number the room marks as banned, and a
                    // number that selection.isInvitableNumber reports, shown as already joined.
                    if (selection.isInviteType()) {
                        if (runtime != null) {
                            MemberValueExtractor extractor = runtime.getRoom().get(contact.getE164Number());
                            if (extractor != null) {
                                if (extractor.isBanned()) {
                                    /** 추방된 멤버 입니다. **/
                                    ToastUtil.show(context, R.string.va_status_reinvite_exitmember);
                                    return;
                                }
                            }
                        }
                        if (selection.isInvitableNumber(selected)) {
                            /** 이미 접속된 멤버 입니다. **/
                            ToastUtil.show(context, R.string.va_status_reinvite_joinedstate);
                            return;
                        }
                    }

                    // Checks run in this order: the number is already selected; the room uses
                    // messaging and the number is not a Korean mobile; otherwise the contact is
                    // added. Only a successful add clears the field and hides the keyboard.
                    if (selection.containsNumber(contact.getE164Number())) {
                        String nFormat=String.format(getResources().getString(R.string.popup_error_already_contact),number);
                        ToastUtil.show(context,nFormat);
                    } else if (runtime != null && runtime.getRoom().isMethodMessaging()
                            && !PhoneNumberUtil2.isKoreanMobile(number)) {
                            String sFormat=String.format(context.getResources().getString(R.string.popup_msg_invalidmesgno),number);
                            ToastUtil.show(context, sFormat);
                        } else if (selection.addContactSimple(contact)) {
                            // reset
                            searchEdit.setText("");
                            rootLayout.setSoftInputVisible(searchEdit, false);
                            // toast
                            ToastUtil.show(context, R.string.contact_keypad_add_contact);
                        }

                } else {
                    // 잘못된 번호입니다
                    ToastUtil.show(context, R.string.popup_error_invalid_phonenumber);
                }
                break;
            case R.id.ID_SEARCH3_DELETE:
                searchEdit.setText(""); // 입력하면 TextWatcher의 액션이 들어간다.
                deleteButton.setVisibility(View.GONE);
                rootLayout.setSoftInputVisible(searchEdit, false);
                break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Expects an AppSession and an EventMessage; any other Observable or payload type fails
        // the cast before the null check.
        AppSession o = (AppSession)observable;
        EventMessage event = (EventMessage)data;
        if(o != null && event != null) {
            Logger.debug(this, "update [%s]", DebugFormat.eventName(event.getType()));
            // For event type 11001 it turns notifications back on through APP.setEnabledNotify,
            // ends any retry loop and reloads the full list with an empty key.
            if(event.getType()== 11001) {
                Logger.info("mjlee","update --- CONTACTS_LOAD_COMPLETE");
                APP.setEnabledNotify(true, false);
                loadRetrying = false;
                restartContactLoad("");
            }
        }
    }

    /**
     * Synchronized so that the text watcher and the delayed retry callbacks cannot swap tasks at
     * the same time. A running task is cancelled with interruption, so AsyncTask calls its
     * onCancelled instead of onPostExecute and its results never reach contacts. A new task is
     * always built because an AsyncTask can run only once. Exceptions from execute are printed and
     * swallowed.
     */
    public final synchronized void restartContactLoad(String key) {
        Logger.debug(this,"jwchoi key="+key);
        try {
            Logger.debug(this,"jwchoi contactAsyncTask.getStatus() = "+contactTask.getStatus());

            if(contactTask.getStatus() == AsyncTask.Status.RUNNING) {
                contactTask.cancel(true);
                contactTask = null;
            }

            contactTask  = new ContactSearchTask();
            // The key goes in as a one-element array; doInBackground reads only key[0].
            contactTask.execute(new String[]{key});

        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pause() {
        // Flushes a pending list refresh before stopping event delivery.
        super.pause();
        updateLayout();
        EventBus.unregister(this);
    }

    @Override
    public void onExit() {
        // After one second it clears the search text, which restarts a full load through the text
        // watcher, drops any queued fade-out message and hides the quick index.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                searchEdit.setText("");
                Logger.debug("mjlee","onRefresh");
                handler2.removeMessages(0);
                hideQuickViews();
            }
        }, 1000);
    }

    /**
     * Counts retries made while APP.isEnabled() is false. The delayed load in resume resets it to
     * 0, and retries stop once it passes 10.
     */
    public int refreshCount = 0;

    @Override
    public void resume() {
        super.resume();
        Logger.debug(this, "onResume()");

        // Re-registers with EventBus, undoing the unregister in pause.
        prepareResume();

        // A full reload runs only when the inherited finishAnimationIfNeeded flag is set or a
        // retry is still pending; the flag is consumed here. Otherwise the existing contacts are
        // shown again without loading.
        if(finishAnimationIfNeeded|| loadRetrying) {
            finishAnimationIfNeeded=false;
            resetSearchState();
            // The load starts 50 ms later. If the app is still disabled, loadRetrying is set so
            // that an empty result is retried instead of shown.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshCount = 0;
                    if (!APP.isEnabled()) {
                        loadRetrying = true;
                    }
                    restartContactLoad("");
                }
            },50);
        }else{

            // Uses the same visibility rules as onPostExecute: with no rows, an empty search field
            // shows the no-contacts layout, and typed text shows the no-search-result layout.
            if (contacts.size() == 0) {
                listView.setVisibility(View.GONE);

                if (searchEdit.getText().length() == 0) {
                    noDataLayout.setVisibility(View.VISIBLE);
                    searchNoDataLayout.setVisibility(View.GONE);
                } else {
                    noDataLayout.setVisibility(View.GONE);
                    searchNoDataLayout.setVisibility(View.VISIBLE);
                }
            } else {
                noDataLayout.setVisibility(View.GONE);
                searchNoDataLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                searchLayout.setVisibility(VISIBLE);
            }

            updateLayout();

        }
    }

    /**
     * Loads contacts on a worker thread, optionally filtered by a search key. In invite mode it
     * drops contacts that selection.isInvitable reports. It works only on results, and
     * onPostExecute later rebuilds the shared contacts list from results.
     */
    public class ContactSearchTask extends AsyncTask<String, Integer, Long> {
        /**
         * Owned by a single task: filled on the worker thread and read in onPostExecute
         * afterwards, so the shared contacts list is never touched off the UI thread.
         */
        public final ArrayList<ContactObject> results;

        public ContactSearchTask() {
            results = new ArrayList<>();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Long doInBackground(final String... key) {

            Logger.debug(this,"doInBackground()");

            // An empty key reads the whole container. Otherwise spaces are stripped first, so
            // typing "010 12" searches for "01012".
            final String keys = key[0];
            BgmObjectContainer container;
            if (DateChecker.isEmpty(keys)) {
                container = Storage.getInstance().getContactObjectContainer();
            } else {
                String key_space_exclude = keys.replace(" ", "");
                container = Storage.getInstance().getContactObjectContainer(key_space_exclude);
            }

            results.addAll(container.getList());

            if (selection.isInviteType()) {
                // Iterates over a copy because removing from the list being looped over would
                // throw ConcurrentModificationException.
                ArrayList<ContactObject> tempResult = (ArrayList<ContactObject>) results.clone();
                for(ContactObject contactObject : tempResult) {
                    if (selection.isInvitable(contactObject)) {
                        results.remove(contactObject);
                    }
                }
            }

            Logger.debug(this, "listData size() = [%d]", results.size());

            // Both exits return null, so the Long result carries nothing; onPostExecute judges the
            // load by results alone.
            if (results.size() == 0) {
                return null;
            }

            Collections.sort(results, NAME_COMPARATOR);

            return null;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onCancelled() {
            super.onCancelled();
            Logger.debug(this, "onCancelled()");

        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onPostExecute(final Long result) {
            super.onPostExecute(result);
            Logger.debug(this, "onPostExecute()");

            // Keeps the search field focused after every load so typing can go on.
            searchEdit.requestFocus();
            // While retrying, an empty load leaves contacts unchanged. A check runs 300 ms later:
            // past 10 retries it gives up and refreshes the layout, and if the app is still
            // disabled it counts and reloads. If the app became enabled meanwhile, this callback
            // starts no load.
            if (loadRetrying && results.size() == 0) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (refreshCount > 10) {
                            loadRetrying = false;
                            updateLayout();
                            return;
                        }
                        if (!APP.isEnabled()) {
                            Logger.debug("mjlee", "111 retrying after 300ms -- mRefreshCount = " + refreshCount);
                            loadRetrying = true;
                            refreshCount++;
                            restartContactLoad("");
                        }
                    }
                }, 300);
                return;
            }

            // Contacts are replaced here on the UI thread, then the adapter is notified, so the
            // adapter never sees a half-filled list.
            contacts.clear();
            contacts.addAll(results);

            Collections.sort(contacts, NAME_COMPARATOR);

            if (contacts.size() == 0) {
                listView.setVisibility(View.GONE);

                if (searchEdit.getText().length() == 0) {
                    noDataLayout.setVisibility(View.VISIBLE);
                    searchNoDataLayout.setVisibility(View.GONE);
                } else {
                    noDataLayout.setVisibility(View.GONE);
                    searchNoDataLayout.setVisibility(View.VISIBLE);
                    // Text that isNumeric accepts, meaning digits with an optional leading plus,
                    // shows the add-number row, whose click runs the add-number path in onClick.
                    if (isNumeric(searchEdit.getText().toString())) {
                        addNumberLabel.setVisibility(View.VISIBLE);
                        addNumberText.setVisibility(View.VISIBLE);
                        addNumberText.setText(searchEdit.getText().toString());
                    } else {
                        addNumberLabel.setVisibility(View.INVISIBLE);
                        addNumberText.setVisibility(View.INVISIBLE);
                    }

                    // The colour span covers characters 1 to length+1, so it marks exactly the
                    // typed text only when the formatted string places it at index 1; for "kim"
                    // that is characters 1 to 4.
                    String text = String.format(getResources().getString(R.string.contact_search_no_data), searchEdit.getText().toString());
                    Spannable sa = new SpannableString(text);
                    sa.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_48)), 1, searchEdit.getText().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Setting empty text and then appending keeps the span that setText with a
                    // String would not carry.
                    searchResultText.setText("");
                    searchResultText.append(sa);
                }
            } else {
                adapter.notifyDataSetChanged();
                noDataLayout.setVisibility(View.GONE);
                searchNoDataLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                searchLayout.setVisibility(VISIBLE);
            }
            // Marks new data so the updateLayout call just below notifies the adapter.
            refreshPending = true;
            loadRetrying = false;
            updateLayout();

            if (loadRetrying) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (refreshCount > 10) {
                            loadRetrying = false;
                            return;
                        }

                        if (!APP.isEnabled()) {
                            Logger.debug("mjlee", "222 retrying after 300ms -- mRefreshCount = " + refreshCount);
                            loadRetrying = true;
                            refreshCount++;
                            restartContactLoad("");
                        }
                    }
                }, 300);
            }
        }
    }

    /**
     * Reads the outer contacts list directly, so that list must only change on the UI thread with
     * a notify afterwards. Headers group rows by the first character of their section title.
     */
    public class ContactListAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {

        public final LayoutInflater inflater;

        public ContactListAdapter(Context ctx) {
            inflater = LayoutInflater.from(ctx);
        }

        /**
         * Caches the row's child views in the row tag so recycled rows skip findViewById.
         */
        public class ViewHolder {

            public TextView nameView;
            public TextView numberView;
            public LinearLayout addButton;
            public ImageView thumbnailView = null;

        }

        /**
         * Derives the header letter from the display name through GroupNameUtil.toSectionLetter.
         * It returns an empty string when the list is empty or getItem gives null for the
         * position.
         */
        public String getSectionTitle(int position) {
            if (getCount() == 0) {
                return "";
            }
            final ContactObject contact = getItem(position);
            if (contact == null) {
                return "";
            }
            return GroupNameUtil.toSectionLetter(contact.getDisplayName());
        }

        @Override
        public int getCount() {
            return contacts.size();
        }

        /**
         * An out-of-range position is caught and answered with null, so callers must check for
         * null.
         */
        @Override
        public ContactObject getItem(final int position) {
            if (getCount() == 0) {
                return null;
            }

            try {
                return contacts.get(position);
            } catch (final Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, final View convertView, ViewGroup parent) {
            final View row;
            final ViewHolder holder;

            // Inflates and tags a new row only when there is no recycled view; otherwise it reuses
            // the holder stored in the tag.
            if (convertView == null) {
                row = inflater.inflate(R.layout.contact_search_list_row, parent, false);
                holder = new ViewHolder();
                holder.nameView = row.findViewById(R.id.ID_CONTACT_SEARCH_LIST_TXT_NAME);
                holder.numberView = row.findViewById(R.id.ID_CONTACT_SEARCH_LIST_TXT_NUMBER);
                holder.addButton = row.findViewById(R.id.ID_CONTACT_SEARCH_LIST_BTN_ADD);
                holder.thumbnailView = (ImageView) row.findViewById(R.id.ID_CONTACT_SEARCH_LIST_IMG_THUMBNAIL);
                row.setTag(holder);
            } else {
                row = convertView;
                holder = (ViewHolder) row.getTag();
            }

            final ContactObject contact = getItem(position);

            if (contact == null) {
                Logger.info(this, "Contact is Null!!!!!! pos [%d]", position);
                return row;
            }

            final String thumb = APP.getContactThumbnail(contact);
            ImageLoader.loadProfileThumb(context, thumb, holder.thumbnailView);

            // Uses the same space-stripped key as doInBackground, so highlights line up with what
            // was searched.
            String key = searchEdit.getText().toString().replace(" ", "");

            final String name;
            // Highlighting applies only when SearchHighlighter.matchChoseong matches. The name and
            // the number are both rendered through Html.fromHtml, and an unmatched number is shown
            // formatted by PhoneFormatter.
            if (!TextUtils.isEmpty(key) && SearchHighlighter.matchChoseong(contact.getDisplayName(), key)) {
                name = SearchHighlighter.highlight(contact.getDisplayName(), key);
            } else {
                name = contact.getDisplayName();
            }
            final String number;

            if (!TextUtils.isEmpty(key) && SearchHighlighter.matchChoseong(contact.getPhoneNumber(), key)) {
                number = SearchHighlighter.highlight(contact.getPhoneNumber(), key);
            } else {
                number = PhoneFormatter.formatPhoneNumber(contact.getPhoneNumber());
            }

            holder.nameView.setText((Html.fromHtml(name)));
            holder.numberView.setText((Html.fromHtml(number)));
            // The button state follows whether the selection holds the contact's E.164 number. A
            // listener is set on every bind because rows are recycled, and each listener captures
            // this row's contact.
            if (selection.containsNumber(contact.getE164Number())) {
                holder.addButton.setSelected(true);

                holder.addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) { // 이름리스트 uncheck
                        if (selection.removeContact2(contact)) {
                            v.setSelected(false);
                            rootLayout.setSoftInputVisible(searchEdit, false);
                            hideKeypadAndRefresh();
                        }
                    }
                });

            } else {
                holder.addButton.setSelected(false);
                holder.addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) { // 이름리스트 check
                        // A false getSelectedStatus means no more members can be chosen; the toast
                        // shows GroupCallContactLayout.maxSelectedCount and the button stays
                        // unselected.
                        if (selection.getSelectedStatus()) {
                            if (selection.addContactSimple(contact)) {
                                v.setSelected(true);
                                rootLayout.setSoftInputVisible(searchEdit, false);
                                hideKeypadAndRefresh();
                            } else {
                                return;
                            }

                        } else {
                            v.setSelected(false);
                            ToastUtil.show(context, context.getString(R.string.toast_group_call_max, GroupCallContactLayout.maxSelectedCount));
                            rootLayout.setSoftInputVisible(searchEdit, false);
                            hideKeypadAndRefresh();
                        }
                    }
                });

            }

            return row;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public long getHeaderId(final int pos) {
            // The header id is the character code of the title's first character, so adjacent rows
            // with the same letter share one sticky header; an empty list or empty title gives 0.
            if (getCount() == 0) {
                return 0;
            }
            final String title = getSectionTitle(pos);
            if (TextUtils.isEmpty(title)) {
                return 0;
            } else {
                return title.charAt(0);
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public View getHeaderView(final int position, final View convertView, final ViewGroup parent) {
            final View row;
            if (convertView == null) {
                row = inflater.inflate(R.layout.contact_search_list_header, parent, false);
            } else {
                row = convertView;
            }

            final TextView textView = row.findViewById(R.id.ID_CONTACT_SEARCH_LIST_HEADER);
            textView.setText(getSectionTitle(position));

            return row;
        }


        /**
         * {@inheritDoc}
         */
        @Override
        public int getPositionForSection(int section) {
            // Clamps the section index into the valid range before the lookup.
            if (section >= sectionLetters.size()) {
                section = sectionLetters.size() - 1;
            } else if (section < 0) {
                section = 0;
            }

            final String letter = sectionLetters.get(section);

            // Linear scan that returns the first row whose title matches the letter, or 0 when no
            // row does.
            for (int i = 0; i < contacts.size(); ++i) {
                if (letter.equals(getSectionTitle(i))) {
                    return i;
                }
            }
            return 0;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public int getSectionForPosition(int position) {
            // Clamps the position to the list; the result is -1 when the title is not in
            // sectionLetters.
            if (position >= contacts.size()) {
                position = contacts.size() - 1;
            } else if (position < 0) {
                position = 0;
            }
            return sectionLetters.indexOf(getSectionTitle(position));
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Object[] getSections() {
            return sectionLetters.toArray(new String[sectionLetters.size()]);
        }

    }

    /**
     * Wires every view this class uses and must run before any of them is touched; the constructor
     * calls it. The search field and delete button come from the selection layout, and the
     * remaining views come from this layout.
     */
    public final void initViews() {
        deleteButton = selection.findViewById(R.id.ID_SEARCH3_DELETE);
        deleteButton.setOnClickListener(this);

        // listener on edit text
        searchEdit = selection.findViewById(R.id.ID_CONTACT_SEARCH_EDIT);
        // Prefixes a space to the existing hint.
        searchEdit.setHint(" " + searchEdit.getHint().toString());

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search action only hides the keyboard. Returning false lets the default
                // editor handling continue.
                if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                    rootLayout.setSoftInputVisible(searchEdit, false);
                }
                return false;
            }
        });

        InputFilter[] FilterArray = new InputFilter[1];
        // Limits input by its byte length in the "euc-kr" charset, capped at 20, rather than by
        // character count.
        FilterArray[0] = new ByteLengthFilter(context, 20, "euc-kr");
        searchEdit.setFilters(FilterArray);
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(final Editable s) {
                if (s != null && s.length()>0) {
                    deleteButton.setVisibility(View.VISIBLE);
                } else {
                    deleteButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                // Every edit restarts the load. Single quotes are replaced with '?' before the
                // text becomes the search key.
                if(s!=null) {
                    String str2= s.toString().replace("'", "?");
                    restartContactLoad(str2);
                }
            }
        });

        searchEdit.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // While Storage.isTgroupOnRunning is true, the back key is consumed and the
                // keyboard is hidden 100 ms later; otherwise back is handled as usual.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (Storage.getInstance().isTgroupOnRunning()) {
                        postDelayed(new Runnable() {
                            public void run() {
                                rootLayout.setSoftInputVisible(searchEdit, false);
                            }
                        }, 100);

                        return true;
                    }
                }
                return false;
            }
        });

        adapter = new ContactListAdapter(context);

        // Blank footer 230 pixels tall that adds space after the last row.
        footerView = new View(context);
        footerView.setOnClickListener(null);
        footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 230));

        noDataLayout = findViewById(R.id.ID_CONTACT_NO_DATA);
        ((TextView)findViewById(R.id.ID_EMPTY_TEXT)).setText(context.getResources().getString(R.string.group_call_no_contact));
        searchLayout = selection.findViewById(R.id.ID_CONTACT_SEARCH);

        searchNoDataLayout = findViewById(R.id.ID_CONTACT_SEARCH_NO_DATA);
        searchResultText = findViewById(R.id.ID_CONTACT_SEARCH_RESULT);
        addNumberLayout = findViewById(R.id.ID_CONTACT_NUM_ADD_RL);
        addNumberText = findViewById(R.id.ID_CONTACT_NUM_ADD_NUM);
        addNumberLabel = findViewById(R.id.ID_CONTACT_NUM_ADD_TXT);
        addNumberLayout.setOnClickListener(this);

        listView =  findViewById(R.id.ID_CONTACT_SEARCH_LIST);
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        listView.setDrawingListUnderStickyHeader(false);
        listView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Positions map straight into contacts because the list has no header
                        // views.
                        final ContactObject contact=contacts.get(position);
                        try{
                            if(contact != null) {
                                // While more members can be chosen, a click toggles the contact.
                                // At the limit a click can only remove an already selected
                                // contact; anything else shows the limit toast.
                                if (selection.getSelectedStatus()) {
                                    if (selection.containsNumber(contact.getE164Number())) {
                                        selection.removeContact2(contact);
                                    }else{
                                        selection.addContactSimple(contact);
                                    }
                                    rootLayout.setSoftInputVisible(searchEdit, false);
                                }else{
                                    if(selection.containsNumber(contact.getE164Number())) {
                                        selection.removeContact2(contact);
                                    }else{
                                        ToastUtil.show(context, context.getString(R.string.toast_group_call_max, GroupCallContactLayout.maxSelectedCount));
                                        view.setSelected(false);
                                    }
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });

        // 생성만 하고 리스트에 등록하지는 않는다.
        new AbsListView.OnScrollListener() {

            public boolean wasScrolling = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Start of a scroll hides the keyboard through onScrollIdle; only the change from
                // idle to moving triggers it.
                boolean isScrolling = scrollState != SCROLL_STATE_IDLE;

                if(isScrolling && !wasScrolling){
                    onScrollIdle();
                }

                wasScrolling = isScrolling;

                if(view.isShown() == false) return;

                // When scrolling stops, the quick index is queued to fade out after one second; a
                // new scroll shows it again at once.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

                    // 스크롤이 끝나고나서 타이머를 조금 있다가 애니메이션을 시작해준다.
                    if (quickListShown) {
                        quickListShown = false;

                        handler2.removeMessages(0);
                        handler2.sendEmptyMessageDelayed(0, 1000);
                    }

                } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {

                    // 스크롤이 진행중에있는 경우에만 애니메이션을 시작한다.
                    if (quickListShown == false) {
                        quickListShown = true;
                        fadeInQuickList();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        };

        quickListView = findViewById(R.id.view_contact_quick_list);
        // A press always jumps to the touched letter, a move jumps only while the index is shown,
        // and a release queues the fade-out one second later. Returning true keeps all events for
        // this view.
        quickListView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        scrollToQuickChar((int) event.getX(), (int) event.getY());
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        if (quickListShown)
                            scrollToQuickChar((int) event.getX(), (int) event.getY());
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        if (quickListShown) {
                            quickListShown = false;

                            handler2.removeMessages(0);
                            handler2.sendEmptyMessageDelayed(0, 1000);
                        }
                        break;
                    }
                }

                return true;
            }
        });

        quickCharView = findViewById(R.id.view_contact_quick_char);
        quickListView.setVisibility(View.INVISIBLE);
        quickCharView.setVisibility(View.INVISIBLE);

        // Fades out over 500 ms; the listener below hides the views only if nothing showed them
        // again in the meantime.
        fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnimation.setDuration(500);

        // 애니메이션이 끝났을 때 퀵가이드가 표시중이 아니면 숨긴다.
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if(quickListShown == false) {
                    quickListView.setVisibility(View.INVISIBLE);
                    quickCharView.setVisibility(View.INVISIBLE);
                }
            }
        });

        // 해당 애니메이션의 경우 보여주기만 하면 되므로 1ms로 짧게해준다.
        fadeInAnimation = new AlphaAnimation(1.0f, 1.0f);
        fadeInAnimation.setDuration(1);

        // Copied into a String so scrollToQuickChar can index and measure it.
        sectionChars = new String(GroupNameUtil.SECTION_CHARS);
    }

    /**
     * Returns the first row in the section s, or -1 if none. A number section matches names that
     * GroupNameUtil.isNumber accepts, an empty section matches empty names, and any other letter
     * matches the section letter of a name's first character.
     */
    public int indexOfSection(String s) {

        String section = null;
        ContactObject v = null;

        int i;

        for (i = 0; i < contacts.size(); i++) {
            v = contacts.get(i);

            if (GroupNameUtil.isNumber(s)) {
                if (GroupNameUtil.isNumber(v.getDisplayName()))
                    return i;
            } else if (GroupNameUtil.isEmptyName(s)) {
                if (GroupNameUtil.isEmptyName(v.getDisplayName()))
                    return i;
            } else {
                // Only the first character decides the section, so an empty display name is
                // skipped here.
                if (TextUtils.isEmpty(v.getDisplayName()))
                    continue;
                section = GroupNameUtil.toSectionLetter(v.getDisplayName().substring(0, 1));
                if (section.equals(s))
                    return i;
            }
        }

        return -1;
    }

    public final void fadeInQuickList() {
        fadeIn(quickListView);
    }

    /**
     * Makes the view visible and runs the 1 ms fade-in animation at full opacity.
     */
    public final void fadeIn(View v) {
        v.setVisibility(View.VISIBLE);
        v.setAnimation(fadeInAnimation);
        v.startAnimation(fadeInAnimation);
    }
    public final void fadeOutQuickViews() {
        fadeOut(quickListView);
        fadeOut(quickCharView);
    }

    public final void hideQuickViews() {
        quickListView.setVisibility(View.GONE);
        quickCharView.setVisibility(View.GONE);
    }

    /**
     * Animates only views that are visible; the animation listener does the actual hiding.
     */
    public final void fadeOut(View v) {
        if(v.getVisibility() == View.VISIBLE) {
            v.setAnimation(fadeOutAnimation);
            v.startAnimation(fadeOutAnimation);
        }
    }

    /**
     * Accepts only digits with an optional leading '+': "+8210" and "0101" pass, "1+2" and "01-2"
     * fail. An empty string passes because the loop never runs.
     */
    public final boolean isNumeric(String str) {
        final int len = str.length();
        char c;

        for(int i =0; i<len; ++i) {
            c = str.charAt(i);

            if(Character.isDigit(c) == false) {
                if (i==0 && c=='+') {
                    continue;
                }

                return false;
            }
        }

        return true;
    }

    /**
     * Maps the touch height to an index into sectionChars by dividing the strip height into equal
     * slots. For example, with a 540 px strip and 27 characters each slot is 20 px, so y=45 gives
     * index 2; y at or under one slot gives 0, and the index is clamped to the last character. The
     * pending fade-out is cancelled first so the index stays visible while touched.
     */
    public final void scrollToQuickChar(int x, int y) {
        handler2.removeMessages(0);

        quickCharView.setVisibility(View.VISIBLE);
        quickListShown = true;

        int guideHeight = quickListView.getHeight();
        int section = guideHeight / sectionChars.length();

        int idx = 0;
        if (section < y)
            idx = y / section;

        if (idx > sectionChars.length() - 1)
            idx = sectionChars.length() - 1;

        final char c = sectionChars.charAt(idx);

        if (c == '.') // 테이블에 등록된 섹션이 아니다
            return;

        final String s = Character.toString(c);

        quickCharView.setText(s);

        int pos = indexOfSection(s);
        if (pos != -1) {
            listView.setSelection(pos);
        }
    }

    // 스크롤이 멈춘 뒤 퀵가이드를 사라지게 한다.
    public final Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    if (quickListShown == false)
                        fadeOutQuickViews();
                    break;
            }

            super.handleMessage(msg);
        }
    };

    public final void hideKeypadAndRefresh() {

    }

    /**
     * 검색 결과가 새로 반영된 뒤(refreshPending) 한 번만 목록을 다시 그린다.
     */
    public final void updateLayout() {
        if (refreshPending) {
            refreshPending = false;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * onPause 에서 해제한 이벤트 수신을 다시 등록한다.
     */
    public final void prepareResume() {
        EventBus.register(this);
    }

    /**
     * 다시 읽기 전에 퀵가이드와 목록 위치를 처음 상태로 돌린다.
     */
    public final void resetSearchState() {
        quickListShown = false;
        handler2.removeMessages(0);
        hideQuickViews();
        listView.setSelection(0);
    }

    /**
     * 목록 스크롤이 시작되면 키패드를 내린다.
     */
    public final void onScrollIdle() {
        rootLayout.setSoftInputVisible(searchEdit, false);
    }

    /**
     * Called by the selection layout when a member changes, so each row's add button redraws with
     * the new selection.
     */
    @Override
    public void onContactChanged(ContactObject contact) {
        adapter.notifyDataSetChanged();
    }
}
