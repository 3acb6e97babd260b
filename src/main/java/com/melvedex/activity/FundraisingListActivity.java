/*
 * Lists the brand's fundraising campaigns, with a live text filter, and opens the detail screen
 * for a tapped one. onCreate reads the widget id, logs a "Listing" entry, wires the search
 * controls and starts FundraisingDataLoadingTask. That task fetches all campaigns for the access
 * key over SOAP, parses the JSON array into the list field and calls showList, which builds the
 * adapter. Until that adapter exists, the search listeners do nothing. Search, cancel, item taps
 * and back all log actions and reset the search bar to its closed state.
 */
package com.melvedex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvedex.async.AddEntryAction;
import com.melvedex.async.AddExitAction;
import com.melvedex.model.Fundraising;
import com.melvedex.network.SoapObjProvider;
import com.melvedex.provider.FundraisingAdapter;
import com.melvedex.tvjapan.R;
import com.melvedex.util.CustomAsyncTask;
import com.melvedex.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.ksoap2.serialization.SoapObject;

public class FundraisingListActivity extends BaseActivity {

	private ListView listView;
	/**
	 * Filled by the loading task and handed to the adapter as the same instance, so showList's
	 * reverse also reorders this field.
	 */
	private List<Fundraising> list;
	private FundraisingAdapter adapter;
	private EditText searchBox;
	private Button imgSearchView;
	private ImageView imgSearch;

	private RelativeLayout searchlayout;
	private RelativeLayout ablayout;

	private InputMethodManager imm;
	private FundraisingDataLoadingTask fundraisingLoadingTask;
	private AddEntryAction addEntryAction;
	private AddExitAction addExitAction;
	private Context context;
	private long wIdl=0;
	/**
	 * Never assigned, so every entry and exit action from this screen carries item id 0.
	 */
	private long itemid = 0;

