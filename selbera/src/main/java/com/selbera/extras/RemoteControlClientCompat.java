/*
 * Each call passes straight to the one framework client built in the constructor. Metadata goes
 * through editMetadata, the editor's chained put calls and a final apply.
 * getActualRemoteControlClientObject hands the framework object to RemoteControlHelper, which
 * registers it with AudioManager.
 */
package com.selbera.extras;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.media.RemoteControlClient;

/**
 * Wraps the framework RemoteControlClient that publishes the playing song and its transport
 * buttons to the lock screen.
 */
public class RemoteControlClientCompat {

	private final RemoteControlClient mActualRemoteControlClient;

	public RemoteControlClientCompat(PendingIntent pendingIntent) {
		// The PendingIntent is what the framework fires for media-button presses sent to this
		// client.
		mActualRemoteControlClient = new RemoteControlClient(pendingIntent);
	}

	/**
	 * Collects metadata changes; nothing is published until apply().
	 */
	public class MetadataEditorCompat {

		private final RemoteControlClient.MetadataEditor mActualMetadataEditor;

		private MetadataEditorCompat(RemoteControlClient.MetadataEditor actualMetadataEditor) {
			mActualMetadataEditor = actualMetadataEditor;
		}

		public MetadataEditorCompat putString(int key, String value) {
			mActualMetadataEditor.putString(key, value);
			return this;
		}

		public MetadataEditorCompat putBitmap(int key, Bitmap bitmap) {
			mActualMetadataEditor.putBitmap(key, bitmap);
			return this;
		}

		public void apply() {
			mActualMetadataEditor.apply();
		}
	}

	/**
	 * startEmpty true drops the metadata set before; false starts the new editor from it.
	 */
	public MetadataEditorCompat editMetadata(boolean startEmpty) {
		return new MetadataEditorCompat(mActualRemoteControlClient.editMetadata(startEmpty));
	}

	public void setPlaybackState(int state) {
		mActualRemoteControlClient.setPlaybackState(state);
	}

	public void setTransportControlFlags(int transportControlFlags) {
		mActualRemoteControlClient.setTransportControlFlags(transportControlFlags);
	}

	/**
	 * Exposes the framework object for registration with AudioManager.
	 */
	public final RemoteControlClient getActualRemoteControlClientObject() {
		return mActualRemoteControlClient;
	}
}
