/*
 * Drives the audio player screen that the menu's "Listen" tile opens, and checks its playback, its
 * background music, its cleanup and the purchase of a locked background. Before each test, billing
 * is set to decline, the menu is started, the tile is tapped and the resulting player and its
 * background grid are kept. Tests read the player's private fields by reflection (the two media
 * players, the handler, its update task and the progress dialog), so they depend on those field
 * names. The purchase tests chain helpers in order: tapBackground, then purchaseScreen, then buy.
 * The outcome is then handed back to the player with receiveResult, and ownership is checked
 * through the grid adapter.
 */
package com.melvedex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melvedex.inapppurchase.TestBilling;
import com.melvedex.model.AudioItems;
import com.melvedex.model.AudioPlayer;
import com.melvedex.stub.host.AppHost;
import com.melvedex.tvjapan.R;

/** The audio player from its menu tile, its backgrounds, and the purchase of a locked one. */
@RunWith(RobolectricTestRunner.class)
public class AudioTest {

	/**
	 * The player activity under test, replaced in two tests by one built afresh from the same
	 * intent.
	 */
	private Activity player;
	/**
	 * Background grid of the player. Its item at position 2 is the locked background that the
	 * purchase tests use.
	 */
	private GridView grid;

	@Before
	public void setUp() throws Exception {
		// Billing declines by default, so a purchase stays unpaid unless a test calls
		// storePays(true) before buying.
		TestBilling.storePays(false);
		AppHost.setUpDevice();
		Activity menu = AppHost.start("");
		AppHost.tap(menu, "Listen");
		player = AppHost.follow(menu);
		grid = (GridView) player.findViewById(R.id.gv_BG);
	}

	/**
	 * Gives the resource id a drawable was inflated from, so that icons and borders can be
	 * compared with R.drawable values.
	 */
	private static int resId(Drawable d) {
		return shadowOf(d).getCreatedFromResId();
	}

	/**
	 * Reads a private MediaPlayer field of the player by name, for example "mPlayer" or
	 * "bgMediaPlayer".
	 */
	private MediaPlayer media(String field) {
		return (MediaPlayer) ReflectionHelpers.getField(player, field);
	}

