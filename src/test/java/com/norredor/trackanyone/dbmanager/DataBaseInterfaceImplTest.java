/*
 * Exercises DataBaseInterfaceImpl directly on Robolectric's SQLite. The tests cover tracked groups
 * with member status, updating a group message through its row id, the recent-chat list and paging
 * of a one-to-one conversation. setUp clears the private static singleton field by reflection
 * before calling getInstance, so each test works on a newly built instance. The assertions check
 * how rows are keyed, replaced and ordered.
 */
package com.norredor.trackanyone.dbmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norredor.trackanyone.datamodel.ChattingMessageInfo;
import com.norredor.trackanyone.datamodel.GroupChattingMessageInfo;
import com.norredor.trackanyone.datamodel.RecentChatInfo;
import com.norredor.trackanyone.datamodel.UserFriendInfo;
import com.norredor.trackanyone.datamodel.UserTrackedGroupInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataBaseInterfaceImplTest {

	private DataBaseInterface db;

	@Before
	public void setUp() throws Exception {
		Field field = DataBaseInterfaceImpl.class.getDeclaredField("mInstance");
		field.setAccessible(true);
		// Setting the static field to null needs no target object, so null is passed for it.
		field.set(null, null);
		db = DataBaseInterfaceImpl.getInstance(RuntimeEnvironment.getApplication());
	}

	private static UserFriendInfo friend(String id, String name) {
		UserFriendInfo info = new UserFriendInfo();
		info.setUserTrackedId(id);
		info.setUserName(name);
		return info;
	}

	private static List<String> names(List<UserFriendInfo> list) {
		List<String> names = new ArrayList<String>();
		for (UserFriendInfo info : list) {
			names.add(info.getUserName());
		}
		return names;
	}

	// The dashboard's sync fills "All_me" (twice, as on two starts); CreateGroupFragment stores "g1".
	private void storeGroups() {
		// The "All" group is inserted twice with the same id. Later checks expect three friends
		// and two groups, not duplicates, so the second insert replaces the first.
		for (int i = 0; i < 2; i++) {
			UserTrackedGroupInfo all = new UserTrackedGroupInfo();
			all.setGroupId("All_me");
			all.setIsGroupTracked(1);
			all.setUserFriendInfoList(Arrays.asList(friend("f1", "Ann"), friend("f2", "Bob"), friend("f3", "Cy")));
			db.insertTrackedGroupInfo(all, true);
		}
		UserTrackedGroupInfo group = new UserTrackedGroupInfo();
		group.setGroupId("g1");
		group.setGroupName("Team");
		group.setGroupChatName("Team");
		group.setGroupAdminId("me");
		group.setGroupStrength("2");
		group.setIsGroupTracked(1);
		// A status of 1 marks a current member, while insertTrackedGroupMember with 0 later
		// removes one.
		HashMap<String, Integer> members = new HashMap<String, Integer>();
		members.put("f1", 1);
		members.put("f2", 1);
		group.setUserFriendIdWithStatusList(members);
		db.insertTrackedGroupInfo(group, false);
	}

	@Test
	public void groupReadByIdAndAllGroupWithAddMemberChoices() {
		storeGroups();

		UserTrackedGroupInfo group = db.getUserGroupInfo("g1");
		assertEquals("Team", group.getGroupChatName());
		assertEquals("me", group.getGroupAdminId());
		assertEquals("2", group.getGroupStrength());
		// Members are stored only by id, and their names are filled in from the matching "All_me"
		// friends.
		assertEquals(Arrays.asList("Ann", "Bob"), names(group.getUserFriendInfoList()));
		assertEquals(Arrays.asList("Ann", "Bob", "Cy"), names(db.getUserGroupInfo("All_me").getUserFriendInfoList()));
		// The two groups with tracked flag "1" are "All_me", stored once despite two inserts, and
		// "g1".
		assertEquals(2, db.getAllTrackedGroupInfo("1").size());
		// Returns the "All_me" friends not in the given list. For Ann and Bob, only Cy is left to
		// offer.
		assertEquals(Arrays.asList("Cy"), names(db.getUserFriendContactIdList("All_me", group.getUserFriendInfoList())));
		// An unknown group id gives null, not an empty group.
		assertNull(db.getUserGroupInfo("g2"));
	}

	@Test
	public void memberInsertedAgainWithZeroLeavesGroup() {
		storeGroups();

		// Inserting an existing member again with status 0 overwrites the row and drops that
		// member from the group.
		db.insertTrackedGroupMember("g1", "f1", 0, 0, false);

		List<UserFriendInfo> members = db.getUserGroupInfo("g1").getUserFriendInfoList();
		assertEquals(Arrays.asList("Bob"), names(members));
		// The dropped member becomes available to add back, alongside Cy.
		assertEquals(Arrays.asList("Ann", "Cy"), names(db.getUserFriendContactIdList("All_me", members)));
	}

	@Test
	public void groupMessageStatusSetThroughRowId() {
		GroupChattingMessageInfo message = new GroupChattingMessageInfo();
		// The message starts with an empty id, which the later status update replaces with the
		// server's id.
		message.setMessageId("");
		message.setMessage("hi");
		message.setRecieverId("g1");
		message.setSenderId("me");
		int rowId = (int) db.insertGroupChatInfo(message);

		// The row id returned by the insert is the key for setting both the server id and the
		// status.
		assertTrue(db.updateGroupChatMsgStatus("srv-9", 1, rowId));

		GroupChattingMessageInfo stored = db.getGroupChatMessage(rowId);
		assertEquals("srv-9", stored.getMessageId());
		assertEquals(1, stored.getMessageStatus());
		assertEquals("g1", stored.getRecieverId());
		assertEquals("hi", db.getGroupChatMessageList("g1", 0, 100).get(0).getMessage());
		// The next row id does not exist, so the read returns null.
		assertNull(db.getGroupChatMessage(rowId + 1));
	}

	private static RecentChatInfo recent(String id, int isGroup, String message, String time) {
		RecentChatInfo info = new RecentChatInfo();
		info.setId(id);
		info.setIsGroup(isGroup);
		info.setMessage(message);
		info.setRecentTime(time);
		return info;
	}

	@Test
	public void recentChatReplacedByIdAndIsGroup() {
		db.insertRecentInfo(recent("x", 0, "old", "1700000000100"));
		db.insertRecentInfo(recent("x", 1, "group", "1700000000200"));
		// Rows are keyed by id together with isGroup. The third insert replaces the first ("x",0)
		// row, while ("x",1) stays separate, leaving two rows.
		db.insertRecentInfo(recent("x", 0, "new", "1700000000300"));

		List<RecentChatInfo> list = db.getRecentChatList();
		assertEquals(2, list.size());
		// Sorted by time, newest first: "new" at time 300 comes before the group row at time 200.
		assertEquals("new", list.get(0).getMessage());
		assertEquals(1, list.get(1).getIsGroup());
	}

	@Test
	public void singleConversationReadInBothDirectionsAndPaged() {
		// The third row is with a different peer and must not appear in the a-b conversation.
		String[][] rows = {{"a", "b", "1"}, {"b", "a", "2"}, {"a", "c", "other"}, {"a", "b", "3"}};
		for (String[] row : rows) {
			ChattingMessageInfo message = new ChattingMessageInfo();
			message.setSenderId(row[0]);
			message.setRecieverId(row[1]);
			message.setMessage(row[2]);
			db.inserSingleChatInfo(message);
		}

		// Both directions belong to one conversation, returned oldest first.
		assertEquals(Arrays.asList("1", "2", "3"), messages(db.getSingleChatMessageList("a", "b", 0, 100)));
		// Pages count back from the newest message: offset 0 and limit 2 give the latest two, "2"
		// and "3", still in time order.
		assertEquals(Arrays.asList("2", "3"), messages(db.getSingleChatMessageList("b", "a", 0, 2)));
		// Offset 2 skips the two newest messages, leaving only "1".
		assertEquals(Arrays.asList("1"), messages(db.getSingleChatMessageList("b", "a", 2, 2)));
	}

	private static List<String> messages(List<ChattingMessageInfo> list) {
		List<String> texts = new ArrayList<String>();
		for (ChattingMessageInfo info : list) {
			texts.add(info.getMessage());
		}
		return texts;
	}
}
