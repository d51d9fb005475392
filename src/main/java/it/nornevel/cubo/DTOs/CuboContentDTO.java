/*
 * Pairs an Android view with a content type that the constructor fixes: a true curiosity flag
 * gives CURIOSITY, and any other value gives DETAIL.
 */
package it.nornevel.cubo.DTOs;

import android.view.View;

/**
 * Holds a view together with the type of content it shows
 */

public class CuboContentDTO {

    private View mView;

    private ContentType mContentType;

    public CuboContentDTO(View view, boolean isCuriosity) {
        mView = view;
        if(isCuriosity) mContentType = ContentType.CURIOSITY;
        else mContentType = ContentType.DETAIL;
    }

    public View getView() {
        return mView;
    }

    /**
     * Only the view can be replaced later; the content type has no setter and keeps the
     * constructor's choice.
     */
    public void setView(View mView) {
        this.mView = mView;
    }

    public ContentType getContentType() {
        return this.mContentType;
    }

    public static enum ContentType{
        CURIOSITY, DETAIL
    }

}
