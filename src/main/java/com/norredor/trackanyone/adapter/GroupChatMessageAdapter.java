/*
 * Renders chat messages from a list that the caller owns and changes. The signed-in user's id is
 * read once at construction and used to tell the user's own messages from other people's. Row
 * views are reused when recycled, so getView sets the alignment, the status label and the
 * visibility of both the text and image views for every row.
 */
package com.norredor.trackanyone.adapter;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norredor.trackanyone.R;
import com.norredor.trackanyone.datamodel.ChattingMessageInfo;
import com.norredor.trackanyone.utils.PrefrenceManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

/**
 * A row per chat message: the sender's name and the text, or the photo (type 20) or the video's
 * name (type 40). The user's own messages sit on the right with their sent state. Typed on
 * ChattingMessageInfo so the single chat's list fits it too.
 */
public class GroupChatMessageAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<? extends ChattingMessageInfo> chattingMessageInfoList;
	private String userId;

	public GroupChatMessageAdapter(List<? extends ChattingMessageInfo> _list, Context _context) {
		this.chattingMessageInfoList = _list;
		inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The id is read once, so a user id stored after the adapter is built isn't seen. It must
		// not be null, because getView calls equalsIgnoreCase on it.
		userId = new PrefrenceManager(_context).getuserId();
	}

	@Override
	public int getCount() {
		return chattingMessageInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return chattingMessageInfoList.get(position);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.chat_message_item_layout, null);
		}
		LinearLayout messageRowLL = (LinearLayout) convertView.findViewById(R.id.message_row_ll);
		TextView senderNameTv = (TextView) convertView.findViewById(R.id.sender_name_tv);
		TextView messageTv = (TextView) convertView.findViewById(R.id.message_tv);
		ImageView messageIv = (ImageView) convertView.findViewById(R.id.message_iv);
		TextView messageStatusTv = (TextView) convertView.findViewById(R.id.message_status_tv);

		ChattingMessageInfo messageInfo = chattingMessageInfoList.get(position);
		// Ownership is decided by comparing sender ids with case ignored, not by the message's
		// isMine value.
		boolean isOwn = userId.equalsIgnoreCase(messageInfo.getSenderId());

		messageRowLL.setGravity(isOwn ? Gravity.RIGHT : Gravity.LEFT);
		senderNameTv.setText(messageInfo.getUserName());
		messageStatusTv.setVisibility(isOwn ? View.VISIBLE : View.GONE);
		// Any status other than 1, including 0 for a message not yet confirmed, shows
		// "Sending...". The label text is set even when the label is hidden.
		messageStatusTv.setText(messageInfo.getMessageStatus() == 1 ? "Sent" : "Sending...");

		if (messageInfo.getMessageType() == 20) {
			// A photo's message is its file path, or a URL when it came from the server.
			String path = messageInfo.getMessage();
			messageTv.setVisibility(View.GONE);
			messageIv.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(path.startsWith("http") ? path : "file://" + path, messageIv);
		} else {
			messageIv.setVisibility(View.GONE);
			messageTv.setVisibility(View.VISIBLE);
			if (messageInfo.getMessageType() == 40) {
				// Only the file name is shown, so a message "/videos/clip.mp4" shows "Video:
				// clip.mp4".
				messageTv.setText("Video: " + new File(messageInfo.getMessage()).getName());
			} else {
				// All other types are rendered as HTML, which matches the single chat, where text
				// is stored after EmojiHandler.encodeHtml.
				messageTv.setText(Html.fromHtml(messageInfo.getMessage()));
			}
		}
		return convertView;
	}
}
