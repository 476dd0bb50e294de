/*
 * A group-call member profile panel built on MemberProfileUi and inflated from the
 * group_call_profile layout. applyOptions makes some of the inherited buttons and
 * reinviteContainer visible, based on the type and flag arguments, the member's linked and loading
 * state, PhoneInfo availability and CallPermissionChecker results; it only ever sets views to
 * VISIBLE. bindProfileInfo fills the thumbnail, name and status views from member, looking the
 * member up in room when one is set. The constructor stores observer as parentScreen, and room,
 * after the superclass constructor returns.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrivia.skt_lmc.APP;
import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.storage.object.MemberValueExtractor;
import com.talrivia.skt_lmc.storage.object.RoomObject;
import com.talrivia.skt_lmc.ui.RootLayout;

@SuppressLint("ViewConstructor")
public class GroupCallProfileView2 extends MemberProfileUi {

	/**
	 * The layout is fixed to group_call_profile; observer becomes the parent screen for this view.
	 */
	public GroupCallProfileView2(RootLayout rootUi, BaseLayout observer, int type, boolean isRecord, boolean showMute,
								 boolean showTranslate, boolean showBan, MemberValueExtractor member, boolean callSideMenu, RoomObject room)
	{
		super(rootUi, R.layout.group_call_profile, type, isRecord, showMute, showTranslate, showBan, member, callSideMenu, room);
		Logger.debug(this, "jwchoi GroupCallProfileUI() room [%s]", room);
		this.parentScreen = observer;
		this.room = room;
	}

	@Override
	public void applyOptions(int type, boolean isRecord, boolean showMute, boolean showTranslate, boolean showBan) {
        Logger.info(this, "jwchoi checkOptions()");
        Logger.debug(this, "jwchoi GroupCallProfileUI() room [%s]", room);

        // A translate panel returns before any button is touched, so it gets no buttons from here.
        if (showTranslate)
            return;

        // Type 1 is the only case that reaches applyRuntimeState; type 5 shows nothing, and every
        // other type shows only buttons[8].
        if (type == 1) {
            if (showBan) {
                // When showMute is false and member.isLoading() is true, this branch shows no
                // button at all.
                Logger.info(this, "jwchoi GroupCallProfileUI() member.isLoading() [%b] room [%s]",
                        member.isLoading(), room);
                // With showMute, buttons[6] and buttons[7] appear whatever the link state, and
                // buttons[0] appears only for a linked member; the reinvite buttons are never
                // considered on this path.
                if (showMute) {
                    if (member.isLinked())
                        buttons[0].setVisibility(View.VISIBLE);
                    buttons[6].setVisibility(View.VISIBLE);
                    buttons[7].setVisibility(View.VISIBLE);
                }
                else if (!member.isLoading()) {
                    // When PhoneInfo reports available, buttons[5] needs dialing plus voice call
                    // permission, and buttons[4] needs group call permission.
                    if (PhoneInfo.collectSystemInfo(context).isAvailable()) {
                        if (dialing && CallPermissionChecker.validateCallContact(context, contact, false)) {
                            buttons[5].setVisibility(View.VISIBLE);
                            reinviteContainer.setVisibility(View.VISIBLE);
                        }
                        // This check runs independently of the one above, so buttons[5] and
                        // buttons[4] can both appear, and either one reveals reinviteContainer.
                        if (CallPermissionChecker.validateReserveContact(context, contact, false)) {
                            buttons[4].setVisibility(View.VISIBLE);
                            reinviteContainer.setVisibility(View.VISIBLE);
                        }
                    }
                    else {
                        Logger.info(this, "jwchoi GroupCallProfileUI() room !! [%s]", room);
                        // Otherwise, with no room, no reinvite button is shown; for a room where
                        // isOpenTypeNoneSKT is true, group call permission shows buttons[5] instead
                        // of buttons[4].
                        if (room != null) {
                            if (room.isOpenTypeNoneSKT()) {
                                if (CallPermissionChecker.validateReserveContact(context, contact, false)) {
                                    buttons[5].setVisibility(View.VISIBLE);
                                    reinviteContainer.setVisibility(View.VISIBLE);
                                }
                            }
                            else if (CallPermissionChecker.validateReserveContact(context, contact, false)) {
                                buttons[4].setVisibility(View.VISIBLE);
                                reinviteContainer.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
            else if (showMute && member.isLinked()) {
                buttons[0].setVisibility(View.VISIBLE);
            }
            // Runs after the visibility choices above on every type-1 path, including the ones
            // that showed nothing.
            applyRuntimeState();
        }
        else if (type != 5) {
            buttons[8].setVisibility(View.VISIBLE);
        }
	}

    @Override
    public void bindProfileInfo() {
        // Without a member nothing is looked up or bound, so the three view fields keep whatever
        // they held before.
        if (member == null)
            return;
        Logger.debug(this, "jwchoi setProfileInfo ==> name [%s] mdn [%s]", member.getName(), member.getMdn());
        // The views are found again on each call and kept in the inherited fields.
        thumbView = (ImageView) findViewById(R.id.ID_GROUP_CALL_PROFILE_IMG_THUMB);
        nameText = (TextView)findViewById(R.id.ID_GROUP_CALL_PROFILE_TXT_NAME);
        statusText = (TextView)findViewById(R.id.ID_GROUP_CALL_PROFILE_TXT_STATUS_MSG);

        // The displayed name comes from ContactSyncManager by mdn; member.getName() is only
        // logged.
        final String formattedName = ContactSyncManager.getDisplayFullName(context, member.getMdn());
        nameText.setText(formattedName);

        // If statusText is null, the else branch dereferences it anyway.
        if (member.getStatusMessage() != null && statusText != null)
            statusText.setText(member.getStatusMessage());
        else
            statusText.setText("");

        // With a room, the thumbnail source is contactExists applied to the room's entry for this
        // mdn; otherwise it is the member itself. Both are passed to APP.getThumbnail as Object.
        final Object cont = room != null ? (Object) ContactSyncManager.contactExists(room.getMember(member.getMdn())) : (Object) member;
        final String thumbnail = APP.getThumbnail(cont);
        ImageLoader.loadProfileThumb(context, thumbnail, thumbView);
    }

    /**
     * This panel never reports selection mode.
     */
    @Override
    public boolean isInSelectionMode() {
        return false;
    }

}
