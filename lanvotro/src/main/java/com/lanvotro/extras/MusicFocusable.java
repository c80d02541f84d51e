/*
 * Receives audio focus gains and losses; canDuck says playback may continue at a lower volume.
 */
package com.lanvotro.extras;

public interface MusicFocusable {

    void onGainedAudioFocus();

    void onLostAudioFocus(boolean canDuck);

}
