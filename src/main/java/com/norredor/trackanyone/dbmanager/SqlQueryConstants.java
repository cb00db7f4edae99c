/*
 * Collects the table names, column names and SQL statements for the app's SQLite database. Each
 * statement is built by concatenating the constants when the class loads, so renaming a constant
 * changes every statement that uses it. The exception is a column name typed inside a literal,
 * such as the Id columns and the composite PRIMARY KEY clauses. Some names are shared across
 * tables, for example PROFILE_PIC in the friend, group and recent chat tables, and a few constants
 * are keys that no table here uses.
 */
package com.norredor.trackanyone.dbmanager;

public class SqlQueryConstants {
	
	// columns and table names are here......
	
	/* User info table */
	public static final String UserInfoTable = "UserInfo";
	/**
	 * UserInfo, ContactInfo, NotificationMessageInfo and AppUserInfo each get a literal Id column
	 * of type int that is not a primary key, so SQLite never fills it and it stays NULL unless an
	 * insert supplies it.
	 */
	public static final String UserId = "userId";
	public static final String UserName = "UserName";
	public static final String MobileNo = "MobileNo";
	public static final String IMEINo = "IMEINo";
	
	/* Contact info table */
	public static final String ContactInfoTable = "ContactInfo";
	/**
	 * ContactInfo and AppUserInfo make MobileNo their text primary key, so each holds at most one
	 * row per mobile number.
	 */
	public static final String ContactId = "ContactId";
	public static final String ContactName = "ContactName";
	
	/* NotificationMessageInfo info table */
		public static final String NotificationMessageInfoTable = "NotificationMessageInfo";
		/**
		 * The notification table has no primary key, so inserting the same title, text and
		 * timestamp twice stores two rows.
		 */
		public static final String NotificationMessageTitle ="NotificationMessageTitle";
		public static final String NotificationMessageText = "NotificationMessageText";
		public static final String NotificationMessageTimeStamp = "NotificationMessageTimeStamp";
		
	
	/*  Registered user info table */
	public static final String AppUserInfoTable = "AppUserInfo";
	/**
	 * TrackedUserInfo is created from the constants in this block plus UserId, UserName and
	 * MobileNo, all as text columns.
	 */
	public static final String TrackedUserInfoTable = "TrackedUserInfo";
	public static final String userEmailId ="EmailId";
	public static final String UserProfilePic = "ProfileImage";
	public static final String CountryCode = "CountryCode";
	public static final String TrackedId = "TrackedId";
	public static final String Latitude = "Latitude";
	public static final String Longitude = "Longitude";
	public static final String Address = "Address";
	public static final String DateTime = "DateTime";
	
	/* Query building */
	/* Create Table string For User Info */
	public static final String CREATE_TABLE_FOR_USER_INFO = 
			"CREATE TABLE " + UserInfoTable +
			" (" 
			+"Id"+" "+"int"+", " 
			+UserName+" "+"text"+", "
			+MobileNo+" "+"text"+", "
			+IMEINo+" "+"text"+" )";
	
	/* Create Table string For Contact Info */
	public static final String CREATE_TABLE_FOR_CONTACT_INFO = 
			"CREATE TABLE " + ContactInfoTable +
			" (" 
			+"Id"+" "+"int"+", " 
			+ContactName+" "+"text"+", "
			+ContactId+" "+"text"+", "
			+MobileNo+" "+"text PRIMARY KEY"+")";
	
	/* Create Table string For NotificationMessageInfo info*/
		public static final String CREATE_TABLE_FOR_NOTIFICATION_MESSAGE_INFO = 
				"CREATE TABLE " + NotificationMessageInfoTable +
				" (" 
				+"Id"+" "+"int"+", " 
				+NotificationMessageTitle+" "+"text"+", "
				+NotificationMessageText+" "+"text"+", "
				+NotificationMessageTimeStamp+" "+"text"+")";
		
		
		
	
	/* Create Table string For logged in user contact Information */
	public static final String CREATE_TABLE_FOR_APP_USER_INFO = 
			"CREATE TABLE " + AppUserInfoTable +
			" (" 
			+"Id"+" "+"int"+", " 
			+ContactName+" "+"text"+", "
			+ContactId+" "+"text"+", "
			+MobileNo+" "+"text PRIMARY KEY"+" )";
	 
