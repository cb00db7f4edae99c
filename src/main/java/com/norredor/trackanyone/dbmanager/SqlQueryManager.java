/*
 * Builds SQL statement strings for the app's SQLite tables. These are fixed CREATE TABLE texts,
 * SELECT texts taken from SqlQueryConstants, and SELECT texts assembled from arguments. A single
 * eagerly created instance is handed out by getInstance. It holds no state, so the methods can be
 * called in any order. Values put into the chat query pass through escapeSqlValue before being
 * quoted; table and column names are joined in as given.
 */
package com.norredor.trackanyone.dbmanager;

import android.util.Log;

public class SqlQueryManager {
	public static final String TAG = "SqlQueryManager";

	/**
	 * Created when the class loads; the private constructor keeps it the only instance.
	 */
	private static final SqlQueryManager mSqlQueryManager = new SqlQueryManager();

	private SqlQueryManager() {

	}

	public static SqlQueryManager getInstance() {
		return mSqlQueryManager;
	}

	public String getUserInfoCreateTableQuery() {
		return "CREATE TABLE UserInfo (Id int, UserName text, MobileNo text, IMEINo text )";
	}

	public String getContactInfoCreateTableQuery() {
		// MobileNo is the primary key, so a plain insert of a second row with the same number is
		// rejected.
		return "CREATE TABLE ContactInfo (Id int, ContactName text, ContactId text, MobileNo text PRIMARY KEY)";
	}

	public String getUserInfoSelectQuery() {
		return SqlQueryConstants.SELECT_QUERY_FOR_USER_INFO_TABLE;
	}

	public String getContactInfoSelectQuery() {
		return SqlQueryConstants.SELECT_QUERY_FOR_CONTACT_IFNO_TABLE;
	}

	public String getTrackedUserInfoCreateTableQuery() {
		return "CREATE TABLE TrackedUserInfo (userId text, UserName text, MobileNo text, EmailId text, ProfileImage text, CountryCode text, TrackedId text, Latitude text, Longitude text, Address text, DateTime text )";
	}

	public String getTrackedUserInfoSelectQuery() {
		return SqlQueryConstants.SELECT_QUERY_FOR_TRACKED_USER_INFO_TABLE;
	}

	public String getAppUserInfoCreateTableQuery() {
		return "CREATE TABLE AppUserInfo (Id int, ContactName text, ContactId text, MobileNo text PRIMARY KEY )";
	}

	public String getAppUserInfoSelectQuery() {
		return SqlQueryConstants.SELECT_QUERY_FOR_APP_USER_INFO_TABLE;
	}

	public String getNotificationMessageInfoCreateTableQuery() {
		return "CREATE TABLE NotificationMessageInfo (Id int, NotificationMessageTitle text, NotificationMessageText text, NotificationMessageTimeStamp text)";
	}

	public String getNotificationMessageInfoSelectQuery() {
		return SqlQueryConstants.SELECT_QUERY_FOR_NOTIFICATION_MESSAGE_INFO_TABLE;
	}

	/**
	 * tableName is concatenated unchanged, so it must already be a valid table identifier.
	 */
	public String getSelectQuery(String tableName) {
		return "SELECT * FROM " + tableName;
	}

	/**
	 * column must not be null, since its length is read before anything else. A null table name is
	 * logged and gives null, and an empty array selects every column. Example: table T with
	 * {"a","b"} gives "select  a,b from T", where the double space comes from getColumnString.
	 */
	public String getSelectQuery(String tableName, String[] column) {
		String selectQuery = null;
		int noOfColumn = column.length;
		if (tableName == null) {
			Log.e(TAG, "Table Name is NULL!!!");
		} else if (noOfColumn > 0) {
			selectQuery = "select " + getColumnString(column) + " from "
					+ tableName;
		} else {
			selectQuery = "select * from " + tableName;
		}
		return selectQuery;
	}

	/**
	 * Joins the names with commas after a leading space, so {"a","b"} becomes " a,b"; an empty
	 * array leaves just the space.
	 */
	private String getColumnString(String[] column) {
		String columnStr = " ";
		int noOfColumn = column.length;
		for (int i = 0; i < noOfColumn; i++) {
			if (i > 0) {
				columnStr += ",";
			}
			columnStr += column[i];
		}
		return columnStr;
	}

