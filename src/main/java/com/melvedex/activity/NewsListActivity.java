/*
 * Shows the news items of one category as a searchable list and opens the detail screen for a
 * tapped item. onCreate reads ids from the launching intent, sends a "Listing" entry action and
 * starts NewsLoadingTask. In doTask the task fetches a SOAP response; in doFinish it turns that
 * response's JSON array into NewsList objects and hands them to showList, which builds the
 * adapter. The adapter stays null until showList runs, so the search watcher, the cancel button
 * and the back handler check it first.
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
import com.melvedex.model.NewsList;
import com.melvedex.network.SoapObjProvider;
import com.melvedex.provider.NewsAdapter;
import com.melvedex.tvjapan.R;
import com.melvedex.util.CustomAsyncTask;
import com.melvedex.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.ksoap2.serialization.SoapObject;

public class NewsListActivity extends BaseActivity {
	/**
	 * These three ids are sent with every entry and exit action. They stay 0 when no extras
	 * arrive, except brandId, which first takes the app model's value.
	 */
	private long itemid = 0,brandId = 0,wIdl = 0;
	private Context context;
	private Typeface typeface;

	private NewsAdapter adapter;
	private EditText searchBox;
	private long categoryId;
	private Button imgSearchView;
	private ImageView imgSearch;
	private RelativeLayout ablayout,searchlayout;
	private NewsLoadingTask newsLoadingTask;
	private InputMethodManager imm;
	private AddEntryAction addEntryAction;
	private AddExitAction addExitAction;
	private long brandTileId;
	private String categoryName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_list);
		typeface = Typeface.createFromAsset(getAssets(), "fonts/HelveticaCondensed.otf");
		context=this;
		// This default is replaced below whenever the intent carries extras, and becomes 0 if the
		// extras lack the brandId key.
		brandId =appData.getModel().getBrandId();
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			brandId = bundle.getLong("brandId");
			wIdl = bundle.getLong("widgetId");
			categoryId = bundle.getLong("categoryid");
			categoryName = bundle.getString("categoryName");
			// The value is read as an int and widened to long, so the caller must put itemid as an
			// int; a long extra under this key reads as 0.
			itemid = bundle.getInt("itemid");
			brandTileId = bundle.getLong("BrandTileId");
		}
		System.out.println("newslist wIdl"+wIdl);
		System.out.println("newslist brandId"+brandId);
		System.out.println("newslist itemid"+itemid);

		// Logs the opening of the list before the load starts. The search buttons below send their
		// own actions with the same three ids.
		addEntryAction = new AddEntryAction(context, brandId, wIdl, itemid, "Listing", "Android");
		addEntryAction.execute();
		
		TextView header = (TextView) findViewById(R.id.txt_abar_title);	
		header.setText(categoryName);
		header.setTypeface(typeface);	

		ImageView imgList = (ImageView) findViewById(R.id.img_list);	
		imgList.setVisibility(View.GONE);

		ImageView imgListDivider = (ImageView) findViewById(R.id.img_list_devider);
		imgListDivider.setVisibility(View.GONE);		

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imgSearch = (ImageView) findViewById(R.id.img_search);
		imgSearchView = (Button) findViewById(R.id.img_srch);
		searchBox = (EditText) findViewById(R.id.et);
		searchlayout = (RelativeLayout) findViewById(R.id.search_view_lo);
		ablayout = (RelativeLayout) findViewById(R.id.search_lo);
		// Opening search swaps the action bar for the search bar, empties the box and shows the
		// keyboard once the box gains focus.
		imgSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				addEntryAction = new AddEntryAction(context, brandId, wIdl, itemid, "search clicked", "Android");
				addEntryAction.execute();
				
				searchlayout.setVisibility(View.VISIBLE);
				ablayout.setVisibility(View.GONE);

				// Clearing the text fires onTextChanged, which resets any filter left from an
				// earlier search.
				searchBox.setText("");
				// The listener is set before requestFocus, so the focus gained by that call
				// already shows the keyboard. A new listener replaces the old one on every click.
				searchBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						imm.showSoftInput(searchBox, InputMethodManager.SHOW_IMPLICIT);
					}
				});
				searchBox.requestFocus();	
			}
		});

		imgSearchView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				addEntryAction = new AddEntryAction(context, brandId, wIdl, itemid, "search cancelled", "Android");
				addEntryAction.execute();
				
				// An empty filter restores the full list. The adapter is null if the load has not
				// finished or returned no items.
				if(adapter!=null)
					adapter.getFilter().filter("");
				ablayout.setVisibility(View.VISIBLE);
				searchlayout.setVisibility(View.GONE);
				imm.hideSoftInputFromWindow(searchBox.getWindowToken(),0);

			}
		});

		// doFinish calls showList, which uses searchBox, ablayout and imm, so those are looked up
		// before the task starts.
		newsLoadingTask = new NewsLoadingTask(this, "Loading News.");
		newsLoadingTask.execute();


		searchBox.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// Filters on every keystroke; the text is ignored until showList has created the
				// adapter.
				if(adapter!=null)
					adapter.getFilter().filter(arg0.toString());

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});

	}


	public void showList(List<NewsList> newsList){
		TextView tv=(TextView)findViewById(R.id.txt_invisible);
		ListView list= (ListView)findViewById(R.id.list);	

		// A null or empty result shows the placeholder text and hides the search icon, so search
		// cannot be opened on an empty list.
		if(newsList!=null && newsList.size()>0){
			tv.setVisibility(View.GONE);
			list.setVisibility(View.VISIBLE);
			// Sorts by NewsList's natural order and then reverses it, so the list shows that order
			// from last to first.
			Collections.sort(newsList);
			Collections.reverse(newsList);

			adapter=new NewsAdapter(this,0,newsList);
			list.setAdapter(adapter);	
			list.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				// A tap first closes search and clears the filter. Filter.filter applies its
				// result later, so the item read below is still the row the user saw in the
				// filtered list.
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
					ablayout.setVisibility(View.VISIBLE);
					searchlayout.setVisibility(View.GONE);
					adapter.getFilter().filter("");
					imm.hideSoftInputFromWindow(searchBox.getWindowToken(),0);

					NewsList news=(NewsList) arg0.getAdapter().getItem(arg2);
					Intent intent=new Intent(NewsListActivity.this,NewsDetailActivity.class);
					intent.putExtra("newsid",news.getNewsId());
					// The date comes from the row's text view rather than the model, so the detail
					// screen receives it as it was displayed.
					intent.putExtra("newssdate",((TextView)arg1.findViewById(R.id.txt_re_time)).getText().toString());
					// Here itemid is the row position, not an id taken from the news item.
					intent.putExtra("itemid", arg2);
					intent.putExtra("categoryName", categoryName);
					intent.putExtra("widgetId", wIdl);
					intent.putExtra("BrandTileId", brandTileId);
					intent.putExtra("CategoryId", categoryId);
					startActivity(intent);


				}});

			Utils.showBanner(NewsListActivity.this, appData, "News");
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
	public void onBackPressed() {
		// super.onBackPressed() runs first, so the exit action and the reset below run while the
		// activity is already finishing.
		super.onBackPressed();
		addExitAction = new AddExitAction(context, brandId, wIdl, itemid, "Listing", "Android");        
		addExitAction.execute(); 
		
		ablayout.setVisibility(View.VISIBLE);
		searchlayout.setVisibility(View.GONE);
		imm.hideSoftInputFromWindow(searchBox.getWindowToken(),0);
		if(adapter!=null)
			adapter.getFilter().filter("");

	}


	/**
	 * Loads the category's news over SOAP. doTask stores the response in a field and doFinish
	 * reads it to build the list.
	 */
	class NewsLoadingTask extends CustomAsyncTask{


		private SoapObject responseObject;


		public NewsLoadingTask(Activity activity, String loadingMessage) {
			super(activity, loadingMessage);
		}


		@Override
		public void doTask() throws Exception {
			// categoryId is 0 when the intent carried no extras.
			responseObject=SoapObjProvider.getNewsByCategoryId(categoryId,appData.getAccessKey(),appData.getWidgetServiceUrl());

		}



		@SuppressWarnings("unchecked")
		@Override
		public void doFinish() {
			List<NewsList> newsList=new ArrayList<NewsList>();
			// A null response shows the error message instead of the list.
			if(responseObject!=null){

				if(responseObject.getProperty("GetNewsByNewsCatIdResult")!=null){

					String jsonString=responseObject.getProperty("GetNewsByNewsCatIdResult").toString();

					try {
						// One malformed element aborts the whole parse: the catch shows an error
						// and skips showList, so no partial list appears.
						JSONArray newsObjectArray = new JSONArray(jsonString);

						for(int i=0;i<newsObjectArray.length();i++){
							NewsList news=new NewsList(newsObjectArray.getJSONObject(i));
							newsList.add(news);

						}
						showList(newsList);


					} catch (JSONException e) {

						Utils.showError(context);

					}

				}
			}else{
				Utils.showError(context);

			}



		}	
	}}