	 /**
	  * Each select reads every column of every row of one table, with no WHERE or ORDER BY, so the
	  * query does not fix the row order.
	  */
	 public static String SELECT_QUERY_FOR_APP_USER_INFO_TABLE = "SELECT * FROM "+AppUserInfoTable;
	 public static String SELECT_QUERY_FOR_CONTACT_IFNO_TABLE = "SELECT * FROM "+ContactInfoTable;
	 public static String SELECT_QUERY_FOR_USER_INFO_TABLE = "SELECT * FROM "+UserInfoTable;
	 public static String SELECT_QUERY_FOR_TRACKED_USER_INFO_TABLE = "SELECT * FROM "+TrackedUserInfoTable;
	 public static String SELECT_QUERY_FOR_NOTIFICATION_MESSAGE_INFO_TABLE = "SELECT * FROM "+NotificationMessageInfoTable;
	 
	/*  GCM ID */
	public static final String GCM_ID = "gcmid";
	/**
	 * GCM_ID and IMEI_NO appear in no table here, while COUNTRY_CODE, MOBILE and USERNAME are
	 * reused as column names in the friend and chat tables.
	 */
	public static final String IMEI_NO = "imeino";
	public static final String COUNTRY_CODE = "countryCode";
	
	/*  friends and other info */
	
	public static final String MOBILE = "mobile";
	/**
	 * USERNAME and USER_NAME share the value "userName"; the chat tables use USERNAME, and the
	 * friend and recent chat tables use USER_NAME.
	 */
	public static final String USERNAME = "userName";
	public static final String PROFILE_PIC = "profilePic";
	
	
	/* 
	 *database information of nonuser and non tracking user informations..
	 * */
	
	/* table name : contactFriendInformationTable */
	public static final String CONTACT_FRIEND_INFORMATION_TABLE = "contactFriendInformationTable";
	/*columns of contactFriendInformationTable */
	public static final String USER_ID = "userId";
	/**
	 * USER_STATUS belongs to the recent chat table, not to the friend table whose columns follow.
	 */
	public static final String USER_STATUS = "userStatus";
	public static final String USER_NAME = "userName";
	public static final String USER_LATITUDE = "userLatitude";
	public static final String USER_LONGITUDE = "userLongitude";
	public static final String USER_DATE_TIME = "userTimeStamp";
	public static final String USER_EMAIL_ID = "emailId";
	/**
	 * userTrackedId is the friend table's primary key, so writing a second record with the same
	 * tracked id conflicts with the first.
	 */
	public static final String USER_TRACKED_ID = "userTrackedId";
	public static final String USER_ADDRESS ="userAddress";
	
	/*Create table for each user friend information */
	
	public static final String CREATE_TABLE_FOR_FRIEND_INFO = 
			"CREATE TABLE " + CONTACT_FRIEND_INFORMATION_TABLE +
			" (" 
			+USER_TRACKED_ID+" "+"text PRIMARY KEY"+", " 
			+MOBILE+" "+"TEXT"+", "
			+COUNTRY_CODE+" "+"TEXT"+", "
			+USER_NAME+" "+"TEXT"+", "
			+USER_EMAIL_ID+" "+"TEXT"+", "
			+USER_ID+" "+"TEXT"+", "
			+USER_LATITUDE+" "+"TEXT"+", "
			+USER_LONGITUDE+" "+"TEXT"+", "
			+PROFILE_PIC+" "+"TEXT"+", "
			+USER_DATE_TIME+" "+"TEXT"+", "
			+USER_ADDRESS+" "+"TEXT"+" )";
	
