// Stand-in for the ad SDK's native ad loader and its ad server, which are not served. The
// server's inventory is INVENTORY, filled by whoever runs the program; loadAD answers later on
// the main thread with up to count of its ads, or with onNoAD when it holds none.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeAD {
    public static final List<NativeADDataRef> INVENTORY = new ArrayList<NativeADDataRef>();
    private final NativeAdListener listener;

    public NativeAD(Context context, String appId, String placementId, NativeAdListener listener) {
        // The context, app id and placement id are ignored here, while the SDK's loader uses them
        // to request ads.
        this.listener = listener;
    }

    public void setCategories(List<String> categories) {
    }

    public void loadAD(final int count) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (INVENTORY.isEmpty()) {
                    listener.onNoAD(new AdError(501, "no ad in the inventory"));
                } else {
                    listener.onADLoaded(new ArrayList<NativeADDataRef>(
                            INVENTORY.subList(0, Math.min(count, INVENTORY.size()))));
                }
            }
        });
    }

    public interface NativeAdListener {
        void onADLoaded(List<NativeADDataRef> ads);

        void onNoAD(AdError error);

        void onADStatusChanged(NativeADDataRef adData);

        void onADError(NativeADDataRef adData, AdError error);
    }
}
