/*
 * Shows a list of friends, each row with the friend's name, a visible chat icon and a round
 * profile picture loaded through Universal Image Loader. While the picture is loading, or when
 * loading fails or is cancelled, the row shows the name's initials in place of the image. The
 * constructor clears the loader's disk and memory caches, so pictures are fetched again each time
 * an adapter is built.
 */
package com.norredor.trackanyone.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norredor.trackanyone.R;
import com.norredor.trackanyone.datamodel.UserFriendInfo;
import com.norredor.trackanyone.utils.Utility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class UserContactAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	/**
	 * Reassigned on every getView call to the holder of the row being bound.
	 */
	private ViewHolder holder = null;
	private List<UserFriendInfo> userFriendInfoList;

	public UserContactAdapter(Context _context, List<UserFriendInfo> _list) {
		this.context = _context;
		this.userFriendInfoList = _list;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Rounded display with radius 45 and profile_pic1 as the drawable passed for placeholder
		// use.
		options = Utility.getDisplayRoundedImageOptions(45, R.drawable.profile_pic1);
		imageLoader = ImageLoader.getInstance();
		// The loader is the library's shared singleton, so this clearing affects every screen that
		// uses it.
		imageLoader.clearDiskCache();
		imageLoader.clearMemoryCache();
	}

	@Override
	public int getCount() {
		return userFriendInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return userFriendInfoList.get(position);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row inflates the layout and caches its five child views in the tag; a recycled row
		// reads them back.
		if (convertView == null) {

			convertView = inflater.inflate(
					R.layout.add_contact_in_grou_item_layout, null);
			holder = new ViewHolder();
			holder.userNameTv = (TextView) convertView
					.findViewById(R.id.user_name_tv);
			holder.userProfileIv = (ImageView) convertView
					.findViewById(R.id.user_profile_iv);
			holder.userChatIconIv = (ImageView) convertView
					.findViewById(R.id.chat_icon_iv);
			holder.userProfileNameRl = (RelativeLayout) convertView
					.findViewById(R.id.user_profile_name_rl);
			holder.userProfileNameTv = (TextView) convertView
					.findViewById(R.id.user_profile_name_tv);

			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		// Set on every bind so a recycled row always shows the chat icon.
		holder.userChatIconIv.setVisibility(View.VISIBLE);

		UserFriendInfo userFriendInfo = userFriendInfoList.get(position);

		holder.userNameTv.setText(userFriendInfo.getUserName());

		// Initials are set before the load starts, so the fallback layout already shows the right
		// text when the callbacks reveal it.
		String initials = Utility.getUserNameInitial(userFriendInfo
				.getUserName());
		holder.userProfileNameTv.setText(initials);

		// the load callbacks must update this row, not whichever row was bound last
		final ViewHolder rowHolder = holder;
			
		// The callbacks switch between two states: the image is visible and the initials hidden
		// only on completion, while start, failure and cancel all show the initials and hide the
		// image.
		imageLoader.displayImage(userFriendInfo.getProfilePic(),
				holder.userProfileIv, options, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String arg0, View arg1) {
						
						rowHolder.userProfileIv.setVisibility(View.GONE);
						rowHolder.userProfileNameRl.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String arg0, View arg1,
							FailReason arg2) {
						
						rowHolder.userProfileIv.setVisibility(View.GONE);
						rowHolder.userProfileNameRl.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingComplete(String arg0, View arg1,
							Bitmap arg2) {
						
						rowHolder.userProfileIv.setVisibility(View.VISIBLE);
						rowHolder.userProfileNameRl.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {

						rowHolder.userProfileIv.setVisibility(View.GONE);
						rowHolder.userProfileNameRl.setVisibility(View.VISIBLE);
					}
				});

		return convertView;
	}

	class ViewHolder {
		ImageView userProfileIv, userChatIconIv;
		TextView userNameTv;
		RelativeLayout userProfileNameRl;
		TextView userProfileNameTv;
	}
}
