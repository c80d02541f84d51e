/*
 * Lists promoted apps in a RecyclerView, one row per App with an image, a title and a category
 * line. Tapping a row opens the app's store page through a market URI built from its id and logs
 * an analytics event. Rows for packages already installed on the device are blanked rather than
 * removed, so getItemCount still counts them and their taps still open the store.
 */
package com.mellevel.adapters;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.mellevel.R;
import com.mellevel.extras.Config;
import com.mellevel.extras.ImageCacheManager;
import com.mellevel.extras.Utils;
import com.mellevel.pojo.App;

import java.util.ArrayList;

public class AdapterApp extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<App> mArrayList = new ArrayList<App>();
    private Activity mActivity;

    public AdapterApp(Activity activity, ArrayList<App> arrayList) {
        this.mActivity = activity;
        this.mArrayList = arrayList;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public NetworkImageView itemImage;
        public TextView itemTitle;
        public TextView itemSubTitle;

        public ItemViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemImage = (NetworkImageView) itemView.findViewById(R.id.iv_item_image);
            itemTitle = (TextView) itemView.findViewById(R.id.tv_item_title);
            itemSubTitle = (TextView) itemView.findViewById(R.id.tv_item_subtitle);
        }

        @Override
        public void onClick(View v) {
            // getPosition is the adapter position, which indexes mArrayList directly because there
            // is no header row.
            App app = mArrayList.get(getPosition());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + app.getId()));
            mActivity.startActivity(intent);
            Utils.gaSendEvent(mActivity, "WDG Banner Ad", Config.GAAd_Category);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.custom_category_row, viewGroup, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        App mApp = mArrayList.get(i);
        ItemViewHolder mViewHolder = (ItemViewHolder) viewHolder;
        // Views are only filled for apps that are not installed; rows for installed apps are
        // blanked, as a new row is.
        if (!Utils.isPackageInstalled(mApp.getId(), mActivity)) {
            // The default image shows while the network image loads or if it fails.
            mViewHolder.itemImage.setDefaultImageResId(R.drawable.ic_default_img);
            mViewHolder.itemImage.setImageUrl(mApp.getImage(), ImageCacheManager.getInstance().getImageLoader());
            mViewHolder.itemTitle.setText(mApp.getTitle());
            mViewHolder.itemSubTitle.setVisibility(View.VISIBLE);
            // Example: type "Game" gives the category label, then ": Game".
            mViewHolder.itemSubTitle.setText(mActivity.getString(R.string.category) + ":" + " " + mApp.getType());
        } else {
            // A null URL cancels any pending load for this recycled row and drops its earlier
            // image.
            mViewHolder.itemImage.setImageUrl(null, ImageCacheManager.getInstance().getImageLoader());
            mViewHolder.itemTitle.setText("");
            mViewHolder.itemSubTitle.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mArrayList == null ? 0 : mArrayList.size();
    }
}
