/*
 * Shows the coupons of one category as a list and opens a detail screen when one is tapped.
 * onCreate reads the ids from the launching intent, sets the header and sends an entry event.
 * onResume starts CouponsListLoadingTask; its doTask makes the SOAP request, and its doFinish
 * parses the returned JSON array into CouponsList items and hands them to showList. showList
 * either fills the ListView and wires its click handler or shows the empty-content text. A back
 * press sends the matching exit event.
 */
package com.melvedex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.melvedex.async.AddEntryAction;
import com.melvedex.async.AddExitAction;
import com.melvedex.model.CouponsList;
import com.melvedex.network.SoapObjProvider;
import com.melvedex.provider.CouponsListAdapter;
import com.melvedex.tvjapan.R;
import com.melvedex.util.CustomAsyncTask;
import com.melvedex.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.ksoap2.serialization.SoapObject;

public class CouponsListActivity extends BaseActivity {

	private Context context;
	/**
	 * The ids below come from the intent extras and stay 0 when the activity is started without
	 * extras; they are forwarded to the entry/exit events and to the detail screen.
	 */
	private long brandId;
	private long brandTileId;
	private long wIdl;
	private long categoryId;
	private long itemId;
	private String categoryName;
	private Typeface typeface;
	private CouponsListLoadingTask couponsListLoadingTask;
	/**
	 * Device identifier sent with every coupon request in doTask.
	 */
	private String imeNo;
	private AddEntryAction addEntryAction;
	private AddExitAction addExitAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_couponscategorylist);
		typeface = Typeface.createFromAsset(getAssets(),"fonts/HelveticaCondensed.otf");
		context = this;
		TelephonyManager mngr = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
		imeNo = mngr.getDeviceId(); 

		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			brandId = bundle.getLong("brandId");
			wIdl = bundle.getLong("wIdl");
			categoryId = bundle.getLong("categoryid");
			categoryName = bundle.getString("categoryName");
			brandTileId = bundle.getLong("BrandTileId");
			// Read with getInt and widened to long, because callers such as this screen's own
			// click handler put the list index as an int under "itemid".
			itemId = bundle.getInt("itemid");
		}

		System.out.println("couponslist  brandId" +brandId);
		System.out.println("couponslist  categoryId" +categoryId);
		System.out.println("couponslist  categoryName" +categoryName);
		System.out.println("couponslist  itemId" +itemId);
		System.out.println("couponslist  wIdl" +wIdl);

		TextView tvHeader = (TextView)findViewById(R.id.txt_abar_coupon_title);
		// A null or empty category name falls back to the literal header "Coupons".
		if(categoryName!=null&&!categoryName.equals(""))
			tvHeader.setText(categoryName);
		else
			tvHeader.setText("Coupons");
		tvHeader.setTypeface(typeface);

		// Entry event tagged "Listing"; onBackPressed sends the exit event with the same brand,
		// widget and category ids.
		addEntryAction = new AddEntryAction(context, brandId,wIdl, categoryId,"Listing","Android");
		addEntryAction.execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume runs on every return to this screen, so the list is reloaded each time; any
		// earlier task is asked to stop first so two loads don't both deliver results.
		if(couponsListLoadingTask!=null)
			couponsListLoadingTask.cancel(true);

		couponsListLoadingTask = new CouponsListLoadingTask(this,"Loading CouponsCategory...");
		couponsListLoadingTask.execute();
	}

	class CouponsListLoadingTask extends CustomAsyncTask{
		private SoapObject responseObject;
		public CouponsListLoadingTask(Activity context, String loadingMsg) {
			super(context, loadingMsg);
		}

		@Override
		public void doTask() throws Exception {
			// The response is kept in a field so doFinish can read it after the call completes.
			responseObject = SoapObjProvider.getCouponsByCategoryId(categoryId,appData.getAccessKey(),true, imeNo, appData.getWidgetServiceUrl());
		}


		@Override
		public void doFinish() {
			// A null response shows an error. A response without the result property shows neither
			// a list nor an error. A JSON failure part way through drops all items, because
			// showList is only reached after the loop ends; for example, a valid 3-element array
			// yields 3 list rows.
			List<CouponsList> couponsList = new ArrayList<CouponsList>();
			if(responseObject!=null){
				if(responseObject.getProperty("GetCouponsByCategoryIdResult")!=null){
					String jsonString = responseObject.getProperty("GetCouponsByCategoryIdResult").toString();
					System.out.println("Arrey:"+jsonString);
					try{						
						JSONArray newsObjectArray = new JSONArray(jsonString);
						for(int i=0; i<newsObjectArray.length();i++){							
							CouponsList couponslist = new CouponsList(newsObjectArray.getJSONObject(i));
							couponsList.add(couponslist);
						}
						showList(couponsList);
					}
					catch(JSONException e){
						Utils.showError(context);
					}
				}
			}else{
				Utils.showError(context);
			}
		}
	}

	public void showList(final List<CouponsList> couponsList){
		TextView noContent = (TextView)findViewById(R.id.txt_invisible);
		final ListView listView = (ListView)findViewById(R.id.list);
		// An empty array hides the list and shows the no-content text instead.
		if(couponsList.size()>0){
			noContent.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);

			final CouponsListAdapter adapter = new CouponsListAdapter(this, 0, couponsList, appData);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int index, long id) {
					// The adapter's filter is reset with an empty constraint before the tapped
					// item is looked up by its index through the view's adapter.
					adapter.getFilter().filter("");
					CouponsList couponslist = (CouponsList) arg0.getAdapter().getItem(index);
					Intent intent = new Intent(CouponsListActivity.this,CouponsDetailsActivity.class);
					intent.putExtra("couponsId", couponslist.getCouponId());
					// The row index is passed as an int under "itemid", matching how onCreate
					// reads that key.
					intent.putExtra("itemid", index);
					intent.putExtra("wIdl", wIdl);
					intent.putExtra("categoryName", categoryName);
					intent.putExtra("brandId", brandId);
					intent.putExtra("BrandTileId", brandTileId);
					// getRedeemed must hold a decimal integer string, otherwise parseInt throws
					// inside the click handler.
					intent.putExtra("redeemCount", Integer.parseInt(couponslist.getRedeemed()));
					startActivity(intent);
				}

			});
			// The banner is only shown when at least one coupon is listed.
			Utils.showBanner(this,appData,"Coupons");   
		}else{
			noContent.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}


	@Override
	public void onBackPressed() {        
		// The exit event is created after the default back handling has run.
		super.onBackPressed();
		addExitAction = new AddExitAction(context, brandId,wIdl, categoryId, "Listing","Android");
		addExitAction.execute();
	}

}
