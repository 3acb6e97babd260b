/*
 * Shows one fundraising campaign and records the user's actions on it. onCreate reads the campaign
 * id and widget id from the intent, logs a "Detail" entry and starts FundraisingDetailLoadingTask.
 * That task fetches the campaign by id over SOAP and parses the JSON result into a
 * FundraisingDetail. showView then fills the scroll view and only then wires the share and Give
 * buttons, so neither responds before a successful load. Give logs an action and opens a confirm
 * dialog whose Ok sends the user to the donation site, or shows a notice when no site URL is set;
 * back logs a "Detail" exit.
 */
package com.melvedex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvedex.async.AddEntryAction;
import com.melvedex.async.AddExitAction;
import com.melvedex.model.FundraisingDetail;
import com.melvedex.network.SoapObjProvider;
import com.melvedex.tvjapan.R;
import com.melvedex.util.CustomAsyncTask;
import com.melvedex.util.HtmlShare;
import com.melvedex.util.ShareDialog;
import com.melvedex.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class FundraisingDetailActivity extends BaseActivity {
	private FundraisingDetailLoadingTask fundraisingDetailLoadingTask;
	private AddEntryAction addEntryAction;
	private AddExitAction addExitAction;
	private Context context;
	private long campaignId;
	/**
	 * Set from the app model in onCreate; sent with every entry and exit action this screen logs.
	 */
	private long brandId = 0;
	/**
	 * Widget id passed on by the list screen; stays 0 when the intent has no extras, like
	 * campaignId.
	 */
	private long wIdl;
	private FundraisingDetail fundraisingDetail;
	private ImageView imgInfo;
	private Button btn_give;
	private ImageView imgShare;
	private Typeface typeface;
	private ShareDialog mShareDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_volunteer_detail);
		typeface = Typeface.createFromAsset(getAssets(),"fonts/HelveticaCondensed.otf");
		context = this;
		Bundle bundle = getIntent().getExtras();
		// appData.getModel() must already be non-null here, since its brand id is read without a
		// check.
		brandId = appData.getModel().getBrandId();

		if(bundle!=null){
			// "fundrisingid" and "wIdl" are the keys FundraisingListActivity puts in the intent; a
			// missing key reads as 0.
			campaignId = bundle.getLong("fundrisingid");
			wIdl = bundle.getLong("wIdl");
		}

		TextView tvHeader = (TextView) findViewById(R.id.txt_abard_title);
		TextView joined = (TextView) findViewById(R.id.txt_joined);
		TextView needed = (TextView) findViewById(R.id.txt_needed);
		imgInfo = (ImageView) findViewById(R.id.img_info);
		imgShare = (ImageView) findViewById(R.id.img_share);
		btn_give = (Button)findViewById(R.id.btn_join);
		tvHeader.setText("Fund Campaign");
		btn_give.setText("Give");
		joined.setText("Raised");
		needed.setText("  Goal");
		tvHeader.setTypeface(typeface);
		imgInfo.setVisibility(View.INVISIBLE);
		
		System.out.println("foundarisingdetail campaignId"+campaignId);
		System.out.println("foundarisingdetail wIdl"+wIdl);
		System.out.println("foundarisingdetail brandId"+brandId);

		addEntryAction = new AddEntryAction(context,brandId,wIdl, campaignId,"Detail", "Android");
		addEntryAction.execute();
		fundraisingDetailLoadingTask = new FundraisingDetailLoadingTask(this,"Loading..");
		fundraisingDetailLoadingTask.execute();
	}

	/**
	 * Fetches one campaign by campaignId; doTask keeps the SOAP response in a field so doFinish
	 * can read it afterwards.
	 */
	class FundraisingDetailLoadingTask extends CustomAsyncTask{
		private SoapObject responseObject;
		public FundraisingDetailLoadingTask(Activity activity,String loadingMessage) {
			super(activity, loadingMessage);
		}
		@Override
		public void doTask() throws Exception {
			responseObject = SoapObjProvider.getDetailresponseById("campaignId",
					campaignId,
					true,
					appData.getNameApace(), 
					appData.getMnAGetFundraisingInfoByCampaignId(),
					appData.getWidgetServiceUrl());
		}

		@Override
		public void doFinish() {
			// A null response, a missing result property or unparsable JSON each end in
			// Utils.showError, and showView is not called.
			if(responseObject!=null){
				if(responseObject.getProperty("GetFundraisingInfoByCampaignIdResult")!=null){
					String jsonString= responseObject.getProperty("GetFundraisingInfoByCampaignIdResult").toString();
					try {
						JSONObject fundraisingObj = new JSONObject(jsonString);
						fundraisingDetail = new FundraisingDetail(fundraisingObj);
						showView(fundraisingDetail);
					} catch (JSONException e) {
						Utils.showError(context);
					}
				}else{
					Utils.showError(context);
				}
			}else{
				Utils.showError(context);
			}
		}
	}

	public void showView(final FundraisingDetail fundrisingDetail){
		ScrollView sv = (ScrollView) findViewById(R.id.sv);
		sv.setVisibility(View.VISIBLE);
		ImageView imageView = (ImageView) findViewById(R.id.img_vd);

		if(fundrisingDetail!=null){

			String imageUrl = fundrisingDetail.getImagePath();
			// An empty path shows a blank placeholder, and the empty URL is still handed to
			// getDetailPageImageParams. A relative path gets the CMS base prepended: "a.jpg"
			// becomes base + "a.jpg", while a path that already contains the base is used as is.
			if(imageUrl.equals("")){
				imageView.setBackgroundResource(R.drawable.white_empty);
			}
			else{
				if(!fundrisingDetail.getImagePath().contains(getString(R.string.cms_image_base))){
					imageUrl=getString(R.string.cms_image_base)+fundrisingDetail.getImagePath();
				}
				else{
					imageUrl=fundrisingDetail.getImagePath();		
				}
			}

			Utils.getDetailPageImageParams(this,imageUrl, appData,imageView);
			TextView tvTitle = (TextView)findViewById(R.id.txt_vd_title);
			tvTitle.setText(""+fundrisingDetail.getName());
			tvTitle.setTypeface(appData.getHelveticaNeueLTCom());

			// If formatting fails, goalText stays "" and the label shows only "$".
			String goalText = "";
			try {
				goalText = HtmlShare.getFund(fundrisingDetail.getGoal());
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			// Formatted like the goal above; on failure the raised label shows only "$".
			String raisedText="";
			try {
				raisedText= HtmlShare.getFund(fundrisingDetail.getAmountCollected());
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			TextView raised = (TextView)findViewById(R.id.txt_vd_joined);
			raised.setText("$"+raisedText);
			raised.setTypeface(appData.getHelveticaNeueLTCom());
			TextView goal = (TextView)findViewById(R.id.txt_vd_needed);
			goal.setText("$"+goalText);
			goal.setTypeface(appData.getHelveticaNeueLTCom());
			TextView des = (TextView)findViewById(R.id.txt_vd_des);
			des.setText(""+fundrisingDetail.getDescription());
			des.setTypeface(typeface);
			ProgressBar progressBar = (ProgressBar) findViewById(R.id.pb_vd);
			// The bar's range is the goal and its fill is the amount collected. For example, a
			// goal of 5000 with 1250 collected fills a quarter of the bar; the int casts drop any
			// fraction.
			progressBar.setMax((int)fundrisingDetail.getGoal());
			progressBar.setProgress((int)fundrisingDetail.getAmountCollected());
			
			imgShare.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
							// Shares the raw image path, not the CMS-prefixed URL built above.
							String imageUrl = fundrisingDetail.getImagePath();
							long brandTileId = 0;
							long categoryId = 0;
							// A new ShareDialog is kept in mShareDialog on each tap so
							// onActivityResult can pass it the Facebook result.
							mShareDialog = new ShareDialog(FundraisingDetailActivity.this, appData, wIdl, campaignId, brandTileId, imageUrl, categoryId);
							mShareDialog.showShareDialog("Fundraising", fundrisingDetail.getName(), fundrisingDetail.getDescription());
				}
			});

			btn_give.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View view) {
					// The Give tap is logged before the dialog opens, so it is recorded even if
					// the user then cancels.
					addEntryAction = new AddEntryAction(context,brandId,wIdl, campaignId,"Fundraising-Give", "Android");
					addEntryAction.execute();
					showFundrasingGivingDialog();
				}
			});

		Utils.showBanner(this, appData, "Fundraising");

		}
	}
	
	
	private void showFundrasingGivingDialog(){
		AlertDialog alert11;
		TextView textView = null;
		AlertDialog.Builder donate = new AlertDialog.Builder(this);
		// The brand name becomes a centred white title only when the model and its name are both
		// non-null; otherwise the dialog has no title.
		if(appData.getModel() != null && appData.getModel().getBrandName() != null){
			textView = new TextView(this);
			textView.setText(appData.getModel().getBrandName());
			
			textView.setGravity(Gravity.CENTER_HORIZONTAL);
			textView.setTextSize(20);
			textView.setTextColor(Color.WHITE);
			donate.setCustomTitle(textView);
		}
		donate.setMessage("This will Take You Out Of The App And Forword You To Our Contribution Website");

		// The positive slot carries the "Cancel" label and only logs the cancel; the dialog closes
		// on its own after the click.
		donate.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
				addEntryAction = new AddEntryAction(context,brandId,wIdl, campaignId,"Fundraising-Give-Cancel", "Android");
					addEntryAction.execute();
				
			}
		});

		donate.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				addEntryAction = new AddEntryAction(context,brandId,wIdl, campaignId,"Fundraising-Give-Ok", "Android");
				addEntryAction.execute();
				try{
					// Opens the donation URL in whatever app handles ACTION_VIEW. The else branch
					// below tests the exact opposite condition, so exactly one of the two runs.
					if(appData.getSocialdata() != null && appData.getSocialdata().getDonationSiteURL() != null && !appData.getSocialdata().getDonationSiteURL().equals("")){
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appData.getSocialdata().getDonationSiteURL()));
						startActivity(intent);
					}
					else if(appData.getSocialdata() == null || appData.getSocialdata().getDonationSiteURL() == null || appData.getSocialdata().getDonationSiteURL().equals("")){
						// The give dialog is already shown, so the notice is a dialog of its own.
						AlertDialog.Builder notice = new AlertDialog.Builder(context);
						notice.setMessage("Donations not availabe");
						notice.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
						notice.show();
					}
				}catch (Exception e) {
					// no app on the device opens the donation site
					Toast.makeText(context, "Unable to open the donation site", Toast.LENGTH_SHORT).show();
				}
			}
		});

		donate.setOnCancelListener(new DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface dialog) {
			}
		});
		alert11 = donate.create();
		alert11.show();
		// The message view is looked up only after show(), once the dialog's content is in place,
		// so its text can be centred.
		TextView tv = (TextView) alert11.findViewById(android.R.id.message);  
		tv.setGravity(Gravity.CENTER);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results reach the share dialog only if the share button was tapped at least once.
		if( mShareDialog != null){
			mShareDialog.fbOnActivityResult(requestCode, resultCode, data);//for facebook sharing
		}
	}
	
	
	@Override
	public void onBackPressed() {
		// The exit is logged with the same "Detail" label as the entry logged in onCreate.
		addExitAction = new AddExitAction(context, brandId, wIdl, campaignId, "Detail", "Android");
		addExitAction.execute();
		super.onBackPressed();
	}
}
