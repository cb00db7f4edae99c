/*
 * Plain mutable holder for one chat message, with no checks in any setter. DataBaseInterfaceImpl
 * maps each field to a column and back, putting recieverId under RECIEVER_ID for single chats and
 * under GROUP_ID for group chats.
 */
package com.norredor.trackanyone.datamodel;

/**
 * One chat message. id is the local row id, messageId the server's id once sent.
 */
public class ChattingMessageInfo {

	/**
	 * messageValues never writes id, so a value set before inserting is not stored. readMessage
	 * fills it from the ID column, and updateMessageStatus matches rows by it.
	 */
	private int id;
	private String messageId;
	private String message;
	private int messageType;
	/**
	 * Both dates stay strings, stored and read back exactly as set.
	 */
	private String sendDate;
	private String recieveDate;
	private String senderId;
	private String recieverId;
	private String userName;
	private int messageStatus;
	/**
	 * An int flag, not a boolean, matching the integer IS_MINE column it is saved in.
	 */
	private int isMine;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getMessageId() {
		return messageId;
	}
	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public int getMessageType() {
		return messageType;
	}
	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}
	public String getSendDate() {
		return sendDate;
	}
	public void setSendDate(String sendDate) {
		this.sendDate = sendDate;
	}
	public String getRecieveDate() {
		return recieveDate;
	}
	public void setRecieveDate(String recieveDate) {
		this.recieveDate = recieveDate;
	}
	public String getSenderId() {
		return senderId;
	}
	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}
	public String getRecieverId() {
		return recieverId;
	}
	public void setRecieverId(String recieverId) {
		this.recieverId = recieverId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public int getMessageStatus() {
		return messageStatus;
	}
	public void setMessageStatus(int messageStatus) {
		this.messageStatus = messageStatus;
	}
	public int getIsMine() {
		return isMine;
	}
	public void setIsMine(int isMine) {
		this.isMine = isMine;
	}
}
