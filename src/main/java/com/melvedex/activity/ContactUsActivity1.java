/*
 * Collects a first name, last name, phone number and e-mail in a popup-sized window and, once all
 * four are filled, hands them to an e-mail app as a pre-written contact request. onCreate reads
 * the subject, recipient and tracking ids from the launching intent's extras, then initView wires
 * the fields and buttons. Proceed runs the four field checks, which turn each empty field yellow,
 * while the text watchers turn a field white again once it has text. On success, or on cancel, a
 * tracking action is executed with the shared brand, widget and campaign ids before the activity
 * finishes.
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

/**
 * 
 * View to display from contact us, first fname, last name, phone number and
 * email id to get this data.
 */
public class ContactUsActivity1 extends BaseActivity{

	    /**
	     * Starts the validation, entry tracking and e-mail hand-off.
	     */
	    private Button proceedButton;
	    private EditText fNameEditText;
	    private EditText lnameEditText;
	    private EditText mobilEditText;
	    private EditText eMailEditText;
	    private Button cancelButton;
	    
	    /**
	     * Tracking actions are created anew on every click, so these fields only hold the most
	     * recent one.
	     */
	    private AddEntryAction addEntryAction;
	    private AddExitAction addExitAction;
	    
	    /**
	     * Filled from the app model in onCreate, not from the intent, and sent with both tracking
	     * actions.
	     */
	    long brandId = 0l;
	   /**
	    * Widget id taken from the "wIdl" extra and passed through to both tracking actions.
	    */
	   long wIdl;
	    private long campaignId;
	    
		/**
		 * Used as the e-mail subject in sendmail.
		 */
		private String sponsorname;
		/**
		 * Sole recipient address placed into the e-mail intent.
		 */
		private String email;
		
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        // To disable title Bar
	        final Window window = getWindow();
	        // Must run before setContentView, because Android rejects window feature requests once
	        // content has been set.
	        window.requestFeature(Window.FEATURE_NO_TITLE);
	     // To set request view
	        setContentView(R.layout.contactus_popup);
	        // To set layout
	        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	        // All four extras come from the same bundle, so the launching intent is expected to
	        // carry extras.
	        sponsorname=this.getIntent().getExtras().getString("productname");
	        campaignId = this.getIntent().getExtras().getLong("id");
	        wIdl=this.getIntent().getExtras().getLong("wIdl");
	        email=this.getIntent().getExtras().getString("email");
	        
	        // Read after the extras and before initView, so the click listeners see the final ids.
	        brandId=appData.getModel().getBrandId();
	        
	        System.out.println("cu1 campaignId"+campaignId);
	        System.out.println("cu1 wIdl"+wIdl);
	        System.out.println("cu1 brandId"+brandId);
	        
	        initView();

	    }

	    private void initView() {

	        fNameEditText = (EditText) findViewById(R.id.et_firstname);
	        lnameEditText = (EditText) findViewById(R.id.et_lastname);
	        
	        eMailEditText = (EditText) findViewById(R.id.et_email);
	        mobilEditText = (EditText) findViewById(R.id.et_mobile);
	        
	        // The phone field gets a formatting watcher instead of the background-reset watcher
	        // that the name and e-mail fields use.
	        mobilEditText.addTextChangedListener(new PhoneNumberFormattingTextWatcher(
	                mobilEditText));

	        mobilEditText.setFocusableInTouchMode(true);
	        fNameEditText.addTextChangedListener(new TextWatcher() {
	            @Override
	            public void onTextChanged(CharSequence s, int start, int before,
	                    int count) {
	                // Undoes the yellow highlight set by checkForFname as soon as any character is
	                // typed; clearing the field does not bring the yellow back until the next
	                // proceed attempt.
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
	            public void onClick(View v) {
	                // Nothing happens on an invalid form except the yellow highlights, so the user
	                // stays on the popup to correct it.
	                if (hasAllFields()) {

	                    addEntryAction = new AddEntryAction(
	                            ContactUsActivity1.this, brandId, wIdl, campaignId,
	                            "Product-ContactUs-Ok", "Android");
	                    addEntryAction.execute();
	                    
	                    // Body is built from the live field text, e.g. first "Ann" and last "Lee"
	                    // give the line "Name: Ann Lee", followed by the e-mail and phone lines.
	                    String content="Please contact me at your convenience. Here is my contact information: \n\n Name: "+fNameEditText.getText().toString()+" "+lnameEditText.getText().toString()+"\n email: "+eMailEditText.getText().toString()+"\nPhone: "+mobilEditText.getText().toString();
	                    sendmail(content);
	                    
	                    // Closes the popup right after the chooser is started, so returning from
	                    // the mail app does not show the form again.
	                    finish();

	                }
	            }
	        });
	        cancelButton = (Button) findViewById(R.id.btn_cancel);
	        cancelButton.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                // Cancel records an exit event instead of an entry event, then closes without
	                // validating anything.
	                addExitAction = new AddExitAction(
	                        ContactUsActivity1.this, brandId, wIdl, campaignId,
	                        "Product-ContactUs", "Android");
	                addExitAction.execute();
	                finish();
	            }
	        });

	    }

	    private void sendmail(String content) {
	        // The "message/rfc822" type makes the chooser offer e-mail apps, and the recipient,
	        // subject and body are passed as the standard send extras.
	        Intent emailIntent = new Intent(Intent.ACTION_SEND);
	        emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        emailIntent.setType("message/rfc822");
	        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { email });    
	        emailIntent.putExtra(Intent.EXTRA_SUBJECT, sponsorname);
	        emailIntent.putExtra(Intent.EXTRA_TEXT, content);
	        try {
	            startActivity(Intent.createChooser(emailIntent, "email "));
	        } catch (ActivityNotFoundException ex) {
	            Toast.makeText(this, "There are no email clients installed.",
	                    Toast.LENGTH_SHORT).show();
	        }
	    }

	    private boolean hasAllFields() {

	        // Each check is stored before combining, so all four run and every empty field is
	        // highlighted at once; a direct && chain would stop at the first empty field.
	        boolean hassFname = checkForFname();
	        boolean hasLname = checkForLname();
	        boolean hasMobile = checkForMobile();
	        boolean hasEmail=checkForEmail();
	        return hassFname && hasLname && hasMobile && hasEmail;
	    }
	    private boolean checkForEmail() {

	        boolean filled = true;
	        // Only an exactly empty string fails, so a field holding only spaces counts as filled;
	        // the same rule applies in the other three checks.
	        if (eMailEditText.getText().toString().equals("")) {
	            eMailEditText.setBackgroundColor(Color.YELLOW);
	            filled = false;
	        }

	        return filled;
	    }

	    private boolean checkForMobile() {

	        boolean filled = true;
	        if (mobilEditText.getText().toString().equals("")) {
	            mobilEditText.setBackgroundColor(Color.YELLOW);
	            filled = false;
	        }
	        return filled;
	    }

	    private boolean checkForFname() {

	        boolean filled = true;
	        if (fNameEditText.getText().toString().equals("")) {
	            fNameEditText.setBackgroundColor(Color.YELLOW);
	            filled = false;
	        }
	        return filled;
	    }

		private boolean checkForLname() {

		    boolean filled = true;
		    if (lnameEditText.getText().toString().equals("")) {
		        lnameEditText.setBackgroundColor(Color.YELLOW);
		        filled = false;
		    }
		    return filled;
		}
	}
