/*
 * Read-only holder for one banner decoded from the API: an image address, a title, a link and an
 * int action code, exposed through getters only.
 */
package com.dorvolin.core.data.responses;

/** A home-screen banner; actionType is a BannerAction value. */
public class Banner {
    private String image;
    private String title;
    private String url;
    private int actionType;

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public int getActionType() {
        return actionType;
    }
}
