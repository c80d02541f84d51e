/*
 * Shows genres in a layout chosen by the caller, each item with an image and the genre name in
 * upper case, read from the "genre" key of its HashMap element. The layout resource given to the
 * constructor is inflated for every item, so it must contain the iv_item_image and tv_item_title
 * views that the holder looks up. Tapping an item replaces R.id.main_layout with a FragmentGenre
 * for that genre and adds the change to the back stack.
 */
package com.lanvotro.adapters;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.lanvotro.R;
import com.lanvotro.extras.ImageCacheManager;
import com.lanvotro.fragments.FragmentGenre;
import com.lanvotro.pojo.Genre;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterCategoryItem extends RecyclerView.Adapter<AdapterCategoryItem.CategoryViewHolder> {
    private ArrayList<HashMap<String, Genre>> mArrayList = new ArrayList<>();
    private FragmentActivity mActivity;
    /**
     * Layout resource id that onCreateViewHolder inflates for every row, so one adapter class can
     * serve lists with different item layouts.
     */
    private int mLayout;

    public AdapterCategoryItem(FragmentActivity activity, ArrayList<HashMap<String, Genre>> data_source, int layout) {
        mActivity = activity;
        mArrayList = data_source;
        mLayout = layout;
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public NetworkImageView categoryImage;
        public TextView categoryTitle;
        public TextView itemSubtitle;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            // findViewById returns null if the caller's layout lacks the id, and binding then
            // fails on that null view.
            categoryImage = (NetworkImageView) itemView.findViewById(R.id.iv_item_image);
            categoryTitle = (TextView) itemView.findViewById(R.id.tv_item_title);
        }

        @Override
        public void onClick(View v) {
            // Looks up the genre by the holder's position, the same index onBindViewHolder used
            // for this row; a missing "genre" key gives null.
            HashMap<String, Genre> hashmap = mArrayList.get(getPosition());
            Genre genre = hashmap.get("genre");
            FragmentGenre fragmentGenre = FragmentGenre.newInstance(genre);
            FragmentTransaction transaction = mActivity.getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.main_layout, fragmentGenre);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(mLayout, parent, false);
        return new CategoryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        HashMap<String, Genre> hashmap = mArrayList.get(position);
        Genre genre = hashmap.get("genre");

        // The placeholder is reset on every bind so a recycled item does not show the previous
        // genre's image while loading.
        holder.categoryImage.setDefaultImageResId(R.drawable.ic_default_img);
        holder.categoryImage.setImageUrl(genre.getImage(), ImageCacheManager.getInstance().getImageLoader());
        // toUpperCase uses the default locale, so a genre named "rock" shows as "ROCK".
        holder.categoryTitle.setText(genre.getGenre().toUpperCase());
    }

    @Override
    public int getItemCount() {
        return mArrayList.size();
    }
}
