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
	 * The layout is fixed to group_call_profile; observer becomes the callback for this view.
	 */
	public GroupCallProfileView2(RootLayout rootUi, BaseLayout observer, int type, boolean isRecord, boolean showMute,
								 boolean showTranslate, boolean showBan, MemberValueExtractor member, boolean callSideMenu, RoomObject room)
	{
		super(rootUi, R.layout.group_call_profile, type, isRecord, showMute, showTranslate, showBan, member, callSideMenu, room);
		Logger.debug(this, "jwchoi GroupCallProfileUI() room [%s]", room);
		this.callback = observer;
		this.room = room;
	}

	@Override
	public void applyOptions(int type, boolean isRecord, boolean showMute, boolean showTranslate, boolean showBan) {
        Logger.info(this, "jwchoi checkOptions()");
        Logger.debug(this, "jwchoi GroupCallProfileUI() room [%s]", room);

        // With translation shown, no buttons are shown at all.
        if (showTranslate)
            return;

        // Type 1 with showBan: buttons depend on mute, loading state and calling permissions.
        if (type == 1) {
            if (showBan) {
                Logger.info(this, "jwchoi GroupCallProfileUI() member.isLoading() [%b] room [%s]",
                        member.isLoading(), room);
                if (showMute) {
                    if (member.isLinked())
                        btns[0].setVisibility(View.VISIBLE);
                    btns[6].setVisibility(View.VISIBLE);
                    btns[7].setVisibility(View.VISIBLE);
                }
                else if (!member.isLoading()) {
                    // When PhoneInfo reports available, btns[5] needs dialing plus voice call
                    // permission, and btns[4] needs group call permission.
                    if (PhoneInfo.getInstance(context).isAvailable()) {
                        if (dialing && CallPermissionChecker.canVoiceCall(context, targetMember, false)) {
                            btns[5].setVisibility(View.VISIBLE);
                            reinviteContainer.setVisibility(View.VISIBLE);
                        }
                        if (CallPermissionChecker.canGroupCall(context, targetMember, false)) {
                            btns[4].setVisibility(View.VISIBLE);
                            reinviteContainer.setVisibility(View.VISIBLE);
                        }
                    }
                    else {
                        Logger.info(this, "jwchoi GroupCallProfileUI() room !! [%s]", room);
                        // Otherwise, with no room, no reinvite button is shown; for a room where
                        // isOpenTypeNoneSKT is true, group call permission shows btns[5] instead
                        // of btns[4].
                        if (room != null) {
                            if (room.isOpenTypeNoneSKT()) {
                                if (CallPermissionChecker.canGroupCall(context, targetMember, false)) {
                                    btns[5].setVisibility(View.VISIBLE);
                                    reinviteContainer.setVisibility(View.VISIBLE);
                                }
                            }
                            else if (CallPermissionChecker.canGroupCall(context, targetMember, false)) {
                                btns[4].setVisibility(View.VISIBLE);
                                reinviteContainer.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
            else if (showMute && member.isLinked()) {
                btns[0].setVisibility(View.VISIBLE);
            }
            // Runs for every type 1 case, after the buttons above are set.
            applyRuntimeState();
        }
        else if (type != 5) {
            btns[8].setVisibility(View.VISIBLE);
        }
	}

    @Override
    public void bindProfileInfo() {
        // With no member, the views are left unbound.
        if (member == null)
            return;
        Logger.debug(this, "jwchoi setProfileInfo ==> name [%s] mdn [%s]", member.getName(), member.getMdn());
        thumbView = (ImageView) findViewById(R.id.ID_GROUP_CALL_PROFILE_IMG_THUMB);
        nameView = (TextView)findViewById(R.id.ID_GROUP_CALL_PROFILE_TXT_NAME);
        statusView = (TextView)findViewById(R.id.ID_GROUP_CALL_PROFILE_TXT_STATUS_MSG);

        // The name comes from the contact lookup by mdn, not from member.getName().
        final String formattedName = ContactSyncManager.getDisplayFullName(context, member.getMdn());
        nameView.setText(formattedName);

        // If statusView is null, the else branch dereferences it anyway.
        if (member.getStatusMessage() != null && statusView != null)
            statusView.setText(member.getStatusMessage());
        else
            statusView.setText("");

        // Inside a room the thumbnail comes from the synced contact of the room member; without a
        // room it comes from the member itself.
        final Object cont = room != null ? (Object) ContactSyncManager.findContact(room.getMember(member.getMdn())) : (Object) member;
        final String thumbnail = APP.getThumbnail(cont);
        ImageLoader.loadThumbnail(context, thumbnail, thumbView);
    }

    @Override
    public boolean isInSelectionMode() {
        return false;
    }

}
