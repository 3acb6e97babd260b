/*
 * Shows one event's details, lets the user add it to the device calendar as a reminder, and opens
 * a share dialog. onCreate reads the event id, category, widget id and a "day-month-year" selected
 * date, sends an entry event, and starts EventsDetailLoadingTask. That task's doFinish parses the
 * JSON into EventDetail and calls showView. showView lays out either the event image or a date
 * block, then loads all device calendar events and marks the reminder as set if one has the same
 * title and day. The day, month and year strings are shared by showView and insertEvent, so both
 * build the same start time.
 */
package com.melvedex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvedex.async.AddEntryAction;
import com.melvedex.async.AddExitAction;
import com.melvedex.model.CalenderEventItems;
import com.melvedex.model.EventDetail;
import com.melvedex.network.SoapObjProvider;
import com.melvedex.tvjapan.R;
import com.melvedex.util.AppLog;
import com.melvedex.util.CustomAsyncTask;
import com.melvedex.util.ImageLoader;
import com.melvedex.util.ImgloaderUpdate;
import com.melvedex.util.ShareDialog;
import com.melvedex.util.Utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class EventCalenderDetailActivity extends BaseActivity {
	private Context context;
	private long eventId;
	private long brandTileId;
	private String categoryName;
	private long wIdl;
	/**
	 * Overwritten in onCreate from the app model rather than from the intent.
	 */
	private long brandId = 0;
	private Typeface typeface;
	private EventsDetailLoadingTask eventsDetailLoadingTask;
	private Typeface typefaceAvenirBold;
	private Typeface typefaceAvenirLight;
	private String imageUrl;
	/**
	 * Day, month name and year pieces of selectedDate; they stay null when no "SelectedDate" extra
	 * is given.
	 */
	private String mSDay;
	private String mSMonth;
	private String mSYear;
	private EventDetail eventDetail;
	/**
	 * True once showView finds a matching device calendar entry; isReminderCicked is set once the
	 * dialog's OK is pressed in this session. Either one blocks another insert.
	 */
	private boolean isReminderAdded;
	private boolean isReminderCicked;
	private TextView txt_ed_setRemainder;
	private ShareDialog mShareDialog;
	/**
	 * Filled by getCalendarEventList; rows are appended and the list is never cleared.
	 */
	private ArrayList<CalenderEventItems> mCalenderItemsList;
	private AddEntryAction addEntryAction;
	private AddExitAction addExitAction;
	private String selectedDate;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_calender_detail);
		
		// Load fonts
		typeface = Typeface.createFromAsset(getAssets(), "fonts/HelveticaCondensed.otf");
		typefaceAvenirBold = Typeface.createFromAsset(getAssets(), "fonts/AvenirNextLTPro-Bold.otf");
		typefaceAvenirLight = Typeface.createFromAsset(getAssets(), "fonts/AvenirLight.ttf");
		mCalenderItemsList = new ArrayList<CalenderEventItems>();
		context = this;
		brandId = appData.getModel().getBrandId();
		
		// Get the intent variables here
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			eventId = bundle.getLong("eventid");
			categoryName = bundle.getString("categoryName");
			wIdl = bundle.getLong("widgetId");
			selectedDate = bundle.getString("SelectedDate");
			brandTileId = bundle.getLong("BrandTileId");
		}
		
		System.out.println("eventdetail eventId "+ eventId);
		System.out.println("eventdetail wIdl"+ wIdl);
		System.out.println("eventdetail brandId"+ brandId);
		System.out.println("eventdetail selectedDate"+ selectedDate);
		
		// Initiate Date Values
		if(selectedDate != null){
			// Expects exactly day-month-year separated by "-", with the month as an English name;
			// fewer than three parts throws ArrayIndexOutOfBoundsException.
			String[] date = selectedDate.split("-");
			mSDay = date[0];
			mSMonth = date[1];
			mSYear = date[2];
		}

		TextView tvHeader = (TextView)findViewById(R.id.txt_abard_title);
		txt_ed_setRemainder =(TextView)findViewById(R.id.txt_ed_setRemainder);
		tvHeader.setText(categoryName);
		tvHeader.setTypeface(typeface);
		addEntryAction = new AddEntryAction(context, brandId,wIdl, eventId,"Detail","Android");
		addEntryAction.execute();
		eventsDetailLoadingTask = new EventsDetailLoadingTask(this,"Loading Event details..");
		eventsDetailLoadingTask.execute();
	}

	class EventsDetailLoadingTask extends CustomAsyncTask{

		private SoapObject responseObject;
		public EventsDetailLoadingTask(Activity context, String loadingMsg) {
			super(context, loadingMsg);
		}

		@Override
		public void doTask() throws Exception {
			responseObject = SoapObjProvider.getEventByEventId(eventId, true, appData.getWidgetServiceUrl());
		}

		@Override
		public void doFinish() {
			// A null response shows an error. A response without the result property does nothing.
			// A malformed JSON string shows an error before showView runs.
			if(responseObject!=null){
				if(responseObject.getProperty("GetEventByEventIdResult")!=null){
					String eventJsonStr = responseObject.getProperty("GetEventByEventIdResult").toString();
					try {
						JSONObject jsonObject = new JSONObject(eventJsonStr);
						eventDetail = new EventDetail(jsonObject);
						showView(eventDetail);
						AppLog.v("Event Detail", ""+jsonObject.toString());
					} catch (JSONException e) {
						Utils.showError(context);
					}
				}
			}else{
				Utils.showError(context);
			}
		}
	}

	public void showView(final EventDetail eventDetail){
		if (eventDetail != null) {
			final ScrollView sv = (ScrollView)findViewById(R.id.sv);
			sv.setVisibility(View.VISIBLE);
			int screenWidth = appData.getScreenWidth();
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(100, 100));
			// Widths up to 320 get a fixed height of 240; wider screens keep the 320:240 ratio
			// with integer division, e.g. 480 wide gives 480*240/320 = 360. The two branches cover
			// every width, so the 100x100 default is always replaced.
			if (screenWidth <= 320) {
				layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(screenWidth, 240));
			}else if(screenWidth > 320){
				layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(screenWidth, screenWidth*240/320));
			}
			imageUrl = eventDetail.getImagePath();
			// A non-empty path is prefixed with the CMS base string unless it already contains it;
			// an empty path shows the date block instead of an image.
			if(!imageUrl.equals("")){
				if (!eventDetail.getImagePath().contains(getString(R.string.cms_image_base)))
					imageUrl = getString(R.string.cms_image_base) + eventDetail.getImagePath();
				else
					imageUrl = eventDetail.getImagePath();
				
				ImageLoader imageLoader = new ImageLoader(_context);
				// The loader's callback makes the scroll view visible again once it reports,
				// whether or not the image loaded.
				imageLoader.DisplayImage(imageUrl, EventCalenderDetailActivity.this, (ImageView) findViewById(R.id.img_ed), 0,true, new ImgloaderUpdate() {
					@Override
					public void onUpdate(boolean isImageLoaded) {
						((ScrollView)findViewById(R.id.sv)).setVisibility(View.VISIBLE);
					}
				});
				
				ImageView imageView =(ImageView) findViewById(R.id.img_ed);
				imageView.setVisibility(View.VISIBLE);
				imageView.setLayoutParams(layoutParams);
			}else{
				LinearLayout llDate = (LinearLayout)findViewById(R.id.ll_ed_date);
				llDate.setVisibility(View.VISIBLE);
				llDate.setLayoutParams(layoutParams);
				TextView tvWeek = (TextView)findViewById(R.id.txt_ed_week);
				TextView tvMonth = (TextView)findViewById(R.id.txt_ed_month);
				TextView tvDay = (TextView)findViewById(R.id.txt_ed_day);				
				TextView tvDaySyntax = (TextView)findViewById(R.id.txt_ed_Day_syntax);
				
				// The month is parsed as a full English name; the weekday is then formatted with
				// "EEEE" in the default locale.
				SimpleDateFormat inFormat = new SimpleDateFormat("dd-MMMM-yyyy", Locale.ENGLISH);
				Date mDate = null;
				try {
					mDate = inFormat.parse(mSDay + "-" + mSMonth + "-" + mSYear);
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
				SimpleDateFormat outFormat = new SimpleDateFormat("EEEE");
				String week = outFormat.format(mDate);
				tvWeek.setText(week + ",");
				tvMonth.setText(mSMonth);
				tvDay.setText(mSDay);
				// The suffix is chosen by exact string match, so "11", "12" and "13" fall through
				// to " th", and a zero-padded "01" would also get " th".
				if (mSDay.equals("1") || mSDay.equals("21") || mSDay.equals("31"))
					tvDaySyntax.setText(" st");
				else if (mSDay.equals("2") || mSDay.equals("22"))
					tvDaySyntax.setText(" nd");
				else if (mSDay.equals("3") || mSDay.equals("23"))
					tvDaySyntax.setText(" rd");
				else
					tvDaySyntax.setText(" th");
				
				tvWeek.setTypeface(typefaceAvenirBold);
				tvDay.setTypeface(typefaceAvenirBold);
				tvMonth.setTypeface(typefaceAvenirBold);
				tvDaySyntax.setTypeface(typefaceAvenirBold);
			}
			TextView titleView = (TextView)findViewById(R.id.txt_ed_title);
			titleView.setText("" + eventDetail.getTitle());
			titleView.setTypeface(typefaceAvenirBold);
			
			TextView desView = (TextView)findViewById(R.id.txt_ed_des);
			desView.setText("" + eventDetail.getDescription());
			desView.setTypeface(typefaceAvenirLight);
			
			txt_ed_setRemainder.setTypeface(typefaceAvenirLight);
			// The month name is parsed in English, as the CMS gives it, to get its index.
			// Calendar.MONTH is 0-based, so +1 here is undone by monthInt-1 below. Calendar.set
			// leaves the current time of day in place.
			Calendar cala = Calendar.getInstance();	
			try {
				cala.setTime(new SimpleDateFormat("MMM", Locale.ENGLISH).parse(mSMonth));
			} catch (ParseException e1) {		
				e1.printStackTrace();
			}
			int monthInt = cala.get(Calendar.MONTH)+1;
			int mDay = Integer.parseInt(mSDay);
			int mYear = Integer.parseInt(mSYear);
			Calendar c_start = Calendar.getInstance(); 
			c_start.set(mYear,monthInt-1,mDay);
			// Formatted as dd/MM/yyyy in the default time zone, the same format
			// getCalendarEventList stores, so the comparison below matches on the local day only.
			String startDate = getDateFromMilliSecounds(String.valueOf(c_start.getTimeInMillis()));
			// Its return value is ignored; the results arrive through mCalenderItemsList.
			getCalendarEventList();
			
			if(mCalenderItemsList != null && mCalenderItemsList.size() > 0){
				for (CalenderEventItems calItems : mCalenderItemsList) {
					// A reminder counts as set when a calendar entry has the event's title
					// (case-insensitive) and the same day.
					if(eventDetail.getTitle().equalsIgnoreCase(calItems.getEventName()) && calItems.getEventDate().equalsIgnoreCase(startDate))
						isReminderAdded = true;
				}
			}
			if(isReminderAdded)
				txt_ed_setRemainder.setText("Reminder: Reminder Set!");
			else
				txt_ed_setRemainder.setText("Reminder: None Yet! Set One.");
			LinearLayout ll_ed_setRemainder = (LinearLayout)findViewById(R.id.ll_ed_setRemainder);
			ll_ed_setRemainder.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both flags show the same toast; only when neither is set does the
					// confirmation dialog open.
					if(isReminderAdded)
						Toast.makeText(getApplicationContext(),"Already Reminder Added",Toast.LENGTH_SHORT).show();
					else if(isReminderCicked)
						Toast.makeText(getApplicationContext(),"Already Reminder Added",Toast.LENGTH_SHORT).show();
					else
						showEventReminderDialog();
				}
			});
			Utils.showBanner(this,appData,"Events");

			ImageView imageShare = (ImageView) findViewById(R.id.img_share);
			imageShare.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String date = " ";
					// A start date with a "T" has its yyyy-MM-dd part reformatted to MM/dd/yyyy;
					// otherwise the share date stays a single space.
					if (eventDetail.getStartDate().contains("T")) {
						String[] s = eventDetail.getStartDate().split("T");
						
						try {
						    date = new SimpleDateFormat("MM/dd/yyyy").format(new SimpleDateFormat("yyyy-MM-dd").parse(s[0]));
						} catch (ParseException e) {
						    e.printStackTrace();
						}
					}
					
					mShareDialog = new ShareDialog(EventCalenderDetailActivity.this,appData,wIdl,eventId,brandTileId,date,eventDetail.getCategoryId());
					// A null description is replaced with an empty string for the share text.
					if(eventDetail.getDescription() != null){
						mShareDialog.showShareDialog("Events", eventDetail.getTitle(), eventDetail.getDescription());
					}else{
						mShareDialog.showShareDialog("Events", eventDetail.getTitle(), "");
					}
				}
			});
		}
	}

	/**
	 * Turns epoch milliseconds held in a string into a dd/MM/yyyy date in the default time zone;
	 * non-numeric input makes parseLong throw.
	 */
	private String getDateFromMilliSecounds(String millis){
		DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
		long milliSeconds= Long.parseLong(millis);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(milliSeconds);
		return formatter.format(calendar.getTime());
	}

	/**
	 * Inserts an all-day event with start equal to end on the selected day. The event goes into
	 * calendar id 1 and uses the default time zone's ID.
	 */
	private void insertEvent(EventDetail detail) {
		Calendar cala = Calendar.getInstance();
		
		try {
			cala.setTime(new SimpleDateFormat("MMM", Locale.ENGLISH).parse(mSMonth));
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		
		int monthInt = cala.get(Calendar.MONTH)+1;
		int mDay = Integer.parseInt(mSDay);
		int mYear = Integer.parseInt(mSYear);
		Calendar c_start = Calendar.getInstance(); 
		// The same month/day/year computation as in showView, so the inserted DTSTART falls on the
		// day that showView compares against.
		c_start.set(mYear,monthInt-1,mDay);
		
		ContentResolver cr = getContentResolver();
		ContentValues values = new ContentValues();
		
		values.put(CalendarContract.Events.DTSTART, c_start.getTimeInMillis());
		values.put(CalendarContract.Events.DTEND, c_start.getTimeInMillis());
		values.put(CalendarContract.Events.TITLE,detail.getTitle());
		values.put(CalendarContract.Events.DESCRIPTION, detail.getDescription());
		values.put(CalendarContract.Events.EVENT_LOCATION, detail.getLocationName());
		values.put(CalendarContract.Events.CALENDAR_ID, 1);
		values.put(CalendarContract.Events.ALL_DAY, 1);
		values.put(CalendarContract.Events.EVENT_TIMEZONE,  TimeZone.getDefault().getID());
		
		// The returned row URI is only printed.
		Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);
		System.out.println("CalenderEventId:"+uri);
	}

	private int getCalendarEventList(){
		// All columns of every event are queried; the projection array is used only to look up the
		// id, title and dtstart column indexes by name.
		Uri eventUri = Uri.parse("content://com.android.calendar/events");	   
		String[] projection = new String[] { "_id", "title", "dtstart" };  
		Cursor cursor = getContentResolver().query(eventUri, null, null, null, null);
		if (cursor.moveToFirst()) {   
			String calName, calID, calDate;    
			int nameCol = cursor.getColumnIndex(projection[1]);   
			int idCol = cursor.getColumnIndex(projection[0]);   
			int dateCol = cursor.getColumnIndex(projection[2]);  
			do {   
				calName = cursor.getString(nameCol);   
				calID = cursor.getString(idCol);   
				calDate = cursor.getString(dateCol); 
				CalenderEventItems items = new CalenderEventItems();
				items.setEventName(calName);
				items.setEventId(calID);
				// dtstart is converted to dd/MM/yyyy so entries can be compared with the startDate
				// built in showView.
				items.setEventDate(getDateFromMilliSecounds(calDate));
				mCalenderItemsList.add(items);
			}   while (cursor.moveToNext()); 
		} 
		cursor.close();  
		// Always returns 0.
		return 0;
	}

	/**
	 * Parses a "yyyy-MM-dd'T'HH:mm:ss" timestamp and returns it as year, full month name and day;
	 * an unparseable input leaves date null for the formatter.
	 */
	public String dateConvert(String dateItem) {
		SimpleDateFormat formFromate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		Date date = null;
		try {
			date = formFromate.parse(dateItem);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		SimpleDateFormat toFormater = new SimpleDateFormat("yyyy-MMMM-dd");
		return toFormater.format(date);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// Every activity result is passed to the share dialog once one exists; the superclass
		// handler is not called.
		if(mShareDialog!=null){
			mShareDialog.fbOnActivityResult(requestCode, resultCode, data);
		}
	}
	
	private void showEventReminderDialog() {
		final Dialog dialogReminder = new Dialog(this);
		dialogReminder.getWindow();
		dialogReminder.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogReminder.setContentView(R.layout.layout_event_setremainder_popup);
		TextView ok = (TextView) dialogReminder.findViewById(R.id.tv_ed_setReminder_pop_ok);
		ok.setTypeface(typeface);
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (eventDetail != null) {
					try{
						// The flag is set before the insert, so later clicks show the toast even
						// if insertEvent throws.
						isReminderCicked = true;
						insertEvent(eventDetail);
						txt_ed_setRemainder.setText("Reminder: Reminder Set!");
					}catch(Exception e){
						Toast.makeText(_context, "Unable to add event",Toast.LENGTH_SHORT).show();
					}
				}
				// The dialog is closed after OK whether or not the insert succeeded.
				dialogReminder.cancel();
			}
		});
		TextView cancel = (TextView) dialogReminder
				.findViewById(R.id.tv_ed_setReminder_pop_cancel);
		cancel.setTypeface(typeface);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogReminder.dismiss();
			}
		});
		dialogReminder.show();
	}
	
	@Override
	public void onBackPressed() {        
		// Unlike the coupon list, the exit event is sent before the default back handling runs.
		addExitAction = new AddExitAction(context, brandId,wIdl, eventId, "Detail","Android");
		addExitAction.execute();
		super.onBackPressed();
	}
}
