/*
 * Lists promoted apps, each row showing an icon, a title and a category, and on tap opens the
 * app's store page and logs an analytics event. Whether an app is installed is checked on every
 * bind, so a row's content depends on the device's state at bind time as well as on the list.
 */
package com.selbera.adapters;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.selbera.R;
import com.selbera.extras.Config;
import com.selbera.extras.ImageCacheManager;
import com.selbera.extras.Utils;
import com.selbera.pojo.App;

import java.util.ArrayList;

public class AdapterApp extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private ArrayList<App> mArrayList = new ArrayList<App>();
	private Activity mActivity;

	public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		public NetworkImageView itemImage;
		public TextView itemTitle, itemSubTitle;

		public ItemViewHolder(View itemView) {
			super(itemView);
			itemView.setOnClickListener(this);
			itemImage = (NetworkImageView) itemView.findViewById(R.id.iv_item_image);
			itemTitle = (TextView) itemView.findViewById(R.id.tv_item_title);
			itemSubTitle = (TextView) itemView.findViewById(R.id.tv_item_subtitle);
		}

		@Override
		public void onClick(View v) {
			App app = mArrayList.get(getPosition());
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=" + app.getId()));
			mActivity.startActivity(intent);
			// The event is sent after the store activity is started, with a fixed label and
			// Config.GAAd_Category as its category.
			Utils.gaSendEvent(mActivity, "WDG Banner Ad", Config.GAAd_Category);
		}
	}

	public AdapterApp(Activity activity, ArrayList<App> arrayList) {
		this.mActivity = activity;
		this.mArrayList = arrayList;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_category_row, parent, false);
		return new ItemViewHolder(v);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		App app = mArrayList.get(position);
		ItemViewHolder itemHolder = (ItemViewHolder) holder;
		// Only apps not yet installed are bound; for installed ones the row is blanked, as a new
		// row is.
		if (!Utils.isPackageInstalled(app.getId(), mActivity)) {
			// The default drawable shows while the icon loads and when the URL fails to load.
			itemHolder.itemImage.setDefaultImageResId(R.drawable.ic_default_img);
			itemHolder.itemImage.setImageUrl(app.getImage(),ImageCacheManager.getInstance().getImageLoader());
			itemHolder.itemTitle.setText(app.getTitle());
			// Made visible again because a reused holder may have had it hidden by the else
			// branch.
			itemHolder.itemSubTitle.setVisibility(View.VISIBLE);
			itemHolder.itemSubTitle.setText(mActivity.getString(R.string.category) + ": " + app.getType());
		} else {
			// A null URL clears any image the reused view still shows.
			itemHolder.itemImage.setImageUrl(null, ImageCacheManager.getInstance().getImageLoader());
			itemHolder.itemTitle.setText("");
			// GONE rather than INVISIBLE, so the hidden subtitle takes up no space.
			itemHolder.itemSubTitle.setVisibility(View.GONE);
		}
	}

	@Override
	public int getItemCount() {
		// A null list gives zero rows.
		return mArrayList == null ? 0 : mArrayList.size();
	}
}
