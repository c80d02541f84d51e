/*
 * Shows genres with a layout resource chosen by the caller, each with an image and an uppercase
 * name, and opens that genre's fragment on tap. Elements are maps read under the "genre" key, and
 * the given layout must contain iv_item_image and tv_item_title, since the holder looks up views
 * by those ids.
 */
package com.selbera.adapters;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.selbera.R;
import com.selbera.extras.ImageCacheManager;
import com.selbera.fragments.FragmentGenre;
import com.selbera.pojo.Genre;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterCategoryItem extends RecyclerView.Adapter<AdapterCategoryItem.CategoryViewHolder> {
	private ArrayList<HashMap<String, Genre>> mArrayList = new ArrayList<HashMap<String, Genre>>();
	private FragmentActivity mActivity;
	/**
	 * Layout resource set by the constructor and inflated for every row, so this class can draw
	 * genres with any layout holding the two ids the holder needs.
	 */
	private int mLayout;

	public class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		public NetworkImageView categoryImage;
		public TextView categoryTitle, itemSubtitle;

		public CategoryViewHolder(View itemView) {
			super(itemView);
			itemView.setOnClickListener(this);
			categoryImage = (NetworkImageView) itemView.findViewById(R.id.iv_item_image);
			categoryTitle = (TextView) itemView.findViewById(R.id.tv_item_title);
		}

		@Override
		public void onClick(View v) {
			// The genre is read at click time from the holder's current position, so reused
			// holders open the genre now bound to them.
			Genre genre = mArrayList.get(getPosition()).get("genre");
			FragmentGenre fragmentGenre = FragmentGenre.newInstance(genre);
			FragmentTransaction transaction = mActivity.getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.main_layout, fragmentGenre);
			// Without the back stack entry, back would leave the screen instead of returning to
			// this list.
			transaction.addToBackStack(null);
			transaction.commit();
		}
	}

	public AdapterCategoryItem(FragmentActivity activity,
			ArrayList<HashMap<String, Genre>> arrayList, int layout) {
		this.mActivity = activity;
		this.mArrayList = arrayList;
		this.mLayout = layout;
	}

	@Override
	public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false so RecyclerView adds the view itself, while the parent still
		// supplies its layout params.
		View v = LayoutInflater.from(parent.getContext()).inflate(mLayout, parent, false);
		return new CategoryViewHolder(v);
	}

	@Override
	public void onBindViewHolder(CategoryViewHolder holder, int position) {
		Genre genre = mArrayList.get(position).get("genre");
		holder.categoryImage.setDefaultImageResId(R.drawable.ic_default_img);
		holder.categoryImage.setImageUrl(genre.getImage(),ImageCacheManager.getInstance().getImageLoader());
		// Genre names are uppercased for display only; the Genre object passed on tap keeps the
		// original text.
		holder.categoryTitle.setText(genre.getGenre().toUpperCase());
	}

	@Override
	public int getItemCount() {
		// Counts the maps as given, so the list passed to the constructor must not be null.
		return mArrayList.size();
	}
}
