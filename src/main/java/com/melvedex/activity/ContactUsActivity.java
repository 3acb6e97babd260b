/*
 * Sponsor contact form shown as an untitled window with first name, last name, email and mobile
 * fields. Proceed validates all four and highlights each invalid field in yellow. If all pass, it
 * logs a "Sponsor-ContactUs-Ok" entry action with the brand, wIdl and campaign ids, opens an email
 * chooser with the details, and closes. Cancel logs a "Sponsor-ContactUs" exit action and closes.
 * The campaign id and wIdl come from the intent extras, and the brand id comes from the app model.
 */
package com.melvedex.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.melvedex.async.AddEntryAction;
import com.melvedex.async.AddExitAction;
import com.melvedex.tvjapan.R;
import com.melvedex.util.PhoneNumberFormattingTextWatcher;

public class ContactUsActivity extends BaseActivity {

	private Button proceedButton, cancelButton;
	private EditText fNameEditText, lnameEditText, eMailEditText,
			mobilEditText;
	private AddEntryAction addEntryAction;
	private AddExitAction addExitAction;
	private long brandId, campaignId, wIdl;
	private String sponsorname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Window window = getWindow();
		// requestFeature must run before setContentView, or the window throws
		// AndroidRuntimeException.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.contactus_popup);
		// Sets the window to full width and the height of its content, applied after the layout is
		// set.
		window.setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		/* Bundle */
		sponsorname = getIntent().getExtras().getString("sponsorname");
		campaignId = getIntent().getExtras().getLong("id");
		wIdl = getIntent().getExtras().getLong("wIdl");
		brandId = appData.getModel().getBrandId();
		System.out.println("cu campaignId" + campaignId);
		System.out.println("cu wIdl" + wIdl);
		System.out.println("cu brandId" + brandId);

		initView();
	}

	private void initView() {
		fNameEditText = (EditText) findViewById(R.id.et_firstname);
		lnameEditText = (EditText) findViewById(R.id.et_lastname);
		eMailEditText = (EditText) findViewById(R.id.et_email);
		mobilEditText = (EditText) findViewById(R.id.et_mobile);
		// The mobile field is formatted during typing; checkForMobile later requires exactly 12
		// characters.
		mobilEditText.addTextChangedListener(new PhoneNumberFormattingTextWatcher(mobilEditText));
        mobilEditText.setFocusableInTouchMode(true);
		
		fNameEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Restores white once the field has text again; emptying it does not turn it
				// yellow until the next Proceed.
				if (s != null && s.length() > 0) {
					fNameEditText.setBackgroundColor(Color.WHITE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		lnameEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s != null && s.length() > 0) {
					lnameEditText.setBackgroundColor(Color.WHITE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		eMailEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s != null && s.length() > 0) {
					eMailEditText.setBackgroundColor(Color.WHITE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		proceedButton = (Button) findViewById(R.id.btn_continue);
		proceedButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// The entry action starts before the mail chooser, and finish() follows at once,
				// so the form closes even if the chooser cannot be shown.
				if (hasAllFields()) {
					addEntryAction = new AddEntryAction( ContactUsActivity.this, brandId, wIdl,
							campaignId, "Sponsor-ContactUs-Ok", "Android");
					addEntryAction.execute();
					String content = "Please contact me at your convenience. Here is my contact information: \n\n Name: "
							+ fNameEditText.getText().toString()
							+ " "
							+ lnameEditText.getText().toString()
							+ "\n email: "
							+ eMailEditText.getText().toString()
							+ "\nPhone: "
							+ mobilEditText.getText().toString();
					sendmail(content);
					finish();
				}
			}
		});

		cancelButton = (Button) findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				addExitAction = new AddExitAction( ContactUsActivity.this, brandId, wIdl,
						campaignId, "Sponsor-ContactUs", "Android");
				// Leaving without sending is logged as an exit action rather than an entry action.
				addExitAction.execute();
				finish();
			}
		});
	}

	private void sendmail(String content) {
		final Intent intent = new Intent(Intent.ACTION_SEND);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_EMAIL,
				new String[] { "contact@sponsor.example" });
		// The sponsor name from the intent becomes the mail subject.
		intent.putExtra(Intent.EXTRA_SUBJECT, sponsorname);
		intent.putExtra(Intent.EXTRA_TEXT, content);
		try {
			// If starting the chooser throws ActivityNotFoundException, a toast is shown instead.
			startActivity(Intent.createChooser(intent, "email "));
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(this, "There are no email clients installed.",
					Toast.LENGTH_SHORT).show();
		}

	}

	// every field is checked so that all invalid ones get highlighted
	private boolean hasAllFields() {
		boolean hasFname = checkForFname();
		boolean hasLname = checkForLname();
		boolean hasMobile = checkForMobile();
		boolean hasEmail = checkForEmail();
		return hasFname && hasLname && hasMobile && hasEmail;
	}

	private boolean checkForEmail() {
		boolean valid = false;
		if (eMailEditText.getText().toString().equals("")) {
			eMailEditText.setBackgroundColor(Color.YELLOW);

		} else if (eMailEditText.getText().toString().contains("@")
				&& eMailEditText.getText().toString().contains(".")
				&& !eMailEditText.getText().toString().contains(" ")) {

			if (eMailEditText.getText().toString().contains(".")) {
				// the part after the last dot must be 2 or 3 characters long
				int pos = eMailEditText.getText().toString().lastIndexOf(".");
				int length = eMailEditText.getText().toString().length();
				if ((length - (pos + 1) >= 2) && (length - (pos + 1) <= 3)) {
					valid = true;

				} else {
					eMailEditText.setBackgroundColor(Color.YELLOW);
				}

			} else {
				valid = true;
			}

		} else {

			eMailEditText.setBackgroundColor(Color.YELLOW);
		}
		return valid;
	}

	/**
	 * Only the length is checked: exactly 12 characters of any kind pass, and an empty field or
	 * any other length is highlighted.
	 */
	private boolean checkForMobile() {
		boolean valid = false;
		if (mobilEditText.getText().toString().equals("")) {
			mobilEditText.setBackgroundColor(Color.YELLOW);
		} else if (mobilEditText.getText().toString().length() == 12) {

			valid = true;
		} else {
			mobilEditText.setBackgroundColor(Color.YELLOW);
		}
		return valid;

	}

	/**
	 * Only emptiness is checked, so a name made of spaces passes.
	 */
	private boolean checkForFname() {
		boolean valid = true;
		if (fNameEditText.getText().toString().equals("")) {
			fNameEditText.setBackgroundColor(Color.YELLOW);
			valid = false;

		}
		return valid;

	}

	/**
	 * Same rule as the first name: only an empty field fails.
	 */
	private boolean checkForLname() {
		boolean valid = true;
		if (lnameEditText.getText().toString().equals("")) {
			lnameEditText.setBackgroundColor(Color.YELLOW);
			valid = false;

		}
		return valid;

	}
}
