/*
 * Lists the product categories of one brand tile and opens ProductsListActivity for a tapped
 * category. The activity is its own click listener for the two search buttons and its own
 * TextWatcher for the search box. onCreate reads the ids, starts ProductsCategoryLoadingTask and
 * then sends the "Listing" entry action. The task fetches a SOAP response, parses its JSON array
 * into Products and calls showList, which creates the adapter. Until then adapter is null, so
 * filtering, cancelling and back check it first.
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
import com.melvedex.model.Products;
import com.melvedex.network.SoapObjProvider;
import com.melvedex.provider.ProductsCategoryAdapter;
import com.melvedex.tvjapan.R;
import com.melvedex.util.CustomAsyncTask;
import com.melvedex.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.ksoap2.serialization.SoapObject;

public class ProductsCategoryList extends BaseActivity implements View.OnClickListener, TextWatcher{
	private Typeface typeface;
	/**
	 * itemid is never assigned in this class, so every entry and exit action sent from here
	 * carries 0.
	 */
	private long itemid = 0,brandId = 0,wIdl = 0;
	private Context context;
	private ProductsCategoryAdapter adapter;
	private EditText searchBox;
	private Button imgSearchView;
	private ImageView imgSearch;
	private RelativeLayout ablayout,searchlayout;
	private InputMethodManager imm;
	private String pageTitle;
	/**
	 * Selects which categories the SOAP call returns, and is forwarded to the product list.
	 */
	private long BrandTileId;
	/**
	 * Holds the last Products parsed by the loading task. Each row still gets its own object,
	 * because the loop creates a new one per element.
	 */
	private Products products;
	private AddEntryAction addEntryAction;
	private AddExitAction addExitAction;
	private ProductsCategoryLoadingTask productsCategoryLoadingTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_list);
		typeface = Typeface.createFromAsset(getAssets(), "fonts/HelveticaCondensed.otf");
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		context=this;
		brandId = appData.getModel().getBrandId();
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			// widgetId arrives here as a String and is parsed. A missing or non-numeric value
			// makes Long.valueOf throw NumberFormatException, so onCreate fails.
			wIdl = Long.valueOf(bundle.getString("widgetId"));
			BrandTileId = bundle.getLong("BrandTileId");
			pageTitle = bundle.getString("categoryTitleName");
		}
		
		
		System.out.println("eventsCategory list wIdl"+wIdl);
		System.out.println("eventsCategory list brandId"+brandId);
		System.out.println("eventsCategory list tileId"+BrandTileId);
		
		TextView tvHeaderTitle = (TextView) findViewById(R.id.txt_abar_title);
		ImageView imgList = (ImageView) findViewById(R.id.img_list);		
		ImageView img_list_devider = (ImageView) findViewById(R.id.img_list_devider);
		searchlayout = (RelativeLayout) findViewById(R.id.search_view_lo);
		ablayout = (RelativeLayout) findViewById(R.id.search_lo);
		searchBox = (EditText) findViewById(R.id.et);		
		imgSearch = (ImageView) findViewById(R.id.img_search);
		imgSearchView = (Button) findViewById(R.id.img_srch);

		// Falls back to "Products" when the title extra is missing or empty.
		if(pageTitle !=null && !pageTitle.equals(""))
			tvHeaderTitle.setText(pageTitle);
		else
			tvHeaderTitle.setText("Products");
		tvHeaderTitle.setTypeface(typeface);
		imgList.setVisibility(View.GONE);
		img_list_devider.setVisibility(View.GONE);
		
		// All three listeners are this activity, so events arrive at its own onTextChanged and
		// onClick.
		searchBox.addTextChangedListener(this);
		imgSearch.setOnClickListener(this);
		imgSearchView.setOnClickListener(this);
		   
		productsCategoryLoadingTask = new ProductsCategoryLoadingTask(this, "Loading ProductsCategory...");
		productsCategoryLoadingTask.execute();
		
		addEntryAction = new AddEntryAction(context, brandId, wIdl, itemid, "Listing", "Android");
		addEntryAction.execute();
	}


	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Each keystroke filters the adapter by the box's text; nothing happens until showList has
		// created the adapter.
		if(adapter!=null)
		adapter.getFilter().filter(s.toString());					

	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	public void showList(List<Products> productsList){
		TextView tv = (TextView) findViewById(R.id.txt_invisible);
		ListView list = (ListView) findViewById(R.id.list);	

		// A null or empty list shows the placeholder text and hides the search icon and its
		// divider.
		if(productsList!=null && productsList.size()>0)
		{
			tv.setVisibility(View.GONE);
			list.setVisibility(View.VISIBLE);
			// Sorts ascending by Products' natural order; unlike the news list, the order is not
			// reversed.
			Collections.sort(productsList);
			adapter = new ProductsCategoryAdapter(this, 0, productsList);
			list.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			list.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					ablayout.setVisibility(View.VISIBLE);
					searchlayout.setVisibility(View.GONE);
					adapter.getFilter().filter("");
					imm.hideSoftInputFromWindow(searchBox.getWindowToken(),0);

					// The item is read from the adapter at the tapped position. The filter reset
					// above applies later, so while a filter is active this is the row that was
					// shown, not the row at that index in the full list.
					Products products=(Products) arg0.getAdapter().getItem(arg2);
					Intent intent=new Intent(ProductsCategoryList.this, ProductsListActivity.class);				
					intent.putExtra("categoryid", products.getCategoryId());
					// itemid is the row's position in the list as it was shown.
					intent.putExtra("itemid", arg2);
					// The widget id goes out under the key "wIdl", not the "widgetId" key this
					// activity reads, and brandId is passed along explicitly.
					intent.putExtra("wIdl", wIdl);
					intent.putExtra("BrandTileId", BrandTileId);
					intent.putExtra("categoryName", products.getCategoryName());
					intent.putExtra("brandId", brandId);
					startActivity(intent);
				}});

			Utils.showBanner(ProductsCategoryList.this, appData, "Lists");
		}else{
			ImageView divider2 = (ImageView) findViewById(R.id.img_divider1);
			divider2.setVisibility(View.GONE);
			ImageView imgSearch = (ImageView) findViewById(R.id.img_search);
			imgSearch.setVisibility(View.GONE);
			tv.setVisibility(View.VISIBLE);
			list.setVisibility(View.GONE);
		}
	}


	@Override
	public void onClick(View v) {
		// Dispatches on the view id: img_srch cancels search, img_search opens it, and any other
		// view is ignored.
		switch (v.getId()) {
		case R.id.img_srch:
			addEntryAction = new AddEntryAction(context, brandId, wIdl, itemid, "search cancelled", "Android");
			addEntryAction.execute();
			
			if(adapter!=null)
				adapter.getFilter().filter("");
			ablayout.setVisibility(View.VISIBLE);
			searchlayout.setVisibility(View.GONE);
			imm.hideSoftInputFromWindow(searchBox.getWindowToken(),0);			
			break;

		case R.id.img_search:
			addEntryAction = new AddEntryAction(context, brandId, wIdl, itemid, "search clicked", "Android");
			addEntryAction.execute();
			
			searchlayout.setVisibility(View.VISIBLE);
			ablayout.setVisibility(View.GONE);		
			// Setting empty text fires onTextChanged, which clears any earlier filter once the
			// adapter exists.
			searchBox.setText("");
			// A new focus listener is installed on every open; it shows the keyboard when
			// requestFocus gives the box focus.
			searchBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					imm.showSoftInput(searchBox, InputMethodManager.SHOW_IMPLICIT);
				}
			});
			searchBox.requestFocus();	
			break;

		default:
			break;
		}

	}
	
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed() runs first, so the exit action and the UI reset happen while the
		// activity is finishing.
		super.onBackPressed();
		addExitAction = new AddExitAction(context, brandId, wIdl, itemid, "Listing", "Android");        
		addExitAction.execute(); 
		
		ablayout.setVisibility(View.VISIBLE);
		searchlayout.setVisibility(View.GONE);
		imm.hideSoftInputFromWindow(searchBox.getWindowToken(),0);
		if(adapter!=null)
			adapter.getFilter().filter("");

	}
	
	class ProductsCategoryLoadingTask extends CustomAsyncTask{

		@SuppressWarnings("deprecation")
		public ProductsCategoryLoadingTask(Activity activity, String loadingMessage) {
			super(activity, loadingMessage);
		}

		private SoapObject responseObject;

		@Override
		public void doTask() throws Exception {
			// Uses BrandTileId and brandId from onCreate; BrandTileId stays 0 when the intent had
			// no extras.
			responseObject = SoapObjProvider.getProductCategoriesByBrandTileId(BrandTileId, brandId, appData.getWidgetServiceUrl());

		}

		@Override
		public void doFinish() {
			List<Products> eventsList = new ArrayList<Products>();
			// A null response shows the error message instead of the list.
			if(responseObject != null){

				if(responseObject.getProperty("GetProductCategoriesByBrandTileIdResult") != null){

					String jsonString = responseObject.getProperty("GetProductCategoriesByBrandTileIdResult").toString();

					try {
						// Any malformed element throws JSONException, which skips showList and
						// shows an error, so no partial list appears.
						JSONArray newsObjectArray = new JSONArray(jsonString);

						for(int i = 0; i < newsObjectArray.length(); i++) {
							products = new Products(newsObjectArray.getJSONObject(i));
							eventsList.add(products);

						}
						showList(eventsList);

					} catch (JSONException e) {

						Utils.showError(context);

					}

				}
			}else{
				Utils.showError(context);
			}
		}

	}
}
