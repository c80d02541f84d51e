package com.mellevel.adapters;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.query.Delete;
import com.android.volley.toolbox.NetworkImageView;
import com.mellevel.ActivityMain;
import com.mellevel.R;
import com.mellevel.extras.ImageCacheManager;
import com.mellevel.fragments.FragmentMyPlaylistSong;
import com.mellevel.model.Playlist;
import com.mellevel.pojo.Song;

import java.util.ArrayList;

/**
 * Lists the songs of a stored playlist, and each row has a delete icon. The icon removes that
 * song's database record for the playlist and lowers the playlist's stored song count. It then
 * calls FragmentMyPlaylistSong.getSongList() to reload the data and shows a confirmation toast.
 * The rows show pojo.Song objects, but the delete works on model.Song records, matched by song id
 * and mPlaylistId. Tapping a row starts the small player at that song.
 */
public class AdapterSongDeleteRow extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity mActivity;
    private ArrayList<Song> mArrayList = new ArrayList<>();
    /**
     * Database id of the model.Playlist record; the delete query filters on it and the count
     * update loads it.
     */
    private long mPlaylistId;

    public AdapterSongDeleteRow(FragmentActivity aActivity, ArrayList<Song> aArrayList, long aPlaylistId) {
        mActivity = aActivity;
        mArrayList = aArrayList;
        mPlaylistId = aPlaylistId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_song_remove_item, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Final so the delete listener below captures the song bound to this row.
        final Song song = mArrayList.get(position);

        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        itemHolder.songImage.setDefaultImageResId(R.drawable.ic_default_img);
        itemHolder.songImage.setImageUrl(song.getImage(), ImageCacheManager.getInstance().getImageLoader());
        itemHolder.songTitle.setText(song.getSong());
        itemHolder.songSubTitle.setText(song.getArtist());

        // The listener is replaced on each bind, so a recycled row deletes the song it currently
        // shows. The query matches both SongId and Playlist, so the same song stored in other
        // playlists is left alone.
        itemHolder.songDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Delete from database
                new Delete().from(com.mellevel.model.Song.class).where("SongId = ? AND Playlist = ?", song.getId(), mPlaylistId).execute();

                // Update actual playlist value
                Playlist tPlaylist = Playlist.load(Playlist.class, mPlaylistId);
                // totalSongs is a stored column separate from the song records, so it has to be
                // lowered here by hand to stay in step with the delete above.
                tPlaylist.totalSongs--;
                // Without save, the lower count would stay in memory only and never reach the
                // database.
                tPlaylist.save();

                // Update data
                FragmentMyPlaylistSong.getSongList();

                // The toast comes after the reload call, so it confirms an action that has already
                // run.
                Toast.makeText(mActivity, mActivity.getString(R.string.message_remove), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mArrayList == null ? 0 : mArrayList.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public NetworkImageView songImage;
        public TextView songTitle, songSubTitle;
        public ImageView songDelete;

        public ItemViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            songImage = (NetworkImageView) itemView.findViewById(R.id.iv_song_image);
            songTitle = (TextView) itemView.findViewById(R.id.tv_song_name);
            songSubTitle = (TextView) itemView.findViewById(R.id.tv_artist_name);
            songDelete = (ImageView) itemView.findViewById(R.id.iv_song_delete);
        }

        @Override
        public void onClick(View v) {
            // There is no header in this list, so the position indexes mArrayList directly.
            ActivityMain.setSmallPlayer(mArrayList, getPosition());
        }
    }
}
