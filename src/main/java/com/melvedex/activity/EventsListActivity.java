/*
 * Shows the events of one category as a list that can be searched by text and reordered by
 * distance with a toggle icon. onCreate logs an entry and calls getLocationDetails, which wires up
 * the icon, the search box and the cancel button and starts EventsLoadingTask. That task's
 * doFinish parses the SOAP result's JSON into EventList objects and hands them to showListView,
 * which sorts them and binds them to an EventAdapter. The static gpsenable, mirrored under the key
 * "flag" in shared preferences, decides whether distance joins the sort. The static eventJsonStr
 * keeps the last JSON so the icon's touch handler can rebuild and resort the list without
 * reloading.
 */
package com.melvedex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvedex.async.AddEntryAction;
import com.melvedex.async.AddExitAction;
import com.melvedex.model.EventList;
import com.melvedex.network.SoapObjProvider;
import com.melvedex.provider.EventAdapter;
import com.melvedex.tvjapan.R;
import com.melvedex.util.CustomAsyncTask;
import com.melvedex.util.LocationUpdate;
import com.melvedex.util.Utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Ids read from the launching intent feed the logged entry and exit actions, the SOAP request and
 * the detail screen's extras.
 */
public class EventsListActivity extends BaseActivity {
	private AddEntryAction addEntryAction;
	private AddExitAction addExitAction;
	private ImageView mImg_NeabrBy;
	private RelativeLayout ablayout,searchlayout;
	private EventsLoadingTask eventsLoadingTask;
	private ListView listView;
	private EventAdapter adapter;
	/**
	 * categoryId selects which events the SOAP call fetches; brandTileId is only forwarded to the
	 * detail screen.
	 */
	private long categoryId,brandTileId;
	/**
	 * These stay 0 when the intent carries no extras, and that 0 is still sent with every logged
	 * action.
	 */
	private long itemid=0,brandId=0,wIdl=0;
	private EditText searchBox;
	private InputMethodManager imm;
	private ImageView imgSearch;
	private Button imgSearchView;
	private Typeface typeface;

