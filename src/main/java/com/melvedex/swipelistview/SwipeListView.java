package com.melvedex.swipelistview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Watches the callback's list for horizontal swipes and taps on its rows: a swipe of a row is
 * reported as onSwipeItem(isRight, position), a tap as onItemClickListener(adapter, position) with
 * the adapter the list holds at that moment. Vertical drags are left to the list's scrolling.
 */
public class SwipeListView {

	public interface SwipeListViewCallback {
		ListView getListView();

		void onSwipeItem(boolean isRight, int startPosition);

		void onItemClickListener(ListAdapter adapter, int position);
	}

	private SwipeListViewCallback callback;
	private int touchSlop;

	public SwipeListView(Context context, SwipeListViewCallback callback) {
		this.callback = callback;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** Sets the list's touch handling; running it again replaces the earlier one. */
	public void exec() {
		final ListView listView = callback.getListView();
		listView.setOnTouchListener(new View.OnTouchListener() {
			private float downX, downY;
			private int position = AdapterView.INVALID_POSITION;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					downX = event.getX();
					downY = event.getY();
					position = listView.pointToPosition((int) downX, (int) downY);
					break;
				case MotionEvent.ACTION_UP:
					float dx = event.getX() - downX, dy = event.getY() - downY;
					if (position == AdapterView.INVALID_POSITION)
						break;
					if (Math.abs(dx) > 3 * touchSlop && Math.abs(dx) > 2 * Math.abs(dy)) {
						callback.onSwipeItem(dx > 0, position);
					} else if (Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
						callback.onItemClickListener(listView.getAdapter(), position);
					}
					break;
				}
				// The list still scrolls and draws its pressed rows.
				return false;
			}
		});
	}
}