	/** Draws frames as a device's screen would, so that the drawer slides open. */
	private void frames() {
		View decor = player.getWindow().getDecorView();
		// The canvas matches the decor view's size. Each of the 30 passes advances the main looper
		// by 20 ms and draws, which gives 600 ms of simulated frames for the drawer animation to
		// run.
		Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			decor.draw(canvas);
		}
	}

	private View tapBackground(int position) throws Exception {
		// Asks the adapter for a fresh row view rather than a laid-out child, and passes the
		// position as both the position and the id of the click.
		View row = grid.getAdapter().getView(position, null, grid);
		grid.performItemClick(row, position, position);
		// Lets the work started by the click run before the caller checks players or started
		// activities.
		AppHost.settle();
		return row;
	}

	/** Taps the locked Foghorn background and opens the purchase screen it starts. */
	private Activity purchaseScreen() throws Exception {
		tapBackground(2);
		Intent intent = shadowOf(player).getNextStartedActivity();
		// The locked tap must start the purchase activity for audio id 13 instead of playing the
		// background.
		assertEquals(AudioPurchaseActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(13L, intent.getLongExtra("audioId", 0));
		// setup() runs the create, start and resume steps, so the purchase screen is live before
		// the caller touches it.
		Activity purchase = Robolectric.buildActivity(AudioPurchaseActivity.class, intent).setup().get();
		AppHost.settle();
		return purchase;
	}

	private void buy(Activity purchase) throws Exception {
		purchase.findViewById(R.id.btnpurchase).performClick();
		// The purchase button opens a dialog that shows the product price. Clicking its product
		// row starts the billing flow, whose result depends on storePays.
		Dialog popup = ShadowDialog.getLatestDialog();
		assertEquals("$0.99", ((TextView) popup.findViewById(R.id.tv_ProductPrice)).getText().toString());
		popup.findViewById(R.id.ll_product).performClick();
		AppHost.settle();
	}

	private static String alertMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private boolean foghornOwned() {
		// Ownership is read from the adapter's AudioItems at position 2, so it reflects whatever
		// the player did with the purchase result.
		return ((AudioItems) grid.getAdapter().getItem(2)).isPurchased();
	}

	@Test
	public void playerShowsTheAudioAndPlaysAndPauses() throws Exception {
		assertEquals("Harbour Waves", ((TextView) player.findViewById(R.id.tv_audio_title)).getText().toString());
		assertEquals("Ten minutes of sea.", ((TextView) player.findViewById(R.id.tv_audioDesc)).getText().toString());
		ImageView play = (ImageView) player.findViewById(R.id.imgPlay);
		assertEquals(View.VISIBLE, play.getVisibility());
		// The first tap starts mPlayer and swaps the icon to pause. One second of looper time then
		// has to move the seek bar, which shows the update task was posted.
		play.performClick();
		assertTrue(media("mPlayer").isPlaying());
		assertEquals(R.drawable.icon_pause, resId(play.getDrawable()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertTrue(((SeekBar) player.findViewById(R.id.sbTrack)).getProgress() > 0);
		// A second tap on the same view pauses playback and restores the play icon.
		play.performClick();
		assertFalse(media("mPlayer").isPlaying());
		assertEquals(R.drawable.icon_play, resId(play.getDrawable()));
	}

	@Test
	public void leavingThePlayerStopsItsTimerAndReleasesBothPlayers() throws Exception {
		// Built through a controller so the test can drive pause, stop and destroy itself.
		ActivityController<AudioPlayerActivity> screen = Robolectric
				.buildActivity(AudioPlayerActivity.class, player.getIntent()).setup();
		AppHost.settle();
		player = screen.get();
		grid = (GridView) player.findViewById(R.id.gv_BG);
		player.findViewById(R.id.imgPlay).performClick();
		tapBackground(0);
		assertTrue(media("bgMediaPlayer").isPlaying());
		// After destroy, the update task must be gone from the handler and both players must be in
		// the END state, the state a MediaPlayer reaches after release.
		screen.pause().stop().destroy();
		Handler handler = ReflectionHelpers.getField(player, "mHandler");
		assertFalse(handler.hasCallbacks((Runnable) ReflectionHelpers.getField(player, "mUpdateTimeTask")));
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(media("mPlayer")).getState());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(media("bgMediaPlayer")).getState());
	}

	@Test
	public void audioThatCannotBeSetClosesTheLoaderAndSaysSo() throws Exception {
		// Makes setting this data source throw an IOException, so the first background fails to
		// load.
		ShadowMediaPlayer.addException(DataSource.toDataSource("http://localhost:8765/files/tone.wav"),
				new IOException("no network"));
		tapBackground(0);
		// On failure the progress dialog has to be dismissed as well as the alert shown.
		assertFalse(((ProgressDialog) ReflectionHelpers.getField(player, "progress")).isShowing());
		assertEquals("Unable to Load the Audio (or) Background Music", alertMessage());
		// A new player built from the same intent fails again while it sets up, and it reports the
		// general load message instead of the background one.
		player = Robolectric.buildActivity(AudioPlayerActivity.class, player.getIntent()).setup().get();
		AppHost.settle();
		assertFalse(((ProgressDialog) ReflectionHelpers.getField(player, "progress")).isShowing());
		assertTrue(alertMessage().startsWith("Unable to load the content."));
	}

	@Test
	public void freeBackgroundPlaysAndLockedOneOpensPurchase() throws Exception {
		player.findViewById(R.id.img_background).performClick();
		// Clicking alone leaves the drawer mid-slide, so frames are drawn before its open state is
		// checked.
		frames();
		assertTrue(((DrawerLayout) player.findViewById(R.id.drawer_layout)).isDrawerOpen(player.findViewById(R.id.ll_Buttom)));
		assertEquals(4, grid.getAdapter().getCount());
		View row = tapBackground(0);
		assertTrue(media("bgMediaPlayer").isPlaying());
		// The clicked row gets the grey frame. A row view built afresh for position 0 also has it,
		// so the selection lives in the adapter and not only in the clicked view.
		assertEquals(R.drawable.grey_border, resId(row.findViewById(R.id.iv_audioBgFrame).getBackground()));
		View again = grid.getAdapter().getView(0, null, grid);
		assertEquals(R.drawable.grey_border, resId(again.findViewById(R.id.iv_audioBgFrame).getBackground()));
		purchaseScreen();
		// Opening the purchase screen for a locked background stops the background music that was
		// playing.
		assertFalse(media("bgMediaPlayer").isPlaying());
	}

	@Test
	public void unpaidPurchaseLeavesTheBackgroundLocked() throws Exception {
		Activity purchase = purchaseScreen();
		assertEquals("Foghorn", ((TextView) purchase.findViewById(R.id.tvProductTitle)).getText().toString());
		assertEquals("Price: $0.99", ((TextView) purchase.findViewById(R.id.tvProductPrice)).getText().toString());
		// Previewing the locked audio shows the stop control.
		purchase.findViewById(R.id.img_preview).performClick();
		AppHost.settle();
		assertEquals(View.VISIBLE, purchase.findViewById(R.id.img_stop).getVisibility());
		buy(purchase);
		// With the store declining, the purchase screen sets no result, starts nothing and writes
		// no file under external storage.
		assertNull(shadowOf(purchase).getResultIntent());
		assertNull(shadowOf(purchase).getNextStartedActivity());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "TVJapan/audios/Foghorn.nomedia").exists());
		// The test hands a cancel result to the player itself, and the background must stay locked
		// and keep leading to purchase.
		shadowOf(player).receiveResult(purchase.getIntent(), Activity.RESULT_CANCELED, null);
		assertFalse(foghornOwned());
		tapBackground(2);
		assertEquals(AudioPurchaseActivity.class.getName(),
				shadowOf(player).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void testMadePurchaseUnlocksAndDownloads() throws Exception {
		Activity purchase = purchaseScreen();
		// Payment is enabled only after the screen is open, so the same setup as the unpaid test
		// leads to a paid purchase.
		TestBilling.storePays(true);
		buy(purchase);
		File file = new File(Environment.getExternalStorageDirectory(), "TVJapan/audios/Foghorn.nomedia");
		// The downloaded file has exactly the byte length of the source file that the CMS serves.
		assertEquals(new File("stubs/cms/files/tone.wav").length(), file.length());
		Intent next = shadowOf(purchase).getNextStartedActivity();
		assertEquals(AudioPlayerActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(purchase.isFinishing());
		Intent result = shadowOf(purchase).getResultIntent();
		assertTrue(result.getBooleanExtra("ispurcahsed", false));
		// The purchase's own result code and intent go to the player. The player then marks item 2
		// as owned and its row reads "Purchased".
		shadowOf(player).receiveResult(purchase.getIntent(), shadowOf(purchase).getResultCode(), result);
		assertTrue(foghornOwned());
		assertEquals("Purchased", ((TextView) grid.getAdapter().getView(2, null, grid).findViewById(R.id.tv_bg_state)).getText().toString());
		tapBackground(2);
		// Once owned, the background plays at once and no purchase screen is started.
		assertNull(shadowOf(player).getNextStartedActivity());
		assertTrue(media("bgMediaPlayer").isPlaying());
	}

	@Test
	public void paidDownloadThatFailsSaysSoAndOneWithoutTitleOpensThePlayer() throws Exception {
		TestBilling.storePays(true);
		AudioPurchaseActivity purchase = (AudioPurchaseActivity) purchaseScreen();
		// purchaseClicked is called directly with an item whose file path names a file that is not
		// on the server. The screen shows the load alert and stays open.
		purchase.purchaseClicked(new AudioPlayer(new JSONObject(
				"{\"AudioId\": 13, \"Title\": \"Foghorn\", \"FilePath\": \"localhost:8765/files/gone.wav\", \"AndroidProductId\": \"bg_foghorn\"}")));
		AppHost.settle();
		assertNull(shadowOf(purchase).getNextStartedActivity());
		assertFalse(purchase.isFinishing());
		assertTrue(alertMessage().startsWith("Unable to load the content."));
		purchase = (AudioPurchaseActivity) purchaseScreen();
		// An empty title still downloads, opens the player and finishes the purchase screen.
		purchase.purchaseClicked(new AudioPlayer(new JSONObject(
				"{\"AudioId\": 13, \"Title\": \"\", \"FilePath\": \"localhost:8765/files/tone.wav\", \"AndroidProductId\": \"bg_foghorn\"}")));
		AppHost.settle();
		assertEquals(AudioPlayerActivity.class.getName(),
				shadowOf(purchase).getNextStartedActivity().getComponent().getClassName());
		assertTrue(purchase.isFinishing());
	}
}
