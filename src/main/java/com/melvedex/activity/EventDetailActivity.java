/*
 * Shows the details of one event. onCreate reads the ids for the event and its grouping from the
 * launching intent, reports an entry, and starts EventsDetailLoadingTask. That task fetches the
 * event over SOAP and passes the parsed EventDetail to showView, which fills the screen. The
 * eventDetail field stays null until that load succeeds, and the register, info-dialog and share
 * handlers all read it, so most of them check it first. A failed load goes to showError, whose
 * retry builds a fresh loading task and whose cancel closes the screen; the info dialog's actions
 * are each reported through AddInfoActionAsync under their own label.
 */
package com.melvedex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvedex.async.AddEntryAction;
import com.melvedex.async.AddExitAction;
import com.melvedex.async.AddInfoActionAsync;
import com.melvedex.model.EventDetail;
import com.melvedex.network.NoConnectivityAlert;
import com.melvedex.network.SoapObjProvider;
import com.melvedex.social.control.AttendEventUpdate;
import com.melvedex.social.control.FacebookController;
import com.melvedex.tvjapan.R;
import com.melvedex.util.AppLog;
import com.melvedex.util.CustomAsyncTask;
import com.melvedex.util.ShareDialog;
import com.melvedex.util.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Clicks on img_info and btn_reg come to onClick below until showView gives btn_reg a listener of
 * its own.
 */
