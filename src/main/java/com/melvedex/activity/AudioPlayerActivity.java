/*
 * Shows one audio item with a seekable player, plus a grid of looping background tracks that can
 * be mixed over it, some of which must be bought first. onCreate binds the views and starts two
 * SOAP loading tasks that run side by side: one fills the player through showPlayerDetails, and
 * the other loads the free and paid backgrounds. The background load then checks in-app purchases
 * through IabHelper, and only when that query returns does it append the paid items and build the
 * grid. The main track uses the music stream and the backgrounds use the alarm stream, so each
 * seek bar sets its own system volume.
 */
package com.melvedex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.melvedex.async.AddEntryAction;
import com.melvedex.async.AddExitAction;
import com.melvedex.inapppurchase.IabHelper;
import com.melvedex.inapppurchase.IabHelper.QueryInventoryFinishedListener;
import com.melvedex.inapppurchase.IabResult;
import com.melvedex.inapppurchase.Inventory;
import com.melvedex.inapppurchase.Purchase;
import com.melvedex.model.Audio;
import com.melvedex.model.AudioItems;
import com.melvedex.model.AudioParse;
import com.melvedex.model.AudioPlayer;
import com.melvedex.network.SoapObjProvider;
import com.melvedex.provider.BGAdapter;
import com.melvedex.tvjapan.R;
import com.melvedex.util.AppConstants;
import com.melvedex.util.AppLog;
import com.melvedex.util.CustomAsyncTask;
import com.melvedex.util.ShareDialog;
import com.melvedex.util.Utils;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Registers itself as the click listener for the player buttons, the seek-bar listener for the
 * track bar only, and the callback for the billing inventory query.
 */
