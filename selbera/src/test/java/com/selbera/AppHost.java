package com.selbera;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import catalog.CatalogServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a run: the stand-in catalog server up and the app's server setting pointed at
 * it, ActivityMain launched, and the main looper run while Volley's real threads answer.
 */
public class AppHost {

	public static ActivityController<ActivityMain> start() {
		CatalogServer.start();
		// As on a device, a full widget update replaces the widget's views.
		shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).setAlwaysRecreateViewsDuringUpdate(true);
		ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
		// Up to 30 seconds for the home screen's three lists and its song layout to fill.
		waitFor(() -> homeLoaded(controller.get()), 30000);
		return controller;
	}

	public static boolean homeLoaded(ActivityMain activity) {
		return count(activity, R.id.rv_playlist_list) > 0 && count(activity, R.id.rv_genre_list) > 0
				&& count(activity, R.id.rv_artist_list) > 0
				&& ((ViewGroup) activity.findViewById(R.id.ly_song_list)).getChildCount() > 0;
	}

	/**
	 * Runs the main looper, its clock moving with real time, until the condition holds or the time
	 * is up; returns the condition.
	 */
	public static boolean waitFor(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
			if (condition.getAsBoolean()) return true;
			// The condition is checked before the deadline, so one that holds on the last pass
			// still returns true.
			if (System.currentTimeMillis() > end) return false;
			try {
				// Sleeping as long as the looper was advanced keeps its clock close to real time
				// and lets the request threads post their results.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** One field of every element the catalog server answers for a path, e.g. ("genres.json", "genres", "genre"). */
	public static List<String> catalog(String path, String key, String field) throws Exception {
		List<String> values = new ArrayList<>();
		// The path is appended to the api.url system property with nothing added between them.
		try (InputStreamReader in = new InputStreamReader(new URL(System.getProperty("api.url") + path).openStream(), "UTF-8")) {
			JsonArray array = JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray(key);
			for (JsonElement element : array) values.add(element.getAsJsonObject().get(field).getAsString());
		}
		return values;
	}

	/** The live threads of Volley's dispatchers, in the whole JVM. */
	public static long volleyThreads() {
		// Counts by class-name prefix across the whole JVM, so threads started by earlier tests
		// count too. Compare a count taken before with one taken after in the same test.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getClass().getName().startsWith("com.android.volley.")).count();
	}

	public static int count(ActivityMain activity, int listId) {
		RecyclerView list = (RecyclerView) activity.findViewById(listId);
		// A missing list or adapter counts as 0, so polling a screen not yet shown keeps waiting
		// instead of throwing.
		return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
	}

	/** The texts of every row a list's adapter holds, each row's texts joined by " / ". */
	@SuppressWarnings("unchecked")
	public static List<String> rows(ActivityMain activity, int listId) {
		RecyclerView list = (RecyclerView) activity.findViewById(listId);
		RecyclerView.Adapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<>();
		for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
			// A fresh holder is bound for each position, so rows scrolled off screen are read too.
			RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
			adapter.bindViewHolder(holder, i);
			rows.add(texts(holder.itemView));
		}
		return rows;
	}

	/** The texts of the child rows of a plain layout, in the order shown. */
	public static List<String> children(View parent) {
		List<String> rows = new ArrayList<>();
		ViewGroup group = (ViewGroup) parent;
		for (int i = 0; i < group.getChildCount(); i++) rows.add(texts(group.getChildAt(i)));
		return rows;
	}

	public static String texts(View view) {
		if (view instanceof TextView) return ((TextView) view).getText().toString();
		StringBuilder out = new StringBuilder();
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				// Hidden children and empty texts are skipped, so separators never repeat. For
				// example, children "A", "" and "B" give "A / B".
				if (group.getChildAt(i).getVisibility() != View.VISIBLE) continue;
				String text = texts(group.getChildAt(i));
				if (text.isEmpty()) continue;
				if (out.length() > 0) out.append(" / ");
				out.append(text);
			}
		}
		return out.toString();
	}

	/**
	 * The host's part: updates sent to a provider's component reach its widgets (Robolectric drops
	 * them), and a partial update changes a widget's views in place (Robolectric has none).
	 */
	@Implements(AppWidgetManager.class)
	public static class WidgetHost extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			updateAppWidget(getAppWidgetIds(provider), views);
		}

		@Implementation
		protected void partiallyUpdateAppWidget(int[] ids, RemoteViews views) {
			for (int id : ids) views.reapply(RuntimeEnvironment.getApplication(), getViewFor(id));
		}
	}
}
