/*
 * Holds a notification's title, text and timestamp as strings and defines a natural order for
 * sorting lists of notifications.
 */
package com.norredor.trackanyone.datamodel;

public class NotificationMessageInfo implements Comparable<NotificationMessageInfo> {
	
	//This model class stores the title, text and time stamp of a notification message ...
	
	private String mNMessageTitle;
	public String getmNMessageTitle() {
		return mNMessageTitle;
	}
	public void setmNMessageTitle(String mNMessageTitle) {
		this.mNMessageTitle = mNMessageTitle;
	}
	private String mNMessageText;
	public String getmNMessageText() {
		return mNMessageText;
	}
	public void setmNMessageText(String mNMessageText) {
		this.mNMessageText = mNMessageText;
	}
	private String mNMessageTimeStamp;
	public String getmNMessageTimeStamp() {
		return mNMessageTimeStamp;
	}
	public void setmNMessageTimeStamp(String mNMessageTimeStamp) {
		this.mNMessageTimeStamp = mNMessageTimeStamp;
	}
	
	@Override
	public int compareTo(NotificationMessageInfo another) {
		// Order comes from the message text alone via String.compareTo, so it is case-sensitive
		// and lexicographic and ignores title and timestamp; it throws NullPointerException if
		// either text is null.
		return this.getmNMessageText().compareTo(another.getmNMessageText());
	}
}