	/*
	 * Database args for the group information
	 * */
	public static final String ID ="id";
	/**
	 * ID is an auto-numbered INTEGER PRIMARY KEY in the group table and both chat tables, but a
	 * text column in the recent chat table.
	 */
	public static final String GROUP_ID = "groupId";
	public static final String GROUP_INFORMATION_TABLE = "groupInformationTable";
	public static final String GROUP_MEMBER_STRENGTH ="groupStrength";
	public static final String IS_GROUP_TRACKED ="isGroupTracked";
	public static final String GROUP_NAME ="groupName";
	public static final String GROUP_CHAT_NAME ="groupChatName";
	public static final String GROUP_ADMIN_ID ="groupAdminId";
	
	/* Table for group member information */
	
	public static final String IS_GROUP_MEMBER ="isGroupMember";
	public static final String IS_GROUP_ADMIN ="isGroupAdmin";
	public static final String GROUP_MEMBER_INFORMATION_TABLE = "groupMemberInformationTable";
	public static final String GROUP_MEMBER_ID ="groupMemberId";
	
	/**
	 * AUTOINCREMENT gives each new group row a fresh id, while groupId has no unique constraint,
	 * so two rows can carry the same groupId.
	 */
	public static final String CREATE_TABLE_FOR_GROUP_INFO =  
			"CREATE TABLE " + GROUP_INFORMATION_TABLE +
			" (" 
			+ID+" "+"INTEGER PRIMARY KEY   AUTOINCREMENT"+", " 
			+GROUP_ID+" "+"TEXT"+", "
			+GROUP_NAME+" "+"TEXT"+", "
			+GROUP_CHAT_NAME+" "+"TEXT"+", "
			+PROFILE_PIC+" "+"TEXT"+", "
			+GROUP_MEMBER_STRENGTH+" "+"INTEGER"+", "
			+IS_GROUP_TRACKED+" "+"INTEGER"+", "
			+GROUP_ADMIN_ID+" "+"TEXT"+")";  
	
	/**
	 * The key clause names groupId and groupMemberId inside a literal, so renaming GROUP_ID or
	 * GROUP_MEMBER_ID without editing it would make the statement refer to columns that no longer
	 * exist.
	 */
	public static final String CREATE_TABLE_FOR_GROUP_MEMBER_INFO =  
			"CREATE TABLE " + GROUP_MEMBER_INFORMATION_TABLE +
			" (" 
			+GROUP_ID+" "+"TEXT"+", "
			+GROUP_MEMBER_ID+" "+"TEXT"+", "
			+IS_GROUP_MEMBER+" "+"INTEGER"+", "
		    +IS_GROUP_ADMIN+" "+"INTEGER"+", PRIMARY KEY (groupId,groupMemberId)"+")";
			
	public static final String RECENT_CHAT_INFORMATION_TABLE ="recentChatInfoTable";
	public static final String MESSAGE ="message";
	public static final String MESSAGE_TYPE ="messageType";
	public static final String RECENT_MESSAGE_TIME="recentTime";
	public static final String IS_GROUP ="isGroup";
	public static final String MESSAGE_STATUS ="messageStatus";
	public static final String IS_BLOCKED="isBlocked";
	
	/**
	 * The key is the pair (id, isGroup), so a person and a group whose ids are the same string
	 * each keep their own recent entry. As in the member table, the key names are typed as a
	 * literal.
	 */
	public static final String CREATE_TABLE_FOR_RECENT_CAHT_INFO = 
			"CREATE TABLE " + RECENT_CHAT_INFORMATION_TABLE +
			" (" 
			+ID+" "+"text"+" "+", " 
			+MESSAGE+" "+"TEXT"+", "
			+MESSAGE_TYPE+" "+"INTEGER"+", "
			+RECENT_MESSAGE_TIME+" "+"TEXT"+", "
			+USER_STATUS+" "+"TEXT"+", "
			+IS_GROUP+" "+"INTEGER"+", "
			+USER_NAME+" "+"TEXT"+", "
			+PROFILE_PIC+" "+"TEXT"+", "
			+MESSAGE_STATUS+" "+"INTEGER"+","
			+" PRIMARY KEY (id,isGroup)"
			+")";
	
