/*
 * Checks the input rules and failure paths of the tracking and group flows, using
 * ExistingScreensTest's static helpers for login, users, tracked friends, server groups and a
 * synced dashboard. Each test starts from a fresh backend and database with a logged-in user,
 * feeds the Track tab, Group tab or group info screen bad input, and asserts the field error,
 * toast or dialog, and that nothing was stored or sent. Two tests call NetworkInterfaceImpl
 * directly: one with no active network, one with the stored user id replaced so the backend
 * rejects the call.
 */
package com.norredor.trackanyone;

import static com.norredor.trackanyone.ExistingScreensTest.chat;
import static com.norredor.trackanyone.ExistingScreensTest.dashboard;
import static com.norredor.trackanyone.ExistingScreensTest.login;
import static com.norredor.trackanyone.ExistingScreensTest.serverGroup;
import static com.norredor.trackanyone.ExistingScreensTest.shown;
import static com.norredor.trackanyone.ExistingScreensTest.tracked;
import static com.norredor.trackanyone.ExistingScreensTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import com.norredor.trackanyone.datamodel.UserInfo;
import com.norredor.trackanyone.dbmanager.DataBaseInterfaceImpl;
import com.norredor.trackanyone.network.InformationStorage;
import com.norredor.trackanyone.network.NetworkInterfaceImpl;
import com.norredor.trackanyone.utils.PrefrenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** The rules and error paths the jobs rest on: number and group name checks, the plan limit, no connection, a server error. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	/**
	 * Reads the same preferences login writes, for the user's own number and the plan limit.
	 */
	private final PrefrenceManager session = new PrefrenceManager(RuntimeEnvironment.getApplication());
	private String me;

	@Before
	public void setUp() {
		TestSupport.startBackend();
		TestSupport.freshDatabase();
		me = login("Asha");
	}

	private static void track(DashBoardActivity d, String number) {
		((EditText) d.findViewById(R.id.contact_et)).setText(number);
		d.findViewById(R.id.get_location_bt).performClick();
	}

	@Test
	public void trackingRefusesEachBadNumberWithItsMessage() {
		DashBoardActivity d = dashboard(me, 0, null);
		EditText number = (EditText) d.findViewById(R.id.contact_et);
		// Empty, own registered number, country code, leading zero, too short and non-digit input,
		// each paired with the field error it must show.
		String[][] cases = {{"", "Enter Mobile Number"},
				{session.getUserDetails().getMobileNo(), "You can not track your self, This is your registered number"},
				{"+919876543210", "Kindly Remove your Country Code"}, {"09876543210", "Kindly Remove starting Zero"},
				{"987654", "Invalid Mobile Number"}, {"98765abc43", "Invalid Mobile Number"}};
		for (String[] c : cases) {
			track(d, c[0]);
			// The input doubles as the failure message, so a failing case names itself.
			assertEquals(c[0], c[1], String.valueOf(number.getError()));
			// no request went out: the field is cleared only when a reply comes
			assertEquals(c[0], number.getText().toString());
		}
		// No case opens any dialog.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void trackingStopsForAUserAlreadyTrackedAndAtThePlanLimit() {
		String[] bina = tracked(me, "Bina");
		DashBoardActivity d = dashboard(me, 1, null);
		track(d, bina[1]);
		// An already tracked number gives a toast and leaves the field as typed.
		assertEquals("You are already tracking.", ShadowToast.getTextOfLatestToast());
		assertEquals(bina[1], ((EditText) d.findViewById(R.id.contact_et)).getText().toString());

		// The loop adds limit minus 1 friends, making limit with bina; e.g. limit "3" adds two,
		// the dashboard waits for three rows, and one more registered user brings the alert naming
		// 3.
		String limit = session.getSubscribePlanInfo().getNumberOfTrackUser();
		for (int i = 1; i < Integer.parseInt(limit); i++) {
			tracked(me, "Friend");
		}
		d = dashboard(me, Integer.parseInt(limit), null);
		track(d, user("Gus")[1]);
		assertEquals("You cannot track more than " + limit + " users. " + d.getString(R.string.track_more),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void groupNamesMustBeLettersAndAGroupNeedsAMember() {
		String bina = tracked(me, "Bina")[0];
		String gid = serverGroup(me, "Hikers", bina);
		DashBoardActivity d = dashboard(me, 1, gid);
		d.findViewById(R.id.group_bt).performClick();
		EditText name = (EditText) d.findViewById(R.id.group_name_et);
		// A blank name counts as empty, and a digit or space is refused; a valid name with no
		// member ticked gives the toast.
		String[][] cases = {{" ", "Group Name should not be empty!!"}, {"Team 7", "Accept Alphabets Only."}};
		for (String[] c : cases) {
			name.setText(c[0]);
			d.findViewById(R.id.add_a_group_tv).performClick();
			assertEquals(c[1], String.valueOf(name.getError()));
		}
		name.setText("Team");
		d.findViewById(R.id.add_a_group_tv).performClick();
		assertEquals("Select at least 1 member", ShadowToast.getTextOfLatestToast());
		// the synced group's chat row alone: no "Team" group was made
		assertEquals(1, DataBaseInterfaceImpl.getInstance(d).getRecentChatList().size());
		assertEquals(gid, DataBaseInterfaceImpl.getInstance(d).getRecentChatList().get(0).getId());

		GroupInformationActivity a = Robolectric.buildActivity(GroupInformationActivity.class,
				chat(GroupInformationActivity.class, gid)).setup().get();
		EditText groupName = (EditText) a.findViewById(R.id.group_name_et);
		// On the info screen the second tap validates; each refused name leaves the error and the
		// field disabled, and the stored name stays Hikers.
		String[][] infoCases = {{"", "Group Name should not be empty"}, {"Hikers 2", "Accept Alphabets Only."}};
		for (String[] c : infoCases) {
			a.findViewById(R.id.group_name_edit_iv).performClick();
			groupName.setText(c[0]);
			a.findViewById(R.id.group_name_edit_iv).performClick();
			assertEquals(c[1], String.valueOf(groupName.getError()));
			assertFalse(groupName.isEnabled());
		}
		assertEquals("Hikers", DataBaseInterfaceImpl.getInstance(a).getUserGroupInfo(gid).getGroupChatName());
	}

	@Test
	public void withNoConnectionACallIsFalseAndReachesNoServer() {
		String[] bina = user("Bina");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network the call returns false; once restored, bina's empty request list
		// shows nothing reached the server.
		shadowOf(cm).setActiveNetworkInfo(null);
		NetworkInterfaceImpl net = NetworkInterfaceImpl.getInstance(RuntimeEnvironment.getApplication());
		assertFalse(net.addTrackUserAPI(bina[1], me, "Asha"));

		shadowOf(cm).setActiveNetworkInfo(online);
		assertTrue(net.getTrackingRequestList(bina[0]));
		assertTrue(InformationStorage.getInstance().getTrackingRequestInfoList().isEmpty());
	}

	@Test
	public void aServerErrorReplyShowsNothingUnlikeAFailedResult() {
		String[] bina = user("Bina");
		DashBoardActivity d = dashboard(me, 0, null);
		// the backend no longer knows this phone's user, so it answers 404
		UserInfo gone = session.getUserDetails();
		gone.setUserId("0");
		session.setUserDetails(gone);
		// The field is cleared though no dialog or toast appears, and no request was stored for
		// bina.
		track(d, bina[1]);
		EditText number = (EditText) d.findViewById(R.id.contact_et);
		TestSupport.idleUntil(() -> number.getText().length() == 0);
		assertEquals("", number.getText().toString());
		assertNull(shown(R.id.btn_dialog_yes));
		assertNull(ShadowToast.getTextOfLatestToast());
		assertTrue(NetworkInterfaceImpl.getInstance(d).getTrackingRequestList(bina[0]));
		assertTrue(InformationStorage.getInstance().getTrackingRequestInfoList().isEmpty());
	}
}