	private Typeface typeface;
	private long brandId=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_list);
		typeface = Typeface.createFromAsset(getAssets(),"fonts/HelveticaCondensed.otf");
		imm=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		list = new ArrayList<Fundraising>();
		context = this;
		brandId = appData.getModel().getBrandId();

		Bundle bundle = getIntent().getExtras();
		// The intent must carry extras whose "widgetId" is a numeric string; otherwise this line
		// or Long.valueOf throws.
		String wId = bundle.getString("widgetId");
		wIdl = Long.valueOf(wId);
		System.out.println("foundarisinglist wIdl"+wIdl);
		System.out.println("foundarisinglist brandId"+brandId);
		System.out.println("foundarisinglist itemid"+itemid);


		addEntryAction = new AddEntryAction(context,brandId,wIdl,itemid,"Listing", "Android");
		// From Honeycomb on, execute() runs tasks one after another, so the thread pool lets this
		// log run alongside the loading task rather than queued with it.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			addEntryAction.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		else
			addEntryAction.execute();

		TextView header = (TextView) findViewById(R.id.txt_abar_title);
		header.setText("Fundraising");
		header.setTypeface(typeface);
		listView = (ListView) findViewById(R.id.list);

		ImageView img = (ImageView) findViewById(R.id.img_list);
		img.setVisibility(View.GONE);
		img =(ImageView) findViewById(R.id.img_list_devider);
		img.setVisibility(View.GONE);
		imgSearch = (ImageView)findViewById(R.id.img_search);
		imgSearchView = (Button)findViewById(R.id.img_srch);
		searchBox = (EditText)findViewById(R.id.et);
		searchlayout = (RelativeLayout)findViewById(R.id.search_view_lo);
		ablayout = (RelativeLayout)findViewById(R.id.search_lo);


		imgSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				addEntryAction = new AddEntryAction(context,brandId,wIdl,itemid,"search clicked", "Android");
				addEntryAction.execute();
				ablayout.setVisibility(View.GONE);
				searchlayout.setVisibility(View.VISIBLE);
				searchBox.setText("");
				// The listener is set again on every tap, replacing the previous one; requestFocus
				// below then fires it to bring up the keyboard.
				searchBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {@Override
					public void onFocusChange(View v, boolean hasFocus) {
						imm.showSoftInput(searchBox, InputMethodManager.SHOW_IMPLICIT);}
				});
				searchBox.requestFocus();
			}
		});

		imgSearchView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				addEntryAction = new AddEntryAction(context,brandId,wIdl,itemid,"search cancelled", "Android");
				addEntryAction.execute();
				// An empty filter string restores the full list before the search bar is closed.
				if(adapter!=null)
					adapter.getFilter().filter("");
				ablayout.setVisibility(View.VISIBLE);
				searchlayout.setVisibility(View.GONE);
				imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
			}
		});

		fundraisingLoadingTask= new FundraisingDataLoadingTask(this,"Loading..");
		fundraisingLoadingTask.execute();
		
		searchBox.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// Each keystroke re-filters the adapter with the whole current text.
				if(adapter!=null)
					adapter.getFilter().filter(s.toString());
				}

			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
	}



	class FundraisingDataLoadingTask extends CustomAsyncTask{
		private SoapObject responseObject;
		public FundraisingDataLoadingTask(Activity activity,String loadingMessage) {
			super(activity, loadingMessage);
		}
		@Override
		public void doTask() throws Exception {
			responseObject = SoapObjProvider.getResponse(
					appData.getAccessKey(),
					true,
					appData.getNameApace(), 
					appData.getMnAGetFundraisingInfoByBrand(),
					appData.getWidgetServiceUrl());
		}

		@Override
		public void doFinish() {
			// Cleared first so a repeated load does not append duplicates.
			list.clear();
			if(responseObject!=null){
				if(responseObject.getProperty("GetFundraisingInfoByBrandResult")!=null){						
					String fundraisingsJsonStr = responseObject.getProperty("GetFundraisingInfoByBrandResult").toString();
					try {
						JSONArray fundraisingsObjectArray = new JSONArray(fundraisingsJsonStr);
						for (int i = 0; i < fundraisingsObjectArray.length(); i++) {
							Fundraising fundraising = new Fundraising(fundraisingsObjectArray.getJSONObject(i));
							list.add(fundraising);
						}
						showList(list);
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


	public void showList(List<Fundraising> fundraisingAdp){
		TextView noContent=(TextView) findViewById(R.id.txt_invisible);
		if(fundraisingAdp!=null && fundraisingAdp.size()>0){
			noContent.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			// Reversed in place: server order A, B, C is shown as C, B, A.
			Collections.reverse(fundraisingAdp);
			adapter = new FundraisingAdapter(this, 0,0, fundraisingAdp);
			listView.setAdapter(adapter);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int pos,long id) {
					
					// Closing the search and clearing the filter means a return to this screen
					// shows the full list.
					ablayout.setVisibility(View.VISIBLE);
					searchlayout.setVisibility(View.GONE);
					imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
					adapter.getFilter().filter("");
					
					// The item is read through the adapter at the tapped position. Only
					// "fundrisingid" and "wIdl" are read by FundraisingDetailActivity; "itemid" is
					// not.
					Fundraising fundStack = (Fundraising) parent.getAdapter().getItem(pos);
					Intent intent = new Intent(FundraisingListActivity.this,FundraisingDetailActivity.class);
					intent.putExtra("fundrisingid", fundStack.getCampaignId());
					intent.putExtra("itemid", pos);
					intent.putExtra("wIdl", wIdl);
					startActivity(intent);
				}
			});
			Utils.showBanner(this, appData,
					"Fundraising");
		}else{
			// With no campaigns, the search icon and its divider are hidden so no search can be
			// opened, and the no-content text replaces the list.
			ImageView img = (ImageView) findViewById(R.id.img_divider1);
			img.setVisibility(View.GONE);
			img =(ImageView) findViewById(R.id.img_search);
			img.setVisibility(View.GONE);
			noContent.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The exit is logged with "Listing", matching the entry logged in onCreate.
		addExitAction = new AddExitAction(context, brandId, wIdl, itemid, "Listing", "Android");
		addExitAction.execute();
		// The search bar is returned to its closed state after the exit is logged.
		ablayout.setVisibility(View.VISIBLE);
		searchlayout.setVisibility(View.GONE);
		imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
		if(adapter!=null)
			adapter.getFilter().filter("");
	}
}