	/*Single chat tables and columns*/
	
	public static final String SINGLE_CHAT_MESSAGE_INFO_TABLE = "chatMessageInfoTable";
	/**
	 * These columns, together with ID, MESSAGE, MESSAGE_TYPE, USERNAME and MESSAGE_STATUS, make up
	 * both chat tables; the group chat table swaps recieverId for groupId.
	 */
	public static final String SENDER_ID = "senderId";
	public static final String RECIEVER_ID = "recieverId";
	public static final String MESSAGE_ID = "messageId";
	public static final String IS_MINE = "isMine";
	public static final String SEND_DATE ="sendDate";
	public static final String RECIEVE_DATE ="recieveDate";
	
	
	/* Create table for single and group chat */
	
	public static final String CREATE_TABLE_FOR_CHAT_MESSAGE = 
			"CREATE TABLE " + SINGLE_CHAT_MESSAGE_INFO_TABLE +
			" (" 
			+ID+" "+"INTEGER PRIMARY KEY   AUTOINCREMENT"+", " 
			+MESSAGE_ID+" "+"TEXT"+", "
			+MESSAGE+" "+"TEXT"+", "
			+MESSAGE_TYPE+" "+"INTEGER"+", "
			+SEND_DATE+" "+"TEXT"+", "
			+RECIEVE_DATE+" "+"TEXT"+", "
			+SENDER_ID+" "+"TEXT"+", "
			+RECIEVER_ID+" "+"TEXT"+", "
			+USERNAME+" "+"TEXT"+", "
			+MESSAGE_STATUS+" "+"INTEGER"+", "
			+IS_MINE+" "+"INTEGER"
			+")";
			
			public static final String GROUP_CHAT_MESSAGE_INFO_TABLE = "groupChatMessageInfoTable";

	/**
	 * Gives the same eleven columns as the single chat table: id, messageId, message, messageType,
	 * sendDate, recieveDate and senderId, then groupId in place of recieverId, followed by
	 * userName, messageStatus and isMine.
	 */
	public static final String CREATE_TABLE_FOR_GROUP_CHAT_MESSAGE = 
					"CREATE TABLE " + GROUP_CHAT_MESSAGE_INFO_TABLE +
					" (" 
					+ID+" "+"INTEGER PRIMARY KEY   AUTOINCREMENT"+", " 
					+MESSAGE_ID+" "+"TEXT"+", "
					+MESSAGE+" "+"TEXT"+", "
					+MESSAGE_TYPE+" "+"INTEGER"+", "
					+SEND_DATE+" "+"TEXT"+", "
					+RECIEVE_DATE+" "+"TEXT"+", "
					+SENDER_ID+" "+"TEXT"+", "
					+GROUP_ID+" "+"TEXT"+", "
					+USERNAME+" "+"TEXT"+", "
					+MESSAGE_STATUS+" "+"INTEGER"+", "
					+IS_MINE+" "+"INTEGER"
					+")";
	 
	 /**
	  * All eleven columns are text, including latitude, longitude and date time, and there is no
	  * primary key, so repeated inserts add duplicate rows.
	  */
	 public static final String CREATE_TABLE_FOR_TRACKED_USER_INFO = 
				"CREATE TABLE " + TrackedUserInfoTable +
				" (" 
				+UserId+" "+"text"+", " 
				+UserName+" "+"text"+", "
				+MobileNo+" "+"text"+", "								
				+userEmailId+" "+"text"+", "
				+UserProfilePic+" "+"text"+", "
				+CountryCode+" "+"text"+", "
				+TrackedId+" "+"text"+", "
				+Latitude+" "+"text"+", "							
				+Longitude+" "+"text"+", "
				+Address+" "+"text"+", "
				+DateTime+" "+"text"+" )";
	/**
	 * With no WHERE clause this removes every row of TrackedUserInfo but leaves the table itself
	 * in place.
	 */
	public static String DELETE_TRACKED_USER_TABLE = "Delete from "+TrackedUserInfoTable;


}
