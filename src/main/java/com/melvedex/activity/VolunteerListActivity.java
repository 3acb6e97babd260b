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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvedex.async.AddEntryAction;
import com.melvedex.async.AddExitAction;
import com.melvedex.model.Volunteer;
import com.melvedex.network.NoConnectivityAlert;
import com.melvedex.network.SoapObjProvider;
import com.melvedex.provider.VolunteerAdapter;
import com.melvedex.tvjapan.R;
import com.melvedex.util.AppConstants;
import com.melvedex.util.CustomAsyncTask;
import com.melvedex.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.ksoap2.serialization.SoapObject;

/**
 * The Class VolunteerListActivity.
 */
public class VolunteerListActivity extends BaseActivity {
	
	/** The adapter. */
	private VolunteerAdapter adapter; // for custom list adapter
	
	/** The volunteer. */
	protected Volunteer volunteer;
	
	/** The list. */
	private List<Volunteer> list; // list of volunteers
	
	/** The wid l. */
	private long wIdl = 0;
	
	/** The context. */
	private Context context;
	
	/** The typeface. */
	private Typeface typeface;
	
	/** The img search. */
	private ImageView imgSearch;
	
	/** The img search view. */
	private Button imgSearchView;
	
	/** The search layout. */
	private RelativeLayout ablayout, searchlayout;
	
	/** The imm. */
	private InputMethodManager imm;
	
	/** The search box. */
	private EditText searchBox;
	
	/** The itemid. */
	long itemid = 0;
	
