package com.melvedex.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

/**
 * Base of the screens' SOAP loading tasks. doTask runs off the UI thread while the task's own
 * progress dialog shows the loading message; doFinish runs on the UI thread once the dialog is
 * gone. An exception from doTask is logged and doFinish still runs, so a task sees a failure as a
 * missing response. Every field is private: subclasses are inner classes that use their
 * activity's names.
 */
public abstract class CustomAsyncTask extends AsyncTask<Void, Void, Void> {

	private Activity taskActivity;
	private String taskLoadingMessage;
	private ProgressDialog taskDialog;

	public CustomAsyncTask(Activity activity, String loadingMessage) {
		this.taskActivity = activity;
		this.taskLoadingMessage = loadingMessage;
	}

	public abstract void doTask() throws Exception;

	public abstract void doFinish();

	@Override
	protected void onPreExecute() {
		if (taskActivity != null && !taskActivity.isFinishing()) {
			taskDialog = new ProgressDialog(taskActivity);
			taskDialog.setMessage(taskLoadingMessage);
			taskDialog.setCancelable(false);
			taskDialog.show();
		}
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			doTask();
		} catch (Exception e) {
			System.out.println("CustomAsyncTask doTask failed: " + e);
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		dismissTaskDialog();
		doFinish();
	}

	@Override
	protected void onCancelled() {
		dismissTaskDialog();
	}

	private void dismissTaskDialog() {
		if (taskDialog != null && taskDialog.isShowing()) {
			try {
				taskDialog.dismiss();
			} catch (IllegalArgumentException e) {
				// the activity's window is already gone
			}
		}
		taskDialog = null;
	}
}
