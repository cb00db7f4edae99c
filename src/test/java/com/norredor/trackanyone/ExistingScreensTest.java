/*
 * Drives the dashboard, group chat and group information screens under Robolectric against a
 * backend that setUp starts fresh, with an empty database and a logged-in user, and checks what
 * each screen shows and what the database and server then hold. Static helpers register users
 * through the shared NetworkInterfaceImpl, make tracked friends and server-side groups, and open a
 * dashboard only once its start sync has stored them; RulesTest imports several of them. Device
 * answers the contact and media lookups the pickers make. Replies land off the test thread, so
 * waits go through TestSupport.idleUntil on a condition. Several tests destroy or recreate a
 * screen mid-request to check the work still completes.
 */
package com.norredor.trackanyone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.norredor.trackanyone.datamodel.GroupChattingMessageInfo;
import com.norredor.trackanyone.datamodel.RecentChatInfo;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 3, 7, 8, 10 and 11 of jobs.md, run through the existing screens against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class ExistingScreensTest {

	/** Plays the phone's contacts and media providers: every query answers one row naming Device.value. */
	public static class Device extends ContentProvider {
		/**
		 * Static, so both registered providers share it; each test sets it just before the
		 * screen's query so the one returned row carries a phone number or a file path.
		 */
		static String value;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// With no projection the row offers every column the contact and media lookups here
			// may read; with a projection, only the asked columns, in their order.
			String[] columns = projection != null ? projection : new String[]{"_id", "has_phone_number", "display_name", "data1", "_data"};
			Object[] row = new Object[columns.length];
			for (int i = 0; i < columns.length; i++) {
				// display_name is fixed, _id and has_phone_number are "1" so the contact counts as
				// having a number, and every other column, such as data1 or _data, gets value;
				// e.g. projection {"_data"} with value "/cache/trail.jpg" gives one row
				// "/cache/trail.jpg".
				row[i] = columns[i].equals("display_name") ? "Bina" : columns[i].matches("_id|has_phone_number") ? "1" : value;
			}
			MatrixCursor c = new MatrixCursor(columns);
			c.addRow(row);
			return c;
		}

		@Override
		public boolean onCreate() { return true; }
		@Override
		public String getType(Uri uri) { return null; }
		@Override
		public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/**
	 * One instance for every test and for RulesTest's use of these helpers; after each call the
	 * helpers read the parsed reply from InformationStorage.
	 */
	private static final NetworkInterfaceImpl net = NetworkInterfaceImpl.getInstance(RuntimeEnvironment.getApplication());
	private DataBaseInterfaceImpl db;
	private String me;

	@Before
	public void setUp() {
		// Order matters: backend and empty database first, then the login, which itself calls the
		// backend, then the two providers under the contacts and media authorities so picked uris
		// resolve to Device.
		TestSupport.startBackend();
		TestSupport.freshDatabase();
		db = DataBaseInterfaceImpl.getInstance(RuntimeEnvironment.getApplication());
		me = login("Asha");
		Robolectric.buildContentProvider(Device.class).create("com.android.contacts");
		Robolectric.buildContentProvider(Device.class).create("media");
	}

	/** Registers a user on the backend and keeps it as the phone's user, with the plan a sync stores. */
	static String login(String name) {
		String[] u = user(name);
		UserInfo user = new UserInfo();
		user.setUserId(u[0]);
		user.setUserName(name);
		user.setMobileNo(u[1]);
		PrefrenceManager session = new PrefrenceManager(RuntimeEnvironment.getApplication());
		session.setUserDetails(user);
		// The plan reply is left in InformationStorage and copied into the preferences before any
		// screen starts, so a screen reading the plan limit sees it.
		net.getSubscribePlanDetail(u[0]);
		session.setSubscribePlanInfo(InformationStorage.getInstance().getSubscribeActivePlanInfo());
		return u[0];
	}

	/** Another registered user: {id, mobile}. */
	static String[] user(String name) {
		// A ten-digit number: 9 plus nanoTime modulo 10^9, zero-padded to nine digits; e.g.
		// nanoTime 12345678901234 gives 9678901234, so calls in one run are unlikely to repeat a
		// number.
		String mobile = String.format("9%09d", System.nanoTime() % 1000000000L);
		return new String[]{TestSupport.register(RuntimeEnvironment.getApplication(), name, mobile), mobile};
	}

	/** A user who accepted the tracking request of user me. */
	static String[] tracked(String me, String name) {
		String[] u = user(name);
		// The request goes from me to the new number and the new user accepts it by id, so the
		// pair is tracked on the server before any screen opens.
		net.addTrackUserAPI(u[1], me, "Asha");
		net.acceptRequestAPI(u[0], me);
		return u;
	}

	/**
	 * The friend list holds member then admin; the assertion stops the test on a failed create,
	 * and the returned id is the one the create reply leaves in InformationStorage, which the
	 * tests use as the group id.
	 */
	static String serverGroup(String admin, String name, String member) {
		UserTrackedGroupInfo g = new UserTrackedGroupInfo();
		g.setGroupAdminId(admin);
		g.setGroupName(name);
		g.setUserFriendIdList(new ArrayList<String>(Arrays.asList(member, admin)));
		assertTrue(net.createTrackedGroup(g));
		return InformationStorage.getInstance().getUserId();
	}

	/** The dashboard once its start sync has stored the tracked users (and the group, if given). */
	static DashBoardActivity dashboard(String me, int friends, String groupId) {
		DataBaseInterfaceImpl db = DataBaseInterfaceImpl.getInstance(RuntimeEnvironment.getApplication());
		DashBoardActivity d = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
		ListView tracking = (ListView) d.findViewById(R.id.my_tracking_lv);
		// Waits until the tracking list has exactly friends rows, the "All_" group of me is stored
		// and, when groupId is non-null, that group too; callers pass 0 and null when nothing is
		// tracked.
		TestSupport.idleUntil(() -> tracking.getAdapter().getCount() == friends && db.getUserGroupInfo("All_" + me) != null
				&& (groupId == null || db.getUserGroupInfo(groupId) != null));
		return d;
	}

	static Intent chat(Class<?> screen, String id) {
		// Both chat screens and the info screen read the id from "userIdkeys"; isCurrentBack is
		// set to true for each screen these tests open.
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("userIdkeys", id).putExtra("isCurrentBack", true);
	}

	private static void check(Dialog picker, String friendId) {
		// Ticks the checkbox of each row whose friend id equals friendId; a row view is built by
		// getView with no recycled view, and clicking its box goes through whatever listener the
		// adapter sets there.
		ListView list = (ListView) picker.findViewById(R.id.add_contact_lv);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((UserFriendInfo) list.getAdapter().getItem(i)).getUserTrackedId().equals(friendId)) {
				list.getAdapter().getView(i, null, list).findViewById(R.id.contact_check_cb).performClick();
			}
		}
	}

	static Dialog shown(int viewId) {
		// The first dialog still showing that holds viewId, or null; the view id tells the picker,
		// the yes/no alert and others apart.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(viewId) != null) {
				return d;
			}
		}
		return null;
	}

	static List<String> names(Adapter adapter, int textId) {
		List<String> names = new ArrayList<String>();
		// Builds each row's view and reads the text under textId, skipping null items; e.g. items
		// Hikers, null, Bina give [Hikers, Bina].
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) != null) {
				names.add(((TextView) adapter.getView(i, null, null).findViewById(textId)).getText().toString());
			}
		}
		return names;
	}

	static List<String> memberIds(UserTrackedGroupInfo g) {
		List<String> ids = new ArrayList<String>();
		for (UserFriendInfo f : g.getUserFriendInfoList()) {
			ids.add(f.getUserTrackedId());
		}
		return ids;
	}

	private UserTrackedGroupInfo serverView(String asUser, String groupId) {
		// Null when the server refuses the lookup, which the tests take as a deleted group or a
		// user no longer in it.
		return net.getGroupInformation(asUser, groupId) ? InformationStorage.getInstance().getUserTrackedGroupInfo() : null;
	}

	/** Makes a group with one friend on the dashboard's Group tab, which then shows "my tracking". */
	private static void createGroup(DashBoardActivity d, String name, String friendId, int candidates) {
		// group_bt opens the Group tab; the picker must list exactly candidates friends before
		// friendId is ticked; Done then Add submit, and the wait ends when the tab returns to the
		// tracking list.
		d.findViewById(R.id.group_bt).performClick();
		((EditText) d.findViewById(R.id.group_name_et)).setText(name);
		d.findViewById(R.id.add_contact_tv).performClick();
		Dialog picker = shown(R.id.add_contact_lv);
		assertEquals(candidates, ((ListView) picker.findViewById(R.id.add_contact_lv)).getAdapter().getCount());
		check(picker, friendId);
		picker.findViewById(R.id.header_dialog_done_tv).performClick();
		d.findViewById(R.id.add_a_group_tv).performClick();
		TestSupport.idleUntil(() -> d.findViewById(R.id.my_tracking_lv).getVisibility() == View.VISIBLE);
	}

	/** Taps the group chat's Attach and the menu item at position item; returns its title. */
	private static String attach(Activity a, int item) {
		// The popup's content is walked down by first children to its ListView; the item's text is
		// returned so callers can assert which one was hit, here 1 is Gallery and 0 is Take Photo.
		a.findViewById(R.id.attachment_iv).performClick();
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		while (!(menu instanceof ListView)) {
			menu = ((ViewGroup) menu).getChildAt(0);
		}
		((ListView) menu).performItemClick(null, item, item);
		return ((ListView) menu).getAdapter().getItem(item).toString();
	}

	private static void receivePicked(Activity a, String path) {
		// Sets the path the media query returns, then answers the screen's pending ACTION_PICK
		// with a media uri, which the screen resolves through Device to path.
		Device.value = path;
		ShadowActivity s = shadowOf(a);
		Intent pick = s.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		s.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
	}

	@Test
	public void trackANumberPickedFromContactsThenInviteAnUnregisteredNumber() {
		String[] bina = user("Bina");
		DashBoardActivity d = dashboard(me, 0, null);
		EditText number = (EditText) d.findViewById(R.id.contact_et);

		// Spaced and dashed, e.g. 9123456789 becomes "9123 456-789", so the screen has to strip
		// the space and dash to fill in exactly the registered digits.
		Device.value = bina[1].substring(0, 4) + " " + bina[1].substring(4, 7) + "-" + bina[1].substring(7);
		d.findViewById(R.id.pick_contact_iv).performClick();
		ShadowActivity s = shadowOf(d);
		Intent pick = s.peekNextStartedActivityForResult().intent;
		s.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/contacts/1")));
		assertEquals(bina[1], number.getText().toString());

		// A registered number: the tracking list shows, the add broadcast goes out, a toast
		// confirms, and the server holds one request from me for that user.
		d.findViewById(R.id.get_location_bt).performClick();
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		TestSupport.idleUntil(() -> d.findViewById(R.id.my_tracking_lv).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, d.findViewById(R.id.dashboard_container).getVisibility());
		assertTrue(app.getBroadcastIntents().stream().anyMatch(i -> "android.intent.action.ADD_USER_FOR_TRACKING".equals(i.getAction())));
		assertEquals(d.getString(R.string.user_being_tracked), ShadowToast.getTextOfLatestToast());
		assertTrue(net.getTrackingRequestList(bina[0]));
		assertEquals(me, InformationStorage.getInstance().getTrackingRequestInfoList().get(0).getUserId());

		// Back on the Track tab a number starting with 8, which nobody registered, brings the
		// invite dialog; yes starts a chooser around ACTION_SEND and the field is cleared.
		d.findViewById(R.id.track_bt).performClick();
		number.setText(String.format("8%09d", System.nanoTime() % 1000000000L));
		d.findViewById(R.id.get_location_bt).performClick();
		TestSupport.idleUntil(() -> shown(R.id.btn_dialog_yes) != null);
		Dialog invite = shown(R.id.btn_dialog_yes);
		assertEquals(d.getString(R.string.invite_frnd_alert_msg), ((TextView) invite.findViewById(R.id.tv_dialog_content)).getText().toString());
		invite.findViewById(R.id.btn_dialog_yes).performClick();
		Intent chooser = s.getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_SEND, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
		assertEquals("", number.getText().toString());

		// the dashboard goes (rotated, left) while a track request runs: the request is made all the same
		String[] chen = user("Chen");
		// A second dashboard is torn down straight after the click; a second add broadcast and a
		// request from me on the server show the call finished without it.
		ActivityController<DashBoardActivity> c = Robolectric.buildActivity(DashBoardActivity.class).setup();
		((EditText) c.get().findViewById(R.id.contact_et)).setText(chen[1]);
		c.get().findViewById(R.id.get_location_bt).performClick();
		c.pause().stop().destroy();
		TestSupport.idleUntil(() -> app.getBroadcastIntents().stream().filter(i -> "android.intent.action.ADD_USER_FOR_TRACKING".equals(i.getAction())).count() == 2);
		assertTrue(net.getTrackingRequestList(chen[0]));
		assertEquals(me, InformationStorage.getInstance().getTrackingRequestInfoList().get(0).getUserId());
	}

	@Test
	public void createAGroupFromTrackedFriends() throws Exception {
		String bina = tracked(me, "Bina")[0];
		tracked(me, "Chen");
		DashBoardActivity d = dashboard(me, 2, null);
		createGroup(d, "Hikers", bina, 2);

		// The newest chat row is the group; the row, the stored group and the server view list
		// bina alone as member, while me is the admin on the server.
		RecentChatInfo row = db.getRecentChatList().get(0);
		assertEquals("Hikers", row.getName());
		assertEquals(1, row.getIsGroup());
		UserTrackedGroupInfo stored = db.getUserGroupInfo(row.getId());
		assertEquals("Hikers", stored.getGroupName());
		assertEquals(Arrays.asList(bina), memberIds(stored));
		UserTrackedGroupInfo server = serverView(me, row.getId());
		assertEquals("Hikers", server.getGroupName());
		assertEquals(me, server.getGroupAdminId());
		assertEquals(Arrays.asList(bina), memberIds(server));

		// the dashboard goes (rotated, left) while a create runs: the group is stored all the same
		ActivityController<DashBoardActivity> c = Robolectric.buildActivity(DashBoardActivity.class).setup();
		c.get().findViewById(R.id.group_bt).performClick();
		((EditText) c.get().findViewById(R.id.group_name_et)).setText("Runners");
		c.get().findViewById(R.id.add_contact_tv).performClick();
		check(shown(R.id.add_contact_lv), bina);
		shown(R.id.add_contact_lv).findViewById(R.id.header_dialog_done_tv).performClick();
		c.get().findViewById(R.id.add_a_group_tv).performClick();
		// Polls the real thread up to 500 times at 20 ms for a second chat row, so the create has
		// reached the database before the screen is destroyed; idling the main looper then runs
		// whatever the create queued.
		for (int i = 0; i < 500 && db.getRecentChatList().size() < 2; i++) {
			Thread.sleep(20);
		}
		c.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Runners", db.getRecentChatList().get(0).getName());
	}

	@Test
	public void chatsListOpensSingleAndGroupChatsAndRefreshesOnBroadcast() {
		String bina = tracked(me, "Bina")[0];
		// Recent time "1" is older than any group made now, so the new group sorts above it.
		RecentChatInfo chat = new RecentChatInfo();
		chat.setId(bina);
		chat.setName("Bina");
		chat.setRecentTime("1");
		chat.setMessage("hi");
		db.insertRecentInfo(chat);
		DashBoardActivity d = dashboard(me, 1, null);
		// a group just made on the Group tab is on the Chats tab at once
		createGroup(d, "Hikers", bina, 1);
		String hikers = db.getRecentChatList().get(0).getId();
		d.findViewById(R.id.chat_bt).performClick();
		ListView recent = (ListView) d.findViewById(R.id.user_recenct_chat_lv);
		ListView contacts = (ListView) d.findViewById(R.id.user_contact_lv);
		assertEquals(Arrays.asList("Hikers", "Bina"), names(recent.getAdapter(), R.id.user_name_tv));

		ShadowActivity s = shadowOf(d);
		// Positions follow the order just asserted: 0 opens the group chat, 1 the single chat,
		// each with its id under "userIdkeys".
		recent.performItemClick(null, 0, 0);
		Intent group = s.getNextStartedActivity();
		assertEquals(UserGroupChatMessagingActivity.class.getName(), group.getComponent().getClassName());
		assertEquals(hikers, group.getStringExtra("userIdkeys"));
		recent.performItemClick(null, 1, 1);
		Intent single = s.getNextStartedActivity();
		assertEquals(UserSingleChatMessagingActivity.class.getName(), single.getComponent().getClassName());
		assertEquals(bina, single.getStringExtra("userIdkeys"));

		// The contacts tab swaps which list is visible; its one row has a chat icon and opens
		// bina's chat.
		d.findViewById(R.id.contact_tab_ll).performClick();
		assertEquals(View.VISIBLE, contacts.getVisibility());
		assertEquals(View.GONE, recent.getVisibility());
		assertEquals(Arrays.asList("Bina"), names(contacts.getAdapter(), R.id.user_name_tv));
		assertNotNull(((ImageView) contacts.getAdapter().getView(0, null, contacts).findViewById(R.id.chat_icon_iv)).getDrawable());
		contacts.performItemClick(null, 0, 0);
		assertEquals(bina, s.getNextStartedActivity().getStringExtra("userIdkeys"));

		// A group row stored straight into the database with the current time; the delete-user
		// broadcast makes the list reload and it then sorts first.
		RecentChatInfo r = new RecentChatInfo();
		r.setId("56");
		r.setName("Runners");
		r.setIsGroup(1);
		r.setRecentTime(System.currentTimeMillis() + "");
		db.insertRecentInfo(r);
		d.sendBroadcast(new Intent("com.norredor.trackanyone.DISPLAY_REQUEST_DELETE_USER").putExtra("userId", "56"));
		TestSupport.idleUntil(() -> recent.getAdapter().getCount() == 3);
		assertEquals(Arrays.asList("Runners", "Hikers", "Bina"), names(recent.getAdapter(), R.id.user_name_tv));
	}

	@Test
	public void groupChatSendsTextAndPhotoShowsAPushedMessageAndClosesOnTrackedStatus() throws Exception {
		String bina = tracked(me, "Bina")[0];
		String gid = serverGroup(me, "Hikers", bina);
		dashboard(me, 1, gid);
		ActivityController<UserGroupChatMessagingActivity> c =
				Robolectric.buildActivity(UserGroupChatMessagingActivity.class, chat(UserGroupChatMessagingActivity.class, gid)).setup();
		UserGroupChatMessagingActivity a = c.get();
		TextView title = (TextView) a.findViewById(R.id.header_title_tv);
		assertEquals("Hikers", title.getText().toString());
		ListView list = (ListView) a.findViewById(R.id.user_message_lv);

		((EditText) a.findViewById(R.id.user_msg_et)).setText("Hello hikers");
		a.findViewById(R.id.send_msg_iv).performClick();
		// Waits until the stored message reaches status 1; the stored row keeps the text, type 10
		// and a non-empty message id.
		TestSupport.idleUntil(() -> db.getGroupChatMessageList(gid, 0, 100).get(0).getMessageStatus() == 1);
		GroupChattingMessageInfo text = db.getGroupChatMessageList(gid, 0, 100).get(0);
		assertEquals("Hello hikers", text.getMessage());
		assertEquals(10, text.getMessageType());
		assertFalse(text.getMessageId().isEmpty());
		assertEquals(Arrays.asList("Hello hikers"), names(list.getAdapter(), R.id.message_tv));

		File photo = new File(a.getCacheDir(), "trail.jpg");
		Files.write(photo.toPath(), "a small photo".getBytes());
		// Gallery, then the alert's positive button, leads to the ACTION_PICK that receivePicked
		// answers with the photo's path.
		assertEquals("Gallery", attach(a, 1));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		receivePicked(a, photo.getPath());
		TestSupport.idleUntil(() -> db.getGroupChatMessageList(gid, 0, 100).size() == 2
				&& db.getGroupChatMessageList(gid, 0, 100).get(1).getMessageStatus() == 1);
		GroupChattingMessageInfo sent = db.getGroupChatMessageList(gid, 0, 100).get(1);
		assertEquals(20, sent.getMessageType());
		// The stored message is a file path whose bytes equal the picked file, and the stored type
		// is 20.
		assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(new File(sent.getMessage()).toPath()));
		assertEquals(2, list.getAdapter().getCount());

		// Take Photo: the file that the camera writes where the screen asked is stored and sent
		assertEquals("Take Photo", attach(a, 0));
		// The camera intent's EXTRA_OUTPUT names the file; the test writes it and answers
		// RESULT_OK with no data.
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		File shot = new File(camera.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath());
		Files.write(shot.toPath(), "a camera photo".getBytes());
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		TestSupport.idleUntil(() -> db.getGroupChatMessageList(gid, 0, 100).size() == 3
				&& db.getGroupChatMessageList(gid, 0, 100).get(2).getMessageStatus() == 1);
		GroupChattingMessageInfo shotSent = db.getGroupChatMessageList(gid, 0, 100).get(2);
		assertEquals(20, shotSent.getMessageType());
		assertArrayEquals(Files.readAllBytes(shot.toPath()), Files.readAllBytes(new File(shotSent.getMessage()).toPath()));
		// the screen is made again (rotated) while the camera runs: the photo comes before onResume
		assertEquals("Take Photo", attach(a, 0));
		camera = shadowOf(a).getNextStartedActivityForResult().intent;
		Files.write(new File(camera.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath()).toPath(), "another photo".getBytes());
		// The new screen is created and started but not resumed when the result arrives, then
		// resumed; a fourth stored message shows the result was kept across that gap.
		ActivityController<UserGroupChatMessagingActivity> again =
				Robolectric.buildActivity(UserGroupChatMessagingActivity.class, chat(UserGroupChatMessagingActivity.class, gid)).create().start();
		shadowOf(again.get()).receiveResult(camera, Activity.RESULT_OK, null);
		again.resume();
		TestSupport.idleUntil(() -> db.getGroupChatMessageList(gid, 0, 100).size() == 4
				&& db.getGroupChatMessageList(gid, 0, 100).get(3).getMessageStatus() == 1);
		assertEquals(20, db.getGroupChatMessageList(gid, 0, 100).get(3).getMessageType());
		again.pause().stop().destroy();

		// the phone's default notification sound, which the screen plays for a pushed message
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(a, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
				new ShadowMediaPlayer.MediaInfo(500, 0));
		// A message from bina is stored directly and announced by broadcast with its row id, sent
		// as an int extra, so the open screen appends it as the fourth row.
		GroupChattingMessageInfo push = new GroupChattingMessageInfo();
		push.setSenderId(bina);
		push.setRecieverId(gid);
		push.setUserName("Bina");
		push.setMessage("See you at the trail");
		push.setMessageType(10);
		push.setMessageId("900");
		push.setMessageStatus(1);
		long rowId = db.insertGroupChatInfo(push);
		a.sendBroadcast(new Intent("com.yeptalk.DISPLAY_GROUP_MESSAGE").putExtra("rowIds", (int) rowId));
		TestSupport.idleUntil(() -> list.getAdapter().getCount() == 4);
		assertEquals("See you at the trail", names(list.getAdapter(), R.id.message_tv).get(3));

		// Tapping the title opens the info screen for the same group id.
		title.performClick();
		Intent info = shadowOf(a).getNextStartedActivity();
		assertEquals(GroupInformationActivity.class.getName(), info.getComponent().getClassName());
		assertEquals(gid, info.getStringExtra("userIdkeys"));

		// Status 3 makes the open screen finish on resume and leaves 1 stored; status 4 makes a
		// new screen finish at once, after which the group reads back null.
		UserTrackedGroupInfo g = db.getUserGroupInfo(gid);
		g.setIsGroupTracked(3);
		db.updateGroupTrackedStaus(g);
		c.pause().resume();
		assertTrue(a.isFinishing());
		assertEquals(1, db.getUserGroupInfo(gid).getIsGroupTracked());
		g.setIsGroupTracked(4);
		db.updateGroupTrackedStaus(g);
		assertTrue(Robolectric.buildActivity(UserGroupChatMessagingActivity.class, chat(UserGroupChatMessagingActivity.class, gid))
				.setup().get().isFinishing());
		assertNull(db.getUserGroupInfo(gid));
		// a chat whose group is gone: its header and a photo do nothing
		UserGroupChatMessagingActivity gone = Robolectric.buildActivity(UserGroupChatMessagingActivity.class,
				chat(UserGroupChatMessagingActivity.class, gid)).setup().get();
		// Cleared first so a null next activity shows the header tap started nothing.
		shadowOf(gone).clearNextStartedActivities();
		gone.findViewById(R.id.header_title_tv).performClick();
		assertNull(shadowOf(gone).getNextStartedActivity());
		// The camera result in a screen whose group is gone stores no message.
		attach(gone, 0);
		shadowOf(gone).receiveResult(shadowOf(gone).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		assertTrue(db.getGroupChatMessageList(gid, 0, 100).isEmpty());
	}

	@Test
	public void groupInfoAdminAddsRenamesRemovesChangesIconAndDeletes() throws Exception {
		String bina = tracked(me, "Bina")[0];
		String chen = tracked(me, "Chen")[0];
		String gid = serverGroup(me, "Hikers", bina);
		dashboard(me, 2, gid);
		ActivityController<GroupInformationActivity> c = Robolectric.buildActivity(GroupInformationActivity.class,
				chat(GroupInformationActivity.class, gid)).setup();
		GroupInformationActivity a = c.get();
		ListView members = (ListView) a.findViewById(R.id.group_member_lv);
		// The server group's member comes first and the admin shows as "You".
		assertEquals(Arrays.asList("Bina", "You"), names(members.getAdapter(), android.R.id.text1));

		// Add member asks yes/no first; the picker then ticks chen, and the server view lists chen
		// once the list does.
		a.findViewById(R.id.add_member_iv).performClick();
		shown(R.id.btn_dialog_yes).findViewById(R.id.btn_dialog_yes).performClick();
		Dialog picker = shown(R.id.add_contact_lv);
		check(picker, chen);
		picker.findViewById(R.id.header_dialog_done_tv).performClick();
		TestSupport.idleUntil(() -> names(members.getAdapter(), android.R.id.text1).contains("Chen"));
		assertTrue(memberIds(serverView(me, gid)).contains(chen));

		EditText name = (EditText) a.findViewById(R.id.group_name_et);
		// The first tap makes the name editable, the second saves it; the new name reaches both
		// the database and the server.
		a.findViewById(R.id.group_name_edit_iv).performClick();
		name.setText("Trail Team");
		a.findViewById(R.id.group_name_edit_iv).performClick();
		TestSupport.idleUntil(() -> "Group name update Successfully".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Trail Team", db.getUserGroupInfo(gid).getGroupChatName());
		assertEquals("Trail Team", serverView(me, gid).getGroupName());

		// A long press on row 0 offers Delete first; choosing it leaves chen and "You" on screen
		// and chen alone on the server.
		members.getOnItemLongClickListener().onItemLongClick(members, null, 0, 0);
		assertEquals("Delete", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[0].toString());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		TestSupport.idleUntil(() -> !names(members.getAdapter(), android.R.id.text1).contains("Bina"));
		assertEquals(Arrays.asList("Chen", "You"), names(members.getAdapter(), android.R.id.text1));
		assertEquals(Arrays.asList(chen), memberIds(serverView(me, gid)));

		File icon = new File(a.getCacheDir(), "icon.png");
		// nanoTime in the content makes this icon differ from earlier ones, so the served bytes
		// match only if this upload landed.
		Files.write(icon.toPath(), ("icon " + System.nanoTime()).getBytes());
		a.findViewById(R.id.group_icon_iv).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		receivePicked(a, icon.getPath());
		TestSupport.idleUntil(() -> "Group icon update Successfully".equals(ShadowToast.getTextOfLatestToast()));
		// The backend serves the group image under a path built from the group id; its bytes must
		// equal the uploaded file.
		HttpURLConnection served = (HttpURLConnection) new URL("https://service.example/api_v3/public/gimage/" + gid + ".jpg").openConnection();
		try (InputStream in = served.getInputStream()) {
			assertArrayEquals(Files.readAllBytes(icon.toPath()), in.readAllBytes());
		}

		// Camera: the screen is made again (rotated) while the camera runs, and the photo is uploaded
		a.findViewById(R.id.group_icon_iv).performClick();
		// The negative button picks the camera instead of the gallery.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		File shot = new File(camera.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath());
		Files.write(shot.toPath(), ("shot " + System.nanoTime()).getBytes());
		// The camera result goes to the recreated screen; resetting toasts keeps the earlier
		// success toast from ending the wait.
		a = c.recreate().get();
		ShadowToast.reset();
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		TestSupport.idleUntil(() -> "Group icon update Successfully".equals(ShadowToast.getTextOfLatestToast()));
		served = (HttpURLConnection) new URL("https://service.example/api_v3/public/gimage/" + gid + ".jpg").openConnection();
		try (InputStream in = served.getInputStream()) {
			assertArrayEquals(Files.readAllBytes(shot.toPath()), in.readAllBytes());
		}

		// The admin's menu has two items; item 0 and yes finish the screen, set status 4, empty
		// the chat list and make the server lookup null.
		a.findViewById(R.id.header_option_iv).performClick();
		PopupMenu options = ShadowPopupMenu.getLatestPopupMenu();
		assertEquals(2, options.getMenu().size());
		shadowOf(options).getOnMenuItemClickListener().onMenuItemClick(options.getMenu().getItem(0));
		shown(R.id.btn_dialog_yes).findViewById(R.id.btn_dialog_yes).performClick();
		TestSupport.idleUntil(a::isFinishing);
		assertTrue(a.isFinishing());
		assertEquals(4, db.getUserGroupInfo(gid).getIsGroupTracked());
		assertTrue(db.getRecentChatList().isEmpty());
		assertNull(serverView(me, gid));
	}

	@Test
	public void groupMemberExitsTheGroup() {
		String[] dev = user("Dev");
		String trek = serverGroup(dev[0], "Trek Crew", me);
		dashboard(me, 0, trek);
		// Dev removes Asha from "Trek Crew": her app, started again, keeps no trace of it
		assertTrue(net.deleteUserFromGorup(me, trek, "10"));
		String gid = serverGroup(dev[0], "Hikers", me);
		DashBoardActivity d = dashboard(me, 0, gid);
		TestSupport.idleUntil(() -> db.getUserGroupInfo(trek) == null);
		assertNull(db.getUserGroupInfo(trek));
		// Dev's group reaches Asha's Chats tab; its row opens the chat, whose header opens the info
		d.findViewById(R.id.chat_bt).performClick();
		ListView recent = (ListView) d.findViewById(R.id.user_recenct_chat_lv);
		TestSupport.idleUntil(() -> recent.getAdapter().getCount() == 1);
		assertEquals(Arrays.asList("Hikers"), names(recent.getAdapter(), R.id.user_name_tv));
		recent.performItemClick(null, 0, 0);
		UserGroupChatMessagingActivity chat = Robolectric.buildActivity(UserGroupChatMessagingActivity.class,
				shadowOf(d).getNextStartedActivity()).setup().get();
		chat.findViewById(R.id.header_title_tv).performClick();
		GroupInformationActivity a = Robolectric.buildActivity(GroupInformationActivity.class,
				shadowOf(chat).getNextStartedActivity()).setup().get();
		// As a plain member the add button is hidden and the menu has only Exit Group; exiting
		// sets status 4 locally and the server view no longer lists me.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.add_member_iv).getVisibility());
		a.findViewById(R.id.header_option_iv).performClick();
		PopupMenu options = ShadowPopupMenu.getLatestPopupMenu();
		assertEquals(1, options.getMenu().size());
		assertEquals("Exit Group", options.getMenu().getItem(0).getTitle().toString());
		shadowOf(options).getOnMenuItemClickListener().onMenuItemClick(options.getMenu().getItem(0));
		TestSupport.idleUntil(a::isFinishing);
		assertTrue(a.isFinishing());
		assertEquals(4, db.getUserGroupInfo(gid).getIsGroupTracked());
		assertFalse(memberIds(serverView(dev[0], gid)).contains(me));
	}
}
