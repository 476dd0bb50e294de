/*
 * Renders one checkable row of a group list and keeps the adapter's selected-data collection in
 * step with its check box. The constructor records the row position on the item, then inflates and
 * wires the layout; each later check change adds or removes the item and reports the new selection
 * size through the adapter's check listener. Tapping anywhere on the row flips the box.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrivia.skt_lmc.R;

public class GroupItemView extends LinearLayout {

    public LayoutInflater inflater;
    public LinearLayout personLayout;
    public TextView groupNameText;
    public TextView memberCountText;
    public CheckBox checkBox;
    public MemberGroup item;
    public AddressGroupListUI adapter;

    /**
     * The adapter is used at once: its context goes to super, and initLayout adds the item to its
     * selected-data collection.
     */
    public GroupItemView(AddressGroupListUI adapter, int position, MemberGroup item) {
        super(adapter.getContext());
        this.adapter = adapter;

        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.item = item;
        this.item.setPosition(position);
        initLayout();
    }

    public final void initLayout() {
        // Passing this with true attaches the inflated row to this LinearLayout, which is why the
        // findViewById calls below can find its views.
        inflater.inflate(R.layout.setting_address_list_item, this, true);

        personLayout = (LinearLayout) findViewById(R.id.ID_PERSON_LAYOUT);
        personLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only flips the box; the selection and count updates come from checkedListener
                // reacting to that change.
                checkBox.setChecked(!checkBox.isChecked());
            }
        });

        groupNameText = (TextView) findViewById(R.id.ID_GROUP_NAME);
        memberCountText = (TextView) findViewById(R.id.ID_GROUP_CALL_TXT_MEMBER_COUNT);

        checkBox = (CheckBox) findViewById(R.id.ID_PERSON_CHECK);
        // Every new row starts selected. This happens before the listener is attached, so
        // onCountChanged is not fired for the initial state.
        adapter.getmSelectedData().add(item);
        checkBox.setChecked(true);
        checkBox.setOnCheckedChangeListener(checkedListener);

    }

    
    public void setGroupName(String groupName) {
        groupNameText.setText(groupName);
    }

    public void setMemberCount(int memberCount) {
        memberCountText.setText(String.valueOf(memberCount));
    }

    public void setCheck(boolean checked) {
        checkBox.setChecked(checked);
    }

    public CheckBox getCheck() {
        return checkBox;
    }

    public MemberGroup getmItem() {
        return item;
    }

    /**
     * checkedListener reads this field on each change, so later toggles add or remove the new
     * item, not the one added during construction.
     */
    public void setmItem(MemberGroup item) {
        this.item = item;
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * initLayout attaches it.
     */
    public CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean ischecked) {
            View view = (View) buttonView.getParent();
            if (ischecked) {
                item.setChecked(true);
                adapter.getmSelectedData().add(item);
            } else {
                item.setChecked(false);
                adapter.getmSelectedData().remove(item);
            }

            // The count is taken after the add or remove, so it reflects this change.
            adapter.getOnCheckListener().onCountChanged(adapter.getmSelectedData().size());
        }
    };
}
