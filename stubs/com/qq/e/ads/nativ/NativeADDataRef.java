// Stand-in for one native ad of the ad SDK, which is not served. Whoever fills the stand-in ad
// server's inventory (NativeAD.INVENTORY) gives its content; the exposure, click and negative
// feedback it is handed are kept, so that a run can see them.
package com.qq.e.ads.nativ;

import android.view.View;

public class NativeADDataRef {
    private final int adPatternType;
    private final String title;
    private final String desc;
    private final String iconUrl;
    private final String imgUrl;
    public boolean app;
    public int appStatus;
    public int progress;
    public View exposedView;
    public View clickedView;
    public int negativeFeedbacks;

    public NativeADDataRef(int adPatternType, String title, String desc, String iconUrl, String imgUrl) {
        this.adPatternType = adPatternType;
        this.title = title;
        this.desc = desc;
        this.iconUrl = iconUrl;
        this.imgUrl = imgUrl;
    }

    public int getAdPatternType() {
        return adPatternType;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public boolean isAPP() {
        return app;
    }

    public int getAPPStatus() {
        return appStatus;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Only keeps the view, while the SDK's version reports the exposure to its server.
     */
    public void onExposured(View view) {
        exposedView = view;
    }

    public void onClicked(View view) {
        clickedView = view;
    }

    public void negativeFeedback() {
        negativeFeedbacks++;
    }
}
