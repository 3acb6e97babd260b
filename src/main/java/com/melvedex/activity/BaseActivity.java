/*
 * Base activity whose onCreate fetches the shared AppData from the application object, which must
 * be an ExceedingsApplication or the cast throws, and stores the activity itself as _context;
 * progressDialog is left for subclasses to fill.
 */
package com.melvedex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.melvedex.data.ExceedingsApplication;
import com.melvedex.util.AppData;

public class BaseActivity extends Activity {

	protected AppData appData;
	protected Context _context;
	 public Dialog progressDialog=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appData = ( (ExceedingsApplication) getApplication()).getAppData();
		_context = this;
		
	}
	
}
