/*
 * Runs one start of MyUnityActivity under Robolectric and prints what its ad dialog shows. The ad
 * placed in NativeAD.INVENTORY points its icon and image URLs at a local HTTP server from
 * serveImages. That server must be started first, because its port goes into the URLs, and stopped
 * only after waitForImages returns. MyUnityActivityTest reuses serveImages, waitForImages and
 * image.
 */
package com.unity3d.player;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.Brarerel.SchoolGirlsSimulator.R;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

/**
 * The host's part of the start under Robolectric: fills the stand-in ad server with an ad, starts
 * MyUnityActivity as Android does, and prints what the ad dialog shows. Run it with
 * {@code mvn -q test -Dtest=Launch}.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() throws Exception {
        // Sends Robolectric's log output, including the activity's own log lines, to standard
        // output so they appear next to the printed results.
        ShadowLog.stream = System.out;
        HttpServer images = serveImages();
        // The server was bound to port 0, so the real port is read back here.
        String base = "http://127.0.0.1:" + images.getAddress().getPort();
        // The server takes the image size from the path, so this icon is 48 by 48 and this image
        // is 320 by 180.
        NativeADDataRef ad = new NativeADDataRef(1, "School Girls Simulator", "A new school year begins",
                base + "/48x48.png", base + "/320x180.png");
        // Per statusTextFollowsTheAd, an app ad with status 4 and progress 37 makes text_status
        // read 下载中37%.
        ad.app = true;
        ad.appStatus = 4;
        ad.progress = 37;
        // The inventory is static, so this ad stays in it for any later start in the same JVM.
        NativeAD.INVENTORY.add(ad);

        // setup() runs create, start, postCreate, resume and visible. The next line takes the last
        // dialog Robolectric saw shown.
        Robolectric.buildActivity(MyUnityActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        waitForImages(dialog);
        // Stopped only now, because images are fetched asynchronously until waitForImages returns.
        images.stop(0);

        System.out.println("ad dialog showing: " + dialog.isShowing());
        for (int id : new int[] {R.id.text_name, R.id.text_desc, R.id.text_status}) {
            System.out.println(name(dialog, id) + ": " + ((TextView) dialog.findViewById(id)).getText());
        }
        System.out.println(name(dialog, R.id.native_ad_container) + ": "
                + (dialog.findViewById(R.id.native_ad_container).isShown() ? "visible" : "hidden"));
        for (int id : new int[] {R.id.img_logo, R.id.img_poster}) {
            Bitmap image = image(dialog.findViewById(id));
            System.out.println(name(dialog, id) + ": "
                    + (image == null ? "no image" : image.getWidth() + "x" + image.getHeight() + " image"));
        }
    }

    private static String name(Dialog dialog, int id) {
        // Gives the bare entry name of the id, for example text_name, without package or type.
        return dialog.getContext().getResources().getResourceEntryName(id);
    }

    /** Serves a blank PNG of W by H pixels at /WxH.png on 127.0.0.1. */
    static HttpServer serveImages() throws IOException {
        // Port 0 lets the system pick a free port, and a backlog of 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // For the path /48x48.png, removing everything but digits and x leaves 48x48, which
            // splits into 48 and 48.
            String[] size = exchange.getRequestURI().getPath().replaceAll("[^0-9x]", "").split("x");
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // A new TYPE_INT_RGB image has all its pixels zero, so the PNG is a plain black
            // picture of that size.
            ImageIO.write(new BufferedImage(Integer.parseInt(size[0]), Integer.parseInt(size[1]),
                    BufferedImage.TYPE_INT_RGB), "png", png);
            // The exact byte count is sent as the content length before the body is written.
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        // The handler runs on the server's own threads, so it never needs Robolectric's main
        // looper.
        server.start();
        return server;
    }

    /** Runs the main looper until the dialog's logo has its image, for 10 s at most. */
    static void waitForImages(Dialog dialog) throws InterruptedException {
        ImageView logo = dialog.findViewById(R.id.img_logo);
        // 200 rounds of 50 ms make the 10 s limit. The loop ends early once the logo has a
        // drawable, and each idle runs whatever was posted to the main thread meanwhile.
        for (int i = 0; i < 200 && logo.getDrawable() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // Only the logo is checked, so one more pause and idle give the poster, which may arrive
        // later, its chance to be set.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
    }

    /** An ImageView's image, or null. */
    static Bitmap image(View view) {
        Drawable drawable = ((ImageView) view).getDrawable();
        // A drawable of any other type also counts as no image.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }
}
