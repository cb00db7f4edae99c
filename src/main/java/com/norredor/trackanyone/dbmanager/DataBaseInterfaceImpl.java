/*
 * Keeps friends, groups with their members, single and group chat messages, recent-chat rows and
 * notifications in one SQLite file opened through a private SQLiteOpenHelper. Callers get the one
 * instance from getInstance. Each operation fetches the writable connection itself, so
 * openReadWriteDB is not needed before a call. Groups reach friends through the member table:
 * insertTrackedGroupInfo replaces a group's stored member set, and every member read joins member
 * rows to friend rows. Message reads page backward from the newest row and return the page in
 * ascending order, and each read closes its cursor after use.
 */
package com.norredor.trackanyone.dbmanager;

import static com.norredor.trackanyone.dbmanager.SqlQueryConstants.*;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norredor.trackanyone.datamodel.ChattingMessageInfo;
import com.norredor.trackanyone.datamodel.GroupChattingMessageInfo;
import com.norredor.trackanyone.datamodel.NotificationMessageInfo;
import com.norredor.trackanyone.datamodel.RecentChatInfo;
import com.norredor.trackanyone.datamodel.UserFriendInfo;
import com.norredor.trackanyone.datamodel.UserTrackedGroupInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * SQLite storage behind DataBaseInterface: one instance per process over the tables of
 * SqlQueryConstants.
 */
public class DataBaseInterfaceImpl implements DataBaseInterface {

