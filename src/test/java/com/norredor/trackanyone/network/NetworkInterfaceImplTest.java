/*
 * Calls NetworkInterfaceImpl's API methods against the backend one at a time. Each call leaves its
 * parsed reply in the InformationStorage singleton, and the tests read it right after the call
 * because the next call overwrites it. A true return means only that the exchange went through;
 * the server's verdict ("success", "failed" or a message) is checked separately in storage. Each
 * test registers its own users with clock-based numbers and chains calls in the order the server
 * needs, such as a request before its accept.
 */
package com.norredor.trackanyone.network;

import static com.norredor.trackanyone.TestSupport.register;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.norredor.trackanyone.TestSupport;
import com.norredor.trackanyone.datamodel.ChattingMessageInfo;
import com.norredor.trackanyone.datamodel.GroupChattingMessageInfo;
import com.norredor.trackanyone.datamodel.LocationInfo;
import com.norredor.trackanyone.datamodel.MonthlySubscriptionPlans;
import com.norredor.trackanyone.datamodel.PurchasedSubsInfo;
import com.norredor.trackanyone.datamodel.SearchedUserInfo;
import com.norredor.trackanyone.datamodel.UserFriendInfo;
import com.norredor.trackanyone.datamodel.UserInfo;
import com.norredor.trackanyone.datamodel.UserTrackedGroupInfo;
import com.norredor.trackanyone.utils.PrefrenceManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkInterfaceImplTest {

	private Context ctx;
	private NetworkInterfaceImpl api;
	private InformationStorage storage;

	@Before
	public void setUp() {
		TestSupport.startBackend();
		ctx = RuntimeEnvironment.getApplication();
		api = NetworkInterfaceImpl.getInstance(ctx);
		storage = InformationStorage.getInstance();
	}

	private static String mobile() {
		String n = "" + System.nanoTime();
		// A leading 9 and the last nine digits of nanoTime. For example 12345678901234 gives
		// "9678901234".
		return "9" + n.substring(n.length() - 9);
	}

	private static byte[] picture() {
		byte[] bytes = new byte[2048];
		// Random content makes a byte-for-byte match after upload proof of a real round trip.
		new Random().nextBytes(bytes);
		return bytes;
	}

	private static byte[] download(String url) throws Exception {
		// The request goes through the HTTPS proxy and trust store that startBackend set for the
		// JVM, so it reaches the backend.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	private File file(byte[] bytes) throws Exception {
		File file = File.createTempFile("pic", ".jpg");
		Files.write(file.toPath(), bytes);
		return file;
	}

	private void locate(String userId, String latitude) {
		LocationInfo location = new LocationInfo();
		location.setUserId(userId);
		location.setLatitude(latitude);
		location.setLongitude("77.1");
		location.setAddress("Park Road");
		assertTrue(api.updateLocationAPI(location));
	}

	/** Two users where the first tracks the second (accepted). */
	private String[] trackingPair() {
		String ann = register(ctx, "Ann", mobile());
		String bobMobile = mobile();
		String bob = register(ctx, "Bob", bobMobile);
		// The tracker's id and name are sent to the tracked user's mobile. The accept that follows
		// needs this pending request.
		api.addTrackUserAPI(bobMobile, ann, "Ann");
		assertTrue(api.acceptRequestAPI(bob, ann));
		assertEquals("success", storage.getAcceptRequestResultText());
		return new String[] {ann, bob};
	}

	private String group(String admin, String... members) {
		UserTrackedGroupInfo group = new UserTrackedGroupInfo();
		group.setGroupAdminId(admin);
		group.setGroupName("Team");
		group.setUserFriendIdList(new ArrayList<String>(Arrays.asList(members)));
		assertTrue(api.createTrackedGroup(group));
		assertEquals("success", storage.getAcceptRequestMessage());
		// The new group's id is read from the storage field named getUserId, where the create call
		// leaves it.
		return storage.getUserId();
	}

	@Test
	public void registrationGivesAnIdAndTheUsersDataIsKept() throws Exception {
		String mobile = mobile();
		String id = register(ctx, "Ann", mobile);
		assertEquals("success", storage.getRegistrationResultText());
		assertFalse(id.isEmpty());
		String code = storage.getVarificationCode();
		// Clearing the code first means that finding it again proves the resend stored it, and it
		// equals the first code.
		storage.setVarificationCode(null);
		assertTrue(api.userReSendVCodeAPI(mobile));
		assertEquals(code, storage.getVarificationCode());

		locate(id, "28.6");
		assertTrue(api.updateUserName(id, "Ann Lee"));
		assertTrue(api.getUserInfoFromId(id));
		UserFriendInfo info = storage.getUserFriendInfo();
		assertEquals("Ann Lee", info.getUserName());
		assertEquals(mobile, info.getMobile());
		// The latitude reported earlier comes back with the user's info as the string "28.6".
		assertEquals("28.6", info.getLatitude());

		byte[] bytes = picture();
		assertTrue(api.userProfilePicAPI(id, file(bytes), mobile));
		assertEquals("success", storage.getAcceptRequestMessage());
		assertArrayEquals(bytes, download("https://app-host.example/api_v3/profilepicture/" + id + ".png"));
	}

	@Test
	public void trackRequestFailsForAnUnknownNumberAndIsNotSentTwice() {
		String ann = register(ctx, "Ann", mobile());
		String bobMobile = mobile();
		String bob = register(ctx, "Bob", bobMobile);
		assertTrue(api.addTrackUserAPI(mobile(), ann, "Ann"));
		// An unregistered number still gives a true return, but the server reports "failed".
		assertEquals("failed", storage.getAddTrackUserResultText());
		assertTrue(api.addTrackUserAPI(bobMobile, ann, "Ann"));
		assertEquals("success", storage.getAddTrackUserResultText());
		assertTrue(api.addTrackUserAPI(bobMobile, ann, "Ann"));
		// A repeated request is refused with a message, not sent again.
		assertEquals("You have already send request", storage.getAddTrackUserMessage());

		assertTrue(api.getSendTrackingRequestList(ann));
		// The sender's list names the recipient, while the recipient's pending list below names
		// the sender.
		assertEquals(bob, storage.getTrackingRequestInfoList().get(0).getUserId());
		assertTrue(api.getTrackingRequestList(bob));
		assertEquals("Ann", storage.getTrackingRequestInfoList().get(0).getUserName());
		assertTrue(api.rejectRequestAPI(bob, ann));
		assertEquals("success", storage.getAcceptRequestMessage());
		assertTrue(api.getTrackingRequestList(bob));
		// After the rejection the recipient has nothing pending.
		assertTrue(storage.getTrackingRequestInfoList().isEmpty());
	}

	@Test
	public void acceptedRequestGivesTheTrackedUsersLocationUntilDeleted() {
		String[] pair = trackingPair();
		locate(pair[1], "12.9");
		assertTrue(api.getTrackedUserLocation(pair[0]));
		// The first group in the reply is the tracker's "All_<id>" group, holding the tracked
		// users.
		UserTrackedGroupInfo all = storage.getUserTrackedGroupInfoList().get(0);
		assertEquals("All_" + pair[0], all.getGroupId());
		UserFriendInfo bob = all.getUserFriendInfoList().get(0);
		assertEquals(pair[1], bob.getUserTrackedId());
		assertEquals("12.9", bob.getLatitude());
		assertEquals("Park Road", bob.getAddress());

		assertTrue(api.deleteUserAPI(pair[0], Collections.singletonList(pair[1])));
		assertEquals("success", storage.getAcceptRequestMessage());
		assertTrue(api.getTrackedUserLocation(pair[0]));
		assertTrue(storage.getUserTrackedGroupInfoList().get(0).getUserFriendInfoList().isEmpty());
		// Nothing left to remove: no listed id, or one no longer tracked.
		assertTrue(api.deleteUserAPI(pair[0], Collections.<String>emptyList()));
		assertEquals("Not tracking these users", storage.getAcceptRequestMessage());
		assertTrue(api.deleteUserAPI(pair[0], Collections.singletonList(pair[1])));
		assertEquals("Not tracking these users", storage.getAcceptRequestMessage());
	}

	@Test
	public void trackedUserRejectsTheOneTrackingThem() {
		String[] pair = trackingPair();
		assertTrue(api.getTrackingListByOther(pair[1]));
		assertEquals(pair[0], storage.getTrackingRequestInfoList().get(0).getUserId());
		assertTrue(api.rejectAcceptedRequestAPI(pair[1], pair[0]));
		assertEquals("success", storage.getAcceptRequestMessage());
		// This overload takes a single id and reports into its own message field, showing the
		// rejection already ended the tracking.
		assertTrue(api.deleteUserAPI(pair[0], pair[1]));
		assertEquals("Not tracking this user", storage.getDeleteUserMessage());
	}

	@Test
	public void groupIsCreatedChangedLeftAndDeleted() throws Exception {
		String ann = register(ctx, "Ann", mobile());
		String bob = register(ctx, "Bob", mobile());
		String carl = register(ctx, "Carl", mobile());
		// The admin is also passed as a member. The string argument to the exit and delete calls
		// is passed as it stands.
		String groupId = group(ann, bob, ann);
		assertTrue(api.updateGroupName("Crew", groupId));
		assertTrue(api.addUserToGorup(ann, groupId, Collections.singletonList(carl)));
		assertTrue(api.exitUserFromGorup(bob, groupId, "10"));
		assertEquals("success", storage.getAcceptRequestMessage());
		assertTrue(api.getGroupInformation(ann, groupId));
		UserTrackedGroupInfo info = storage.getUserTrackedGroupInfo();
		assertEquals("Crew", info.getGroupName());
		assertEquals(ann, info.getGroupAdminId());
		assertEquals(carl, info.getUserFriendInfoList().get(0).getUserTrackedId());
		// After the new user joins and the second member leaves, only the new user is listed, and
		// the admin is not among the members.
		assertEquals(1, info.getUserFriendInfoList().size());

		byte[] bytes = picture();
		assertTrue(api.updateGroupIcon(groupId, file(bytes)));
		// The uploaded icon is served back unchanged.
		assertArrayEquals(bytes, download("https://service.example/api_v3/public/gimage/" + groupId + ".jpg"));

		assertTrue(api.deleteUserFromGorup(carl, groupId, "10"));
		assertTrue(api.getGroupInformation(ann, groupId));
		assertTrue(storage.getUserTrackedGroupInfo().getUserFriendInfoList().isEmpty());
		assertTrue(api.deleteUserFromGorup(ann, groupId, "20"));
		assertTrue(api.getTrackedUserLocation(ann));
		// Once the admin is removed too, only the "All" group remains in the tracked list.
		assertEquals(1, storage.getUserTrackedGroupInfoList().size());
	}

	@Test
	public void chatMessagesGetTheServersIdsAndOnlyMembersPostToAGroup() {
		String ann = register(ctx, "Ann", mobile());
		String bob = register(ctx, "Bob", mobile());
		ChattingMessageInfo message = new ChattingMessageInfo();
		message.setSenderId(ann);
		message.setRecieverId(bob);
		message.setMessage("hello");
		assertTrue(api.sendSingleChatTextMessage(message));
		assertEquals("success", storage.getAcceptRequestMessage());
		// The server's id for the first message, which must differ from the group message's id
		// below.
		String first = storage.getMsgId();

		GroupChattingMessageInfo groupMessage = new GroupChattingMessageInfo();
		groupMessage.setSenderId(bob);
		groupMessage.setRecieverId(group(ann, bob, ann));
		groupMessage.setMessage("hi all");
		assertTrue(api.sendGroupChatTextMessage(groupMessage));
		assertEquals("success", storage.getAcceptRequestMessage());
		assertFalse(storage.getMsgId().equals(first));

		// Registered but not in the group, so the post is refused with a message while the call
		// still returns true.
		groupMessage.setSenderId(register(ctx, "Carl", mobile()));
		assertTrue(api.sendGroupChatTextMessage(groupMessage));
		assertEquals("Not a member of this group", storage.getAcceptRequestMessage());
	}

	@Test
	public void phoneBookSearchMarksTheRegisteredContacts() {
		UserInfo me = new UserInfo();
		me.setMobileNo(mobile());
		me.setUserId(register(ctx, "Ann", me.getMobileNo()));
		// The searching user is stored in preferences before the search.
		new PrefrenceManager(ctx).setUserDetails(me);
		String bobMobile = mobile();
		String bob = register(ctx, "Bob", bobMobile);
		List<SearchedUserInfo> contacts = new ArrayList<SearchedUserInfo>();
		for (String number : new String[] {bobMobile, mobile()}) {
			SearchedUserInfo contact = new SearchedUserInfo();
			contact.setName("Friend " + number);
			contact.setMobileNo(number);
			contacts.add(contact);
		}
		// The contacts to match are passed to the search through storage, not as an argument.
		storage.setmContactToUodate(contacts);
		assertTrue(api.searchUserAPI(me.getUserId()));
		List<SearchedUserInfo> found = storage.getSearchUserList();
		assertEquals(bob, found.get(0).getUserId());
		assertEquals("Friend " + bobMobile, found.get(0).getName());
		// Results keep the contacts' order. The registered number gets its id and the unknown one
		// an empty id.
		assertEquals("", found.get(1).getUserId());
	}

	@Test
	public void everyUserHasTheFreePlanAndAReportedPurchaseGrantsNothing() {
		assertTrue(api.getSubscriptionPlanList());
		MonthlySubscriptionPlans free = storage.getGetSubscriptionPlansList().get(0);
		String ann = register(ctx, "Ann", mobile());
		assertTrue(api.getSubscribePlanDetail(ann));
		assertEquals(free.getmPlanId(), storage.getSubscribeActivePlanInfo().getPlanId());
		// A new user gets the first listed plan along with its count of trackable users.
		assertEquals(free.getmTrackingUserNo(), storage.getSubscribeActivePlanInfo().getNumberOfTrackUser());

		PurchasedSubsInfo purchase = new PurchasedSubsInfo();
		purchase.setUserId(ann);
		purchase.setPlanId(storage.getGetSubscriptionPlansList().get(1).getmPlanId());
		assertTrue(api.addSubscriptionInfo(purchase));
		// The reported purchase is refused, and the active plan stays the free one.
		assertEquals("failed", storage.getGetSubscribePlanInfoResult());
		assertEquals(free.getmPlanId(), storage.getSubscribeActivePlanInfo().getPlanId());
	}

	@Test
	public void failedHttpReplyLeavesTheCallFalse() {
		// Cleared first, so a null afterwards shows the failed call wrote nothing.
		storage.setUserFriendInfo(null);
		assertFalse(api.getUserInfoFromId("no-such-user"));
		assertNull(storage.getUserFriendInfo());
	}
}