	// Doubles single quotes so a value cannot break out of its SQL string literal
	private String escapeSqlValue(String value) {
		// A null value stays null, which string concatenation later writes as the text null; e.g.
		// it's becomes it''s.
		return value == null ? null : value.replace("'", "''");
	}

	// User Friend Information
	public String getQueryForCreateFriendInfoTable() {

		// creating friend information table
		return "CREATE TABLE contactFriendInformationTable (userTrackedId text PRIMARY KEY, mobile TEXT, countryCode TEXT"
				+ ", userName TEXT, emailId TEXT, userId TEXT, userLatitude TEXT, userLongitude TEXT,"
				+ " profilePic TEXT, userTimeStamp TEXT, userAddress TEXT )";
	}

	// User Group Information:
	public String getQueryForCreateGroupInfoTable() {
		// creating group information table
		return "CREATE TABLE groupInformationTable (id INTEGER PRIMARY KEY   AUTOINCREMENT, groupId TEXT, groupName TEXT, groupChatName TEXT,"
				+ " profilePic TEXT, groupStrength INTEGER, isGroupTracked INTEGER, groupAdminId TEXT)";
	}

	// User Group Member Information
	public String getQueryForCreateGroupMemberInfoTable() {

		// creating group member information table
		return "CREATE TABLE groupMemberInformationTable (groupId TEXT, groupMemberId TEXT, isGroupMember INTEGER, "
				+ "isGroupAdmin INTEGER, PRIMARY KEY (groupId,groupMemberId))";
	}

	// Group Chat Information
	public String getQueryForCreateGroupChatInfoTable() {
		// creating group chat info table
		return "CREATE TABLE groupChatMessageInfoTable (id INTEGER PRIMARY KEY   AUTOINCREMENT, messageId TEXT, message TEXT, messageType INTEGER, "
				+ "sendDate TEXT, recieveDate TEXT, senderId TEXT, groupId TEXT, userName TEXT, messageStatus INTEGER, isMine INTEGER)";
	}

	// Chat Message Information
	public String getQueryForCreateChatMessageInfoTable() {
		// creating chat message info table
		return "CREATE TABLE chatMessageInfoTable (id INTEGER PRIMARY KEY   AUTOINCREMENT, messageId TEXT, message TEXT, messageType INTEGER, "
				+ "sendDate TEXT, recieveDate TEXT, senderId TEXT, recieverId TEXT, userName TEXT, messageStatus INTEGER, isMine INTEGER)";
	}

	/**
	 * id and isGroup together form the key, so one id value can have one row as a person and
	 * another as a group.
	 */
	public String getQueryForCreateRecentChatMessageInfoTable() {
		// creating recent chat message info table
		return "CREATE TABLE recentChatInfoTable (id text , message TEXT, messageType INTEGER, "
				+ "recentTime TEXT, userStatus TEXT, isGroup INTEGER, userName TEXT, profilePic TEXT, messageStatus INTEGER, PRIMARY KEY (id,isGroup))";
	}

	/**
	 * SQL's AND binds tighter than OR, so rows match either direction of the conversation: sender
	 * to receiver, or receiver to sender. SQLite reads "limit a, b" as skip a rows, then return at
	 * most b. So startIndex is an offset and endIndex a row count; e.g. 20, 10 gives rows 21 to 30
	 * of the newest-first order.
	 */
	public String getMessageInfoSelectQueryForUser(String senderId,
			String revieverId, int startIndex, int endIndex) {
		String safeSenderId = escapeSqlValue(senderId);
		String safeRevieverId = escapeSqlValue(revieverId);
		String selectQuery = "SELECT * FROM chatMessageInfoTable WHERE senderId LIKE '"
				+ safeSenderId
				+ "' AND recieverId LIKE '"
				+ safeRevieverId
				+ "' OR senderId LIKE '"
				+ safeRevieverId
				+ "' AND recieverId LIKE '"
				+ safeSenderId
				+ "' order by id DESC" + " limit " + startIndex + ", " + endIndex;
		return selectQuery;
	}
	
	/**
	 * Matches only the row whose id equals startIndex, returning at most endIndex rows.
	 */
	public String getMessageInfoSelectQueryForUser(int startIndex, int endIndex) {
		String selectQuery = "SELECT * FROM chatMessageInfoTable WHERE id = '"
				+ startIndex
				+ "' order by id DESC" + " limit " + endIndex;
		return selectQuery;
	}
}
