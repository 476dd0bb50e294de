/*
 * Shows one group-call member's name, formatted phone number and thumbnail in the layout managed
 * by GroupCallProfileUI. The constructor passes everything except baseLayout up to the superclass,
 * then keeps baseLayout as parent and stores the room again. bindProfile fills the three views
 * from member.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

import com.talrivia.skt_lmc.APP;
import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.storage.object.MemberValueExtractor;
import com.talrivia.skt_lmc.storage.object.RoomObject;
import com.talrivia.skt_lmc.ui.RootLayout;

public class GroupCallProfileView extends GroupCallProfileUI {

    public GroupCallProfileView(
            RootLayout rootLayout,
            int rootLayoutResId,
            BaseLayout baseLayout,
            int profileGravity,
            boolean hideChatButtonFlag,
            MemberValueExtractor memberValueExtractor,
            boolean changeBtnVisible,
            RoomObject roomObject,
            boolean showGroupSessionOut) {
        super(
                rootLayout,
                rootLayoutResId,
                profileGravity,
                hideChatButtonFlag,
                memberValueExtractor,
                changeBtnVisible,
                roomObject,
                showGroupSessionOut);

        // baseLayout is not passed to super, so it is only reachable through parent.
        parent = baseLayout;
        room = roomObject;
    }

    @Override
    public void bindProfile() {
        // With no member bound there is nothing to show, and the views are left untouched.
        if (this.member == null) {
            return;
        }

        Logger.debug(this, "jdoe setProfileInfo ==> name [%s] mdn [%s]",
                member.getName(), member.getMdn());

        // The three views are looked up again on each bind, so the fields always point at this
        // layout's views before they are written.
        profileThumb = (ImageView) findViewById(R.id.ID_GROUP_CALL_PROFILE_IMG_THUMB);
        nameText = ((TextView) findViewById(R.id.ID_GROUP_CALL_PROFILE_TXT_NAME));
        statusText = ((TextView) findViewById(R.id.ID_GROUP_CALL_PROFILE_TXT_PHONE_NUM));


        // The shown name comes from the synced contacts via the member's mdn; member.getName is
        // only logged.
        String name = ContactSyncManager.getDisplayFullName(context, member.getMdn());
        String mdn = PhoneNumberUtil2.formatPhone(member.getMdn(), "setProfileInfo");
        nameText.setText(name);

        statusText.setText(mdn);

        // The thumbnail is loaded asynchronously into profileThumb by ImageLoader.
        String imgUrl = APP.getMemberThumbnail(member);

        ImageLoader.loadProfileThumb(context, imgUrl, profileThumb);

    }
}