	/** The brand id. */
	long brandId = 0;
private long brandTileId;
private AddEntryAction addEntryAction;
private AddExitAction addExitAction;

/**
 * 
 * 
Description : on create method to start the activity from splash.
 *
 *@param 	: Bundle type - savedInstanceState
 *@return 	: void
 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_list);
		typeface = Typeface.createFromAsset(getAssets(),
				"fonts/HelveticaCondensed.otf");
		list = new ArrayList<Volunteer>();
		context = this;
		brandId = appData.getModel().getBrandId();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String wId = bundle.getString("widgetId");
			// The "widgetId" extra must be a numeric string, or Long.valueOf throws. Without
			// extras, wIdl and brandTileId stay 0.
			wIdl = Long.valueOf(wId);
			 brandTileId=bundle.getLong("brandTileId");
		}
		System.out.println("volunteerlist wIdl" + wIdl);
		System.out.println("volunteerlist brandId" + brandId);
		System.out.println("volunteerlist itemid" + itemid);
		// itemid is still 0 here. Every tracking call in this class sends the brandId, wIdl and
		// itemid read at this point.
		addEntryAction = new AddEntryAction(context, brandId, wIdl, itemid,
				"Listing", "Android");
		addEntryAction.execute();
		// changing header text to volunteer
		TextView headerView = (TextView) findViewById(R.id.txt_abar_title);
		headerView.setText("Volunteer");
		headerView.setTypeface(typeface);
		((ImageView) findViewById(R.id.img_list)).setVisibility(View.GONE);
		((ImageView) findViewById(R.id.img_list_devider))
				.setVisibility(View.GONE);

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imgSearch = (ImageView) findViewById(R.id.img_search);
		imgSearchView = (Button) findViewById(R.id.img_srch);
		searchBox = (EditText) findViewById(R.id.et);
		searchlayout = (RelativeLayout) findViewById(R.id.search_view_lo);
		ablayout = (RelativeLayout) findViewById(R.id.search_lo);

		/**
		 * On click of Search Image
		 */
		imgSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				addEntryAction = new AddEntryAction(context, brandId, wIdl,
						itemid, "search clicked", "Android");
				addEntryAction.execute();
				searchlayout.setVisibility(View.VISIBLE);
				ablayout.setVisibility(View.GONE);
				searchBox.setText("");
				// Each tap on the search icon sets a new focus listener in place of the previous
				// one.
				searchBox
						.setOnFocusChangeListener(new View.OnFocusChangeListener() {

							@Override
							public void onFocusChange(View v, boolean hasFocus) {
								imm.showSoftInput(searchBox,
										InputMethodManager.SHOW_IMPLICIT);
							}
						});
				searchBox.requestFocus();
			}
		});

		/**
		 * On click of cancel button in Search View
		 */
		imgSearchView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				addEntryAction = new AddEntryAction(context, brandId, wIdl,
						itemid, "search cancelled",
						"Android");
				addEntryAction.execute();
				if (adapter != null) {
					// Filtering with an empty string brings back the full list before the search
					// bar is hidden.
					adapter.getFilter().filter("");
				}
				ablayout.setVisibility(View.VISIBLE);
				searchlayout.setVisibility(View.GONE);
				imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
			}
		});

		// The load starts before the TextWatcher is attached. Typing is ignored until the adapter
		// exists, because of the adapter null check in onTextChanged.
		volunteerLoadingTask = new VolunteerLoadingTask(this, "Loading.");
		volunteerLoadingTask.execute();

		/**
		 * To filter the volunteers by text input in Search View
		 */
		searchBox.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				if (adapter != null) {
					adapter.getFilter().filter(arg0.toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
	}

	
	/** The volunteer loading task. */
	private VolunteerLoadingTask volunteerLoadingTask;
	
	/**
	 * The Class VolunteerLoadingTask.
	 */
	class VolunteerLoadingTask extends CustomAsyncTask {
		
		/**
		 * 
		 * @param activity
		 * @param loadingMessage
		 */
		public VolunteerLoadingTask(Activity activity,
				String loadingMessage) {
			super(activity, loadingMessage);
		}

		/** The response object. */
		private SoapObject responseObject;

		/* (non-Javadoc)
		 * @see com.melvedex.util.CustomAsyncTask#doTask()
		 */
		@Override
		public void doTask() throws Exception {
			responseObject = SoapObjProvider
					.getResponse(
							appData.getAccessKey(),
							true,
							appData.getNameApace(),appData.getMnAGetVolunteerInfoByBrand(),
							appData.getWidgetServiceUrl());
		}

		/* (non-Javadoc)
		 * @see com.melvedex.util.CustomAsyncTask#doFinish()
		 */
		@Override
		public void doFinish() {
			// A null response, a missing result property or malformed JSON all lead to showError.
			// A valid empty array goes to showList, which shows the empty-state text.
			List<Volunteer> volunteers = new ArrayList<Volunteer>();

			if (responseObject != null) {
				if (responseObject.getProperty("GetVolunteerInfoByBrandResult") != null) {
					String vJsonStr = responseObject
							.getProperty(
									"GetVolunteerInfoByBrandResult")
							.toString();
					try {
						JSONArray volunteersObjectArray = new JSONArray(
								vJsonStr);
						for (int i = 0; i < volunteersObjectArray.length(); i++) {
							Volunteer volunteer = new Volunteer(
									volunteersObjectArray.getJSONObject(i));
							volunteers.add(volunteer);
						}
						// list and the argument to showList are the same object, so the reversal
						// in showList also changes the order of list.
						list = volunteers;
						showList(volunteers);
					} catch (JSONException e) {
						showError();
					}
				} else {
					showError();
				}
			} else {
				showError();

			}
		}

	}
	/**
	 * 
	 * 
	Description : show no activities when sever have some problem .
	 *
	 *@param 	: none
	 *@return 	: void
	 */
	public void showError() {
NoConnectivityAlert.noConnectivity(_context, new NoConnectivityAlert.OnReconnect() {
			
			@Override
			public void onReconnect() {
				volunteerLoadingTask = new VolunteerLoadingTask(VolunteerListActivity.this, "Loading.");
				volunteerLoadingTask.execute();
				
				
			}
		}, new NoConnectivityAlert.OnCancel() {
			
			@Override
			public void onCancel() {
				// Cancelling the connectivity alert closes the screen. Reconnecting runs a new
				// loading task.
				finish();
				
				
			}
		});		
	}

	/* (non-Javadoc)
	 * @see com.melvedex.activity.BaseActivity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();		
		// The exit event uses the same "Listing" label as the entry event in onCreate.
		addExitAction = new AddExitAction(context, brandId, wIdl, itemid,
				"Listing", "Android");
		addExitAction.execute();
		ablayout.setVisibility(View.VISIBLE);
		searchlayout.setVisibility(View.GONE);
		imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
		if (adapter != null) {
			adapter.getFilter().filter("");
		}
	}
/**
 * 
 * 
Description : showList method to show the listview when sever have  every thing.
 *
 *@param 	: none
 *@return 	: void
 */
	public void showList(List<Volunteer> volunteers) {

		if (volunteers != null && volunteers.size() > 0) {
			ListView listView = (ListView) findViewById(R.id.list);
			listView.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.txt_invisible))
					.setVisibility(View.GONE);
			// The reversal happens in place, so server order A, B, C is shown as C, B, A.
			Collections.reverse(volunteers);// To reverse the list items
			adapter = new VolunteerAdapter(this, 0, volunteers);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					ablayout.setVisibility(View.VISIBLE);
					searchlayout.setVisibility(View.GONE);
					// Filter.filter runs asynchronously. getItem(arg2) below still reads from the
					// list as shown when the row was tapped.
					adapter.getFilter().filter("");
					// The tapped row view is kept so onRestart can update its progress bar
					// directly.
					appData.setSelectedItemView(arg1);
					imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
					volunteer = ((Volunteer) arg0.getAdapter().getItem(arg2));
					Intent intent = new Intent(VolunteerListActivity.this,
							VolunteerDetailActivity.class);
					intent.putExtra("volunteerid", volunteer.getCampaignId());
					intent.putExtra("brandTileId", brandTileId);
					// "itemid" carries the row position in the reversed, possibly filtered list,
					// not a stored id.
					intent.putExtra("itemid", arg2);
					intent.putExtra("wIdl", wIdl);
					startActivity(intent);
				}

			});
			

			
			Utils.showBanner(this,appData,"Volunteer");

		} else {

			((ListView) findViewById(R.id.list)).setVisibility(View.GONE);
			((TextView) findViewById(R.id.txt_invisible))
					.setVisibility(View.VISIBLE);
			((ImageView) findViewById(R.id.img_divider1))
					.setVisibility(View.GONE);
			((ImageView) findViewById(R.id.img_search))
					.setVisibility(View.GONE);
		}

	}

	/* (non-Javadoc)
	 * @see com.melvedex.activity.BaseActivity#onRestart()
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		// The flag is read once and cleared below, so the joined count is applied only on the
		// first restart after it is set.
		if ((adapter != null) && (AppConstants.iSJOinedIncreament)) {
			int k = adapter.getPosition(volunteer);
			adapter.getItem(k).setJoined(AppConstants.joinedcount);

			if (appData.getSelectedItemView() != null) {
				ProgressBar progressBar = (ProgressBar) appData
						.getSelectedItemView().findViewById(R.id.pb);
				// need and joined are cast to int for the bar, which drops any fraction. For
				// example, need 12.7 and joined 3.2 give a max of 12 and progress of 3.
				progressBar.setMax((int)volunteer.getNeed());
			    progressBar.setProgress(((int) volunteer.getJoined()));
			}
			adapter.notifyDataSetChanged();
			AppConstants.iSJOinedIncreament = false;
			}
	}
}
