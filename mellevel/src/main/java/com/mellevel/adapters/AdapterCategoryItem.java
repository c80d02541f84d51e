/*
 * Works like the artist adapter but for genres. Each map entry holds a Genre under "genre", rows
 * show its image and upper-cased name, and a tap opens FragmentGenre in the main layout with a
 * back-stack entry. Unlike the artist adapter, the caller chooses the row layout resource. Any
 * layout passed in must therefore contain the iv_item_image and tv_item_title views that the
 * holder looks up.
 */
package com.mellevel.adapters;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.mellevel.R;
import com.mellevel.extras.ImageCacheManager;
import com.mellevel.fragments.FragmentGenre;
import com.mellevel.pojo.Genre;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterCategoryItem extends RecyclerView.Adapter<AdapterCategoryItem.CategoryViewHolder> {

	private ArrayList<HashMap<String, Genre>> mArrayList = new ArrayList<HashMap<String, Genre>>();
    private FragmentActivity mActivity;
    /**
     * Layout resource id inflated for every row; all rows share it, because viewType is ignored.
     */
    private int mLayout;

    public class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public NetworkImageView categoryImage;
        public TextView categoryTitle, itemSubtitle;
        
        public CategoryViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            categoryImage = (NetworkImageView) itemView.findViewById(R.id.iv_item_image);
            categoryTitle = (TextView) itemView.findViewById(R.id.tv_item_title);
        }

		@Override
		public void onClick(View view) {
			// The position is read when the row is clicked, not stored when it is bound. The genre
			// opened is the one the row shows now, even if the list has shifted since.
			Genre obj_genre = mArrayList.get(this.getPosition()).get("genre");
			
			FragmentGenre mFragmentGenre = FragmentGenre.newInstance(obj_genre);
	
			FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.main_layout, mFragmentGenre);
			ft.addToBackStack(null);
			ft.commit();
		}       
    }
	
	public AdapterCategoryItem(FragmentActivity mActivity, ArrayList<HashMap<String, Genre>> mArrayList, int mLayout){
		this.mActivity = mActivity;
		this.mArrayList = mArrayList;
		this.mLayout = mLayout;
	}

	@Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater mLayoutInflater = LayoutInflater.from(parent.getContext());
		
		View mView = mLayoutInflater.inflate(this.mLayout, parent, false);
		
        return new CategoryViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
    	Genre genre_data = mArrayList.get(position).get("genre");

    	// The default image is set before the URL, so a placeholder shows while the picture loads.
    	holder.categoryImage.setDefaultImageResId(R.drawable.ic_default_img);
    	holder.categoryImage.setImageUrl(genre_data.getImage(), ImageCacheManager.getInstance().getImageLoader());

    	holder.categoryTitle.setText(genre_data.getGenre().toUpperCase());
    }
    
    @Override
    public int getItemCount() {
        return mArrayList.size();
    }
    
}
