/*
 * Lists promoted apps, each row showing an image, a title and a category subtitle, and opens the
 * store listing for an app that is tapped. Rows for apps that Utils.isPackageInstalled reports as
 * installed are bound empty, not removed, so they keep their place but show no content. A tap
 * builds a market: view intent from the app's id, starts it through the held Activity, and then
 * records an analytics event with Utils.gaSendEvent.
 */
package com.lanvotro.adapters;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.lanvotro.R;
import com.lanvotro.extras.Config;
import com.lanvotro.extras.ImageCacheManager;
import com.lanvotro.extras.Utils;
import com.lanvotro.pojo.App;

import java.util.ArrayList;

public class AdapterApp extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity mActivity;
    /**
     * Replaced by the constructor argument; getItemCount treats null as an empty list.
     */
    private ArrayList<App> mArrayList = new ArrayList<App>();

    public AdapterApp(Activity activity, ArrayList<App> data_source) {
        this.mActivity = activity;
        this.mArrayList = data_source;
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
            // The click listener is set on every row, so tapping a blanked row for an installed
            // app still opens that app's listing.
            App app = mArrayList.get(getPosition());

            Intent intent_to_market = new Intent(Intent.ACTION_VIEW);
            intent_to_market.setData(Uri.parse("market://details?id="+app.getId()));
            // If no app handles market: URIs, startActivity throws ActivityNotFoundException and
            // the event below is not sent.
            mActivity.startActivity(intent_to_market);

            Utils.gaSendEvent(mActivity, "WDG Banner Ad", Config.GAAd_Category);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_category_row, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        App app = mArrayList.get(position);
        ItemViewHolder item_holder = (ItemViewHolder) holder;

        // Views are filled only for apps not yet installed; a recycled holder bound to an
        // installed app is blanked, as a new row is.
        if(!Utils.isPackageInstalled(app.getId(), mActivity))
        {
            // Set before the URL so this placeholder shows while the image loads.
            item_holder.itemImage.setDefaultImageResId(R.drawable.ic_default_img);
            item_holder.itemImage.setImageUrl(app.getImage(), ImageCacheManager.getInstance().getImageLoader());
            item_holder.itemTitle.setText(app.getTitle());
            item_holder.itemSubTitle.setVisibility(View.VISIBLE);
            // The subtitle is the localized category label, a colon, and the app type.
            item_holder.itemSubTitle.setText(mActivity.getString(R.string.category) + ": " + app.getType());

        }
        else
        {
            // A null URL cancels any pending load for this recycled view and falls back to the
            // default image set by an earlier bind, if there was one.
            item_holder.itemImage.setImageUrl(null, ImageCacheManager.getInstance().getImageLoader());
            item_holder.itemTitle.setText("");
            // GONE rather than empty text, so the subtitle takes no space; the other branch makes
            // it VISIBLE again when the holder is reused.
            item_holder.itemSubTitle.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mArrayList == null ? 0 : mArrayList.size();
    }
}
