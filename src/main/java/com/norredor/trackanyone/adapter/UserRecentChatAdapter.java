/*
 * Shows recent chats, each row with the chat's name, a right-arrow icon and a round picture loaded
 * through Universal Image Loader. The picture URL is built from the chat's id, using one path for
 * single users and another for groups. While loading, or when loading fails or is cancelled, the
 * row shows the name's initials instead. The constructor clears the loader's disk and memory
 * caches, so pictures are fetched again each time an adapter is built.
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
import com.norredor.trackanyone.datamodel.RecentChatInfo;
import com.norredor.trackanyone.utils.Utility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class UserRecentChatAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	/**
	 * Reassigned on every getView call to the holder of the row being bound.
	 */
	private ViewHolder holder = null;
	private List<RecentChatInfo> recentChatInfoList;

	public UserRecentChatAdapter(Context _context, List<RecentChatInfo> _list) {
		this.context = _context;
		this.recentChatInfoList = _list;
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
		return recentChatInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return recentChatInfoList.get(position);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row inflates the shared contact-row layout and caches its child views in the tag;
		// a recycled row reads them back.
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

		holder.userChatIconIv.setVisibility(View.VISIBLE);
		// The layout's chat icon is replaced by a right arrow on every bind so each row shows the
		// same icon.
		holder.userChatIconIv.setImageResource(R.drawable.right_arrow);

		RecentChatInfo recentChatInfo = recentChatInfoList.get(position);

		holder.userNameTv.setText(recentChatInfo.getName());

		String profilePicUrl = "";
		// getIsGroup 0 means a single user and selects the profile-picture path; any other value
		// selects the group-image path. Both append the id and ".png", so an id of 42 ends in
		// "42.png".
		if (recentChatInfo.getIsGroup() == 0) {
			 profilePicUrl = "https://app-host.example/api_v3/profilepicture/"+recentChatInfo.getId()+".png";
		} else {
			 profilePicUrl = "https://app-host.example/api_v3/public/gimage/"+recentChatInfo.getId()+".png";
		}
		
		// Initials are set before the load starts, so the fallback layout shows the right text as
		// soon as a callback reveals it.
		String initials = Utility.getUserNameInitial(recentChatInfo.getName());
		holder.userProfileNameTv.setText(initials);

		// the load callbacks must update this row, not whichever row was bound last
		final ViewHolder rowHolder = holder;

		// The image becomes visible and the initials are hidden only on completion; start, failure
		// and cancel all show the initials and hide the image.
		imageLoader.displayImage(profilePicUrl, holder.userProfileIv, options,
				new ImageLoadingListener() {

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