	private static final String DATABASE_NAME = "trackAnyOne.db";
	/**
	 * SQLiteOpenHelper calls onUpgrade when this number is higher than the one stored in the file;
	 * onCreate runs only when the file is new.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static DataBaseInterfaceImpl mInstance;
	private final DataBaseHelper mDBHelper;

	private DataBaseInterfaceImpl(Context context) {
		// The application context keeps the long-lived instance from holding on to the caller's
		// own context.
		mDBHelper = new DataBaseHelper(context.getApplicationContext());
	}

	/**
	 * synchronized makes the null check and the creation one step, so two threads cannot each
	 * build an instance.
	 */
	public static synchronized DataBaseInterfaceImpl getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new DataBaseInterfaceImpl(context);
		}
		return mInstance;
	}

	private static class DataBaseHelper extends SQLiteOpenHelper {

		DataBaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs only when the database file is created, inside the helper's transaction; all
			// seven table definitions come from SqlQueryConstants.
			db.execSQL(CREATE_TABLE_FOR_FRIEND_INFO);
			db.execSQL(CREATE_TABLE_FOR_GROUP_INFO);
			db.execSQL(CREATE_TABLE_FOR_GROUP_MEMBER_INFO);
			db.execSQL(CREATE_TABLE_FOR_RECENT_CAHT_INFO);
			db.execSQL(CREATE_TABLE_FOR_CHAT_MESSAGE);
			db.execSQL(CREATE_TABLE_FOR_GROUP_CHAT_MESSAGE);
			db.execSQL(CREATE_TABLE_FOR_NOTIFICATION_MESSAGE_INFO);
		}

		/**
		 * Empty: a higher DATABASE_VERSION leaves existing tables and rows as they are.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	// Every method works on the helper's shared connection, which reopens after closeDB.
	private SQLiteDatabase db() {
		return mDBHelper.getWritableDatabase();
	}

	private static String str(Cursor c, String column) {
		// getColumnIndexOrThrow throws IllegalArgumentException when the cursor has no such
		// column, rather than reading index -1.
		return c.getString(c.getColumnIndexOrThrow(column));
	}

	private static int num(Cursor c, String column) {
		return c.getInt(c.getColumnIndexOrThrow(column));
	}

	@Override
	public void openReadOnlyDB() {
		// The returned handle is dropped; later calls still go through db(), which asks for the
		// writable connection.
		mDBHelper.getReadableDatabase();
	}

	@Override
	public void openReadWriteDB() {
		mDBHelper.getWritableDatabase();
	}

	@Override
	public void closeDB() {
		mDBHelper.close();
	}

	@Override
	public void deleteRecords(String tableName) {
		// A null where clause deletes every row but keeps the table.
		db().delete(tableName, null, null);
	}

	@Override
	public boolean deleteTable(String tableName) {
		try {
			// IF EXISTS makes a missing table count as success; only an SQLException gives false.
			// A dropped table comes back only through onCreate, that is, on a new database file.
			db().execSQL("DROP TABLE IF EXISTS " + tableName);
			return true;
		} catch (SQLException e) {
			return false;
		}
	}

	/* Messages: both chat tables, the group table holding recieverId in its groupId column */

	private static ContentValues messageValues(ChattingMessageInfo m, String recieverColumn) {
		// ID is left out, so an id set on the message is not stored; readMessage reads the stored
		// ID back.
		ContentValues values = new ContentValues();
		values.put(MESSAGE_ID, m.getMessageId());
		values.put(MESSAGE, m.getMessage());
		values.put(MESSAGE_TYPE, m.getMessageType());
		values.put(SEND_DATE, m.getSendDate());
		values.put(RECIEVE_DATE, m.getRecieveDate());
		values.put(SENDER_ID, m.getSenderId());
		// recieverColumn lets both tables share this builder: RECIEVER_ID for single chats,
		// GROUP_ID for groups.
		values.put(recieverColumn, m.getRecieverId());
		values.put(USERNAME, m.getUserName());
		values.put(MESSAGE_STATUS, m.getMessageStatus());
		values.put(IS_MINE, m.getIsMine());
		return values;
	}

	/**
	 * Generic so the caller's instance comes back typed, for example a GroupChattingMessageInfo
	 * from the group table without a cast.
	 */
	private static <T extends ChattingMessageInfo> T readMessage(Cursor c, T m, String recieverColumn) {
		m.setId(num(c, ID));
		m.setMessageId(str(c, MESSAGE_ID));
		m.setMessage(str(c, MESSAGE));
		m.setMessageType(num(c, MESSAGE_TYPE));
		m.setSendDate(str(c, SEND_DATE));
		m.setRecieveDate(str(c, RECIEVE_DATE));
		m.setSenderId(str(c, SENDER_ID));
		m.setRecieverId(str(c, recieverColumn));
		m.setUserName(str(c, USERNAME));
		m.setMessageStatus(num(c, MESSAGE_STATUS));
		m.setIsMine(num(c, IS_MINE));
		return m;
	}

	// The row with local id rowId takes the server's messageId and the status.
	private boolean updateMessageStatus(String table, String messageId, int status, int rowId) {
		ContentValues values = new ContentValues();
		values.put(MESSAGE_ID, messageId);
		values.put(MESSAGE_STATUS, status);
		// True when at least one row changed; false when no row has an ID equal to rowId.
		return db().update(table, values, ID + "=?", new String[] {String.valueOf(rowId)}) > 0;
	}

	@Override
	public long inserSingleChatInfo(ChattingMessageInfo chatInfo) {
		// Returns the new row id, or -1 when SQLite reports a failure.
		return db().insert(SINGLE_CHAT_MESSAGE_INFO_TABLE, null, messageValues(chatInfo, RECIEVER_ID));
	}

	// Newest page first in the query (offset lowerLimit, at most upperLimit rows), returned oldest first.
	@Override
	public List<ChattingMessageInfo> getSingleChatMessageList(String senderId, String recieverId, int lowerLimit, int upperLimit) {
		// The selection matches the conversation in both directions. Example: lowerLimit 20 and
		// upperLimit 20 give the 21st to 40th newest messages.
		Cursor c = db().query(SINGLE_CHAT_MESSAGE_INFO_TABLE, null,
				"(" + SENDER_ID + "=? AND " + RECIEVER_ID + "=?) OR (" + SENDER_ID + "=? AND " + RECIEVER_ID + "=?)",
				new String[] {senderId, recieverId, recieverId, senderId}, null, null, ID + " DESC",
				lowerLimit + "," + upperLimit);
		List<ChattingMessageInfo> list = new ArrayList<ChattingMessageInfo>();
		while (c.moveToNext()) {
			// Each row goes to the front, reversing the DESC order: rows read with ID 9, 8, 7 end
			// as [7, 8, 9].
			list.add(0, readMessage(c, new ChattingMessageInfo(), RECIEVER_ID));
		}
		c.close();
		return list;
	}

	@Override
	public boolean updateSingleChatMsgStatus(String messageId, int status, int isMine) {
		// isMine goes in as the row id: the row whose ID equals it takes messageId and status.
		return updateMessageStatus(SINGLE_CHAT_MESSAGE_INFO_TABLE, messageId, status, isMine);
	}

	@Override
	public void deleteSingleChat(String senderId, String recieverId) {
		// Removes the messages of both directions and leaves other conversations of either user.
		db().delete(SINGLE_CHAT_MESSAGE_INFO_TABLE,
				"(" + SENDER_ID + "=? AND " + RECIEVER_ID + "=?) OR (" + SENDER_ID + "=? AND " + RECIEVER_ID + "=?)",
				new String[] {senderId, recieverId, recieverId, senderId});
	}

	@Override
	public ChattingMessageInfo getSingleChatMessage(int messageId) {
		// Matches the local ID column, not MESSAGE_ID, despite the parameter name.
		Cursor c = db().query(SINGLE_CHAT_MESSAGE_INFO_TABLE, null, ID + "=?",
				new String[] {String.valueOf(messageId)}, null, null, null);
		// null when no row has that ID.
		ChattingMessageInfo info = c.moveToFirst() ? readMessage(c, new ChattingMessageInfo(), RECIEVER_ID) : null;
		c.close();
		return info;
	}

	@Override
	public long insertGroupChatInfo(GroupChattingMessageInfo chatInfo) {
		// recieverId, the group, lands in the GROUP_ID column.
		return db().insert(GROUP_CHAT_MESSAGE_INFO_TABLE, null, messageValues(chatInfo, GROUP_ID));
	}

	// senderId is the member, recieverId the group.
	@Override
	public int deleteGroupMemeber(String senderId, String recieverId) {
		// Works on the member table, not on messages. Returns the number of rows removed, 0 when
		// the pair is not stored.
		return db().delete(GROUP_MEMBER_INFORMATION_TABLE, GROUP_MEMBER_ID + "=? AND " + GROUP_ID + "=?",
				new String[] {senderId, recieverId});
	}

	@Override
	public List<GroupChattingMessageInfo> getGroupChatMessageList(String groupId, int lowerLimit, int upperLimit) {
		// Same paging and reversal as the single chat list, filtered by group alone.
		Cursor c = db().query(GROUP_CHAT_MESSAGE_INFO_TABLE, null, GROUP_ID + "=?", new String[] {groupId},
				null, null, ID + " DESC", lowerLimit + "," + upperLimit);
		List<GroupChattingMessageInfo> list = new ArrayList<GroupChattingMessageInfo>();
		while (c.moveToNext()) {
			list.add(0, readMessage(c, new GroupChattingMessageInfo(), GROUP_ID));
		}
		c.close();
		return list;
	}

	@Override
	public boolean updateGroupChatMsgStatus(String messageId, int status, int isMine) {
		// As with single chats, isMine is matched against the local ID.
		return updateMessageStatus(GROUP_CHAT_MESSAGE_INFO_TABLE, messageId, status, isMine);
	}

	@Override
	public void deleteGroupChat(String groupId, String messageId) {
		// Matches the server's MESSAGE_ID within the group, unlike getGroupChatMessage, which
		// takes the local ID.
		db().delete(GROUP_CHAT_MESSAGE_INFO_TABLE, GROUP_ID + "=? AND " + MESSAGE_ID + "=?",
				new String[] {groupId, messageId});
	}

	@Override
	public GroupChattingMessageInfo getGroupChatMessage(int messageId) {
		Cursor c = db().query(GROUP_CHAT_MESSAGE_INFO_TABLE, null, ID + "=?",
				new String[] {String.valueOf(messageId)}, null, null, null);
		GroupChattingMessageInfo info = c.moveToFirst() ? readMessage(c, new GroupChattingMessageInfo(), GROUP_ID) : null;
		c.close();
		return info;
	}

	/* Recent chats */

	@Override
	public boolean insertRecentInfo(RecentChatInfo recentInfo) {
		ContentValues values = new ContentValues();
		values.put(ID, recentInfo.getId());
		values.put(MESSAGE, recentInfo.getMessage());
		values.put(MESSAGE_TYPE, recentInfo.getMessageType());
		values.put(RECENT_MESSAGE_TIME, recentInfo.getRecentTime());
		values.put(USER_STATUS, recentInfo.getUserStatus());
		values.put(IS_GROUP, recentInfo.getIsGroup());
		values.put(USER_NAME, recentInfo.getName());
		values.put(PROFILE_PIC, recentInfo.getIcon());
		values.put(MESSAGE_STATUS, recentInfo.getMessageStatus());
		// With CONFLICT_REPLACE, a row that clashes with a uniqueness constraint of the table is
		// deleted and this one inserted. The result is false only when the insert returns -1.
		return db().insertWithOnConflict(RECENT_CHAT_INFORMATION_TABLE, null, values,
				SQLiteDatabase.CONFLICT_REPLACE) != -1;
	}

	@Override
	public void deleteRecentChat(RecentChatInfo chatInfo) {
		// Both columns must match: removing id 5 with isGroup 0 leaves a group row with id 5.
		db().delete(RECENT_CHAT_INFORMATION_TABLE, ID + "=? AND " + IS_GROUP + "=?",
				new String[] {chatInfo.getId(), String.valueOf(chatInfo.getIsGroup())});
	}

	@Override
	public List<RecentChatInfo> getRecentChatList() {
		// A plain text sort would put "999" above "1000"; the integer cast orders them by value.
		Cursor c = db().query(RECENT_CHAT_INFORMATION_TABLE, null, null, null, null, null,
				"CAST(" + RECENT_MESSAGE_TIME + " AS INTEGER) DESC");
		List<RecentChatInfo> list = new ArrayList<RecentChatInfo>();
		while (c.moveToNext()) {
			RecentChatInfo info = new RecentChatInfo();
			info.setId(str(c, ID));
			info.setMessage(str(c, MESSAGE));
			info.setMessageType(num(c, MESSAGE_TYPE));
			info.setRecentTime(str(c, RECENT_MESSAGE_TIME));
			info.setUserStatus(str(c, USER_STATUS));
			info.setIsGroup(num(c, IS_GROUP));
			info.setName(str(c, USER_NAME));
			info.setIcon(str(c, PROFILE_PIC));
			info.setMessageStatus(num(c, MESSAGE_STATUS));
			list.add(info);
		}
		c.close();
		return list;
	}

	/* Groups */

	// A group already stored under the same groupId is updated in place, and its stored members
	// become the ones passed. deviceID is not used.
	@Override
	public void insertTrackedGroupInfo(UserTrackedGroupInfo groupInfo, boolean deviceID) {
		String groupId = groupInfo.getGroupId();
		ContentValues values = new ContentValues();
		values.put(GROUP_ID, groupId);
		values.put(GROUP_NAME, groupInfo.getGroupName());
		values.put(GROUP_CHAT_NAME, groupInfo.getGroupChatName());
		values.put(PROFILE_PIC, groupInfo.getGroupProfilePic());
		values.put(GROUP_MEMBER_STRENGTH, groupInfo.getGroupStrength());
		values.put(IS_GROUP_TRACKED, groupInfo.getIsGroupTracked());
		values.put(GROUP_ADMIN_ID, groupInfo.getGroupAdminId());
		// Update first and insert only when no row has this groupId, so this method never gives
		// one group a second row.
		if (db().update(GROUP_INFORMATION_TABLE, values, GROUP_ID + "=?", new String[] {groupId}) == 0) {
			db().insert(GROUP_INFORMATION_TABLE, null, values);
		}
		// Clearing members first makes the lists below the whole stored member set, not an
		// addition to it.
		db().delete(GROUP_MEMBER_INFORMATION_TABLE, GROUP_ID + "=?", new String[] {groupId});
		// The id-with-status map wins over the plain id list, so only one of the two is used. Each
		// map value becomes isGroupMember, with the admin flag 0.
		if (groupInfo.getUserFriendIdWithStatusList() != null) {
			for (Map.Entry<String, Integer> member : groupInfo.getUserFriendIdWithStatusList().entrySet()) {
				insertTrackedGroupMember(groupId, member.getKey(), member.getValue(), 0, true);
			}
		} else if (groupInfo.getUserFriendIdList() != null) {
			// Ids without a status are stored as current members.
			for (String memberId : groupInfo.getUserFriendIdList()) {
				insertTrackedGroupMember(groupId, memberId, 1, 0, true);
			}
		}
		// Applied on top of either list: each friend row is upserted by userTrackedId and its
		// member row stored as current.
		if (groupInfo.getUserFriendInfoList() != null) {
			for (UserFriendInfo friend : groupInfo.getUserFriendInfoList()) {
				insertFriendInfo(friend, true);
				insertTrackedGroupMember(groupId, friend.getUserTrackedId(), 1, 0, true);
			}
		}
		// The admin goes in last, so it replaces an earlier row for the same pair: a map entry {A:
		// 0} with admin A ends as member 1, admin 1.
		if (groupInfo.getGroupAdminId() != null) {
			insertTrackedGroupMember(groupId, groupInfo.getGroupAdminId(), 1, 1, true);
		}
	}

	// The pair (groupId, memberId) is replaced when it is already stored.
	@Override
	public void insertTrackedGroupMember(String groupId, String groupMemeberId, int isGroupMeber, int isGroupAdmin,
			boolean isBulkInsert) {
		ContentValues values = new ContentValues();
		values.put(GROUP_ID, groupId);
		values.put(GROUP_MEMBER_ID, groupMemeberId);
		values.put(IS_GROUP_MEMBER, isGroupMeber);
		values.put(IS_GROUP_ADMIN, isGroupAdmin);
		db().insertWithOnConflict(GROUP_MEMBER_INFORMATION_TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	// Groups with their current members (isGroupMember 1 that have a friend row).
	private List<UserTrackedGroupInfo> readGroups(String selection, String[] args) {
		// Rows come in ID order. The cursor is closed before members are read, so only one cursor
		// is open at a time.
		Cursor c = db().query(GROUP_INFORMATION_TABLE, null, selection, args, null, null, ID);
		List<UserTrackedGroupInfo> list = new ArrayList<UserTrackedGroupInfo>();
		while (c.moveToNext()) {
			UserTrackedGroupInfo info = new UserTrackedGroupInfo();
			info.setId(str(c, ID));
			info.setGroupId(str(c, GROUP_ID));
			info.setGroupName(str(c, GROUP_NAME));
			info.setGroupChatName(str(c, GROUP_CHAT_NAME));
			info.setGroupProfilePic(str(c, PROFILE_PIC));
			info.setGroupStrength(str(c, GROUP_MEMBER_STRENGTH));
			info.setIsGroupTracked(num(c, IS_GROUP_TRACKED));
			info.setGroupAdminId(str(c, GROUP_ADMIN_ID));
			list.add(info);
		}
		c.close();
		for (UserTrackedGroupInfo info : list) {
			// Each group's members come from the member join, one query per group.
			info.setUserFriendInfoList(getUserFriendContactList(info.getGroupId()));
		}
		return list;
	}

	@Override
	public UserTrackedGroupInfo getTrackedGroupInfo(String groupName, String groupId) {
		// Both the name and the groupId must match. Returns the first such group in ID order, or
		// null.
		List<UserTrackedGroupInfo> list = readGroups(GROUP_NAME + "=? AND " + GROUP_ID + "=?",
				new String[] {groupName, groupId});
		return list.isEmpty() ? null : list.get(0);
	}

	// Removes the group row, its members, its chat and its recent-chat row.
	@Override
	public void deleteGroup(UserTrackedGroupInfo userTrackedUserInfo) {
		String[] args = {userTrackedUserInfo.getGroupId()};
		db().delete(GROUP_INFORMATION_TABLE, GROUP_ID + "=?", args);
		db().delete(GROUP_MEMBER_INFORMATION_TABLE, GROUP_ID + "=?", args);
		db().delete(GROUP_CHAT_MESSAGE_INFO_TABLE, GROUP_ID + "=?", args);
		// IS_GROUP=1 keeps a single-chat recent row that shares the id.
		db().delete(RECENT_CHAT_INFORMATION_TABLE, ID + "=? AND " + IS_GROUP + "=1", args);
	}

	// IsGroup selects by isGroupTracked.
	@Override
	public List<UserTrackedGroupInfo> getAllTrackedGroupInfo(String IsGroup) {
		// The string is bound as the value isGroupTracked must equal, and each match comes back
		// with its members.
		return readGroups(IS_GROUP_TRACKED + "=?", new String[] {IsGroup});
	}

	// The current members of groupId other than the member id.
	@Override
	public List<UserFriendInfo> getGroupMemberInfo(String id, String groupId) {
		// A one-element set lets this share the filter used by getUserFriendContactIdList.
		return without(getUserFriendContactList(groupId), Collections.singleton(id));
	}

	// Finds the group by its groupId; null when there is none.
	@Override
	public UserTrackedGroupInfo getUserGroupInfo(String groupAdminId) {
		List<UserTrackedGroupInfo> list = readGroups(GROUP_ID + "=?", new String[] {groupAdminId});
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public void updateGroupTrackedStaus(UserTrackedGroupInfo trackGroupInfo) {
		ContentValues values = new ContentValues();
		values.put(IS_GROUP_TRACKED, trackGroupInfo.getIsGroupTracked());
		// Only isGroupTracked changes; no row is written when the groupId is not stored.
		db().update(GROUP_INFORMATION_TABLE, values, GROUP_ID + "=?", new String[] {trackGroupInfo.getGroupId()});
	}

	@Override
	public void updateGroupName(UserTrackedGroupInfo trackGroupInfo) {
		ContentValues values = new ContentValues();
		// The chat name column is written; GROUP_NAME, which getTrackedGroupInfo matches on, stays
		// as it was.
		values.put(GROUP_CHAT_NAME, trackGroupInfo.getGroupChatName());
		db().update(GROUP_INFORMATION_TABLE, values, GROUP_ID + "=?", new String[] {trackGroupInfo.getGroupId()});
	}

	/**
	 * Keeps the list order and drops entries whose userTrackedId is in ids; with an empty set it
	 * returns a full copy.
	 */
	private static List<UserFriendInfo> without(List<UserFriendInfo> list, Set<String> ids) {
		List<UserFriendInfo> result = new ArrayList<UserFriendInfo>();
		for (UserFriendInfo info : list) {
			if (!ids.contains(info.getUserTrackedId())) {
				result.add(info);
			}
		}
		return result;
	}

	// The current members of group selectionId that are not in userFriendList.
	@Override
	public List<UserFriendInfo> getUserFriendContactIdList(String selectionId, List<UserFriendInfo> userFriendList) {
		// A set gives each member check a hash lookup instead of a scan of userFriendList.
		Set<String> ids = new HashSet<String>();
		for (UserFriendInfo info : userFriendList) {
			ids.add(info.getUserTrackedId());
		}
		return without(getUserFriendContactList(selectionId), ids);
	}

	// The current members (isGroupMember 1) of group selectionId that have a friend row.
	@Override
	public List<UserFriendInfo> getUserFriendContactList(String selectionId) {
		// Selecting f.* returns only friend columns, so readFriend finds its names. Rows are
		// sorted by user name, and a member with no friend row drops out of the join.
		Cursor c = db().rawQuery("SELECT f.* FROM " + CONTACT_FRIEND_INFORMATION_TABLE + " f JOIN "
				+ GROUP_MEMBER_INFORMATION_TABLE + " m ON m." + GROUP_MEMBER_ID + " = f." + USER_TRACKED_ID
				+ " WHERE m." + GROUP_ID + "=? AND m." + IS_GROUP_MEMBER + "=1 ORDER BY f." + USER_NAME,
				new String[] {selectionId});
		List<UserFriendInfo> list = new ArrayList<UserFriendInfo>();
		while (c.moveToNext()) {
			list.add(readFriend(c));
		}
		c.close();
		return list;
	}

	// Removes the friend row and its membership in group id.
	@Override
	public void deleteTrackedUser(String id, String userTrackedId) {
		// With the friend row gone, the join drops this user from every group's list, though
		// membership rows in other groups stay stored.
		db().delete(CONTACT_FRIEND_INFORMATION_TABLE, USER_TRACKED_ID + "=?", new String[] {userTrackedId});
		db().delete(GROUP_MEMBER_INFORMATION_TABLE, GROUP_ID + "=? AND " + GROUP_MEMBER_ID + "=?",
				new String[] {id, userTrackedId});
	}

	/* Friends: isFriendIdTheID picks the column that identifies one, userTrackedId (true) or userId */

	private static UserFriendInfo readFriend(Cursor c) {
		UserFriendInfo info = new UserFriendInfo();
		info.setUserTrackedId(str(c, USER_TRACKED_ID));
		info.setMobile(str(c, MOBILE));
		info.setCountryCode(str(c, COUNTRY_CODE));
		info.setUserName(str(c, USER_NAME));
		info.setEmailId(str(c, USER_EMAIL_ID));
		info.setUserId(str(c, USER_ID));
		info.setLatitude(str(c, USER_LATITUDE));
		info.setLongitude(str(c, USER_LONGITUDE));
		info.setProfilePic(str(c, PROFILE_PIC));
		info.setTimeStamp(str(c, USER_DATE_TIME));
		info.setAddress(str(c, USER_ADDRESS));
		return info;
	}

	@Override
	public boolean insertFriendInfo(UserFriendInfo userFriendInfo, boolean isFriendIdTheID) {
		ContentValues values = new ContentValues();
		values.put(USER_TRACKED_ID, userFriendInfo.getUserTrackedId());
		values.put(MOBILE, userFriendInfo.getMobile());
		values.put(COUNTRY_CODE, userFriendInfo.getCountryCode());
		values.put(USER_NAME, userFriendInfo.getUserName());
		values.put(USER_EMAIL_ID, userFriendInfo.getEmailId());
		values.put(USER_ID, userFriendInfo.getUserId());
		values.put(USER_LATITUDE, userFriendInfo.getLatitude());
		values.put(USER_LONGITUDE, userFriendInfo.getLongitude());
		values.put(PROFILE_PIC, userFriendInfo.getProfilePic());
		values.put(USER_DATE_TIME, userFriendInfo.getTimeStamp());
		values.put(USER_ADDRESS, userFriendInfo.getAddress());
		// The key column is chosen here, and its value is taken from the values just built.
		String key = isFriendIdTheID ? USER_TRACKED_ID : USER_ID;
		// Update first; the insert runs only when no row matched. Example: with isFriendIdTheID
		// false and userId U1 stored, the row for U1 is overwritten and true is returned without
		// inserting.
		return db().update(CONTACT_FRIEND_INFORMATION_TABLE, values, key + "=?", new String[] {values.getAsString(key)}) > 0
				|| db().insertWithOnConflict(CONTACT_FRIEND_INFORMATION_TABLE, null, values,
						SQLiteDatabase.CONFLICT_REPLACE) != -1;
	}

	@Override
	public UserFriendInfo getUserFreindInfromations(String id, boolean isFriendIdTheID) {
		// Same key choice as insertFriendInfo. Returns the first matching row, or null.
		Cursor c = db().query(CONTACT_FRIEND_INFORMATION_TABLE, null, (isFriendIdTheID ? USER_TRACKED_ID : USER_ID) + "=?",
				new String[] {id}, null, null, null);
		UserFriendInfo info = c.moveToFirst() ? readFriend(c) : null;
		c.close();
		return info;
	}

	/* Notifications */

	@Override
	public boolean insertNotificationMessageInfo(NotificationMessageInfo notificationMessageInfo) {
		ContentValues values = new ContentValues();
		values.put(NotificationMessageTitle, notificationMessageInfo.getmNMessageTitle());
		values.put(NotificationMessageText, notificationMessageInfo.getmNMessageText());
		values.put(NotificationMessageTimeStamp, notificationMessageInfo.getmNMessageTimeStamp());
		// True unless insert reports -1.
		return db().insert(NotificationMessageInfoTable, null, values) != -1;
	}

	// Sorted by NotificationMessageInfo's own order (the message text).
	@Override
	public List<NotificationMessageInfo> getNotificationMessageInfo() {
		// Read in no set order; the sort below fixes the order.
		Cursor c = db().query(NotificationMessageInfoTable, null, null, null, null, null, null);
		List<NotificationMessageInfo> list = new ArrayList<NotificationMessageInfo>();
		while (c.moveToNext()) {
			NotificationMessageInfo info = new NotificationMessageInfo();
			info.setmNMessageTitle(str(c, NotificationMessageTitle));
			info.setmNMessageText(str(c, NotificationMessageText));
			info.setmNMessageTimeStamp(str(c, NotificationMessageTimeStamp));
			list.add(info);
		}
		c.close();
		// Collections.sort needs NotificationMessageInfo to be Comparable and is stable, so equal
		// entries keep the order they were read in.
		Collections.sort(list);
		return list;
	}
}
