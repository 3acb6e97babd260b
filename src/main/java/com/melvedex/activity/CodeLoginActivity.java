/*
 * Login screen that takes an access code and exchanges it for an access key through a SOAP
 * service. The intent's codeLoginType picks the format: "Multi Code" expects nine digits typed as
 * 123-456-789, and anything else expects seven digits typed as 123-4567, with a text watcher
 * inserting the hyphens during typing. Submit checks the length, strips the hyphens into loginCode
 * and starts one of two CustomAsyncTask subclasses. Their doFinish parses the service's JSON text
 * and hands it to showResult, which saves the key and moves on to SplashActivityBase, or shows the
 * server's message. Failed responses go through showErrorAlert, which also clears the field.
 */
package com.melvedex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvedex.network.NoConnectivityAlert;
import com.melvedex.network.SoapObjProvider;
import com.melvedex.tvjapan.R;
import com.melvedex.util.CustomAsyncTask;
import com.melvedex.util.SplashUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class CodeLoginActivity extends BaseActivity implements View.OnClickListener{
	private SharedPreferences mPreferences;
	private EditText et_login_code;
	private Button btn_login_submit;
	private GetCodeLoginAccessKeyTask getCodeLoginAccessKey;
	private GetNineDigitCodeLoginAcessKeyTask getNineDigitCodeLoginAcessKeyTask;
	private String loginCode, codeLoginType;
	private Context mContext;
	private TextView loginTitel;
	private LinearLayout llSplash;
	/**
	 * isFormatting stops the watcher from reacting to its own edits, since deleting or appending
	 * inside afterTextChanged fires the watcher again.
	 */
	private boolean isFormatting;
    /**
     * deletingHyphen, hyphenStart and deletingBackward carry what beforeTextChanged saw about a
     * hyphen deletion over to afterTextChanged.
     */
    private boolean deletingHyphen;
    private int hyphenStart;
    private boolean deletingBackward;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_code_login);
		mContext = CodeLoginActivity.this;
		mPreferences = getApplicationContext().getSharedPreferences(
				"codeLoginPrefernces", Context.MODE_PRIVATE);
		btn_login_submit = (Button) findViewById(R.id.btn_login_submit);
		et_login_code = (EditText) findViewById(R.id.et_login_code);
		loginTitel = (TextView)findViewById(R.id.tv_login_code_title);
		llSplash = (LinearLayout) findViewById(R.id.ll_splash);
		
		// A splash image cached earlier becomes the screen background and marks the splash as
		// loaded in AppData; without one, a plain color is used.
		Bitmap bitmap = SplashUtil.loadFromCacheFile(mContext);
		if (bitmap != null) {
			System.out.println("spalsh Images loaded  already present at the  sd card");
			appData.setSplashLoaded(true);
			Drawable drawable = new BitmapDrawable(getResources(), bitmap);
			// setBackground exists only from Jelly Bean on, so older versions use
			// setBackgroundDrawable.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				llSplash.setBackgroundDrawable(drawable);
			} else {
				llSplash.setBackground(drawable);
			}
		} else {
			llSplash.setBackgroundColor(getResources().getColor(R.color.codelogin_bg_main));
				}
		Bundle bundle = getIntent().getExtras();
		// codeLoginType stays null when there are no extras, and the comparison below would then
		// throw NullPointerException, so the launching intent must supply it.
		if (bundle != null)
			codeLoginType = bundle.getString("codeLoginType");
		
		if (codeLoginType.equalsIgnoreCase("Multi Code")) {
			loginTitel.setText("PLEASE ENTER ACCESS CODE");
			// 11 characters means nine digits plus two hyphens; the 7-digit format below needs 8,
			// which is seven digits plus one hyphen.
			setMaxLength(11);
		}
		else{
			loginTitel.setText("PLEASE ENTER 7-DIGIT CODE");
			setMaxLength(8);
		}
		btn_login_submit.setOnClickListener(this);
		
		// inserts hyphens while typing and removes the neighbouring digit when a hyphen is deleted
		et_login_code.addTextChangedListener(new TextWatcher() {

			
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!isFormatting) {
                    int selStart = Selection.getSelectionStart(s);
                    int selEnd = Selection.getSelectionEnd(s);
                    // Matches the deletion of a single hyphen with no selected range. With "123-4"
                    // and the cursor after the hyphen, backspace gives start 3, count 1, after 0
                    // and selStart 4, which equals start + 1, so it counts as a backward delete; a
                    // forward delete from index 3 leaves selStart at 3.
                    if (s.length() > 1 && count == 1 && after == 0 && s.charAt(start) == '-' && selStart == selEnd) {
                        deletingHyphen = true;
                        hyphenStart = start;
                        // Check if the user is deleting forward or backward.
                        deletingBackward = selStart == start + 1;
                    } else {
                        deletingHyphen = false;
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable text) {
                if (!isFormatting) {
                    isFormatting = true;
                    // Removes the digit next to the deleted hyphen so that the hyphen does not
                    // simply reappear. Backward: "123-4" becomes "1234", index 2 is deleted to
                    // give "124", and the length-3 rule then appends to give "124-". Forward from
                    // before the hyphen: "1234" loses index 3 to give "123", which then becomes
                    // "123-". A hyphen at index 0 is skipped.
                    if (deletingHyphen && hyphenStart > 0) {
                        if (deletingBackward) {
                            if (hyphenStart - 1 < text.length()) {
                                text.delete(hyphenStart - 1, hyphenStart);
                            }
                        } else {
                            if (hyphenStart < text.length()) {
                                text.delete(hyphenStart, hyphenStart + 1);
                            }
                        }
                    }
                    // Hyphens are appended only when the length lands exactly on 3 or 7 (only 3
                    // for the 7-digit format), so they appear at the end during typing; text
                    // pasted past those lengths gets none.
                    if (codeLoginType.equalsIgnoreCase("multi code")) {
                    	 if (text.length() == 3 || text.length() == 7) {
                         	text.append('-');
                         }
					}
                    else if (text.length() == 3) {
                    	text.append('-');
                    }
                    isFormatting = false;
                }
            }
        });
		
		
	}
	
	/**
	 * Replaces any filters the field had with a single length limit.
	 */
	public void setMaxLength(int length){
		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(length);
		et_login_code.setFilters(FilterArray);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_login_submit) {
			String etText = et_login_code.getText().toString();

			if (codeLoginType.equalsIgnoreCase("multi code")) {
				// A deleted hyphen can leave 11 characters with a digit too many.
				if (etText.equals("") || etText.length() != 11 || etText.replace("-", "").length() != 9) {
					showErrorAlert("Incorrect Code");
				} else {
					// loginCode is a field that the task's doTask reads, so it must be set before
					// execute().
					loginCode = etText.replace("-", "");
					getNineDigitCodeLoginAcessKeyTask = new GetNineDigitCodeLoginAcessKeyTask(
							CodeLoginActivity.this, "Loading..");
				
					getNineDigitCodeLoginAcessKeyTask.execute();

				}
			} else {
				// For example, "123-4567" passes with 8 characters and 7 once the hyphen is
				// removed; "1234-567" passes too, since only the counts are checked.
				if (etText.equals("") || etText.length() != 8 || etText.replace("-", "").length() != 7) {
					showErrorAlert("Incorrect Code");
				} else {
					loginCode = etText.replace("-", "");
					getCodeLoginAccessKey = new GetCodeLoginAccessKeyTask(
							CodeLoginActivity.this, "Loading..");

					getCodeLoginAccessKey.execute();

				}
			}
		}
	}

	/**
	 * Seven-digit lookup: doTask stores the SOAP response in responseObject and doFinish reads it,
	 * so doFinish relies on doTask having run first.
	 */
	class GetCodeLoginAccessKeyTask extends CustomAsyncTask {

		SoapObject responseObject;

		public GetCodeLoginAccessKeyTask(Activity activity, String loadingMessage) {
			super(activity, loadingMessage);
		}

		@Override
		public void doTask() throws Exception {
			responseObject = SoapObjProvider.getCodeLoginResponce(mContext,
					loginCode, appData.getLayoutServiceUrl());
		}

		@Override
		public void doFinish() {

			if (responseObject != null) {
				// A null response, a missing CheckSevenDigitCodeResult, unparsable JSON or a
				// JSONException from showResult all end in the same generic error.
				if ((responseObject.getProperty("CheckSevenDigitCodeResult")) != null) {
					try {
				String jsonString = responseObject.getProperty("CheckSevenDigitCodeResult").toString();
			System.out.println("Response at CodeLogin:"+jsonString);
				JSONObject gckJsonObject = new JSONObject(jsonString);
				showResult(gckJsonObject);

					} catch (Exception e) {
						showErrorAlert("Error while Login");
					}
				} else {
					showErrorAlert("Error while Login");
				}
			} else {
				showErrorAlert("Error while Login");
			}
		}
	}

	/**
	 * Same flow as the seven-digit task, but it calls the nine-digit service and reads
	 * CheckNineDigitCodeResult.
	 */
	class GetNineDigitCodeLoginAcessKeyTask extends CustomAsyncTask {

		SoapObject responseObject;

		public GetNineDigitCodeLoginAcessKeyTask(Activity activity,
				String loadingMessage) {
			super(activity, loadingMessage);
		}

		@Override
		public void doTask() throws Exception {
			responseObject = SoapObjProvider.getNineDigitCodeLoginResponce(
					mContext, loginCode, appData.getLayoutServiceUrl());
		}

		@Override
		public void doFinish() {

			if (responseObject != null) {
				if ((responseObject.getProperty("CheckNineDigitCodeResult")) != null) {
					try {
					String jsonString = responseObject.getProperty("CheckNineDigitCodeResult").toString();
					System.out.println("Response at CodeLogin:"+jsonString);
					JSONObject gckJsonObject = new JSONObject(jsonString);
						showResult(gckJsonObject);

					} catch (Exception e) {
						showErrorAlert("Error while Login");
					}
				} else {
					showErrorAlert("Error while Login");
				}
			} else {
				showErrorAlert("Error while Login");
			}
		}
	}

	/**
	 * AccessKey takes precedence over ErrorMessage; a result with neither does nothing and leaves
	 * the screen as it is.
	 */
	public void showResult(JSONObject gckJsonObject) throws JSONException {
		if (gckJsonObject.has("AccessKey")) {
			String acesskey = gckJsonObject.getString("AccessKey");
			appData.setAccessKey(acesskey);
			// loginCode is reset to the field's text with hyphens, so the saved accessCode is the
			// formatted form, such as "123-4567", not the digits sent to the service.
			loginCode = et_login_code.getText().toString();
			SharedPreferences.Editor editor = mPreferences.edit();
			editor.putString("accessCode", loginCode);
			editor.putString("AccessKey", acesskey);
			// commit() writes the preferences synchronously before the next screen starts.
			editor.commit();
			Intent intent = new Intent(this, SplashActivityBase.class);
			startActivity(intent);
			// finish() removes the login screen so that Back does not return to it.
			finish();

		} else if (gckJsonObject.has("ErrorMessage")) {
			String erroeMsg = gckJsonObject.getString("ErrorMessage");
			showErrorAlert(erroeMsg);
		}
	}
	
	public void showErrorAlert(String msg){
		
		
		// Clearing the field runs the watcher on empty text, which adds no hyphen.
		et_login_code.setText("");
		// A translucent, untitled dialog sized to its content, closed by its cancel button.
		final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setGravity(Gravity.CENTER);
	
		dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		dialog.setContentView(R.layout.codelogin_error_popup);

		TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_error_Title);
		TextView tvMgs = (TextView) dialog.findViewById(R.id.tv_error_codelogin_msg);
		Button cancel = (Button) dialog.findViewById(R.id.btn_cancel_purchase);

		
		tvTitle.setText("Please Try Again");
		tvMgs.setText(msg);
		
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}
	
    /**
     * Shows the no-connectivity alert; the reconnect callback does nothing, and cancel closes this
     * screen.
     */
    public  void showError (){
		
		NoConnectivityAlert.noConnectivity(_context,
				new NoConnectivityAlert.OnReconnect() {

					@Override
					public void onReconnect() {
					}
				}, new NoConnectivityAlert.OnCancel() {

					@Override
					public void onCancel() {

					      finish();

					}
				});
		
		
	}
}
