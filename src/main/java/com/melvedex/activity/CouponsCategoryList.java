/*
 * Shows a searchable list of coupon categories for one brand tile and opens the coupon list for a
 * tapped category. onCreate reads the brand, widget and tile ids, then starts a loading task whose
 * doTask makes the SOAP call and whose doFinish parses the JSON result and passes it to showList.
 * The activity itself is the click listener for the two search buttons and the text watcher for
 * the search box, whose text filters the adapter that showList creates. Search open, search
 * cancel, item taps and back all toggle the same two layouts, hide the keyboard and reset the
 * filter, and tracking entry and exit actions are sent with the shared ids.
 */
package com.melvedex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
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
import com.melvedex.model.Coupons;
import com.melvedex.network.SoapObjProvider;
import com.melvedex.provider.CouponsAdapter;
import com.melvedex.tvjapan.R;
import com.melvedex.util.CustomAsyncTask;
import com.melvedex.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.ksoap2.serialization.SoapObject;

public class CouponsCategoryList extends BaseActivity implements View.OnClickListener, TextWatcher

{
	private CouponsCategoryLoadingTask couponsCategoryLoadingTask;
	private CouponsAdapter adapter;
	private Coupons coupons;
	/**
	 * Read from the app model rather than from the intent, and forwarded to the coupon list
	 * screen.
	 */
	private long brandId;
	private long brandTileId;
	private long wIdl;
	private RelativeLayout ablayout;
	private RelativeLayout searchlayout;
	private ImageView imgSearch;
	private Button imgSearchView;
	private EditText searchBox;
	private InputMethodManager imm;
	private Context context;
	private Typeface typeface;
	/**
	 * Never assigned in this class, so it stays 0 in every tracking action sent from here.
	 */
	private long itemid;
	private AddEntryAction addEntryAction;
	private AddExitAction addExitAction;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_list);
		
		typeface = Typeface.createFromAsset(getAssets(), "fonts/HelveticaCondensed.otf");
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		context=this;
		brandId=appData.getModel().getBrandId();
		Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            String wId = bundle.getString("widgetId");
            brandTileId = bundle.getLong("BrandTileId");
            // The widget id arrives as a String and is parsed here, so the "widgetId" extra must
            // hold a decimal number whenever extras are present.
            wIdl = Long.valueOf(wId);
        }
		System.out.println("couponsCategory list wIdl"+wIdl);
		System.out.println("couponsCategory list brandId"+brandId);
		System.out.println("couponsCategory list tileId"+brandTileId);
	
		
		
		
		TextView tvHeaderTitle = (TextView) findViewById(R.id.txt_abar_title);
		ImageView imgList = (ImageView) findViewById(R.id.img_list);
		ImageView img_list_devider = (ImageView) findViewById(R.id.img_list_devider);
		searchlayout=(RelativeLayout)findViewById(R.id.search_view_lo);
		ablayout=(RelativeLayout)findViewById(R.id.search_lo);
		searchBox=(EditText)findViewById(R.id.et);
		imgSearch=(ImageView)findViewById(R.id.img_search);
		imgSearchView=(Button)findViewById(R.id.img_srch);
		
		tvHeaderTitle.setText("Coupons");
		
		tvHeaderTitle.setTypeface(typeface);
		// The list icon and its divider are hidden here, leaving the search icon as the only
		// header action.
		imgList.setVisibility(View.GONE);
		img_list_devider.setVisibility(View.GONE);
		searchBox.addTextChangedListener(this);
		imgSearch.setOnClickListener(this);
		imgSearchView.setOnClickListener(this);
	
		// Starts the category fetch before the "Listing" entry is tracked; the list only appears
		// once doFinish calls showList.
		couponsCategoryLoadingTask = new CouponsCategoryLoadingTask(this,"Loading CouponsCategory...");
		couponsCategoryLoadingTask.execute();
		
		addEntryAction = new AddEntryAction(this,brandId, wIdl, itemid,"Listing", "Android");
		addEntryAction.execute();

	}



	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		// Opens the search bar: swaps the header layout for the search layout, clears old text and
		// focuses the box so the focus listener can raise the keyboard.
		case R.id.img_search:
		{
			addEntryAction = new AddEntryAction(this,brandId, wIdl, itemid,"search clicked", "Android");
			addEntryAction.execute();
			
			searchlayout.setVisibility(View.VISIBLE);
			ablayout.setVisibility(View.GONE);
			searchBox.setText("");
			searchBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					imm.showSoftInput(searchBox, InputMethodManager.SHOW_IMPLICIT);
				}
			});
			searchBox.requestFocus();
			break;
		
		}
		case R.id.img_srch:
		{
			addEntryAction = new AddEntryAction(this,brandId, wIdl, itemid,"search cancelled", "Android");
			addEntryAction.execute();
			
			if(adapter!=null)
			{
				// Filtering with an empty string restores the full list, and the null check covers
				// a cancel pressed before showList has created the adapter.
				adapter.getFilter().filter("");
			}
			ablayout.setVisibility(View.VISIBLE);
			searchlayout.setVisibility(View.GONE);
			imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
			break;
			
			}
		}

	}


	class CouponsCategoryLoadingTask extends CustomAsyncTask {

		private SoapObject responseObject;

		public CouponsCategoryLoadingTask(Activity activity,
				String loadingMessage) {
			super(activity, loadingMessage);
		}

		/**
		 * Only fetches the raw SOAP response; all parsing and UI work is left to doFinish.
		 */
		public void doTask() throws Exception 
		{
			responseObject = SoapObjProvider.getCouponCategoryResponce(brandTileId,brandId,appData.getWidgetServiceUrl());
		}

		public void doFinish(){
			List<Coupons> couponsList = new ArrayList<Coupons>();
			// A null response shows an error, but a response without the result property falls
			// through and shows nothing at all, not even the empty-list view.
			if(responseObject!=null){
				if(responseObject.getProperty("GetCouponsCategoriesByBrandTileIdResult")!=null){
					String jsonString = responseObject.getProperty("GetCouponsCategoriesByBrandTileIdResult").toString();
					try {
						JSONArray newsObjectArray = new JSONArray(jsonString);
						for (int i = 0; i < newsObjectArray.length(); i++){
							// Each JSON array element becomes one Coupons object; the field keeps
							// the last parsed one.
							coupons = new Coupons(newsObjectArray.getJSONObject(i));
							couponsList.add(coupons);
						}
						showList(couponsList);
					} catch (JSONException e) {
						// A malformed JSON string shows the generic error, and nothing already
						// parsed is shown.
						Utils.showError(context);
					}
				}
			}else{
				Utils.showError(context);
			}
		}
	}


	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}



	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		if(adapter!=null){
			// Live filtering on every keystroke; typing before the data has loaded is ignored
			// because the adapter is still null.
			adapter.getFilter().filter(s.toString());
		}
	}



	@Override
	public void afterTextChanged(Editable s) {

	}

	public void showList(List<Coupons> couponsList) 
	{
		TextView noContent = (TextView) findViewById(R.id.txt_invisible);
		ListView listView = (ListView) findViewById(R.id.list);
		// A null or empty list takes the else branch, which shows the no-content text and hides
		// the search icon, so search cannot be opened on an empty screen.
		if(couponsList!=null && couponsList.size()>0)
		{
			noContent.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			// Sorting uses Coupons' own natural ordering before the adapter is built.
			Collections.sort(couponsList);
			adapter = new CouponsAdapter(this, 0, couponsList);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
				{
					ablayout.setVisibility(View.VISIBLE);
					searchlayout.setVisibility(View.GONE);
					adapter.getFilter().filter("");
					imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
					
					// The item is taken from the adapter at the tapped position, so while a filter
					// is active it is the visible filtered item, not the item at that index of the
					// original list.
					Coupons coupons = (Coupons) parent.getAdapter().getItem(position);
					Intent intent = new Intent(CouponsCategoryList.this,CouponsListActivity.class);
					intent.putExtra("categoryid", coupons.getCategoryId());
					// The position passed as "itemid" is the row index in the currently shown
					// list.
					intent.putExtra("itemid", position);
					intent.putExtra("wIdl", wIdl);
					intent.putExtra("categoryName", coupons.getCategoryName());
					intent.putExtra("brandId",brandId);
					intent.putExtra("BrandTileId",brandTileId);
					startActivity(intent);
				}
			});
			// The banner is only shown when there is at least one category.
			Utils.showBanner(this,appData,"Coupons");
		}
		else
		{
			ImageView imgDivider = (ImageView) findViewById(R.id.img_divider1);
			imgDivider.setVisibility(View.GONE);
			ImageView imgView = (ImageView) findViewById(R.id.img_search);
			imgView.setVisibility(View.GONE);
			noContent.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}


	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes the activity, but the remaining lines still run and record
		// the exit and reset the search state.
		super.onBackPressed();

		addExitAction = new AddExitAction(this,brandId, wIdl, itemid,"Listing", "Android");
		addExitAction.execute();
		
		ablayout.setVisibility(View.VISIBLE);
		searchlayout.setVisibility(View.GONE);
		imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
		if(adapter!=null)
		{
			adapter.getFilter().filter("");
		}
	}
}