public class EventDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Read from the "eventid" extra and left at 0 when the intent has no extras; it is sent with
	 * the SOAP lookup and with every reported action.
	 */
	private long eventId;
	private String categoryName;
	/**
	 * Read from the "wIdl" extra and passed, together with brandId and eventId, to every reported
	 * action and to the share dialog.
	 */
	private long wIdl;
	private String imageUrl;
	/**
	 * Stays null until doFinish parses a response, so the handlers that read it before then must
	 * check for null.
	 */
	private EventDetail eventDetail;
	private ImageView imageInfo, imageInfoDivider,imageShare;
	/**
	 * A new ShareDialog replaces this one on every share tap.
	 */
	private ShareDialog mShareDialog;
	/**
	 * Each registration attempt builds and initializes a new controller and overwrites this field.
	 */
	private FacebookController facebookController;
	private ImageView imag_fb_reg;
	private Context context;
	private AddInfoActionAsync actionAsync;
	/**
	 * Taken from the app model in onCreate. showEventInfoDialog reads the model again rather than
	 * using this field.
	 */
	private long brandId = 0;
	/**
	 * Read from the "BrandTileId" extra; only ShareDialog uses it.
	 */
	private long brandTileId;
	private EventsDetailLoadingTask eventsDetailLoadingTask;
	/**
	 * Loaded once from assets and applied to the header, date, description and address views.
	 */
	private Typeface typeface;
	private AddEntryAction addEntryAction;
	private AddExitAction addExitAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_event_detail);
		typeface = Typeface.createFromAsset(getAssets(), "fonts/HelveticaCondensed.otf");
		context = this;
		TextView tvHeader = (TextView) findViewById(R.id.txt_abard_title);
		imageInfoDivider = (ImageView) findViewById(R.id.img_info_devider);
		imageInfo = (ImageView) findViewById(R.id.img_info);
		imageShare = (ImageView) findViewById(R.id.img_share);
		imag_fb_reg = (ImageView) findViewById(R.id.btn_reg);

		brandId = appData.getModel().getBrandId();
		Bundle bundle = getIntent().getExtras();
		// With no extras the three ids stay 0 and categoryName stays null, and the load still runs
		// with eventId 0.
		if (bundle != null) {
			eventId = bundle.getLong("eventid");
			categoryName = bundle.getString("categoryName");
			wIdl = bundle.getLong("wIdl");
			brandTileId = bundle.getLong("BrandTileId");
		}
		

		System.out.println("eventdetail eventId " + eventId);
		System.out.println("eventdetail wIdl" + wIdl);
		System.out.println("eventdetail brandId" + brandId);

		tvHeader.setText(categoryName);
		tvHeader.setTypeface(typeface);
		imageInfo.setVisibility(View.VISIBLE);
		imageInfoDivider.setVisibility(View.GONE);
		// btn_reg is the same view that showView later gives an anonymous listener, which replaces
		// this one once the details have loaded.
		imageInfo.setOnClickListener(this);
		imag_fb_reg.setOnClickListener(this);
		
		// Reported with the label "Detail"; onBackPressed sends the matching exit with the same
		// ids and label.
		addEntryAction = new AddEntryAction(context, brandId, wIdl, eventId,"Detail", "Android");
		addEntryAction.execute();
		
		// Started after every view has been bound, because showView and showError, which run when
		// it finishes, depend on those views.
		eventsDetailLoadingTask = new EventsDetailLoadingTask(this,
				"Loading Event details..");
		eventsDetailLoadingTask.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_info:
			showEventInfoDialog();
			break;
		case R.id.btn_reg:
			showRegWithFaceBook();
			break;
		default:
			break;
		}
	}

	/**
	 * doTask stores the SOAP response in responseObject and doFinish reads it back, so doFinish
	 * has nothing to show unless doTask has already run.
	 */
	class EventsDetailLoadingTask extends CustomAsyncTask {

		private SoapObject responseObject;

		public EventsDetailLoadingTask(Activity activity, String loadingMessage) {
			super(activity, loadingMessage);

		}

		@Override
		public void doTask() throws Exception {
			responseObject = SoapObjProvider.getEventByEventId(eventId,
					true,appData.getWidgetServiceUrl());
		}

		@Override
		public void doFinish() {
			// A null response, or a result string that does not parse as JSON, goes to showError
			// and its retry prompt.
			if (responseObject != null) {
				if (responseObject.getProperty("GetEventByEventIdResult") != null) {
					String eventJsonStr = responseObject.getProperty(
							"GetEventByEventIdResult").toString();
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(eventJsonStr);
						// The field is set before showView so that the click handlers, which read
						// the field instead of the parameter, see the loaded event.
						eventDetail = new EventDetail(jsonObject);
						showView(eventDetail);
						AppLog.v("Event Detail", "" + jsonObject.toString());

					} catch (JSONException e) {
						showError();
					}
				}

			} else {
				showError();
			}
		}
	}

	/**
	 * Makes the scroll view visible and fills it from the given event, also wiring the register
	 * and share buttons; a null event leaves the screen untouched.
	 */
	public void showView(final EventDetail eventDetail) {
		if (eventDetail != null) {
			final ScrollView scrollView = (ScrollView) findViewById(R.id.sv);
			scrollView.setVisibility(View.VISIBLE);
			ImageView imageDetail = (ImageView) findViewById(R.id.img_ed);
			// Relative image paths are resolved against the CMS base URL
			imageUrl = eventDetail.getImagePath();
			// An empty path sets a placeholder background, but imageUrl stays empty and is still
			// passed to the image loader below.
			if(imageUrl.equals("")){
				imageDetail.setBackgroundResource(R.drawable.ic_products);
			}
			else if(!eventDetail.getImagePath().contains(getString(R.string.cms_image_base))){
				imageUrl = getString(R.string.cms_image_base)+ eventDetail.getImagePath();
			}else{
				imageUrl = eventDetail.getImagePath();
			}
			Utils.getDetailPageImageParams(EventDetailActivity.this, imageUrl, appData, imageDetail);

			TextView titleView = (TextView) findViewById(R.id.txt_ed_title);
			titleView.setText("" + eventDetail.getTitle());
			titleView.setTypeface(appData.getHelveticaNeueLTCom());

			// Only the part before "T" is used, and it is reformatted from yyyy-MM-dd to the
			// pattern "MMM dd,yyyy" followed by " | start to end". The month name follows the
			// default locale. Without a "T", or when the parse fails, the date view keeps its
			// layout text.
			if (eventDetail.getStartDate().contains("T")) {
				String[] s = eventDetail.getStartDate().split("T");
				try {
					TextView dView = (TextView) findViewById(R.id.txt_ed_date);
					dView.setText(new SimpleDateFormat("MMM dd,yyyy").format(new SimpleDateFormat("yyyy-MM-dd").parse(s[0]))
							+ " | "
							+ eventDetail.getStartTime()
							+ " to " + eventDetail.getEndTime());
					dView.setTypeface(typeface);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			TextView timeView = (TextView) findViewById(R.id.txt_ed_time);
			
			// The start and end times already appear in the date line, so the separate time view
			// is hidden.
			timeView.setVisibility(View.GONE);

			
			TextView desView = (TextView) findViewById(R.id.txt_ed_des);
			desView.setText(""+ eventDetail.getDescription());	
			desView.setTypeface(typeface);
			
			TextView addr1 = (TextView) findViewById(R.id.addr1);
			TextView addr2 = (TextView) findViewById(R.id.addr2);
			TextView addr3 = (TextView) findViewById(R.id.addr3);
			addr1.setTypeface(typeface);
			addr2.setTypeface(typeface);
			addr3.setTypeface(typeface);
			addr1.setText("" + eventDetail.getLocationName() );
			addr2.setText("" + eventDetail.getAddr());
			// Joined as city, comma, state, dash, zip in one line, such as "City, ST - 12345".
			addr3.setText(eventDetail.getCity() + ", " + eventDetail.getState() + " - " + eventDetail.getZip());
			
			ImageView detailRegBtn = (ImageView) findViewById(R.id.btn_reg);
			// This listener uses the showView parameter, which is non-null here. It replaces the
			// one from onCreate, so showRegWithFaceBook is no longer reached from this button.
			detailRegBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					facebookController = new FacebookController();
					facebookController.initializeAll(appData.getSocialdata()
							.getFbAppId(), EventDetailActivity.this, EventDetailActivity.this,
							FacebookController.PERMISSIONS);

					if (eventDetail != null){
						
						System.out.println("eventDetail.getfBPostId() is "+ eventDetail.getfBPostId());
					}
					
					// Sets the post id taken from the loaded event before attendEvent is called.
					facebookController.setFbPostId(eventDetail.getfBPostId());

					// The callback gets true to show a thanks dialog titled with the brand name,
					// and false to show a toast.
					facebookController.attendEvent(2,
							new AttendEventUpdate() {

								@Override
								public void isGoing(boolean b) {
									
									
									System.out.println("b is "+ b);
									
									

									if (b) {
										AlertDialog.Builder builder = new AlertDialog.Builder(
												EventDetailActivity.this);
										builder.setCancelable(true);
										TextView myMsg = new TextView(
												EventDetailActivity.this);
										myMsg.setText( appData.getModel().getBrandName()); // title
										myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
										myMsg.setTextSize(20);
										myMsg.setTextColor(Color.WHITE);
										builder.setCustomTitle(myMsg);
										builder.setMessage("Thanks for registering!");
										builder.setInverseBackgroundForced(true);
										builder.setPositiveButton(
												"Ok",
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {

														dialog.dismiss();    // dismiss the alert box after clicking ok.

													}
												});
										// The message view is looked up on the shown alert and
										// centred there.
										AlertDialog alert = builder
												.create();
										alert.show();

										((TextView) alert
												.findViewById(android.R.id.message))
												.setGravity(Gravity.CENTER);

									} else {
										Toast.makeText(
												_context,
												"This option is currently not available.",
												Toast.LENGTH_SHORT).show();
									}
								}

							});
				}
			});
			// Builds a new ShareDialog on each tap, using the event date, ids and category.
			imageShare.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					String date ="";
					// Turns the part of the start date before "T" from yyyy-MM-dd into MM/dd/yyyy.
					// The date stays an empty string when there is no "T" or the parse fails.
					if (eventDetail.getStartDate().contains("T")) {
						String[] s = eventDetail.getStartDate().split("T");
						try {
							date = new SimpleDateFormat("MM/dd/yyyy").format(new SimpleDateFormat("yyyy-MM-dd").parse(s[0]));
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
					mShareDialog = new ShareDialog(EventDetailActivity.this, appData,wIdl, eventId, brandTileId ,date , eventDetail.getCategoryId());
					// A null description is shared as an empty string.
					if (eventDetail.getDescription() != null) {
						mShareDialog.showShareDialog("Events",eventDetail.getTitle(), eventDetail.getDescription());
					} else {
						mShareDialog.showShareDialog("Events",eventDetail.getTitle(), "");
					}
				}
			});
			
			// Shows the banner for the "Events" section once the content is filled in.
			Utils.showBanner(EventDetailActivity.this, appData, "Events");
		}
	}
	

	/**
	 * Handles btn_reg only until showView replaces its listener. The controller is initialized
	 * even when eventDetail is null, but attendEvent runs only once the event has loaded.
	 */
	public void showRegWithFaceBook() {

		facebookController = new FacebookController();
		facebookController.initializeAll(appData.getSocialdata()
				.getFbAppId(), this, this,
				FacebookController.PERMISSIONS);

		if (eventDetail != null) {
			facebookController.setFbPostId(eventDetail.getfBPostId());
			facebookController.attendEvent(2,
					new AttendEventUpdate() {

						@Override
						public void isGoing(boolean b) {

							if (b) {
								AlertDialog.Builder builder = new AlertDialog.Builder(
										EventDetailActivity.this);
								builder.setCancelable(true);
								TextView myMsg = new TextView(
										EventDetailActivity.this);
								myMsg.setText(appData.getModel()
										.getBrandName()); // title
								myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
								myMsg.setTextSize(20);
								myMsg.setTextColor(Color.WHITE);
								builder.setCustomTitle(myMsg);
								builder.setMessage("Thanks for registering!");
								builder.setInverseBackgroundForced(true);
								builder.setPositiveButton(
										"Ok",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {

												dialog.dismiss(); // dismiss
																	// the alert
																	// box after
																	// clicking
																	// ok.

											}
										});
								AlertDialog alert = builder
										.create();
								alert.show();

								((TextView) alert
										.findViewById(android.R.id.message))
										.setGravity(Gravity.CENTER);

							} else {
								Toast.makeText(
										_context,
										"This option is currently not available.",
										Toast.LENGTH_SHORT).show();
							}
						}

					});
		} else {
			Toast.makeText(_context,
					"This option is currently not available.",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shows the connectivity prompt. Retry runs a newly built loading task instead of reusing the
	 * finished one, and cancel closes the activity.
	 */
	public void showError() {

		NoConnectivityAlert.noConnectivity(_context,
				new NoConnectivityAlert.OnReconnect() {

					@Override
					public void onReconnect() {
						eventsDetailLoadingTask = new EventsDetailLoadingTask(
								EventDetailActivity.this,
								"Loading Event details..");
						eventsDetailLoadingTask.execute();
					}
				}, new NoConnectivityAlert.OnCancel() {

					@Override
					public void onCancel() {
						finish();

					}
				});
	}

	/**
	 * Activity results go to the share dialog's Facebook callback only after the share button has
	 * created mShareDialog. Before that, results are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mShareDialog != null) {
			mShareDialog.fbOnActivityResult(requestCode,
					resultCode, data);
		}
	}
	
	/**
	 * Reports "Entry" as soon as the dialog opens. Each button then reports its own label and
	 * cancels the dialog once its action has been started.
	 */
	private void showEventInfoDialog() {
	
		actionAsync = new AddInfoActionAsync(context, appData.getModel().getBrandId(), wIdl,
				eventId, "Entry", "Android");
		actionAsync.execute();
				
		
		final Dialog dialogInfo = new Dialog(this);
		
		dialogInfo.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogInfo.setContentView(R.layout.layout_info_event);

		// Places the dialog at the bottom of the screen, stretched to full width with its height
		// fitted to its content.
		dialogInfo.getWindow().setGravity(Gravity.BOTTOM);
		dialogInfo.getWindow().setLayout(
				android.view.WindowManager.LayoutParams.MATCH_PARENT,
				android.view.WindowManager.LayoutParams.WRAP_CONTENT);

		Button infoBtnReg = (Button) dialogInfo.findViewById(R.id.btn_abt_reg);
		infoBtnReg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				actionAsync = new AddInfoActionAsync(context, appData.getModel().getBrandId(), wIdl,
						eventId, "Join Facebook", "Android");
				actionAsync.execute();
				facebookController = new FacebookController();
				facebookController.initializeAll(appData.getSocialdata()
						.getFbAppId(), EventDetailActivity.this, EventDetailActivity.this,
						FacebookController.PERMISSIONS);
				
				
				
				// The post id is set only once the event has loaded, but attendEvent below runs
				// either way.
				if (eventDetail != null) {
					facebookController
							.setFbPostId(eventDetail.getfBPostId());
					
				}
				
				facebookController.attendEvent(2,
						new AttendEventUpdate() {

							@Override
							public void isGoing(boolean b) {

								if (b) {
									AlertDialog.Builder builder = new AlertDialog.Builder(
											EventDetailActivity.this);
									builder.setCancelable(true);
									TextView myMsg = new TextView(
											EventDetailActivity.this);
									myMsg.setText(appData.getModel()
											.getBrandName()); // title
									myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
									myMsg.setTextSize(20);
									myMsg.setTextColor(Color.WHITE);
									builder.setCustomTitle(myMsg);
									builder.setMessage("Thanks for registering!");
									builder.setInverseBackgroundForced(true);
									builder.setPositiveButton(
											"Ok",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {

													dialog.dismiss(); // dismiss
																		// the alert
																		// box after
																		// clicking
																		// ok.

												}
											});
									AlertDialog alert = builder
											.create();
									alert.show();

									((TextView) alert
											.findViewById(android.R.id.message))
											.setGravity(Gravity.CENTER);

								} else {
									Toast.makeText(
											_context,
											"This option is currently not available.",
											Toast.LENGTH_SHORT).show();
								}
							}

						});
				// The dialog closes straight after attendEvent is called, and the result is shown
				// later from the callback, not inside this dialog.
				dialogInfo.cancel();
	

			}
		});
		
		Button infoBtnCal = (Button) dialogInfo.findViewById(R.id.btn_abt_calender);
		infoBtnCal.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The handler does nothing but close the dialog when the event has not loaded yet.
				if (eventDetail != null) {
				    
				    try{
				    	actionAsync = new AddInfoActionAsync(context, appData.getModel().getBrandId(), wIdl,
								eventId, "Add Calendar", "Android");
						actionAsync.execute();
					    Intent intent = new Intent(Intent.ACTION_EDIT);
					    // ACTION_EDIT with this item type asks a calendar app to open a new event
					    // prefilled with the extras below.
					    intent.setType("vnd.android.cursor.item/event");
					    // The entry runs once, from the start to the end time on the event's day, as
					    // milliseconds; a date or time that does not parse ends in the toast below.
					    SimpleDateFormat eventTime = new SimpleDateFormat("yyyy-MM-dd hh:mm aa", Locale.ENGLISH);
					    String day = eventDetail.getStartDate().split("T")[0] + " ";
					    intent.putExtra("beginTime", eventTime.parse(day + eventDetail.getStartTime()).getTime());
					    intent.putExtra("allDay", false);
					    intent.putExtra("endTime", eventTime.parse(day + eventDetail.getEndTime()).getTime());
					    intent.putExtra("title", eventDetail.getTitle());
					    startActivity(intent);
				    }catch(Exception e){
						Toast.makeText(_context,"Unable to add event", Toast.LENGTH_SHORT).show();
				    }
				   
				}
				dialogInfo.cancel();
				
			}
		});

		Button infoBtnCall = (Button) dialogInfo.findViewById(R.id.btn_abt_call);
		infoBtnCall.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
	    		  if(eventDetail != null){
						actionAsync = new AddInfoActionAsync(context, appData.getModel().getBrandId(), wIdl,
								eventId, "Call", "Android");
						actionAsync.execute();
		    		  // The number is prefixed with "tel:" as is. ACTION_CALL places the call
		    		  // directly rather than opening the dialer, and Android allows that only with
		    		  // the CALL_PHONE permission.
		    		  String number = "tel:" + eventDetail.getPhoneNo();
		    		  Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(number));
		    		  startActivity(callIntent);
				    }
				
				

				dialogInfo.cancel();
				
			}
		});

		Button infoBtnDirection = (Button) dialogInfo.findViewById(R.id.btn_abt_dir);
		infoBtnDirection.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(eventDetail != null){
					actionAsync = new AddInfoActionAsync(context, appData.getModel().getBrandId(), wIdl,
							eventId, "Directions", "Android");
					actionAsync.execute();
					// The maps request leaves the start address empty and sets the destination to
					// "latitude,longitude".
					Intent intent = new Intent(Intent.ACTION_VIEW, 
				    		  		Uri.parse("http://maps.google.com/maps?saddr=&daddr=" + eventDetail.getLatitude()+","+ eventDetail.getLongitude()));
				    		  startActivity(intent);
					    }

				dialogInfo.cancel();
				
				}
		});

		Button infoBtnCancel = (Button) dialogInfo.findViewById(R.id.btn_abt_caancel);
		infoBtnCancel.setTypeface(null, Typeface.BOLD);
		infoBtnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Cancelling is also reported, under the label "Canceled", before the dialog
				// closes.
				actionAsync = new AddInfoActionAsync(context,
						appData.getModel().getBrandId(), wIdl, eventId,
						"Canceled", "Android");
				actionAsync.execute();
				
				dialogInfo.cancel();
				
			}
		});

		
		dialogInfo.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
		dialogInfo.show();

		
	}
	
	@Override
	public void onBackPressed() {
		// The exit is reported before super.onBackPressed closes the screen, with the same ids and
		// label as the entry from onCreate.
		addExitAction = new AddExitAction(context,brandId, wIdl, eventId,"Detail", "Android");
		addExitAction.execute();
		super.onBackPressed();
	}
}
