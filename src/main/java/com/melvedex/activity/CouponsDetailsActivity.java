/*
 * Shows one coupon fetched from a SOAP service and lets the user redeem it once. onCreate reads
 * the intent extras and logs an entry action, then starts CouponsDetailLoadingTask, which parses
 * the JSON result into couponsDetail and hands it to showView. showView fills the image,
 * description, end date and a QR or barcode bitmap, and wires the share, info and code-tap
 * listeners. Tapping a code opens a confirm dialog, then a success dialog, whose OK button starts
 * RedemLoadingTask to register the redemption. The redeemCount and isReddemed fields decide
 * whether a tap may start redemption.
 */
package com.melvedex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvedex.async.AddEntryAction;
import com.melvedex.async.AddExitAction;
import com.melvedex.async.AddInfoActionAsync;
import com.melvedex.async.AddShareActionAsync;
import com.melvedex.model.CouponsDetails;
import com.melvedex.network.SoapObjProvider;
import com.melvedex.tvjapan.R;
import com.melvedex.util.AppData;
import com.melvedex.util.CustomAsyncTask;
import com.melvedex.util.ImageLoader;
import com.melvedex.util.ImgloaderUpdate;
import com.melvedex.util.ShareDialog;
import com.melvedex.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class CouponsDetailsActivity extends BaseActivity {

	/**
	 * Read from the "couponsId" extra and used by the loading, redeem, share and entry/exit
	 * requests.
	 */
	private long couponId;
	private ImageView imgQrCode, imgBarCode;
	/**
	 * Telephony device identifier read once in onCreate and sent with both the detail and the
	 * redeem SOAP calls.
	 */
	private String imeNo;
	/**
	 * Stays null until CouponsDetailLoadingTask parses a response. The info dialog reads getTc()
	 * from it, and that dialog can only be opened from a listener installed by showView after the
	 * detail exists.
	 */
	private CouponsDetails couponsDetail;
	private String imageUrl;
	private Context context;
	/**
	 * Set to true as soon as the success dialog opens, before the server is contacted. Later code
	 * taps in this activity then show "Already Redeemed." even if the user cancels or the request
	 * fails.
	 */
	private boolean isReddemed;
	private ImageView imageInfoDivider, img_divider;
	private ImageView imageReddemed;
	private String code;
	private String categoryName;
	/**
	 * Stays 0 when no extras arrive. RedemLoadingTask overwrites it with the coupon's brand, so an
	 * exit action sent after a redemption reports that brand.
	 */
	private long brandId = 0;
	private long wIdl;
	private AddInfoActionAsync actionAsync;
	private ShareDialog mShareDialog;
	private long itemid = 0;
	private long brandTileId;
	private long categoryId;
	/**
	 * A count above zero marks the coupon as already redeemed. If the extra is 0, showView
	 * replaces it with the server's redeemed count.
	 */
	private int redeemCount;
	private TextView tvredeemText;
	private Typeface typeface;
	private long itemId;
	private AddEntryAction addEntryAction;
	private AddExitAction addExitAction;
	private AddShareActionAsync shareActionAsync;
	private CouponsDetailLoadingTask couponsDetailLoadingTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_couponsdetails);

		typeface= Typeface.createFromAsset(getAssets(), "fonts/HelveticaCondensed.otf");

		context = this;
		TelephonyManager mngr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		imeNo = mngr.getDeviceId();
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null)
		{
			brandId = bundle.getLong("brandId");
			wIdl = bundle.getLong("wIdl");
			couponId = bundle.getLong("couponsId");
			categoryName = bundle.getString("categoryName");
			// The "itemid" extra is read as an int and widened into the long field. A missing key
			// yields 0.
			itemId = bundle.getInt("itemid");
			brandTileId = bundle.getLong("BrandTileId");
			redeemCount= bundle.getInt("redeemCount");
		}

		System.out.println("Coupons Details brandId"+ brandId);
		System.out.println("Coupons Details wIdl"+ wIdl);
		System.out.println("Coupons Details couponId"+ couponId);
		System.out.println("Coupons Details itemId"+ itemId);

		TextView tvHeader = (TextView)findViewById(R.id.txt_abard_title);
		imageInfoDivider = (ImageView) findViewById(R.id.img_info_devider);
		img_divider = (ImageView) findViewById(R.id.img_divider2);
		imgQrCode = (ImageView) findViewById(R.id.iv_cv_img_qrcode);
		imgBarCode = (ImageView) findViewById(R.id.iv_cv_img_barcode);
		tvredeemText= (TextView) findViewById(R.id.txt_redeem_text);	

		// A null or empty category name falls back to the fixed "Coupons" header.
		if(categoryName!=null && !categoryName.equals("")){
			tvHeader.setText(categoryName);
		}else{
			tvHeader.setText("Coupons");
		}
		tvHeader.setTypeface(typeface);
		imageInfoDivider.setVisibility(View.GONE);
		img_divider.setVisibility(View.GONE);

		// The entry action runs independently of the detail load that follows, so it is sent even
		// if loading fails.
		addEntryAction = new AddEntryAction(context, brandId, wIdl, couponId ,"Detail", "Android");
		addEntryAction.execute();

		couponsDetailLoadingTask = new CouponsDetailLoadingTask(CouponsDetailsActivity.this,"Loading.");
		couponsDetailLoadingTask.execute();
	}



	@SuppressWarnings("deprecation")
	public void showAleredyReddemAlert(){

		final	Dialog dialog = new Dialog(this);
		dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		dialog.setContentView(R.layout.dialog_aleady_redeem);

		TextView textTitle =  (TextView) dialog.findViewById(R.id.tvTitleReedem);
		textTitle.setText("Redeem");
		textTitle.setTypeface(typeface);

		TextView textbody=  (TextView) dialog.findViewById(R.id.tvTextRedeem);
		textbody.setText("Already Redeemed.");
		textTitle.setTypeface(typeface);

		Button declineButton = (Button) dialog.findViewById(R.id.btnRedem);
		declineButton.setText("OK");
		declineButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();          
			}
		});

		dialog.show();

	}


	/**
	 * Does nothing when the detail is null, so the scroll view keeps its layout visibility.
	 * Listeners are installed only after data exists.
	 */
	public void showView(final CouponsDetails couponsDetail) {

		ScrollView sv = (ScrollView) findViewById(R.id.sv);
		ImageView img_coupon = (ImageView) findViewById(R.id.iv_cv_image);
		imageReddemed = (ImageView) findViewById(R.id.iv_cv_imageReddemed);
		if (couponsDetail != null) {

			sv.setVisibility(View.VISIBLE);

			// A nonzero count passed by the caller takes priority over the server value. For
			// example, an extra of 2 keeps 2, while an extra of 0 with a server value of 1 becomes
			// 1.
			if(redeemCount==0){
				redeemCount = couponsDetail.getRedeemed();
			}

			// The two tests together reduce to redeemCount > 0, so a negative count is treated as
			// not redeemed.
			if ((redeemCount!=0 && redeemCount > 0 )){
				imageReddemed.setBackgroundResource(R.drawable.ic_redeem);
			}

			// The QR and barcode views share the same gate: redeemed count first, then the local
			// isReddemed flag, and only then the redeem dialog.
			imgQrCode.setOnClickListener( new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (redeemCount!=0 && redeemCount > 0 ){
						Utils.showDefaultAlert(context,"Redeem","Already Redeemed.");
					}else if(isReddemed){
						Utils.showDefaultAlert(context,"Redeem","Already Redeemed.");
					}else{
						showCouponRedeemDialog();
					}
				}
			});

			imgBarCode.setOnClickListener( new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (redeemCount!=0 && redeemCount > 0 ){
						Utils.showDefaultAlert(context,"Redeem","Already Redeemed.");
					}else if(isReddemed){
						Utils.showDefaultAlert(context,"Redeem","Already Redeemed.");
					}else{
						showCouponRedeemDialog();
					}	
				}
			});
			
			// An empty path shows a placeholder background, but the empty string is still passed
			// to the loader. A path that lacks the CMS base string gets that base prefixed; one
			// that already contains it is used as is.
			imageUrl = couponsDetail.getImage();
			
			if(imageUrl.equals(""))
			{
				img_coupon.setBackgroundResource(R.drawable.ic_products);
			}
			else if(!couponsDetail.getImage().contains(getString(R.string.cms_image_base))){
				imageUrl = getString(R.string.cms_image_base) +couponsDetail.getImage();
			}else{
				imageUrl = couponsDetail.getImage();
			}

			getDetailPageImageParams(CouponsDetailsActivity.this,imageUrl,appData,img_coupon);

			TextView Description = (TextView) findViewById(R.id.txt_cd_des);
			Description.setText(couponsDetail.getDescription());
			Description.setTypeface(appData.getHelveticaNeueLTCom());

			TextView validUntil = (TextView) findViewById(R.id.txt_cv_Enddate);
			// Keeps only the text before the first "T" of the end-date timestamp. If parsing
			// fails, the exception is printed and the label keeps its layout text.
			String date = couponsDetail.getEndDate().split("T")[0];
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-mm-dd");           
			try {
				Date testDate = sdf.parse(date);
				SimpleDateFormat formatter = new SimpleDateFormat("mm/dd/yy");
				String newFormat = formatter.format(testDate);
				validUntil.setText("Valid Until: "+newFormat);

			} catch (Exception ex) {
				ex.printStackTrace();
			}
			validUntil.setTypeface(appData.getHelveticaNeueLTCom());

			ImageView imgShare = (ImageView) findViewById(R.id.img_share);
			imgShare.setOnClickListener( new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A new share dialog is built on each tap and kept in the field so
					// onActivityResult can forward results to it.
					mShareDialog  = new ShareDialog(CouponsDetailsActivity.this,appData,wIdl,couponId,brandTileId,imageUrl,couponsDetail.getCategoryId());
					mShareDialog.showShareDialog("Coupons", couponsDetail.getTitle(),couponsDetail.getDescription());
				}
			});

			final	ImageView imgInfo = (ImageView) findViewById(R.id.img_info);
			imgInfo.setOnClickListener( new View.OnClickListener() {		

				@Override
				public void onClick(View v) {
					showCouponIndoDialog();

				}
			});


			// An empty barcode means the QR code is decoded and shown, and the redeem text is
			// hidden. Otherwise the barcode is decoded and the coupon code is shown beneath it.
			// Both codes arrive as Base64 image data.
			if(couponsDetail.getBarcode().equals("")){
				imgQrCode.setVisibility(View.VISIBLE);
				code = couponsDetail.getQrCode();
				Bitmap bitmap = getStringToBitMap(code);
				imgQrCode.setImageBitmap(bitmap);
				imgQrCode.invalidate();

				tvredeemText.setVisibility(View.GONE);
			}else{

				code = couponsDetail.getBarcode();
				Bitmap  bitmapbar= getStringToBitMap(code);
				imgBarCode.setImageBitmap(bitmapbar);
				imgBarCode.invalidate();

				tvredeemText.setText(couponsDetail.getCuponCode());
				tvredeemText.setTypeface(appData.getHelveticaNeueLTCom());
			}

			Utils.showBanner(this,appData,"Coupons");
		}

	}

	/**
	 * Results are forwarded only once a share dialog has been created; otherwise they are ignored
	 * here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(mShareDialog!=null){
			mShareDialog.fbOnActivityResult(requestCode, resultCode, data);
		}
	}



	/**
	 * Decodes Base64 text into image bytes and then into a bitmap. Invalid Base64 is caught and
	 * yields null. Bytes that BitmapFactory cannot decode also give null, which leaves the
	 * ImageView without an image.
	 */
	private Bitmap getStringToBitMap(String encodedString) {
		Bitmap bitmap = null;
		try {

			byte[] encodeByte = Base64.decode(encodedString,Base64.DEFAULT);
			bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);	 
		} catch (Exception e) {
			e.getMessage();
		}
		return bitmap;
	}


	/**
	 * Starts loading the image and sizes the view immediately, without waiting for the load; the
	 * update callback is empty.
	 */
	private void getDetailPageImageParams(Activity mContext,String imgUrl,AppData appData,ImageView imgView){

		ImageLoader imageLoader=new ImageLoader(mContext); 
		imageLoader.DisplayImage(imgUrl, mContext, imgView, 90, true, new ImgloaderUpdate() {
			public void onUpdate(boolean isLoaded) {

			}
		});

		int width = appData.getScreenWidth();
		FrameLayout.LayoutParams layoutParams;

		// This 100x100 value is always replaced, because the two branches below cover every width.
		layoutParams = new FrameLayout.LayoutParams(new LayoutParams(100,100));

		// keep the image at a 320:240 aspect ratio across the screen width
		if(width <=320)
		{
			// Narrow screens get a fixed 240 px height; for example, a width of 320 gives 320x240.
			layoutParams = new FrameLayout.LayoutParams(new LayoutParams(width,240));
		}else if(width > 320){
			// Integer arithmetic applies here; for example, a width of 720 gives 720*240/320 =
			// 540.
			layoutParams = new FrameLayout.LayoutParams(new LayoutParams(width,width*240/320));	
		}
		imgView.setLayoutParams(layoutParams);

	}


	/**
	 * Logs an "Entry" info action using the brand id from appData's model rather than the brandId
	 * field, then shows the terms text in a bottom sheet-style dialog. Cancelling logs a
	 * "Canceled" action before closing.
	 */
	private void showCouponIndoDialog(){
		actionAsync = new AddInfoActionAsync(context, appData.getModel().getBrandId(), wIdl,itemId, "Entry", "Android");
		actionAsync.execute();

		final Dialog dialogInfo = new Dialog(this);
		dialogInfo.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogInfo.setContentView(R.layout.layout_coupon_info_popup);
		dialogInfo.getWindow().setGravity(Gravity.BOTTOM);
		dialogInfo.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		TextView contactTxt = (TextView) dialogInfo.findViewById(R.id.txt_cv_couponinfo);
		contactTxt.setText(couponsDetail.getTc());
		contactTxt.setTextSize(17);
		contactTxt.setTypeface(typeface);

		Button cancel = (Button) dialogInfo.findViewById(R.id.btn_couponinfo_cancel);
		cancel.setTypeface(null,Typeface.BOLD);
		cancel.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				actionAsync = new AddInfoActionAsync(context, appData.getModel().getBrandId(), wIdl,itemId, "Canceled", "Android");
				actionAsync.execute();
				dialogInfo.cancel();

			}
		});

		dialogInfo.show();
	}

	/**
	 * Confirmation step before redemption. Accepting opens the success dialog first, then logs the
	 * "Redeem" click and closes this dialog. Declining just closes it and leaves isReddemed
	 * unchanged.
	 */
	private void showCouponRedeemDialog(){

		final Dialog dialogRedeem = new Dialog(CouponsDetailsActivity.this);
		dialogRedeem.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogRedeem.setContentView(R.layout.layout_image_popup_redeem);
		dialogRedeem.getWindow().setGravity(Gravity.BOTTOM);
		dialogRedeem.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		Button btn_reddem = (Button) dialogRedeem.findViewById(R.id.btn_redeem);
		btn_reddem.setOnClickListener( new View.OnClickListener() {		

			@Override
			public void onClick(View v) {
				showCouponRedeemSucessDialog();
				shareActionAsync = new AddShareActionAsync(_context, appData.getModel().getBrandId(), wIdl,itemId, "Entry", "Redeem", "Clicked","Android");
				shareActionAsync.execute();
				dialogRedeem.dismiss();
			}
		});

		Button btn_reddem_cancel = (Button) dialogRedeem.findViewById(R.id.btn_redeem_cancel);
		btn_reddem_cancel.setOnClickListener( new View.OnClickListener() {		

			@Override
			public void onClick(View v) {

				dialogRedeem.dismiss();
			}
		});

		dialogRedeem.show();
	}

	/**
	 * Flags the coupon as redeemed locally on opening. Only its OK button logs "Redeem Success"
	 * and starts the server redemption; its cancel button closes the dialog but leaves the flag
	 * set.
	 */
	private void showCouponRedeemSucessDialog(){
		isReddemed = true;
		final Dialog dialogRedeem = new Dialog(CouponsDetailsActivity.this);
		dialogRedeem.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogRedeem.setContentView(R.layout.layout_redeemed_pop);
		dialogRedeem.getWindow().setGravity(Gravity.BOTTOM);
		dialogRedeem.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		Button btn_reddem = (Button) dialogRedeem.findViewById(R.id.btn_redeem_ok);
		btn_reddem.setOnClickListener( new View.OnClickListener() {		

			@Override
			public void onClick(View v) {
				shareActionAsync = new AddShareActionAsync(_context, appData.getModel().getBrandId(), wIdl,itemId, "Entry", "Redeem Success", "Clicked","Android");
				shareActionAsync.execute();
				dialogRedeem.dismiss();
				new RedemLoadingTask().execute();
			}
		});

		Button btn_reddem_cancel = (Button) dialogRedeem.findViewById(R.id.btn_redeem_caancel);
		btn_reddem_cancel.setOnClickListener( new View.OnClickListener() {		

			@Override
			public void onClick(View v) {
				dialogRedeem.dismiss();
			}
		});

		dialogRedeem.show();
	}


	/**
	 * super.onBackPressed finishes the activity, but the exit action below is still created and
	 * executed in this call.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		addExitAction = new AddExitAction(context, brandId, wIdl, couponId ,"Detail", "Android");
		addExitAction.execute();
	}

	/**
	 * Runs doTask with a loading message and then doFinish. doTask fetches the coupon by id, and
	 * doFinish parses the result and calls showView.
	 */
	class CouponsDetailLoadingTask extends CustomAsyncTask{
		private SoapObject responseObject;
		String jsonString ;

		public CouponsDetailLoadingTask(Activity activity,
				String loadingMessage) {
			super(activity, loadingMessage);
		}

		@Override
		public void doTask() throws Exception {
			responseObject = SoapObjProvider.getCouponsresponseByCouponId(couponId,  true, imeNo,appData.getWidgetServiceUrl());
		}

		@Override
		public void doFinish() {
			// When the result property is absent, nothing is shown and no error is raised. A JSON
			// parse failure or a null response shows the generic error instead.
			if (responseObject != null) {
				if (responseObject.getProperty("GetCouponsByCouponIdResult") != null) {

					jsonString = responseObject.getProperty("GetCouponsByCouponIdResult").toString();
					try {
						JSONObject couponObject = new JSONObject(jsonString);
						couponsDetail = new CouponsDetails(couponObject);
						showView(couponsDetail);
					} catch (JSONException e) {
						Utils.showError(context);
					} 
				}
			}else {
				Utils.showError(context);
			}	
		}
	}


	/**
	 * Shows a progress dialog while the redemption is registered, then updates the redeemed badge.
	 */
	private class RedemLoadingTask extends AsyncTask<Void, Void, Void> {
		private SoapObject responseObject;
		String jsonString ;
		ProgressDialog pdLoading = new ProgressDialog(CouponsDetailsActivity.this);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdLoading.setMessage("Registering with the Server....");
			pdLoading.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Without a loaded detail no request is made, so responseObject stays null and
			// onPostExecute shows the error.
			if(couponsDetail!=null){

				// Overwrites the activity's categoryId and brandId with the coupon's own values
				// before sending them to the redeem call.
				categoryId = couponsDetail.getCategoryId();
				brandId = couponsDetail.getBrandId();
				responseObject = SoapObjProvider.getRedeemresponse(couponId, categoryId, imeNo, brandId, appData.getWidgetServiceUrl());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pdLoading.dismiss();
			if (responseObject != null) {
				// Any non-null result property counts as success: the redeemed icon is set and the
				// raw result string is shown in a toast without being inspected.
				if (responseObject.getProperty("RedeemCouponResult") != null) {

					jsonString = responseObject.getProperty("RedeemCouponResult").toString();
					imageReddemed.setBackgroundResource(R.drawable.ic_redeem);
					Toast.makeText(getApplicationContext(), "Redeem Coupon : "+jsonString, Toast.LENGTH_SHORT).show();
				}
			}else {
				Utils.showError(context);
			}	
		}
	}

}
