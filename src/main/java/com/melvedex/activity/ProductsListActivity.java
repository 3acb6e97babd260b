/*
 * Shows the products of the category whose id arrives in the intent. onCreate reads the extras,
 * logs an entry action and starts ProductsListLoadingTask. That task's reply is a JSON array in
 * the GetProductsByCategoryIdResult property; it is parsed into ProductsDetail rows and handed to
 * showList. The ids read in onCreate live in fields that the tap handler and the exit action
 * reuse, so they must be set before the task starts.
 */
package com.melvedex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melvedex.async.AddEntryAction;
import com.melvedex.async.AddExitAction;
import com.melvedex.model.ProductsDetail;
import com.melvedex.network.SoapObjProvider;
import com.melvedex.provider.CouponsListAdapter;
import com.melvedex.tvjapan.R;
import com.melvedex.util.CustomAsyncTask;
import com.melvedex.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.ksoap2.serialization.SoapObject;

/**
 * Lists the products of one category. A product with a page opens it in Product_WebView_Activity1,
 * any other its ProductsDetailActivity. Logs an entry action on create and an exit action on back.
 */
public class ProductsListActivity extends BaseActivity {

	/**
	 * Request code passed when a product opens its web page screen.
	 */
	private static final int PRODUCT_PAGE = 1;
	private Context context;
	private long brandId;
	private long brandTileId;
	private long wIdl;
	private long categoryId;
	private String categoryName;
	private Typeface typeface;
	private AddEntryAction addEntryAction;
	private AddExitAction addExitAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_list);
		typeface = Typeface.createFromAsset(getAssets(), "fonts/HelveticaCondensed.otf");
		context = this;

		// Bundle.getLong gives 0 for a missing key and getString gives null, so without extras
		// every id stays 0 and the header falls back to its default. Keys are case-sensitive:
		// "categoryid" and "BrandTileId" must match what the sender puts, such as the tile extras
		// from SplashActivityBase.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			brandId = bundle.getLong("brandId");
			wIdl = bundle.getLong("wIdl");
			categoryId = bundle.getLong("categoryid");
			categoryName = bundle.getString("categoryName");
			brandTileId = bundle.getLong("BrandTileId");
		}
		System.out.println("productslist  categoryId" + categoryId);
		System.out.println("productslist  wIdl" + wIdl);

		TextView tvHeader = (TextView) findViewById(R.id.txt_abar_title);
		// A null or empty name shows the fixed title "Products".
		if (categoryName != null && !categoryName.equals(""))
			tvHeader.setText(categoryName);
		else
			tvHeader.setText("Products");
		tvHeader.setTypeface(typeface);
		findViewById(R.id.img_list).setVisibility(View.GONE);
		findViewById(R.id.img_list_devider).setVisibility(View.GONE);
		findViewById(R.id.search_lo).setVisibility(View.GONE);

		// The category id is the item id and "Listing" the page type; onBackPressed sends the
		// matching exit action with the same values.
		addEntryAction = new AddEntryAction(context, brandId, wIdl, categoryId, "Listing", "Android");
		addEntryAction.execute();

		new ProductsListLoadingTask(this, "Loading Products...").execute();
	}

	class ProductsListLoadingTask extends CustomAsyncTask {
		/**
		 * Carries the SOAP reply from doTask to doFinish; doFinish treats null as a failed call
		 * and shows the error.
		 */
		private SoapObject responseObject;

		public ProductsListLoadingTask(Activity activity, String loadingMessage) {
			super(activity, loadingMessage);
		}

		@Override
		public void doTask() throws Exception {
			responseObject = SoapObjProvider.getDetailresponseById("categoryId", categoryId, true,
					appData.getNameApace(), "GetProductsByCategoryId", appData.getWidgetServiceUrl());
		}

		@Override
		public void doFinish() {
			List<ProductsDetail> productsList = new ArrayList<ProductsDetail>();
			if (responseObject != null) {
				if (responseObject.getProperty("GetProductsByCategoryIdResult") != null) {
					String jsonString = responseObject.getProperty("GetProductsByCategoryIdResult").toString();
					try {
						// Each array element becomes one ProductsDetail in server order; a single
						// malformed element fails the whole list and shows the error instead of a
						// partial list.
						JSONArray productsArray = new JSONArray(jsonString);
						for (int i = 0; i < productsArray.length(); i++) {
							productsList.add(new ProductsDetail(productsArray.getJSONObject(i)));
						}
						showList(productsList);
					} catch (JSONException e) {
						Utils.showError(context);
					}
				}
			} else {
				Utils.showError(context);
			}
		}
	}

	public void showList(List<ProductsDetail> productsList) {
		TextView noContent = (TextView) findViewById(R.id.txt_invisible);
		ListView listView = (ListView) findViewById(R.id.list);
		// An empty array shows the txt_invisible message and hides the list; no adapter, click
		// handler or banner is set in that case.
		if (productsList.size() > 0) {
			noContent.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			listView.setAdapter(new ArrayAdapter<ProductsDetail>(this, 0, productsList) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					ProductsDetail product = getItem(position);
					// A zero price passes null so the row leaves the price out; otherwise it gets
					// two decimals, e.g. 12.5 becomes "$12.50".
					String price = product.getPrice() != 0 ? "$" + String.format("%.2f", product.getPrice()) : null;
					return CouponsListAdapter.fillRow(getContext(), convertView, parent,
							product.getproductImage(), product.getproductName(), price);
				}
			});
			listView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The adapter holds productsList, so position indexes that same list.
					ProductsDetail product = (ProductsDetail) parent.getAdapter().getItem(position);
					// A non-empty page URL opens the web page screen with title, URL and id;
					// otherwise the native detail screen gets the id, the price and the category
					// values.
					if (product.getPageUrl().length() > 0) {
						Intent intent = new Intent(ProductsListActivity.this, Product_WebView_Activity1.class);
						intent.putExtra("pagetitle", product.getPageTitle());
						intent.putExtra("pageurl", product.getPageUrl());
						intent.putExtra("id", product.getProductId());
						intent.putExtra("wIdl", wIdl);
						startActivityForResult(intent, PRODUCT_PAGE);
					} else {
						Intent intent = new Intent(ProductsListActivity.this, ProductsDetailActivity.class);
						// The id goes in as an int here, so the detail screen must read it with
						// getInt.
						intent.putExtra("productId", (int) product.getProductId());
						intent.putExtra("price", product.getPrice());
						intent.putExtra("wIdl", wIdl);
						intent.putExtra("BrandTileId", brandTileId);
						intent.putExtra("categoryName", categoryName);
						intent.putExtra("categoryid", categoryId);
						startActivity(intent);
					}
				}
			});
			Utils.showBanner(this, appData, "Lists");
		} else {
			noContent.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackPressed() {
		// super starts finishing first; the exit action still uses the saved context and the ids
		// from onCreate.
		super.onBackPressed();
		addExitAction = new AddExitAction(context, brandId, wIdl, categoryId, "Listing", "Android");
		addExitAction.execute();
	}
}
