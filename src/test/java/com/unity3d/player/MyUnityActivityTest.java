package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.Brarerel.SchoolGirlsSimulator.R;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MyUnityActivityTest {
    /**
     * A fresh server and base URL per test, because each ad built by ad() carries this base URL.
     */
    private HttpServer images;
    private String base;

    @Before
    public void setUp() throws Exception {
        NativeAD.INVENTORY.clear();
        images = Launch.serveImages();
        base = "http://127.0.0.1:" + images.getAddress().getPort();
    }

    @After
    public void tearDown() {
        images.stop(0);
    }

    private NativeADDataRef ad(int patternType, String title) {
        // Icon 2 by 3 and image 5 by 7, so the widths 2 and 5 show which URL ended up in which
        // view.
        return new NativeADDataRef(patternType, title, title + " text", base + "/2x3.png", base + "/5x7.png");
    }

    /** Starts MyUnityActivity as Android does, with these ads on the stand-in ad server. */
    private MyUnityActivity start(NativeADDataRef... ads) {
        // The ads must be in the inventory before setup, since the stub's loadAD answer reads it
        // when the main looper runs.
        NativeAD.INVENTORY.addAll(Arrays.asList(ads));
        return Robolectric.buildActivity(MyUnityActivity.class).setup().get();
    }

    private static View view(int id) {
        // Null when no dialog was ever shown, so callers fail fast if no ad appeared.
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    private static String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private static int imageWidth(int id) {
        Bitmap image = Launch.image(view(id));
        // A width of 0 stands for an empty view.
        return image == null ? 0 : image.getWidth();
    }

    @Test
    public void startRequestsAnAdAtOnceAfterAMinuteAndEvery240SecondsUntilDestroyed() {
        NativeAD.INVENTORY.add(ad(1, "first"));
        ActivityController<MyUnityActivity> controller = Robolectric.buildActivity(MyUnityActivity.class).setup();
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        assertEquals("first", text(R.id.text_name));

        // Moves the fake clock 60 s. A new request must replace the first dialog and dismiss it.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        Dialog second = ShadowDialog.getLatestDialog();
        assertNotSame(first, second);
        assertFalse(first.isShowing());
        // At 239 s after the second dialog nothing new may appear.
        ShadowLooper.idleMainLooper(239, TimeUnit.SECONDS);
        assertSame(second, ShadowDialog.getLatestDialog());
        // At exactly 240 s the next dialog must come.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNotSame(second, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        Dialog last = ShadowDialog.getLatestDialog();
        // After destroy, two more full periods of 480 s in all must bring no dialog, so destroying
        // the activity has to stop the repeating requests.
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(480, TimeUnit.SECONDS);
        assertSame(last, ShadowDialog.getLatestDialog());
    }

    @Test
    public void showsEachPatternTypeAndOnlyTheFirstAdOfAList() throws Exception {
        MyUnityActivity activity = start(ad(1, "two images"));
        Dialog twoImages = ShadowDialog.getLatestDialog();
        Launch.waitForImages(twoImages);
        assertTrue(view(R.id.native_ad_container).isShown());
        assertEquals("two images", text(R.id.text_name));
        assertEquals("two images text", text(R.id.text_desc));
        assertEquals(2, imageWidth(R.id.img_logo));
        assertEquals(5, imageWidth(R.id.img_poster));

        // Only the first ad of the list is shown. Pattern 4 puts the 5-wide image into the logo
        // and leaves the poster empty.
        activity.onADLoaded(Arrays.asList(ad(4, "one image"), ad(1, "second of the list")));
        assertFalse(twoImages.isShowing());
        Launch.waitForImages(ShadowDialog.getLatestDialog());
        assertTrue(view(R.id.native_ad_container).isShown());
        assertEquals("one image", text(R.id.text_name));
        assertEquals(5, imageWidth(R.id.img_logo));
        assertEquals(0, imageWidth(R.id.img_poster));

        // Pattern 3 fills the views like pattern 1: the icon of width 2 goes to the logo and the
        // image of width 5 to the poster.
        activity.onADLoaded(Arrays.asList(ad(3, "three images")));
        Launch.waitForImages(ShadowDialog.getLatestDialog());
        assertTrue(view(R.id.native_ad_container).isShown());
        assertEquals("three images", text(R.id.text_name));
        assertEquals(2, imageWidth(R.id.img_logo));
        assertEquals(5, imageWidth(R.id.img_poster));
    }

    @Test
    public void closeButtonDismissesTheDialog() {
        start(ad(1, "ad"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        view(R.id.addialog_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void clickOnTheAdIsHandedToTheAd() {
        NativeADDataRef ad = ad(1, "ad");
        start(ad);
        view(R.id.native_ad_container).performClick();
        // The click must reach the ad's onClicked with the container view itself.
        assertSame(view(R.id.native_ad_container), ad.clickedView);
    }

    @Test
    public void exposureIsReportedWithTheDialogsRoot() {
        NativeADDataRef ad = ad(4, "ad");
        start(ad);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertSame(view(R.id.nativeADContainer), ad.exposedView);
        // Checks that the exposed view is found again from its root, so it was reported while
        // attached to the dialog's view tree.
        assertSame(ad.exposedView, ad.exposedView.getRootView().findViewById(R.id.nativeADContainer));
    }

    @Test
    public void negativeFeedbackReachesTheShownAdOnly() {
        // With an empty inventory no ad is shown, and negativeFeedback must then do nothing and
        // not throw.
        start().negativeFeedback();

        NativeADDataRef ad = ad(1, "ad");
        start(ad).negativeFeedback();
        assertEquals(1, ad.negativeFeedbacks);
    }

    @Test
    public void noAdIsLoggedAndShowsNothing() {
        MyUnityActivity activity = start();
        // An empty inventory makes the stub answer onNoAD with code 501, which the activity logs
        // under the AD_DEMO tag and answers by showing no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(logs().contains("onNoAD, error code: 501, error msg: no ad in the inventory"));

        activity.onADError(ad(1, "ad"), new AdError(3, "bad ad"));
        assertTrue(logs().contains("onADError, error code: 3, error msg: bad ad"));

        // An empty list is logged as NOADReturn and shows no dialog.
        activity.onADLoaded(new ArrayList<NativeADDataRef>());
        assertTrue(logs().contains("NOADReturn"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    private static List<String> logs() {
        List<String> messages = new ArrayList<String>();
        // Only messages with the AD_DEMO tag are collected; other tags are ignored.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AD_DEMO")) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void statusTextFollowsTheAd() {
        NativeADDataRef ad = ad(1, "ad");
        MyUnityActivity activity = start(ad);
        // An ad that is not an app shows 查看详情.
        assertEquals("查看详情", text(R.id.text_status));

        ad.app = true;
        // Each pair is status then progress. Statuses 0, 1, 2, 8 and 16 each have their own text,
        // and 3 falls back to 查看详情. Status 4 shows the percentage only when progress is above 0:
        // 37 gives 下载中37%, while 0 gives plain 下载中.
        int[][] statusAndProgress = {{0, 0}, {1, 0}, {2, 0}, {8, 0}, {16, 0}, {3, 0}, {4, 37}, {4, 0}};
        String[] expected = {"点击下载", "点击启动", "点击更新", "下载完成", "下载失败,点击重试", "查看详情", "下载中37%", "下载中"};
        for (int i = 0; i < expected.length; i++) {
            ad.appStatus = statusAndProgress[i][0];
            ad.progress = statusAndProgress[i][1];
            // The same ad object is changed and passed back through the listener each time, as the
            // SDK would report it.
            activity.onADStatusChanged(ad);
            assertEquals(expected[i], text(R.id.text_status));
        }
    }

    @Test
    public void hideSoftInputHidesTheKeyboardOfTheFocusedView() {
        MyUnityActivity activity = start();
        EditText field = new EditText(activity);
        activity.setContentView(field);
        assertTrue(field.requestFocus());
        // Under Robolectric, setCurrentFocus makes the activity's getCurrentFocus return the
        // field.
        shadowOf(activity).setCurrentFocus(field);
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is shown first, so the false that follows proves hideSoftInput changed it.
        keyboard.showSoftInput(field, 0);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());

        DemoUtil.hideSoftInput(activity);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }
}