	/**
	 * Static, so it is shared by every instance of this screen; the icon's touch handler rebuilds
	 * it from eventJsonStr on each touch.
	 */
	private static List<EventList> events;
	private Context context;
	/**
	 * Raw JSON of the last load that returned a result property; it stays null until such a load
	 * finishes.
	 */
	private static String eventJsonStr=null;
	/**
	 * True means the list is ordered with distance as a tie-break and the icon is blue; it is
	 * reloaded from preferences in getLocationDetails.
	 */
	private static boolean gpsenable=false;
	private String categoryName;
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_list);
		typeface = Typeface.createFromAsset(getAssets(),
				"fonts/HelveticaCondensed.otf");
		context = this;
		// Without extras the ids stay 0 and categoryName stays null, so the header falls back to
		// "Events".
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			brandId = bundle.getLong("brandId");
			wIdl = bundle.getLong("widgetId");
			brandTileId = bundle.getLong("BrandTileId");
			categoryId = bundle.getLong("categoryid");
			categoryName=bundle.getString("categoryName");
			itemid = bundle.getLong("itemId");
		} 
		System.out.println("eventlist wIdl"+wIdl);
		System.out.println("eventlist brandId"+brandId);
		System.out.println("eventlist itemid"+itemid);
		
		// Logged as "Listing", which is the same label the exit action uses in onBackPressed.
		addEntryAction = new AddEntryAction(context, brandId, wIdl, itemid,
				"Listing", "Android");
		addEntryAction.execute();
		
		TextView tvHeader=(TextView)findViewById(R.id.txt_abar_title);
		mImg_NeabrBy = (ImageView) findViewById(R.id.img_list);
		if(categoryName!=null && !categoryName.equals("")){
			tvHeader.setText(categoryName);
		}else{
		tvHeader.setText("Events");
		}
		tvHeader.setTypeface(typeface);
		// Hidden until showListView receives a non-empty list, so the distance toggle is not
		// offered before events exist.
		mImg_NeabrBy.setVisibility(View.INVISIBLE);
		// Must run after mImg_NeabrBy is found, because getLocationDetails sets that view's
		// background and touch listener.
		getLocationDetails();
	}

	public void showListView(List<EventList> eventList) {
		
		listView = (ListView) findViewById(R.id.list);
		TextView nocontent = (TextView) findViewById(R.id.txt_invisible);
		// A null or empty list takes the else branch, which shows the no-content text and attaches
		// no item click listener.
		if (eventList != null && eventList.size() > 0) {
			nocontent.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		mImg_NeabrBy.setVisibility(View.VISIBLE);
		
		
		if (eventList != null && eventList.size() > 0) {
			// When distance sorting is off, the icon is white and only time and date decide the
			// order.
			if(!gpsenable){
				mImg_NeabrBy.setBackgroundResource(R.drawable.whitegps);
			// "hh:mm aa" in English parses "07:30 PM" as 19:30 on the epoch day, so "11:00 AM"
			// sorts before it.
			Comparator<EventList> comperator1 = new Comparator<EventList>() {
				public int compare(EventList object1, EventList object2) {
					DateFormat sdf = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
					Date d1 = parseOrLast(sdf, object1.getStartTime());
					Date d2 = parseOrLast(sdf, object2.getStartTime());

					return d1.compareTo(d2);
				}
			};
			// Collections.sort is stable, so sorting by time and then by date leaves date as the
			// main key and time as the tie-break within a day.
			Collections.sort(eventList, comperator1);

			Comparator<EventList> comperator2 = new Comparator<EventList>() {
				public int compare(EventList object1, EventList object2) {
					// Because this runs after the time sort, "yyyy-MM-dd" order decides first, and
					// events on the same day keep their time order.
					DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					Date d1 = parseOrLast(sdf, object1.getStartDate());
					Date d2 = parseOrLast(sdf, object2.getStartDate());

					return d1.compareTo(d2);
				}
			};
			Collections.sort(eventList, comperator2);
			// A fresh adapter over the sorted list replaces any earlier one, which drops any text
			// filter in effect.
			adapter = new EventAdapter(this, 0, eventList);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			}else{
				mImg_NeabrBy.setBackgroundResource(R.drawable.bluegps);
				// Sorting by miles first makes distance the last tie-breaker after date and time.
				// Entries without miles go after those with miles and keep their incoming order among
				// themselves.
				Comparator<EventList> comperator3=new Comparator<EventList>(){

					public int compare(EventList object1,
							EventList object2) {
						int s=0;
						if(object1.getMiles()!=null && object2.getMiles()!=null){
						// Miles are parsed as whole numbers: "3" against "10" gives -7, so the
						// 3-mile event comes first.
						int a=Integer.parseInt(object1.getMiles());
						int b=Integer.parseInt(object2.getMiles());
						s=a-b;
						}else if(object1.getMiles()!=null || object2.getMiles()!=null){
						// When only one side has miles, the side without them returns 1 and sorts
						// later.
						s=object1.getMiles()==null ? 1 : -1;
						}
						return s;
					}
					
				};
				Collections.sort(eventList,comperator3);

				Comparator<EventList> comperator1 = new Comparator<EventList>() {
					public int compare(EventList object1, EventList object2) {
						DateFormat sdf = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
						Date d1 = parseOrLast(sdf, object1.getStartTime());
						Date d2 = parseOrLast(sdf, object2.getStartTime());

						return d1.compareTo(d2);
					}
				};
				Collections.sort(eventList, comperator1);

				Comparator<EventList> comperator2 = new Comparator<EventList>() {
					public int compare(EventList object1, EventList object2) {
						DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						Date d1 = parseOrLast(sdf, object1.getStartDate());
						Date d2 = parseOrLast(sdf, object2.getStartDate());

						return d1.compareTo(d2);
					}
				};
				Collections.sort(eventList, comperator2);
				adapter = new EventAdapter(this, 0, eventList);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		}

		listView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Leaving the detail screen should find the normal action bar rather than the
				// search bar, so the search state is reset before navigating.
				ablayout.setVisibility(View.VISIBLE);
				searchlayout.setVisibility(View.GONE);

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

				imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
				adapter.getFilter().filter("");
				// arg2 is the position in the adapter as currently shown, so with a filter active
				// it indexes the filtered rows.
				EventList event = (EventList) arg0.getAdapter().getItem(arg2);				
				Intent intent = new Intent(EventsListActivity.this,
						EventDetailActivity.class);
				intent.putExtra("eventid", event.getEventId());
				// This "itemid" extra carries the tapped row's position, not the itemid field
				// received from the intent.
				intent.putExtra("itemid", arg2);
				intent.putExtra("wIdl", wIdl);
				intent.putExtra("categoryName", categoryName);
				intent.putExtra("brandId", brandId);
				intent.putExtra("BrandTileId", brandTileId);
				startActivity(intent);
			}
		});
		// The banner is shown only when there are events.
		Utils.showBanner(this, appData, "Events");
		}else {
			// The divider and search icon are hidden so that search is not offered on an empty
			// screen.
			ImageView img_divider=(ImageView)findViewById(R.id.img_divider1);
			img_divider.setVisibility(View.GONE);
			ImageView img1=(ImageView)findViewById(R.id.img_search);
			img1.setVisibility(View.GONE);
			nocontent.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}

	/** An event's start date or time; one that is empty or not in this form sorts after the rest. */
	private static Date parseOrLast(DateFormat sdf, String text) {
		try {
			return sdf.parse(text);
		} catch (ParseException e) {
			e.printStackTrace();
			// Long.MAX_VALUE is later than any parsed value, so unparseable entries go last and,
			// comparing equal, keep their prior order under the stable sort.
			return new Date(Long.MAX_VALUE);
		}
	}

	private void getLocationDetails() {
		
		// The preference file has an empty name; the current static value is the default when
		// "flag" was never stored.
		SharedPreferences prefs = getSharedPreferences("", Context.MODE_PRIVATE);
		 gpsenable = prefs.getBoolean("flag", gpsenable);
		System.out.println("list gpsenable is "+gpsenable);
		// The icon starts white even when the flag is true; showListView turns it blue once events
		// arrive.
		mImg_NeabrBy.setBackgroundResource(R.drawable.whitegps);
		mImg_NeabrBy.setOnTouchListener(new OnTouchListener() {
			
			// Each touch rebuilds events from eventJsonStr, so the list comes from the last load
			// in JSON order and ignores any filter. On a JSON error, an error is shown and events
			// keeps its old contents.
			public boolean onTouch(View arg0, MotionEvent arg1) {
					try {
					
					List<EventList> eventList = new ArrayList<EventList>();
					JSONArray evetsArray = new JSONArray(eventJsonStr);
					for (int i = 0; i < evetsArray.length(); i++) {
						JSONObject eventJson = evetsArray.getJSONObject(i);
						EventList event = new EventList(eventJson);
						eventList.add(event);
					}
					events=eventList;
				} catch (JSONException e) {
					Utils.showError(context);
				}
			
				LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

				// getting GPS status
				boolean isGPSEnabled = locationManager
						.isProviderEnabled(LocationManager.GPS_PROVIDER);

				

				
					// GPS on means the handler flips the sort mode; with no events nothing
					// changes.
					if (isGPSEnabled) {
					LocationUpdate.init(EventsListActivity.this);

						if (events != null && events.size() > 0) {
							
							// Off turns to on: the new state is persisted, and then it sorts by
							// miles, time and date, the same order showListView uses.
							if(!gpsenable){
								mImg_NeabrBy.setBackgroundResource(R.drawable.bluegps);
								gpsenable=true;
								SharedPreferences prefs = getSharedPreferences("", Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = prefs.edit();
								editor.putBoolean("flag",gpsenable);
								editor.commit();
								Comparator<EventList> comperator3=new Comparator<EventList>(){

									public int compare(EventList object1,
											EventList object2) {
										int s = 0;
										if(object1.getMiles()!=null && object2.getMiles()!=null){
										int a=Integer.parseInt(object1.getMiles());
										int b=Integer.parseInt(object2.getMiles());
										s=a-b;
										}else if(object1.getMiles()!=null || object2.getMiles()!=null){
										s=object1.getMiles()==null ? 1 : -1;
										}
										return s;
									}
									
								};
								// Sorting by miles first leaves distance as the last tie-break
								// after date and time.
								Collections.sort(events, comperator3);
								Comparator<EventList> comperator1 = new Comparator<EventList>() {
									public int compare(EventList object1,
											EventList object2) {
										DateFormat sdf = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
										Date d1 = parseOrLast(sdf, object1.getStartTime());
										Date d2 = parseOrLast(sdf, object2.getStartTime());

										return d1.compareTo(d2);
									}
								};
								Collections.sort(events, comperator1);
								Comparator<EventList> comperator2 = new Comparator<EventList>() {
									public int compare(EventList object1,
											EventList object2) {
										DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
										Date d1 = parseOrLast(sdf, object1.getStartDate());
										Date d2 = parseOrLast(sdf, object2.getStartDate());

										return d1.compareTo(d2);
									}
								};
								Collections.sort(events, comperator2);
							adapter = new EventAdapter(EventsListActivity.this,
									0, events);
							listView.setAdapter(adapter);
							
							adapter.notifyDataSetChanged();
						
					}else{
						// On turns to off: events on the same date and time stay in JSON order,
						// because events was just rebuilt from it.
						mImg_NeabrBy.setBackgroundResource(R.drawable.whitegps);
						gpsenable=false;
						SharedPreferences prefs = getSharedPreferences("", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = prefs.edit();
						editor.putBoolean("flag",gpsenable);
						editor.commit();
						Comparator<EventList> comperator1 = new Comparator<EventList>() {
							public int compare(EventList object1,
									EventList object2) {
								DateFormat sdf = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
								Date d1 = parseOrLast(sdf, object1.getStartTime());
								Date d2 = parseOrLast(sdf, object2.getStartTime());

								return d1.compareTo(d2);
							}
						};
						Collections.sort(events, comperator1);
						Comparator<EventList> comperator2 = new Comparator<EventList>() {
							public int compare(EventList object1,
									EventList object2) {
								DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
								Date d1 = parseOrLast(sdf, object1.getStartDate());
								Date d2 = parseOrLast(sdf, object2.getStartDate());

								return d1.compareTo(d2);
							}
						};
						 Collections.sort(events, comperator2);
					adapter = new EventAdapter(EventsListActivity.this,
							0, events);
					listView.setAdapter(adapter);						
					adapter.notifyDataSetChanged();
						
						}
						}
					} else {
						
						// The flag is not changed here; the dialog's buttons decide it.
						showSettingsAlert();

					}
				
				// Returning false leaves the event unconsumed, and the handler does not check the
				// action, so every touch event delivered to it runs the toggle again.
				return false;
			}
		});

		ImageView imgDevider = (ImageView) findViewById(R.id.img_list_devider);
		imgDevider.setVisibility(View.GONE);
		// This empties the shared list before the new load fills it.
		events = new ArrayList<EventList>();
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		// getting GPS status
		boolean isGPSEnabled = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// Both branches start the same load; with GPS on, LocationUpdate is started first.
		if (isGPSEnabled) {
				
				LocationUpdate.init(EventsListActivity.this);
			
			eventsLoadingTask = new EventsLoadingTask(EventsListActivity.this,
					"Loading Events.");
			eventsLoadingTask.execute();
		} else {
			eventsLoadingTask = new EventsLoadingTask(EventsListActivity.this,
					"Loading Events.");
			eventsLoadingTask.execute();
		}
		
		imgSearch = (ImageView) findViewById(R.id.img_search);
		imgSearchView = (Button) findViewById(R.id.img_srch);
		searchBox = (EditText) findViewById(R.id.et);
		searchBox.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchlayout = (RelativeLayout) findViewById(R.id.search_view_lo);
		ablayout = (RelativeLayout) findViewById(R.id.search_lo);
		imm = (InputMethodManager)getSystemService(
			      Context.INPUT_METHOD_SERVICE);

		// Each tap logs the click and swaps in the search bar. Clearing the text re-runs the
		// watcher's filter with "" once an adapter exists, and the focus listener shows the
		// keyboard on requestFocus.
		imgSearch.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				addEntryAction = new AddEntryAction(context,
						brandId, wIdl, itemid, "Search clicked",
						"Android");
				addEntryAction.execute();
				ablayout.setVisibility(View.GONE);
				searchlayout.setVisibility(View.VISIBLE);
				searchBox.setText("");
				searchBox.setOnFocusChangeListener(new OnFocusChangeListener() {
		            public void onFocusChange(View v, boolean hasFocus) {
		                imm.showSoftInput(searchBox, InputMethodManager.SHOW_IMPLICIT);
		            }

			});
				searchBox.requestFocus();
		}});

		

		// Each tap logs the cancel, restores the full list and the normal bar, and hides the
		// keyboard.
		imgSearchView.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				addEntryAction = new AddEntryAction(context,
						brandId, wIdl, itemid, "search cancelled",
						"Android");
				addEntryAction.execute();
			// Clearing the filter restores the full list when search is cancelled. A failed load
			// left no list to restore.
			if (adapter != null) {
				adapter.getFilter().filter("");
			}
			ablayout.setVisibility(View.VISIBLE);
			searchlayout.setVisibility(View.GONE);
            imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);

		}});
		 
		searchBox.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable arg0) {

			}

			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// The adapter is null until a load returns events, so typing before then has no
				// effect.
				if (adapter != null) {
					adapter.getFilter().filter(arg0.toString());
				}
			}
		 });
		
	}

	@Override
	public void onBackPressed() {
		// super runs first, and the steps after it still run on the finishing screen.
		super.onBackPressed();
		// Clearing the flag makes the next opening of this screen start in date and time order.
		gpsenable=false;
		SharedPreferences prefs = getSharedPreferences("", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("flag",gpsenable);
		editor.commit();
		addExitAction = new AddExitAction(context,
				brandId, wIdl, itemid, "Listing",
				"Android");
		addExitAction.execute();
		
		ablayout.setVisibility(View.VISIBLE);
		searchlayout.setVisibility(View.GONE);
		imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
        if (adapter != null) {
			adapter.getFilter().filter("");
		}
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		System.out.println("onresume");
		// With GPS on, every resume reloads the events, for example after returning from Settings
		// or the detail screen. On first start, this adds a load to the one begun in
		// getLocationDetails.
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		// getting GPS status
		boolean isGPSEnabled = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (isGPSEnabled) {
				
				LocationUpdate.init(EventsListActivity.this);
			
			eventsLoadingTask = new EventsLoadingTask(EventsListActivity.this,
					"Loading Events.");
			eventsLoadingTask.execute();
		} 
	
	}
	/**
	 * Asks to open location settings when the touch handler finds GPS off.
	 */
	public void showSettingsAlert(){
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

		// Setting Dialog Title
		TextView myMsg = new TextView(this);
		// Without a model or a brand name, the custom title stays empty.
		if (appData.getModel() != null
				&& appData.getModel().getBrandName() != null) {
		myMsg.setText(appData.getModel().getBrandName());
		}
		myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
		myMsg.setTextSize(20);
		myMsg.setTextColor(Color.WHITE);
		alertDialog.setCustomTitle(myMsg);

		// Setting Dialog Message
		alertDialog
				.setMessage("GPS is not enabled. Do you want to go Settings to Enable GPS?");

		// On pressing Settings button
		alertDialog.setPositiveButton("Settings",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Set before opening Settings, so if GPS is on when onResume reloads,
						// showListView sorts by distance.
						gpsenable=true;
						SharedPreferences prefs = getSharedPreferences("", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = prefs.edit();
						editor.putBoolean("flag",gpsenable);
						editor.commit();
						dialog.cancel();
						Intent intent = new Intent(
								Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						startActivity(intent);
					}
				});

		// on pressing cancel button
		alertDialog.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Cancel leaves the list in date and time order.
						gpsenable=false;
						SharedPreferences prefs = getSharedPreferences("", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = prefs.edit();
						editor.putBoolean("flag",gpsenable);
						editor.commit();
						dialog.cancel();
					}
				});
		AlertDialog alert = alertDialog.create();
		alert.show();
		// The message view exists only after show(), so it can be centred only at this point.
		TextView messageText = (TextView)alert.findViewById(android.R.id.message);
		messageText.setGravity(Gravity.CENTER);
		
	}
	/**
	 * Fetches the category's events over SOAP and shows them in this activity.
	 */
	class EventsLoadingTask extends CustomAsyncTask{
		private SoapObject responseObject; 

		public EventsLoadingTask(Activity activity,String loadingMessage) {
			super(activity,loadingMessage);
		}		
		
		public void doTask() throws Exception
		{
			// Stores the response for doFinish, which reads responseObject and so depends on this
			// call having run first; exceptions are left to CustomAsyncTask.
			responseObject = SoapObjProvider.getEventresponseById(
					categoryId, appData.getAccessKey(),appData.getWidgetServiceUrl());

		}

		public void doFinish() 
		{
			
			List<EventList> eventList = new ArrayList<EventList>();
			if (responseObject != null) {
				// If the response lacks the result property, nothing is shown and no error is
				// raised.
				if (responseObject
						.getProperty("GetEventsByCategoryIdResult") != null) {
					// Stored before parsing, so the touch handler rebuilds from this string even
					// when parsing here fails.
					eventJsonStr = responseObject
							.getProperty("GetEventsByCategoryIdResult")
							.toString();
					System.out.println("eventJsonStr is "+eventJsonStr);
					try {
						JSONArray evetsArray = new JSONArray(
								eventJsonStr);
						for (int i = 0; i < evetsArray.length(); i++) {
							JSONObject eventJson = evetsArray.getJSONObject(i);
							EventList event = new EventList(eventJson);
							eventList.add(event);
						}
						// The list is shown only after every element parses, so one bad object
						// discards the whole load.
						showListView(eventList);
					} catch (JSONException e) {
						Utils.showError(context);
					}
				}
			} else {
					// A null response, such as when no call result was stored, shows the generic
					// error.
					Utils.showError(context);
			}

		}

	}

}
