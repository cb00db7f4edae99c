/*
 * Drives the app's screens under Robolectric against the running backend. Each test registers
 * fresh users through the network layer and links them with track requests. It writes the chosen
 * user into preferences as the logged-in user, starts an activity and runs the main looper until
 * that screen's asynchronous loads show up in its list adapters. Assertions read rows by building
 * them from the adapters, then confirm the outcome with direct network calls whose parsed replies
 * land in the shared InformationStorage singleton. setUp clears the database singleton before
 * every test, while clock-based mobile numbers keep users distinct on the one backend all tests
 * share.
 */
package com.norredor.trackanyone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norredor.trackanyone.datamodel.ChattingMessageInfo;
import com.norredor.trackanyone.datamodel.LocationInfo;
import com.norredor.trackanyone.datamodel.RecentChatInfo;
import com.norredor.trackanyone.datamodel.TrackingRequestInfo;
import com.norredor.trackanyone.datamodel.UserFriendInfo;
import com.norredor.trackanyone.datamodel.UserInfo;
import com.norredor.trackanyone.datamodel.UserTrackedGroupInfo;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Jobs 2, 4, 5, 6 and 9 of jobs.md, through the new screens against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final NetworkInterfaceImpl net = NetworkInterfaceImpl.getInstance(app);
	/**
	 * Assigned only after freshDatabase clears the singleton, so it is the new instance rather
	 * than one left over from an earlier test.
	 */
	private DataBaseInterfaceImpl db;

	@Before
	public void setUp() {
		// Must come first: it sets the HTTPS proxy that every network call in the test relies on.
		TestSupport.startBackend();
		// Clearing has to happen before getInstance below, or the old instance would be returned.
		TestSupport.freshDatabase();
		db = DataBaseInterfaceImpl.getInstance(app);
	}

	private static String newMobile() {
		// A leading 8 plus nanoTime modulo one billion, zero-padded to nine digits, gives ten
		// digits. For example nanoTime 12345678901234 gives 678901234, so "8678901234", and
		// nanoTime 42 gives "8000000042".
		return String.format("8%09d", System.nanoTime() % 1000000000L);
	}

	/** A user registered on the backend: {id, mobile, name}. */
	private String[] user(String name) {
		String mobile = newMobile();
		// Order matters to the helpers below: index 0 is the backend id, 1 the mobile and 2 the
		// name.
		return new String[]{TestSupport.register(app, name, mobile), mobile, name};
	}

	/** Makes u the phone's registered user. */
	private void login(String[] u) {
		UserInfo info = new UserInfo();
		info.setUserId(u[0]);
		info.setMobileNo(u[1]);
		info.setUserName(u[2]);
		// Must run before the screen under test is started, since every test logs in first and
		// only then creates the activity.
		new PrefrenceManager(app).setUserDetails(info);
	}

	/** a asks to track b and b accepts. */
	private void track(String[] a, String[] b) {
		// The request is addressed by the tracked user's mobile and carries the tracker's id and
		// name. The accept then needs that pending request, so the order cannot be swapped.
		net.addTrackUserAPI(b[1], a[0], a[2]);
		net.acceptRequestAPI(b[0], a[0]);
	}

	/** Asha tracks Bina, whose phone has reported its place as "MG Road". */
	private String[][] trackedPair() {
		String[] a = user("Asha"), b = user("Bina");
		track(a, b);
		LocationInfo where = new LocationInfo();
		where.setUserId(b[0]);
		where.setLatitude("12.97");
		where.setLongitude("77.59");
		where.setAddress("MG Road");
		// Gives the tracked user a stored place, so later tracking queries return this address.
		net.updateLocationAPI(where);
		// Index 0 is the tracker and index 1 the tracked user.
		return new String[][]{a, b};
	}

	/** Starts the dashboard as the logged in user and waits for its start sync to store "All_<id>". */
	private DashBoardActivity syncedDashboard(String id) {
		DashBoardActivity dash = Robolectric.setupActivity(DashBoardActivity.class);
		// idleUntil gives up silently after about 10 s, so a sync that never finishes surfaces
		// later as a null group or a failed assertion in the caller.
		TestSupport.idleUntil(() -> db.getUserGroupInfo("All_" + id) != null);
		return dash;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static View row(ListView list, int position) {
		// Passes no convertView, so the row is freshly bound from the adapter's current data and
		// not from whatever view is on screen.
		return list.getAdapter().getView(position, null, list);
	}

	/** Taps a row's accept or reject and confirms the dialog. */
	private static void answer(ListView list, int position, int button) {
		row(list, position).findViewById(button).performClick();
		// Relies on the tap having just opened a confirmation dialog, since it takes the most
		// recently shown one.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_yes).performClick();
	}

	@Test
	public void dashboardStartSendsTheLastKnownLocationAndStoresThePlanAndTrackedUsers() {
		String[][] pair = trackedPair();
		String[] a = pair[0], b = pair[1];
		// Makes the tracking mutual, so the tracked user may later ask for the tracker's location.
		track(b, a);
		login(a);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(48.85);
		here.setLongitude(2.35);
		// The dashboard's start reads this last known GPS fix and sends it as the logged-in user's
		// place.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

		syncedDashboard(a[0]);

		// The tracker tracks exactly one user here, so the first friend of the "All" group is the
		// tracked user.
		UserFriendInfo bina = db.getUserGroupInfo("All_" + a[0]).getUserFriendInfoList().get(0);
		assertEquals(b[0], bina.getUserTrackedId());
		assertEquals("MG Road", bina.getAddress());
		net.getSubscribePlanDetail(a[0]);
		// The plan stored in preferences during the start sync must match the plan the backend now
		// reports.
		assertEquals(InformationStorage.getInstance().getSubscribeActivePlanInfo().getNumberOfTrackUser(),
				new PrefrenceManager(app).getSubscribePlanInfo().getNumberOfTrackUser());
		// Bina, who tracks Asha too, now gets the place Asha's phone sent.
		net.getTrackedUserLocation(b[0]);
		// The first group returned is the "All" group, whose only member is the tracker.
		UserFriendInfo asha = InformationStorage.getInstance().getUserTrackedGroupInfoList().get(0).getUserFriendInfoList().get(0);
		// The doubles 48.85 and 2.35 set on the fake fix come back as the strings "48.85" and
		// "2.35".
		assertEquals("48.85", asha.getLatitude());
		assertEquals("2.35", asha.getLongitude());
	}

	@Test
	public void myTrackingListsTheTrackedUsersLastLocationAndDropsOneWhoStoppedSharing() {
		String[][] pair = trackedPair();
		String[] nadia = user("Nadia");
		// A second tracked user, so the first start lists two rows.
		track(pair[0], nadia);
		login(pair[0]);
		DashBoardActivity first = syncedDashboard(pair[0][0]);
		first.findViewById(R.id.my_tracking_bt).performClick();
		ListView before = (ListView) first.findViewById(R.id.my_tracking_lv);
		TestSupport.idleUntil(() -> before.getAdapter().getCount() == 2);
		// The user tracked second appears second, after the one tracked first.
		assertEquals("Nadia", text(row(before, 1), android.R.id.text1));

		// Nadia stops sharing; the next start lists Bina alone.
		net.rejectAcceptedRequestAPI(nadia[0], pair[0][0]);
		// A new dashboard reruns the start sync, which now gets the shortened list from the
		// backend.
		DashBoardActivity dash = Robolectric.setupActivity(DashBoardActivity.class);
		dash.findViewById(R.id.my_tracking_bt).performClick();

		ListView list = (ListView) dash.findViewById(R.id.my_tracking_lv);
		TestSupport.idleUntil(() -> list.getAdapter().getCount() == 1);
		assertEquals(View.VISIBLE, list.getVisibility());
		// Opening the tracking list hides the dashboard container and shows the list in its place.
		assertEquals(View.GONE, dash.findViewById(R.id.dashboard_container).getVisibility());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Bina", text(row(list, 0), android.R.id.text1));
		// Only the start of the second line is checked, since the address may be followed by more
		// text.
		assertTrue(text(row(list, 0), android.R.id.text2).startsWith("MG Road"));
	}

	@Test
	public void requestsScreenAcceptsAndRejectsPendingRequestsAndShowsSentOnesReadOnly() {
		// Two requests go to the third user, and that user sends one to the fourth, whose name
		// uses non-ASCII letters written as Unicode escapes.
		String[] a = user("Asha"), c = user("Chitra"), b = user("Bina"), d = user("\u0141ukasz Dvo\u0159\u00e1k");
		net.addTrackUserAPI(b[1], a[0], a[2]);
		net.addTrackUserAPI(b[1], c[0], c[2]);
		net.addTrackUserAPI(d[1], b[0], b[2]);
		login(b);
		TrackingRequestActivity screen = Robolectric.setupActivity(TrackingRequestActivity.class);
		ListView pending = screen.findViewById(R.id.pending_request_lv);
		ListView sent = screen.findViewById(R.id.sent_request_lv);
		// Waits for both lists together, since each is filled by its own asynchronous load.
		TestSupport.idleUntil(() -> pending.getAdapter().getCount() == 2 && sent.getAdapter().getCount() == 1);

		assertEquals("\u0141ukasz Dvo\u0159\u00e1k", text(row(sent, 0), R.id.user_name_tv));
		// Sent requests are read-only: their row hides the accept and reject controls.
		assertEquals(View.GONE, row(sent, 0).findViewById(R.id.request_selection_LL).getVisibility());

		assertEquals("Asha", text(row(pending, 0), R.id.user_name_tv));
		answer(pending, 0, R.id.accept_request);
		// The accepted request leaves the pending list, which shifts the second request into
		// position 0.
		TestSupport.idleUntil(() -> pending.getAdapter().getCount() == 1);
		assertEquals("Chitra", text(row(pending, 0), R.id.user_name_tv));
		answer(pending, 0, R.id.reject_request);
		TestSupport.idleUntil(() -> pending.getAdapter().getCount() == 0);
		assertEquals(0, pending.getAdapter().getCount());

		// On the backend Asha now tracks Bina and Chitra's request is gone.
		net.getTrackingListByOther(b[0]);
		// After the accept, the user who was accepted is the only one tracking.
		List<TrackingRequestInfo> trackers = InformationStorage.getInstance().getTrackingRequestInfoList();
		assertEquals(1, trackers.size());
		assertEquals(a[0], trackers.get(0).getUserId());
		net.getTrackingRequestList(b[0]);
		// The rejected request is gone as well, so nothing is pending.
		assertTrue(InformationStorage.getInstance().getTrackingRequestInfoList().isEmpty());
	}

	@Test
	public void trackedByOthersScreenRejectsOneWhoTracksMe() {
		String[][] pair = trackedPair();
		String[] a = pair[0];
		login(pair[1]);
		// Opened as the tracked user, so the list shows who tracks this phone.
		TrackedListByOtherActivity screen = Robolectric.setupActivity(TrackedListByOtherActivity.class);
		ListView list = screen.findViewById(R.id.tracked_by_other_lv);
		TestSupport.idleUntil(() -> list.getAdapter().getCount() == 1);
		assertEquals("Asha", text(row(list, 0), R.id.user_name_tv));

		answer(list, 0, R.id.reject_request);
		TestSupport.idleUntil(() -> list.getAdapter().getCount() == 0);
		assertEquals(0, list.getAdapter().getCount());

		// Asha no longer tracks Bina.
		net.getTrackedUserLocation(a[0]);
		UserTrackedGroupInfo all = InformationStorage.getInstance().getUserTrackedGroupInfoList().get(0);
		assertEquals("All_" + a[0], all.getGroupId());
		// The rejection removed the only tracked user, leaving the tracker's "All" group empty.
		assertTrue(all.getUserFriendInfoList().isEmpty());
	}

	@Test
	public void singleChatSendsATextThatIsStoredAndMarkedSent() {
		String[][] pair = trackedPair();
		String[] a = pair[0], b = pair[1];
		login(a);
		syncedDashboard(a[0]);
		Intent open = new Intent(app, UserSingleChatMessagingActivity.class)
				.putExtra("userIdkeys", b[0]).putExtra("isCurrentBack", true);
		UserSingleChatMessagingActivity chat = Robolectric.buildActivity(UserSingleChatMessagingActivity.class, open).setup().get();
		// The header shows the other party's name, looked up from that user's id.
		assertEquals("Bina", text(chat.getWindow().getDecorView(), R.id.header_title_tv));

		((EditText) chat.findViewById(R.id.user_msg_et)).setText("Hello Bina");
		chat.findViewById(R.id.send_msg_iv).performClick();
		// The message is stored first with another status, and status 1 is set once the server
		// answers.
		TestSupport.idleUntil(() -> db.getSingleChatMessageList(a[0], b[0], 0, 100).get(0).getMessageStatus() == 1);

		List<ChattingMessageInfo> stored = db.getSingleChatMessageList(a[0], b[0], 0, 100);
		assertEquals(1, stored.size());
		assertEquals("Hello Bina", stored.get(0).getMessage());
		assertEquals(1, stored.get(0).getMessageStatus());
		// A non-empty message id shows the server's id was written back to the stored row.
		assertFalse(stored.get(0).getMessageId().isEmpty());
		RecentChatInfo recent = db.getRecentChatList().get(0);
		assertEquals(b[0], recent.getId());
		// An isGroup value of 0 marks a one-to-one chat in the recent list.
		assertEquals(0, recent.getIsGroup());
		ListView messages = (ListView) chat.findViewById(R.id.user_message_lv);
		// Status 1 is shown in the row as "Sent".
		assertEquals("Sent", text(row(messages, 0), R.id.message_status_tv));
		assertEquals("Hello Bina", text(row(messages, 0), R.id.message_tv));
	}
}
