/*
 * Shows one news article. onCreate reads the news id, category name, date text and ids from the
 * Intent, logs a "Detail" entry event and starts NewsDetailLoadingTask. The task fetches the
 * article by SOAP and parses the single JSON object into a NewsDetail for showView. showView fills
 * in the image, title, date and description and wires the share button. The share dialog is kept
 * in mShareDialog so onActivityResult can pass results to it, and back logs the exit event.
 */
package com.melvedex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melvedex.async.AddEntryAction;
import com.melvedex.async.AddExitAction;
import com.melvedex.model.NewsDetail;
import com.melvedex.network.SoapObjProvider;
import com.melvedex.tvjapan.R;
import com.melvedex.util.CustomAsyncTask;
import com.melvedex.util.ShareDialog;
import com.melvedex.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class NewsDetailActivity extends BaseActivity{
	private Context context;
	private NewsDetailLoadingTask newsDetailLoadingTask;
	/**
	 * All default to 0 without extras; widgetId is read with getLong, so the sender must put it as
	 * a long, because Bundle.getLong returns 0 for a value of another type.
	 */
	private long newsId, brandTileId,brandId, categoryId,wIdl;
	private Typeface typeface;
	private NewsDetail newsDetail;
	private AddEntryAction addEntryAction;
	private AddExitAction addExitAction;
	private String categoryName;
	private String daysAgo;
	private ShareDialog mShareDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_news_details);
		typeface = Typeface.createFromAsset(getAssets(),
				"fonts/HelveticaCondensed.otf");
		context = this;
		brandId = appData.getModel().getBrandId();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			newsId = bundle.getLong("newsid");
			// Shown as given in the date field; the "newssdate" key must match the sender's
			// spelling.
			daysAgo =bundle.getString("newssdate");
			categoryName =bundle.getString("categoryName");
			wIdl =bundle.getLong("widgetId");
			// The key is case sensitive; this value is used only by the share dialog.
			categoryId = bundle.getLong("CategoryId");
			brandTileId=bundle.getLong("BrandTileId");
			
		}
		
		System.out.println("newsdetail newsId"+newsId);
		System.out.println("newsdetail wIdl"+wIdl);
		System.out.println("newsdetail brandId"+brandId);
		TextView header = (TextView) findViewById(R.id.txt_abard_title);
		header.setText(categoryName);
		header.setTypeface(typeface);
		ImageView imgInfo= (ImageView) findViewById(R.id.img_info);
		imgInfo.setVisibility(View.INVISIBLE);
		
		addEntryAction = new AddEntryAction(context, brandId,wIdl, newsId,"Detail", "Android");
		addEntryAction.execute();

		newsDetailLoadingTask = new NewsDetailLoadingTask(this, "Loading.");
		newsDetailLoadingTask.execute();
		
	}
	
	class NewsDetailLoadingTask extends CustomAsyncTask{
		private SoapObject responseObject;

		public NewsDetailLoadingTask(Activity activity, String loadingMessage) {
			super(activity, loadingMessage);
		}

		@Override
		public void doFinish () {
			if (responseObject != null) {
				// When the result property is missing, no error is shown and the view is left
				// unfilled.
				if (responseObject.getProperty("GetNewsByNewsIdResult") != null) {
					String jsonString = responseObject.getProperty("GetNewsByNewsIdResult").toString();
					try {
						JSONObject newsDetailObj = new JSONObject(jsonString);
						newsDetail = new NewsDetail(newsDetailObj);
						showView(newsDetail);
					} catch (JSONException e) {
						Utils.showError(context);
					}
				

				}
			} else {
				Utils.showError(context);
			}
		}

		@Override
		public void doTask() throws Exception {
			// The "newsId" parameter name, namespace and method name all come from app data, so
			// the request depends on that configuration.
			responseObject = SoapObjProvider.getDetailresponseById("newsId", newsId,true,appData.getNameApace(),appData.getMnAGetNewsByNewsId(),appData.getWidgetServiceUrl());
		}
	}
	
	public void showView(final NewsDetail newsDetail) {
		ScrollView scrollView= (ScrollView)findViewById(R.id.sv);
		// The scroll view is made visible before the null check, even if newsDetail is null.
		scrollView.setVisibility(View.VISIBLE);
		ImageView imagNews=(ImageView)findViewById(R.id.img_nd);
		if(newsDetail != null){
			String imageUrl;
			// contains matches anywhere in the path: "a.jpg" becomes the base plus "a.jpg", while
			// a path that already includes the base is used unchanged.
			if (!newsDetail.getImagePath().contains(getString(R.string.cms_image_base))) {
				imageUrl = getString(R.string.cms_image_base)+newsDetail.getImagePath();
			} else {
				imageUrl = newsDetail.getImagePath();
			}
		 Utils.getDetailPageImageParams(this, imageUrl, appData ,imagNews);
		 
		
			TextView title = (TextView) findViewById(R.id.txt_nd_title);
			// Concatenating with "" makes a null title appear as the text "null".
			title.setText("" + newsDetail.getTitle());
			title.setTypeface(appData.getHelveticaNeueLTCom());

			 TextView stimeView = (TextView) findViewById(R.id.txt_nd_stime);
			 stimeView.setText(""+ daysAgo);
			 stimeView.setTypeface(typeface);
			 TextView etimeView = (TextView) findViewById(R.id.txt_nd_etime);
			 etimeView.setVisibility(View.GONE);

			TextView desView = (TextView) findViewById(R.id.txt_nd_des);
			desView.setText(""+ newsDetail.getDescription());
			desView.setTypeface(typeface);
			 
			Utils.showBanner(this, appData,"News");
			
			ImageView img_share=(ImageView)findViewById(R.id.img_share);
			img_share.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The share dialog gets the raw image path, not the prefixed imageUrl built
					// above.
					String imgUrl = newsDetail.getImagePath();
					mShareDialog=new ShareDialog(NewsDetailActivity.this,NewsDetailActivity.this.appData,wIdl,newsId,brandTileId,imgUrl,categoryId);
					
					mShareDialog.showShareDialog("News",newsDetail.getTitle(),newsDetail.getDescription());
					 
				}
			});
		
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that arrive before the share button was first tapped are ignored.
		if(mShareDialog != null){
			mShareDialog.fbOnActivityResult(requestCode, resultCode,data);
		}
	}
	
	public void onBackPressed() {
		// Paired with the "Detail" entry event; it is sent before the default back handling
		// finishes the activity.
		addExitAction = new AddExitAction(context, brandId,wIdl, newsId,
				"Detail", "Android");
		addExitAction.execute();
		super.onBackPressed();
	}

}
