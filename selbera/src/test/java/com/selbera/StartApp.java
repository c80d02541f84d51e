/*
 * Starts the app through AppHost under Robolectric, with native graphics on a 360 by 1100 dp xhdpi
 * screen. It prints the app name, the api.url property and what each home list holds, then draws
 * the window into a PNG.
 */
package com.selbera;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (see README): launches the app in its host against the stand-in catalog
 * server, prints what the home screen lists and saves the window as target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1100dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		ActivityMain activity = AppHost.start().get();
		// The condition never holds, so only the 1500 limit can end this pause before the lists
		// are read.
		AppHost.waitFor(() -> false, 1500);
		System.out.println("Home of " + activity.getString(R.string.app_name) + ", from " + System.getProperty("api.url"));
		System.out.println("Playlists: " + AppHost.rows(activity, R.id.rv_playlist_list));
		System.out.println("Genres: " + AppHost.rows(activity, R.id.rv_genre_list));
		System.out.println("Artists: " + AppHost.rows(activity, R.id.rv_artist_list));
		System.out.println("Top songs: " + AppHost.children(activity.findViewById(R.id.ly_song_list)));
		View root = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, and ARGB_8888 keeps the alpha channel.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// The path is relative to the working directory, so a missing target folder makes
		// FileOutputStream throw. PNG is lossless, so the quality of 100 changes nothing.
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved target/home.png");
	}
}
