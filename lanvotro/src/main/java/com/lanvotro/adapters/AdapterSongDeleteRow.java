/*
 * Lists a stored playlist's songs with a delete button on each row, and starts playback from a
 * tapped row. Delete removes the matching ActiveAndroid model.Song row for this song id and
 * playlist id. It then loads the model.Playlist by the same id, decrements and saves its
 * totalSongs, calls FragmentMyPlaylistSong.getSongList and shows a toast. The in-memory mArrayList
 * is not edited by the delete handler.
 */
package com.lanvotro.adapters;

import android.app.Activity;
import android.content.Context;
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
import com.lanvotro.ActivityMain;
import com.lanvotro.R;
import com.lanvotro.extras.ImageCacheManager;
import com.lanvotro.fragments.FragmentMyPlaylistSong;
import com.lanvotro.model.Playlist;
import com.lanvotro.pojo.Song;

import java.util.ArrayList;

public class AdapterSongDeleteRow extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * List songs
     */
    private ArrayList<Song> mArrayList = new ArrayList<>();
    private Activity mActivity;
    /**
     * Id of the stored playlist, used both in the delete query and to load the Playlist whose
     * count is lowered.
     */
    private long mPlaylistId;

    public AdapterSongDeleteRow(FragmentActivity activity, ArrayList<Song> arrayList, long playlistId) {
        mActivity = activity;
        mArrayList = arrayList;
        mPlaylistId = playlistId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.custom_song_remove_item, parent, false);

        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // No header row here, so the position is the list index directly.
        final Song song = mArrayList.get(position);

        ItemViewHolder newholder = (ItemViewHolder) holder;
        newholder.songImage.setDefaultImageResId(R.drawable.ic_default_img);
        newholder.songImage.setImageUrl(song.getImage(), ImageCacheManager.getInstance().getImageLoader());
        newholder.songTitle.setText(song.getSong());
        newholder.songSubTitle.setText(song.getArtist());
        newholder.songDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes this song's stored row from this playlist only.
                new Delete().from(com.lanvotro.model.Song.class).where("SongId = ? AND Playlist = ?", song.getId(), mPlaylistId).execute();

                // totalSongs drops by exactly one per tap, whatever number of rows the Delete
                // above removed.
                Playlist tPlaylist = Playlist.load(Playlist.class, mPlaylistId);
                tPlaylist.totalSongs--;
                tPlaylist.save();

                FragmentMyPlaylistSong.getSongList();

                // Confirms the removal with the message_remove string.
                Toast.makeText(mActivity, mActivity.getString(R.string.message_remove), Toast.LENGTH_SHORT).show();

            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return mArrayList == null ? 0 : mArrayList.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public NetworkImageView songImage;
        public TextView songTitle;
        public TextView songSubTitle;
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
            // The adapter position equals the list index; unlike the other song adapters, this
            // click leaves Config.mCurrentTitle unchanged.
            ActivityMain.setSmallPlayer(mArrayList, this.getPosition());
        }
    }
}
