/*
 * Drives the launcher's activity through Robolectric the way a user would, and checks what it
 * changes. The user taps a sur button, a scale row in the RecyclerView, then a read button, then
 * play. The checks cover the static Config choices, button alphas, row colours, the looped clip's
 * resource, the keep-screen-on flag, the play/stop icon, the rotation and the background colour
 * animation. setUp resets Config and launches through Start.launch before each test, and play()
 * keeps the sur, scale, read, play order that playback needs.
 */
package com.brinedex.maletanpuradroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = ShadowSpeedMediaPlayer.class)
public class PlayActivityTest {

    private ActivityController<?> controller;
    private PlayActivity activity;

    @Before
    public void setUp() throws Exception {
        // Config's fields are static and outlive each test; a device's media engine knows every clip.
        Config.surChooser = 0;
        Config.readChooser = 0;
        // Sur and read use 0 for no choice, since a tap sets them to 1 or higher, while scale uses
        // -1 because row 0 is a real scale.
        Config.scaleChooser = -1;
        // Each clip reports a 60000 ms length and a preparation delay of 0, so a player is
        // prepared at once.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        controller = Start.launch();
        // The cast holds only while the manifest's launcher activity is PlayActivity.
        activity = (PlayActivity) controller.get();
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
    }

    private TextView row(int position) {
        // Running the queued main-thread work lets the RecyclerView lay out and bind first. A row
        // that isn't laid out gives a null holder, and the cast below then fails.
        shadowOf(Looper.getMainLooper()).idle();
        return (TextView) activity.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private int color(int id) {
        return activity.getResources().getColor(id);
    }

    private int background() {
        // This assumes fullLayout's background is a ColorDrawable, so the comparison is between
        // plain ARGB ints.
        return ((ColorDrawable) activity.fullLayout.getBackground()).getColor();
    }

    private boolean screenKeptOn() {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    private void assertStopped() {
        assertFalse(activity.tanpuraPlayer.isPlaying());
        assertFalse(screenKeptOn());
        assertEquals(R.drawable.ic_play, shadowOf(activity.play.getDrawable()).getCreatedFromResId());
        // Stopping must also put the speed bar back to 0, so the next play starts at normal speed.
        assertEquals(0, activity.speedBar.getProgress());
        assertEquals(color(R.color.background), background());
    }

    private void play(int sur, int scale, int read) {
        tap(sur);
        row(scale).performClick();
        tap(read);
        tap(R.id.play);
    }

    @Test
    public void startsFromTheLauncherWithItsViews() {
        for (int id : new int[]{R.id.kali, R.id.safed, R.id.mandra, R.id.scaleView, R.id.madhyam, R.id.pancham,
                R.id.play, R.id.rotateImage, R.id.speedBar}) {
            assertNotNull(activity.findViewById(id));
        }
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        // A max of 5 gives six speed steps, 0 to 5.
        assertEquals(5, activity.speedBar.getMax());
        assertFalse(activity.scaleLayout.isShown());
        assertFalse(activity.readLayout.isShown());
    }

    @Test
    public void choosingASurShowsItsScalesAndClearsTheScale() {
        // A scale is set first to prove that choosing a sur resets it to -1.
        Config.scaleChooser = 3;
        tap(R.id.kali);
        assertEquals(1, Config.surChooser);
        assertEquals(-1, Config.scaleChooser);
        assertTrue(activity.scaleLayout.isShown());
        assertEquals(0.7f, activity.kali.getAlpha(), 0f);
        // Kali has five scales, so row 4 is its last.
        assertEquals("A#", row(4).getText().toString());
        assertEquals(5, activity.recyclerView.getAdapter().getItemCount());

        tap(R.id.safed);
        assertEquals(2, Config.surChooser);
        // The chosen button drops to 0.7 alpha, and the previous one returns to 1.0.
        assertEquals(1.0f, activity.kali.getAlpha(), 0f);
        assertEquals(0.7f, activity.safed.getAlpha(), 0f);
        assertEquals("B", row(6).getText().toString());

        tap(R.id.mandra);
        assertEquals(3, Config.surChooser);
        assertEquals(0.7f, activity.mandra.getAlpha(), 0f);
        assertEquals("B#", row(1).getText().toString());
        // Mandra has only two scales, so the adapter's count must shrink from safed's longer list.
        assertEquals(2, activity.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void choosingAScaleHighlightsOnlyThatRow() {
        tap(R.id.safed);
        row(2).performClick();
        assertTrue(activity.readLayout.isShown());
        assertEquals(2, Config.scaleChooser);
        assertEquals(color(R.color.colorPrimary), row(2).getCurrentTextColor());

        row(5).performClick();
        assertEquals(5, Config.scaleChooser);
        assertEquals(color(R.color.textColor), row(2).getCurrentTextColor());
        assertEquals(color(R.color.colorPrimary), row(5).getCurrentTextColor());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "h240dp")
    public void choosingAScaleWhileTheChosenRowIsScrolledOff() {
        tap(R.id.safed);
        row(2).performClick();
        int height = row(2).getHeight();
        activity.recyclerView.scrollBy(0, 4 * height);
        // With no holder for row 2, the old highlight can't be cleared by touching its view. The
        // rebind after scrolling back must then show textColor.
        assertNull(activity.recyclerView.findViewHolderForAdapterPosition(2));
        row(6).performClick();
        assertEquals(6, Config.scaleChooser);
        activity.recyclerView.scrollBy(0, -4 * height);
        assertEquals(color(R.color.textColor), row(2).getCurrentTextColor());
    }

    @Test
    public void choosingAReadMarksIt() {
        tap(R.id.madhyam);
        assertEquals(1, Config.readChooser);
        assertEquals(0.7f, activity.madhyam.getAlpha(), 0f);
        tap(R.id.pancham);
        assertEquals(2, Config.readChooser);
        assertEquals(1.0f, activity.madhyam.getAlpha(), 0f);
        assertEquals(0.7f, activity.pancham.getAlpha(), 0f);
    }

    @Test
    public void playLoopsTheChosenClipAndASecondTapStopsIt() {
        play(R.id.safed, 2, R.id.pancham);
        // Safed, scale 2 and pancham select safed6.
        assertEquals(R.raw.safed6, shadowOf(activity.tanpuraPlayer).getSourceResId());
        assertTrue(activity.tanpuraPlayer.isPlaying());
        assertTrue(activity.tanpuraPlayer.isLooping());
        assertTrue(screenKeptOn());
        assertEquals(R.drawable.ic_stop_black_24dp, shadowOf(activity.play.getDrawable()).getCreatedFromResId());
        assertSame(activity.rotate, activity.image.getAnimation());
        assertTrue(activity.colorAnimation.isRunning());

        tap(R.id.play);
        assertStopped();
        assertFalse(activity.colorAnimation.isRunning());

        MediaPlayer stopped = activity.tanpuraPlayer;
        tap(R.id.play);
        // A third tap starts a new player, and the previous stopped one must be released, reaching
        // END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(stopped).getState());
        // Destroying the activity must release the current player too.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.tanpuraPlayer).getState());
    }

    @Test
    public void eachSurAndReadPlaysItsOwnClipAndColour() {
        int[][] cases = {
                {R.id.kali, 4, R.id.madhyam, R.raw.dhan9, R.color.kaliBackground},
                {R.id.kali, 0, R.id.pancham, R.raw.dhan2, R.color.kaliBackground},
                {R.id.safed, 6, R.id.madhyam, R.raw.safed13, R.color.safedBackground},
                {R.id.mandra, 1, R.id.madhyam, R.raw.mandra3, R.color.mandraBackground},
                {R.id.mandra, 0, R.id.pancham, R.raw.mandra2, R.color.mandraBackground},
        };
        for (int[] c : cases) {
            play(c[0], c[1], c[2]);
            assertEquals(c[3], shadowOf(activity.tanpuraPlayer).getSourceResId());
            // end() jumps the colour animation to its final value, so the background can be
            // compared without waiting.
            activity.colorAnimation.end();
            assertEquals(color(c[4]), background());
            // Each case stops playback, so the next case starts from a stopped state.
            tap(R.id.play);
        }
    }

    @Test
    public void speedFollowsTheBarWhilePlaying() {
        play(R.id.kali, 1, R.id.madhyam);
        activity.speedBar.setProgress(3);
        // Progress 3 gives speed 3.6 and progress 0 gives 1. The value is read back through
        // ShadowSpeedMediaPlayer.
        assertEquals(3.6f, activity.tanpuraPlayer.getPlaybackParams().getSpeed(), 0.001f);
        activity.speedBar.setProgress(0);
        assertEquals(1f, activity.tanpuraPlayer.getPlaybackParams().getSpeed(), 0.001f);
    }

    @Test
    public void leavingTheScreenStopsPlayback() {
        play(R.id.mandra, 0, R.id.madhyam);
        // The progress is moved off 0 so assertStopped proves that pausing resets it.
        activity.speedBar.setProgress(2);
        controller.pause();
        assertStopped();
    }

    @Test
    public void playWithAChoiceMissingAsksForIt() {
        tap(R.id.kali);
        tap(R.id.madhyam);
        tap(R.id.play);
        // No player is created when the scale is missing.
        assertNull(activity.tanpuraPlayer);
        assertEquals("Please select all the values", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playWithAChoiceMissingStopsWhatPlays() {
        play(R.id.safed, 3, R.id.pancham);
        // Choosing another sur clears the scale, so play now meets a missing choice while a clip
        // plays.
        tap(R.id.kali);
        tap(R.id.play);
        assertStopped();
        // Stopping in this case shows no toast.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