public class AudioPlayerActivity extends BaseActivity implements
		OnClickListener, OnSeekBarChangeListener,
		QueryInventoryFinishedListener {

	private Context context;
	/**
	 * Widget id read from the launching intent; it is passed on to the entry and exit actions, the
	 * share dialog and the purchase screen.
	 */
	private long wIdl = 0l;
	private TextView tvStartTime, tvEndTime;
	private ImageView imgPlay, imgmute, imgunmute, img_BGvolume, img_BGMute,
			img_background, imgshare, imgRep, img_ibutton;
	private MediaPlayer mPlayer, bgMediaPlayer;
	private Handler mHandler;
	private long brandId = 0l;
	private SeekBar mTackProgress, mVolumeProgaress, mBgVolumeProgress;
	private Typeface typeface;
	private AudioManager mAudioManager;
	private BackgroundLoadingTask backgroundLoadingTask;
	private BGAdapter bgAdapter;
	private DrawerLayout mDrawerLayout;
	private long audioId;
	private LinearLayout llButtom;
	/**
	 * Starts at -1 so the first tap on any grid position never counts as a repeat of the previous
	 * tap.
	 */
	private int previousItemId = -1;
	private int currentItemId;
	private ImageView imgFrameBG;
	/**
	 * backgroundList feeds the grid, with free items first and paid items appended after the
	 * purchase check; paidBGList is replaced by the parsed paid list.
	 */
	private ArrayList<AudioItems> backgroundList, paidBGList;
	private boolean selected;
	private IabHelper mHelper;
	private boolean isSuccess;
	/**
	 * Grid position of the last paid item sent to the purchase screen; onActivityResult updates
	 * that index in backgroundList.
	 */
	private int selectedItemPosition;
	private AddEntryAction addEntryAction;
	private AddExitAction addExitAction;
	/**
	 * Shared by the main and background loaders; each show replaces it, and every onPrepared
	 * callback checks whichever dialog is stored here when it fires.
	 */
	private ProgressDialog progress;
	/**
	 * Read by the completion listeners, so toggling it during playback takes effect at the end of
	 * the current pass.
	 */
	private boolean isRepeat;
	private AudioPlayer audioItems;
	private ShareDialog mShareDialog;
	private AudioCustomePlayerLoadingTask audioCustomePlayerLoadingTask;
	/**
	 * Picks the URL scheme and reset sequence in showPlayerDetails and playBGAudio.
	 */
	int currentapiVersion = Build.VERSION.SDK_INT;
	private ScrollView sv;

	/**
	 * Both players are created here and released only in onDestroy; later tracks reuse them
	 * through stop and reset.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_test_purchase);

		context = this;
		mHandler = new Handler();
		mPlayer = new MediaPlayer();
		bgMediaPlayer = new MediaPlayer();
		progress = new ProgressDialog(this);

		brandId = appData.getModel().getBrandId();

		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		typeface = Typeface.createFromAsset(getAssets(),
				"fonts/HelveticaCondensed.otf");
		backgroundList = new ArrayList<AudioItems>();
		paidBGList = new ArrayList<AudioItems>();
		// Reads the widget id and audio id from the extras; both are required before the entry
		// action and the audio request can run.
		Bundle bundle = getIntent().getExtras();
		wIdl = bundle.getLong("widgetId");
		audioId = bundle.getLong("audioId");
		System.out.println("audio wIdl" + wIdl);
		System.out.println("audio brandId" + brandId);
		System.out.println("audio audioId" + audioId);
		TextView tvAboutTitle = (TextView) findViewById(R.id.txt_audio_acb_title);
		tvAboutTitle.setText("Audio");
		tvAboutTitle.setTypeface(typeface);
		// Logs entry to this detail screen right away; the matching exit action is sent from
		// onBackPressed.
		addEntryAction = new AddEntryAction(context, brandId, wIdl, audioId,
				"Detail", "Android");
		addEntryAction.execute();
		sv = (ScrollView) findViewById(R.id.sv);

		img_BGvolume = (ImageView) findViewById(R.id.img_BGvolume);
		img_BGMute = (ImageView) findViewById(R.id.img_BGMute);
		img_background = (ImageView) findViewById(R.id.img_background);
		imgshare = (ImageView) findViewById(R.id.img_share);

		imgPlay = (ImageView) findViewById(R.id.imgPlay);
		tvStartTime = (TextView) findViewById(R.id.tvStartTime);
		tvEndTime = (TextView) findViewById(R.id.tvEndTime);
		imgmute = (ImageView) findViewById(R.id.img_ap_mute);
		imgunmute = (ImageView) findViewById(R.id.img_ap_unmute);

		mTackProgress = (SeekBar) findViewById(R.id.sbTrack);
		mVolumeProgaress = (SeekBar) findViewById(R.id.sbAudioVolume);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		llButtom = (LinearLayout) findViewById(R.id.ll_Buttom);

		mBgVolumeProgress = (SeekBar) findViewById(R.id.sbBackGround);
		img_BGvolume = (ImageView) findViewById(R.id.img_BGvolume);
		img_BGMute = (ImageView) findViewById(R.id.img_BGMute);
		imgRep = (ImageView) findViewById(R.id.imgRep);

		img_ibutton = (ImageView) findViewById(R.id.img_ibutton);
		img_background.setOnClickListener(this);
		imgmute.setOnClickListener(this);
		imgunmute.setOnClickListener(this);

		imgPlay.setOnClickListener(this);
		mTackProgress.setOnSeekBarChangeListener(this);

		img_BGvolume.setOnClickListener(this);
		img_BGMute.setOnClickListener(this);
		imgRep.setOnClickListener(this);
		img_ibutton.setOnClickListener(this);
		mDrawerLayout.setFocusable(false);
		// Keeps the background drawer shut and locked until the background image is tapped, which
		// unlocks it.
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

		// Both seek bars take their range and starting point from the current system stream
		// volumes, so a progress value maps directly to a stream volume step.
		int volume_level = mAudioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int current_volume = mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);

		// Background music plays on the alarm stream
		int BGvolume_level = mAudioManager
				.getStreamMaxVolume(AudioManager.STREAM_ALARM);
		int BGcurrent_volume = mAudioManager
				.getStreamVolume(AudioManager.STREAM_ALARM);

		mVolumeProgaress.setMax(volume_level);
		mVolumeProgaress.setProgress(current_volume);

		mBgVolumeProgress.setMax(BGvolume_level);
		mBgVolumeProgress.setProgress(BGcurrent_volume);

		// Each progress change resets the player gain to full and moves the volume into the music
		// stream, so loudness is set by the system stream. Changes made by code, such as
		// volume-key presses or the mute buttons, also reach this listener.
		mVolumeProgaress
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						mPlayer.setVolume(1, 1);

						mAudioManager.setStreamVolume(
								AudioManager.STREAM_MUSIC, progress, 0);

					}
				});

		mBgVolumeProgress
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Same scheme for the background player: full player gain, with loudness
						// set by the alarm stream that playBGAudio assigns to it.
						bgMediaPlayer.setVolume(1, 1);
						mAudioManager
								.setStreamVolume(
										AudioManager.STREAM_ALARM,
										progress, 0);

					}
				});

		// Both tasks start at once and finish in either order; the player area and the background
		// grid fill in independently.
		audioCustomePlayerLoadingTask = new AudioCustomePlayerLoadingTask(this,
				"Loading..");
		audioCustomePlayerLoadingTask.execute();
		backgroundLoadingTask = new BackgroundLoadingTask(this, "Loading..");
		backgroundLoadingTask.execute();

	}

	/**
	 * Volume keys are routed through the music seek bar and return true, so the system does not
	 * also change the volume. setProgress clamps to 0..max, so pressing up at 15 of 15 has no
	 * effect.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean back = true;

		if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {

			int currentProgress = mVolumeProgaress.getProgress();
			mVolumeProgaress.setProgress(currentProgress + 1);

		} else if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {

			int currentProgress = mVolumeProgaress.getProgress();
			mVolumeProgaress.setProgress(currentProgress - 1);
		} else {

			back = super.onKeyDown(keyCode, event);
		}

		return back;
	}

	/**
	 * Mute and unmute interact with the seek-bar listener. For example, mute sets player gain to
	 * 0, and if the bar was at 7 the move to 0 fires the listener, which puts gain back to 1 and
	 * sets the stream to 0. Unmute's 100 is clamped to the stream maximum, for example 15.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgPlay:
			if (mPlayer != null) {
				if (mPlayer.isPlaying()) {
					mPlayer.pause();
					imgPlay.setImageResource(R.drawable.icon_play);
				} else {

					mPlayer.start();
					updateProgressBar();
					imgPlay.setImageResource(R.drawable.icon_pause);
				}
			}

			break;

		case R.id.img_ap_mute:
			mPlayer.setVolume(0, 0);
			mVolumeProgaress.setProgress(0);

			break;
		case R.id.img_ap_unmute:
			mPlayer.setVolume(1, 1);
			mVolumeProgaress.setProgress(100);

			break;
		case R.id.img_BGvolume:
			// Writes 0 to the background player and its bar, which sets the alarm stream to 0
			// through the bar listener; img_BGMute restores full gain and the stream maximum.
			bgMediaPlayer.setVolume(0, 0);
			mBgVolumeProgress.setProgress(0);
			break;

		case R.id.img_BGMute:
			bgMediaPlayer.setVolume(1, 1);
			mBgVolumeProgress.setProgress(100);
			break;
		case R.id.imgRep:
			if (isRepeat) {
				imgRep.setImageResource(R.drawable.ic_rep_un);
				isRepeat = false;
			} else {
				isRepeat = true;
				imgRep.setImageResource(R.drawable.ic_rep_sec);
			}
			break;
		case R.id.img_ibutton:

			// Scrolls the detail view to its end.
			sv.fullScroll(ScrollView.FOCUS_DOWN);

			break;
		// Opens the background drawer with no dim overlay and unlocks it so it can then be dragged
		// closed.
		case R.id.img_background:
			if (!mDrawerLayout.isDrawerOpen(llButtom)) {
				mDrawerLayout.openDrawer(llButtom);
				mDrawerLayout.setScrimColor(Color.TRANSPARENT);
				mDrawerLayout
						.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Fills the detail view from the parsed item and starts asynchronous preparation of its
	 * stream. Play stays manual, because onPrepared only hides the loader and starts the time
	 * display.
	 */
	public void showPlayerDetails(final AudioPlayer palyItems) {
		sv.setVisibility(View.VISIBLE);
		ImageView audioImage = (ImageView) findViewById(R.id.iv_audioImg);
		audioImage.setBackgroundResource(R.drawable.white_empty);
		String imageUrl = palyItems.getAudioImage();
		// An empty image path keeps the blank placeholder. A relative path gets the CMS base
		// prefixed, and a path that already contains the base is used unchanged.
		if (imageUrl.equals("")) {
			audioImage.setBackgroundResource(R.drawable.white_empty);
		} else {
			if (!palyItems.getAudioImage().contains(getString(R.string.cms_image_base))) {
				imageUrl = getString(R.string.cms_image_base)	+ palyItems.getAudioImage();
			} else {
				imageUrl = palyItems.getAudioImage();
			}
		}

		Utils.getDetailPageImageParams(this, imageUrl, appData, audioImage);

		TextView TitleView = (TextView) findViewById(R.id.tv_audio_title);
		TitleView.setText("" + palyItems.getTitle());
		TitleView.setTypeface(typeface);

		TextView desView = (TextView) findViewById(R.id.tv_audioDesc);
		desView.setText("" + palyItems.getDescription());
		desView.setTypeface(typeface);

		imgPlay.setVisibility(View.VISIBLE);
		imgPlay.setImageResource(R.drawable.icon_play);

		// The share dialog is kept in a field so onActivityResult can forward results to it.
		imgshare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				long brandTileId = 0l;
				long categoryId = 0l;
				String imageUrl = palyItems
						.getAudioImage();

				mShareDialog = new ShareDialog(AudioPlayerActivity.this,
						appData, wIdl, audioId, brandTileId, imageUrl,
						categoryId);

				mShareDialog.showShareDialog("Audio", palyItems.getTitle(),
						palyItems.getDescription());

			}
		});

		Utils.showBanner(this, appData, "Audio");


		// KitKat and later stream over http and stop and reset the reused player first; older
		// versions use https and set the source directly.
		if(currentapiVersion>=Build.VERSION_CODES.KITKAT){
			String UrlKItkat = "http://" + palyItems.getFilePath();
			try {

				// The loader can be cancelled. When it is, onPrepared finds it closed and skips
				// updateProgressBar until play is pressed.
				progress = ProgressDialog.show(this, null, null, true, true);
				progress.setContentView(R.layout.loader);

				mPlayer.stop();
				mPlayer.reset();
				mPlayer.setDataSource(UrlKItkat);
				mPlayer.prepareAsync();
			} catch (IllegalArgumentException | SecurityException
					| IllegalStateException | IOException e) {
				e.printStackTrace();
				progress.dismiss();
				Utils.showError(context);
			}
			
			
			// Listeners are attached after prepareAsync; preparation completes on a later
			// callback, so they are in place before onPrepared can fire.
			mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					if (progress.isShowing()) {
						progress.dismiss();
						updateProgressBar();
					}
				}
			});

			// With repeat on, the track restarts and shows pause; otherwise it rewinds to 0 and
			// shows play.
			mPlayer.setOnCompletionListener(new OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					if (isRepeat) {
						mp.start();
						imgPlay.setImageResource(R.drawable.icon_pause);
					} else {
						imgPlay.setImageResource(R.drawable.icon_play);
						mp.seekTo(0);
					}

				}
			});
			

		}else{
			
			String AuidoUrl = "https://" + palyItems.getFilePath();
			
			try {

				progress = ProgressDialog.show(this, null, null, true, true);
				progress.setContentView(R.layout.loader);
				mPlayer.setDataSource(AuidoUrl);
				mPlayer.prepareAsync();
			} catch (IllegalArgumentException | SecurityException
					| IllegalStateException | IOException e) {
				e.printStackTrace();
				progress.dismiss();
				Utils.showError(context);
			}
			mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					if (progress.isShowing()) {
						progress.dismiss();
						updateProgressBar();
					}
				}
			});

			mPlayer.setOnCompletionListener(new OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					if (isRepeat) {
						mp.start();
						imgPlay.setImageResource(R.drawable.icon_pause);
					} else {
						imgPlay.setImageResource(R.drawable.icon_play);
						mp.seekTo(0);
					}

				}
			});
			
			
			
		}


	}

	/**
	 * Starts billing setup and queries the inventory as soon as setup reports back, whatever the
	 * setup result; the answer arrives in onQueryInventoryFinished.
	 */
	public void verifyPurchasedBackgrounds() {
		mHelper = new IabHelper(AudioPlayerActivity.this,
				AppConstants.base64EncodedPublicKey);

		mHelper.enableDebugLogging(true);

		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {

				mHelper.queryInventoryAsync(AudioPlayerActivity.this);
			}
		});
	}

	/**
	 * Marks each paid background owned when any purchase's SKU equals its Android product id, then
	 * appends the paid list after the free items and builds the grid. When the query fails or the
	 * helper is missing, it returns early and the grid is not shown.
	 */
	@Override
	public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

		if (mHelper == null || result.isFailure()) {

			return;
		}

		ArrayList<Purchase> purchaseList = (ArrayList<Purchase>) ((Inventory) inventory)
				.getAllPurchases();

		// Nested scan over paid items by purchases, for example 3 items by 2 purchases gives 6
		// comparisons.
		for (int j = 0; j < paidBGList.size(); j++) {

			AudioItems aItem = paidBGList.get(j);

			for (int i = 0; i < purchaseList.size(); i++) {

				Purchase premiumPurchase = purchaseList.get(i);

				boolean payload = false;

				if (premiumPurchase != null) {

					payload = verifyDeveloperPayload(premiumPurchase);
				}

				if (aItem.getAndroidProductId().equals(
						premiumPurchase.getSku())) {
					paidBGList.get(j).setPurchased(payload);
				}

			}

		}

		// backgroundList already holds the free items, so their grid positions come first and paid
		// positions follow.
		backgroundList.addAll(paidBGList);
		showBackgroundAudioDetails(backgroundList);
	}

	/**
	 * Does nothing for a null or empty list. Otherwise it shows the grid and its drawer handle and
	 * wires taps to play, stop or purchase.
	 */
	private void showBackgroundAudioDetails(
			final ArrayList<AudioItems> bgAudio) {

		GridView gvBackground = (GridView) findViewById(R.id.gv_BG);

		if (bgAudio != null && bgAudio.size() > 0) {

			img_background.setVisibility(View.VISIBLE);
			gvBackground.setVisibility(View.VISIBLE);

			ImageView iv_banner = (ImageView) findViewById(R.id.iv_banner);
			LinearLayout ll = (LinearLayout) findViewById(R.id.ll_BG_volume);
			// Extra margins are applied only when the screen is exactly 800 by 1280.
			if (appData.getScreenWidth() == 800
					&& appData.getScreenHeight() == 1280) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp.setMargins(21, 0, 21, 0);
				iv_banner.setLayoutParams(lp);
				LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				lp2.setMargins(17, 0, 15, 0);
				ll.setLayoutParams(lp2);
			}

			bgAdapter = new BGAdapter(this, R.layout.layout_row_free_bg,
					bgAudio);
			gvBackground.setAdapter(bgAdapter);
			gvBackground
					.setOnItemClickListener(new GridView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {

							// Taps on free items and on purchased paid items share one toggle. For
							// example, with nothing playing, tapping 2 plays it. Tapping 2 again
							// while it plays stops it with selected true, and tapping 3 while 2
							// plays stops 2 and starts 3 with selected false.
							AudioItems BG = (AudioItems) parent.getAdapter()
									.getItem(position);
							if (BG.getFee().equals("Paid")) {

								// Recorded before the purchase check so a later purchase result
								// can be written back to this position.
								selectedItemPosition = position;

								if (BG.isPurchased()) {

									imgFrameBG = (ImageView) view
											.findViewById(R.id.iv_audioBgFrame);

									bgAdapter.notifyDataSetInvalidated();

									currentItemId = position;

									// When the background player is not playing, the tap always
									// starts the tapped item, even if it is the same position as
									// before.
									if ((bgMediaPlayer != null)
											&& (bgMediaPlayer.isPlaying())) {
										bgMediaPlayer.stop();
										bgMediaPlayer.reset();
										bgMediaPlayer.setLooping(true);
										selected = true;
										if (previousItemId != currentItemId) {
											selected = false;
											playBGAudio(BG, imgFrameBG);
										}

									} else {

										playBGAudio(BG, imgFrameBG);
										selected = false;

									}
									previousItemId = currentItemId;

									bgAdapter.setSelected(position, selected);

								} else {

									// An unpurchased tap clears the last highlighted frame and
									// stops the background audio, then opens the purchase screen
									// for this item with request code 0.
									if (null != imgFrameBG) {
										imgFrameBG
												.setBackgroundResource(R.drawable.empty_img);
									}
									bgMediaPlayer.stop();
									bgMediaPlayer.reset();
									Intent intent = new Intent(
											AudioPlayerActivity.this,
											AudioPurchaseActivity.class);
									long audioId = Long.valueOf(BG
											.getAudioId());
									intent.putExtra("widgetId", wIdl);
									intent.putExtra("audioId", audioId);
									intent.putExtra("Title", "Backgrounds");
									startActivityForResult(intent, 0);
								}
							} else {

								imgFrameBG = (ImageView) view
										.findViewById(R.id.iv_audioBgFrame);

								bgAdapter.notifyDataSetInvalidated();

								currentItemId = position;

								if ((bgMediaPlayer != null)
										&& (bgMediaPlayer.isPlaying())) {
									bgMediaPlayer.stop();
									bgMediaPlayer.reset();
									bgMediaPlayer.setLooping(true);
									selected = true;
									if (previousItemId != currentItemId) {
										selected = false;
										playBGAudio(BG, imgFrameBG);
									}

								} else {

									playBGAudio(BG, imgFrameBG);
									selected = false;

								}
								previousItemId = currentItemId;

								bgAdapter.setSelected(position, selected);

							}

						}
					});
		}

	}

	/**
	 * Highlights the tapped frame and plays the item on the alarm stream, looping once the
	 * background loader sees it prepared. On an exception or a player error it shows an alert that
	 * removes the highlight.
	 */
	protected void playBGAudio(final AudioItems bgItem, final ImageView view) {

		view.setBackgroundResource(R.drawable.grey_border);
		bgMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
		if (currentapiVersion >= Build.VERSION_CODES.KITKAT) {

			String	bgUrlKitKat = "http://" + bgItem
					.getFilePath();
			// This loader cannot be cancelled, so onPrepared normally finds it showing and starts
			// playback.
			try {
				progress = ProgressDialog.show(this, null, null, true,
						false);
				progress.setContentView(R.layout.loader);
				bgMediaPlayer.setLooping(true);
				bgMediaPlayer.stop();
				bgMediaPlayer.reset();
				bgMediaPlayer.setDataSource(bgUrlKitKat);
				bgMediaPlayer.prepareAsync();
			} catch (IllegalArgumentException | SecurityException
					| IllegalStateException | IOException e) {
				e.printStackTrace();
				progress.dismiss();
				showAudioErrorAlert(view, bgItem);
			}

			bgMediaPlayer
					.setOnPreparedListener(new OnPreparedListener() {
						@Override
						public void onPrepared(
								MediaPlayer bgMediaPlayer) {
							if (progress.isShowing()) {
								progress.dismiss();
								bgMediaPlayer.start();

							}
						}
					});

			// Returning false from onError means the error is not marked handled.
			bgMediaPlayer.setOnErrorListener(new OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					showAudioErrorAlert(view, bgItem);
					return false;
				}
			});

		} else {
			String	bgUrl = "https://" + bgItem
					.getFilePath();
			
			try {
				progress = ProgressDialog.show(this, null, null, true,
						false);
				progress.setContentView(R.layout.loader);
				bgMediaPlayer.setLooping(true);
				bgMediaPlayer.setDataSource(bgUrl);
				bgMediaPlayer.prepareAsync();
			} catch (IllegalArgumentException | SecurityException
					| IllegalStateException | IOException e) {
				e.printStackTrace();
				progress.dismiss();
				showAudioErrorAlert(view, bgItem);
			}

			bgMediaPlayer
					.setOnPreparedListener(new OnPreparedListener() {
						@Override
						public void onPrepared(
								MediaPlayer bgMediaPlayer) {
							if (progress.isShowing()) {
								progress.dismiss();
								bgMediaPlayer.start();

							}
						}
					});

			bgMediaPlayer.setOnErrorListener(new OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					showAudioErrorAlert(view, bgItem);
					return false;
				}
			});
		}
		
		
	}

	/**
	 * Shows a non-cancellable alert titled with the item; OK clears the frame highlight and closes
	 * the loader if it is still open.
	 */
	private void showAudioErrorAlert(final ImageView view,
			final AudioItems item) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.ic_error);
		builder.setMessage("Unable to Load the Audio (or) Background Music");
		builder.setTitle(item.getTitle())
				.setCancelable(false)
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								view.setBackgroundResource(R.drawable.empty_img);
								if (progress.isShowing()) {
									progress.dismiss();
								}
							}
						});
		AlertDialog alert = builder.create();
		alert.show();

	}

	/**
	 * Logs the payload and returns true for every purchase, so a matching SKU alone marks an item
	 * purchased.
	 */
	boolean verifyDeveloperPayload(Purchase p) {

		String payload = p.getDeveloperPayload();

		AppLog.v("", payload + payload);

		return true;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	/**
	 * Pauses the 100 ms display updates while the user drags, so the timer does not move the thumb
	 * under their finger.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if (mPlayer.isPlaying())
			mHandler.removeCallbacks(mUpdateTimeTask);

	}

	/**
	 * Converts the released bar position to milliseconds through Utils using the track duration,
	 * seeks there, and resumes display updates.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		mHandler.removeCallbacks(mUpdateTimeTask);

		int totalDuration = mPlayer.getDuration();
		int currentPosition = Utils.progressToTimer(seekBar.getProgress(),
				totalDuration);

		mPlayer.seekTo(currentPosition);
		updateProgressBar();

	}

	/**
	 * Schedules the first display refresh 100 ms out; from then on the task reposts itself.
	 */
	public void updateProgressBar() {

		mHandler.postDelayed(mUpdateTimeTask, 100);

	}

	/**
	 * Refreshes the end time, the elapsed time and the track bar from the player every 100 ms. It
	 * keeps rescheduling itself until removeCallbacks is called when a drag starts or stops, or in
	 * onDestroy.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			long totalDuration = mPlayer.getDuration();
			long currentDuration = mPlayer.getCurrentPosition();

			tvEndTime.setText("" + Utils.milliSecondsToTimer(totalDuration));
			tvStartTime
					.setText("" + Utils.milliSecondsToTimer(currentDuration));

			int progress = (int) (Utils.getProgressPercentage(currentDuration,
					totalDuration));

			mTackProgress.setProgress(progress);

			mHandler.postDelayed(this, 100);
		}
	};

	/**
	 * Every result is forwarded to the share dialog first, if one was created.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (null != mShareDialog) {
			mShareDialog.fbOnActivityResult(requestCode, resultCode, data);
		}

		if (data != null) {

			// The request code is not checked, so any result that carries data writes its purchase
			// flag, false when missing, to the item at selectedItemPosition and refreshes the
			// grid.
			if ((null != bgAdapter)) {
				isSuccess = data.getBooleanExtra("ispurcahsed", false);
				backgroundList.get(selectedItemPosition).setPurchased(
						isSuccess);
				bgAdapter.UpdatedAdapter(backgroundList);

			}
		}
	}

	/**
	 * Sends the exit action and stops both players. Releasing them and stopping the display
	 * updates happens in onDestroy.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();

		addExitAction = new AddExitAction(context, brandId, wIdl, audioId,
				"Detail", "Android");
		addExitAction.execute();

		mPlayer.stop();
		if ((bgMediaPlayer != null) && (bgMediaPlayer.isPlaying())) {
			bgMediaPlayer.stop();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacks(mUpdateTimeTask);
		mPlayer.release();
		bgMediaPlayer.release();
	}

	/**
	 * Fetches this audio item over SOAP; the response field passes the result from doTask to
	 * doFinish.
	 */
	class AudioCustomePlayerLoadingTask extends CustomAsyncTask {
		private SoapObject responseObject;

		public AudioCustomePlayerLoadingTask(Activity activity,
				String loadingMessage) {
			super(activity, loadingMessage);
		}

		@Override
		public void doTask() throws Exception {

			responseObject = SoapObjProvider
					.getAudiosByAudioId(audioId, true, "Android",
							appData.getWidgetServiceUrl());
		}

		@Override
		public void doFinish() {
			String abtJsonStr;
			if (responseObject != null) {

				// A response without the result property shows nothing and raises no error; a
				// missing response or unparsable JSON shows the generic error.
				if (responseObject.getProperty("GetAudioByAudioIdResult") != null) {

					abtJsonStr = responseObject.getProperty(
							"GetAudioByAudioIdResult").toString();

					try {
						JSONObject jObj = new JSONObject(abtJsonStr);

						audioItems = new AudioPlayer(jObj);
						showPlayerDetails(audioItems);

					} catch (JSONException e) {

						Utils.showError(context);

					}

				}

			} else {
				Utils.showError(context);

			}
		}
	}

	/**
	 * Loads the brand's backgrounds, splits them into free and paid lists, and hands the paid ones
	 * to the purchase check before anything is shown.
	 */
	class BackgroundLoadingTask extends CustomAsyncTask {
		private SoapObject responseObject;

		public BackgroundLoadingTask(Activity activity, String loadingMessage) {
			super(activity, loadingMessage);
		}

		@Override
		public void doTask() throws Exception {

			responseObject = SoapObjProvider
					.GetBackgroundsByBrandId(appData.getWidgetServiceUrl(),
							appData.getAccessKey(), true);
		}

		@Override
		public void doFinish() {
			String abtJsonStr;
			if (responseObject != null) {

				if (responseObject.getProperty("GetBackgroundsByBrandIdResult") != null) {

					abtJsonStr = responseObject.getProperty(
							"GetBackgroundsByBrandIdResult").toString();

					try {
						JSONObject jObj = new JSONObject(abtJsonStr);
						AudioParse parse = new AudioParse();
						Audio backgrounds = parse.getAudioParse(jObj);

						// The paid list is not added here; onQueryInventoryFinished appends it
						// after purchase flags are set.
						paidBGList = backgrounds.getPaidList();
						ArrayList<AudioItems> freeList = backgrounds
								.getFreeList();
						backgroundList.addAll(freeList);
						verifyPurchasedBackgrounds();

					} catch (Exception e) {
						// This catch also covers failures thrown while billing setup starts, since
						// verifyPurchasedBackgrounds runs inside the try.
						Utils.showError(context);
					}
				}
			} else {
				Utils.showError(context);
			}
		}
	}

}
