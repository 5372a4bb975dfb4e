/*
 * Shows native ads in a dialog on top of the Unity player activity. onCreate requests one ad at
 * once through loadAD, then a Handler runnable requests another after 60000 ms. When an ad loads,
 * its first entry is stored in adItem and showAD builds a new dialog, dismissing any earlier one.
 * Later SDK status changes refresh the dialog's button text through getADButtonText. onDestroy
 * clears the handler so no requests follow.
 */
package com.unity3d.player;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.Brarerel.SchoolGirlsSimulator.R;
import com.androidquery.AQuery;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.GDTLogger;

import java.util.ArrayList;
import java.util.List;

public class MyUnityActivity extends UnityPlayerActivity implements
		NativeAD.NativeAdListener {
	private Handler mHandler;
	private AlertDialog dialog;
	private NativeADDataRef adItem;
	private NativeAD nativeAD;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// loadAD must run first: it creates nativeAD, and the runnable below calls nativeAD.loadAD
		// without a null check.
		loadAD();

		mHandler = new Handler();

		Runnable r = new Runnable() {
			public void run() {
				nativeAD.loadAD(1);
				// The runnable reschedules itself, so one ad is requested every 240 * 1000 =
				// 240000 ms until onDestroy removes it.
				mHandler.postDelayed(this, 240 * 1000);
			}
		};

		// The first timed request fires 60000 ms after creation, in addition to the immediate one
		// made by loadAD.
		mHandler.postDelayed(r, 60000L);
	}

	@Override
	protected void onDestroy() {
		// A null token removes every pending callback and message on this handler, which stops the
		// self-rescheduling runnable.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	public void loadAD() {
		// The ad object is built once and reused. This activity is passed as the listener, so
		// results arrive in onADLoaded, onNoAD and onADError.
		if (nativeAD == null) {
			nativeAD = new NativeAD(this, "YOUR_APP_ID", "YOUR_PLACEMENT_ID", this);
		}

		ArrayList<String> categories = new ArrayList<String>();

		nativeAD.setCategories(categories);
		int count = 1;
		nativeAD.loadAD(count);

	}

	public void showAD() {
		// Only one ad dialog is kept at a time; the old one is dismissed before the field is
		// replaced.
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = new AlertDialog.Builder(this).create();
		View adview = View.inflate(this, R.layout.activity_gdtnativead_demo,
				null);
		// Zero spacing on all four sides lets the inflated layout fill the dialog.
		dialog.setView(adview, 0, 0, 0, 0);

		AQuery aqu = new AQuery(adview);
		aqu.id(R.id.addialog_close).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// A null field makes onADStatusChanged skip updates and lets the next showAD skip
				// its dismiss.
				dialog = null;
			}
		});

		// Pattern types: 3 = three images, 1 = two images with text, 4 = one image with text
		if (adItem.getAdPatternType() == 3) {
			GDTLogger.d("show three img ad.");
			Log.d("showadd", "show three img ad.");

			adview.findViewById(R.id.native_ad_container).setVisibility(
					View.VISIBLE);
			aqu.id(R.id.img_logo).image(adItem.getIconUrl(), false, true);
			aqu.id(R.id.img_poster).image(adItem.getImgUrl(), false, true);
			aqu.id(R.id.text_name).text(adItem.getTitle());
			aqu.id(R.id.text_desc).text(adItem.getDesc());
		} else if (adItem.getAdPatternType() == 1) {
			GDTLogger.d("show two img ad.");
			Log.d("showadd", "show two img ad.");

			adview.findViewById(R.id.native_ad_container).setVisibility(
					View.VISIBLE);
			aqu.id(R.id.img_logo).image(adItem.getIconUrl(), false, true);
			aqu.id(R.id.img_poster).image(adItem.getImgUrl(), false, true);
			aqu.id(R.id.text_name).text(adItem.getTitle());
			aqu.id(R.id.text_desc).text(adItem.getDesc());
		} else if (adItem.getAdPatternType() == 4) {
			GDTLogger.d("show one img ad.");
			Log.d("showadd", "show one img ad.");

			adview.findViewById(R.id.native_ad_container).setVisibility(View.VISIBLE);
			// In the one-image case, the main image goes into the logo view and the poster view is
			// emptied.
			aqu.id(R.id.img_logo).image(adItem.getImgUrl(), false, true);
			aqu.id(R.id.img_poster).clear();
			aqu.id(R.id.text_name).text(adItem.getTitle());
			aqu.id(R.id.text_desc).text(adItem.getDesc());

		}
		aqu.id(R.id.text_status).text(getADButtonText());
		adItem.onExposured(adview.findViewById(R.id.nativeADContainer));
		aqu.id(R.id.native_ad_container).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				adItem.onClicked(view);
			}
		});
		dialog.show();
	}

	public void negativeFeedback() {
		if (adItem != null) {
			adItem.negativeFeedback();
		}
	}

	/**
	 * Non-app ads get one fixed label. For app ads, status codes 0, 1, 2, 4, 8 and 16 each pick a
	 * label, and any other code falls back to the non-app label. For example, status 4 with
	 * progress 35 gives the download label plus "35%", while progress 0 gives the label alone.
	 */
	private String getADButtonText() {
		if (adItem == null) {
			return "……";
		}
		if (!adItem.isAPP()) {
			return "查看详情";
		} else {
			switch (adItem.getAPPStatus()) {
			case 0:
				return "点击下载";
			case 1:
				return "点击启动";
			case 2:
				return "点击更新";
			case 4:
				return adItem.getProgress() > 0 ? "下载中" + adItem.getProgress()
						+ "%" : "下载中";
			case 8:
				return "下载完成";
			case 16:
				return "下载失败,点击重试";
			default:
				return "查看详情";
			}
		}
	}

	@Override
	public void onADLoaded(List<NativeADDataRef> ads) {
		// Only the first ad is used, which matches the count of 1 requested each time.
		if (ads.size() > 0) {
			adItem = ads.get(0);
			showAD();
		} else {
			Log.i("AD_DEMO", "NOADReturn");
		}
	}

	@Override
	public void onADStatusChanged(NativeADDataRef adData) {
		// The label is refreshed only while a dialog is showing. Its status view is looked up
		// through the dialog.
		if (dialog != null && dialog.isShowing()) {
			((TextView) dialog.findViewById(R.id.text_status)).setText(getADButtonText());
		}
	}

	@Override
	public void onADError(NativeADDataRef adData, AdError error) {
		// Errors are only logged. The next request comes from the periodic runnable.
		Log.i("AD_DEMO", String.format("onADError, error code: %d, error msg: %s",
				error.getErrorCode(), error.getErrorMsg()));
	}

	@Override
	public void onNoAD(AdError error) {
		Log.i("AD_DEMO", String.format("onNoAD, error code: %d, error msg: %s",
				error.getErrorCode(), error.getErrorMsg()));
	}
}
