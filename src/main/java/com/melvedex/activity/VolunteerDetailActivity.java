/*
 * Detail and join screen for one volunteer campaign. onCreate takes brandId from the brand model
 * in AppData and the campaign id from the intent, logs an entry action and starts
 * VolunteerDetailLoadingTask. doFinish parses GetVolunteerInfoByCampaignIdResult into the
 * volunteer field, and showView fills the page. showJoined redraws the count and progress bar from
 * volunteer, so it must not run before the load sets it. Join logs its own action, publishes the
 * new count through AppConstants and moves on to ContactUsActivity.
 */
package com.melvedex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melvedex.async.AddEntryAction;
import com.melvedex.async.AddExitAction;
import com.melvedex.model.Volunteer;
import com.melvedex.network.SoapObjProvider;
import com.melvedex.tvjapan.R;
import com.melvedex.util.AppConstants;
import com.melvedex.util.CustomAsyncTask;
import com.melvedex.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Shows one volunteer campaign, loaded by the id passed from VolunteerListActivity, with how many
 * joined of how many are needed. Join counts the user in, hands the new count back to the list
 * through AppConstants (read in its onRestart) and opens ContactUsActivity so the user sends the
 * campaign's sponsor their details.
 */
public class VolunteerDetailActivity extends BaseActivity {
	private VolunteerDetailLoadingTask volunteerDetailLoadingTask;
	private AddEntryAction addEntryAction;
	private AddExitAction addExitAction;
	private Context context;
	private long campaignId, brandTileId, wIdl;
	private long brandId = 0;
	private int itemid;
	private Volunteer volunteer;
	private Button btnJoin;
	private Typeface typeface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_volunteer_detail);
		typeface = Typeface.createFromAsset(getAssets(), "fonts/HelveticaCondensed.otf");
		context = this;
		// The brand id comes from AppData, not the intent, so AppData's model must already be set,
		// as SplashActivityBase does in showLayout.
		brandId = appData.getModel().getBrandId();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Missing extras leave these ids at 0; itemid is read with getInt.
			campaignId = bundle.getLong("volunteerid");
			brandTileId = bundle.getLong("brandTileId");
			itemid = bundle.getInt("itemid");
			wIdl = bundle.getLong("wIdl");
		}
		System.out.println("volunteerdetail campaignId" + campaignId);
		System.out.println("volunteerdetail wIdl" + wIdl);
		System.out.println("volunteerdetail itemid" + itemid);

		TextView tvHeader = (TextView) findViewById(R.id.txt_abard_title);
		tvHeader.setText("Volunteer");
		tvHeader.setTypeface(typeface);
		// INVISIBLE hides the info and share icons but keeps their space in the header.
		findViewById(R.id.img_info).setVisibility(View.INVISIBLE);
		findViewById(R.id.img_share).setVisibility(View.INVISIBLE);
		btnJoin = (Button) findViewById(R.id.btn_join);

		addEntryAction = new AddEntryAction(context, brandId, wIdl, campaignId, "Detail", "Android");
		addEntryAction.execute();
		volunteerDetailLoadingTask = new VolunteerDetailLoadingTask(this, "Loading..");
		volunteerDetailLoadingTask.execute();
	}

	class VolunteerDetailLoadingTask extends CustomAsyncTask {
		private SoapObject responseObject;

		public VolunteerDetailLoadingTask(Activity activity, String loadingMessage) {
			super(activity, loadingMessage);
		}

		@Override
		public void doTask() throws Exception {
			responseObject = SoapObjProvider.getDetailresponseById("campaignId", campaignId,
					true, appData.getNameApace(), "GetVolunteerInfoByCampaignId",
					appData.getWidgetServiceUrl());
		}

		@Override
		public void doFinish() {
			if (responseObject != null
					&& responseObject.getProperty("GetVolunteerInfoByCampaignIdResult") != null) {
				try {
					volunteer = new Volunteer(new JSONObject(responseObject.getProperty(
							"GetVolunteerInfoByCampaignIdResult").toString()));
					showView();
				} catch (JSONException e) {
					Utils.showError(context);
				}
			} else {
				Utils.showError(context);
			}
		}
	}

	public void showView() {
		findViewById(R.id.sv).setVisibility(View.VISIBLE);
		ImageView imageView = (ImageView) findViewById(R.id.img_vd);
		// An empty image path gets a white placeholder background, and the image loader is still
		// called with that path.
		if (volunteer.getImagePath().equals(""))
			imageView.setBackgroundResource(R.drawable.white_empty);
		Utils.getDetailPageImageParams(this, volunteer.getImagePath(), appData, imageView);
		TextView tvTitle = (TextView) findViewById(R.id.txt_vd_title);
		tvTitle.setText("" + volunteer.getName());
		tvTitle.setTypeface(appData.getHelveticaNeueLTCom());
		showJoined(volunteer.getJoined());
		TextView needed = (TextView) findViewById(R.id.txt_vd_needed);
		// need is a double shown as a whole number by casting, e.g. 12.0 shows as 12.
		needed.setText("" + (int) volunteer.getNeed());
		needed.setTypeface(appData.getHelveticaNeueLTCom());
		TextView des = (TextView) findViewById(R.id.txt_vd_des);
		des.setText("" + volunteer.getDescription());
		des.setTypeface(typeface);

		btnJoin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Every tap logs a "Volunteer-Join" action, even though the count rises only once.
				addEntryAction = new AddEntryAction(context, brandId, wIdl, campaignId, "Volunteer-Join", "Android");
				addEntryAction.execute();
				// The user counts once however often Join is tapped; the list applies the count
				// to its row when it comes back.
				AppConstants.joinedcount = volunteer.getJoined() + 1;
				AppConstants.iSJOinedIncreament = true;
				// The new number shows here before the contact screen opens.
				showJoined(AppConstants.joinedcount);
				Intent intent = new Intent(VolunteerDetailActivity.this, ContactUsActivity.class);
				intent.putExtra("sponsorname", volunteer.getName());
				intent.putExtra("id", campaignId);
				intent.putExtra("wIdl", wIdl);
				startActivity(intent);
			}
		});
		Utils.showBanner(this, appData, "Volunteer");
	}

	/**
	 * Sets the bar's max to the campaign's need and its progress to joined; e.g. need 20 and
	 * joined 7 fill 7 of 20. Reads volunteer, so it needs the loaded campaign.
	 */
	private void showJoined(double joined) {
		TextView tvJoined = (TextView) findViewById(R.id.txt_vd_joined);
		tvJoined.setText("" + (int) joined);
		tvJoined.setTypeface(appData.getHelveticaNeueLTCom());
		ProgressBar progressBar = (ProgressBar) findViewById(R.id.pb_vd);
		progressBar.setMax((int) volunteer.getNeed());
		progressBar.setProgress((int) joined);
	}

	@Override
	public void onBackPressed() {
		// Sends the exit action with the campaign id before super closes the screen.
		addExitAction = new AddExitAction(context, brandId, wIdl, campaignId, "Detail", "Android");
		addExitAction.execute();
		super.onBackPressed();
	}
}
