/*
 * Fetches one bill by object id through BillsToolkit and passes its image to the view, decoded as
 * a bitmap.
 */
package net.garlanex.android.presenters.impl;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.parse.ParseQuery;

import net.garlanex.android.model.Bill;
import net.garlanex.android.parse.toolkit.impl.BillsToolkit;
import net.garlanex.android.views.activities.IBillPhotoView;

public class BillPhotoPresenter {

	private IBillPhotoView view;
	private Context context;

	public BillPhotoPresenter(IBillPhotoView view, Context context) {
		this.view = view;
		this.context = context;
	}

	public void loadBillPhoto(String billObjectId) {
		BillsToolkit billsToolkit = new BillsToolkit();

		// Reads from the cache first and uses the network only as a fallback; each call makes its
		// own toolkit.
		billsToolkit.getBill(billObjectId, ParseQuery.CachePolicy.CACHE_ELSE_NETWORK, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Only a message with what == 1 carries a bill. Any other result, or a bill with
				// zero image bytes, leaves the view unchanged.
				if (msg.what == 1) {
					Bill bill = (Bill) msg.obj;
					if (bill.getImageBytes().length > 0) {
						view.setBillPhoto(BitmapFactory.decodeByteArray(bill.getImageBytes(), 0, bill.getImageBytes().length));
					}
				}
			}
		});
	}
}
