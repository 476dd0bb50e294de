/*
 * Adapts MemberGroup items into GroupItemView rows for a list. setGroups replaces all contents,
 * and getView binds each group's name, member count and check state onto a new or recycled row
 * tied to the host.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public class GroupListAdapter extends ArrayAdapter<MemberGroup>
{
	
	public final AddressGroupListUI host;

	public GroupListAdapter(AddressGroupListUI host)
	{
		super(host.getContext(), 0);
		this.host = host;
	}

	public void setGroups(List<MemberGroup> groups)
	{
		// Clearing first means that passing null leaves the adapter empty.
		clear();
		if (groups != null)
		{
			for (MemberGroup group : groups)
			{
				add(group);
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		MemberGroup item = getItem(position);
		GroupItemView groupItem;
		if (convertView == null)
			groupItem = new GroupItemView(host, position, item);
		else
			groupItem = (GroupItemView) convertView;
		// Every field is rebound because a recycled row still shows the group it held before.
		groupItem.setmItem(item);
		groupItem.setMemberCount(item.getMembers().size());
		groupItem.setGroupName(item.getName());
		groupItem.setCheck(item.isChecked());
		return groupItem;
	}

}
