/*
 * Serializes paged requests and refuses pages past the last one known. exec validates the page,
 * stores it as pending and sends the request via RequestAppHandler. The listener's owner must then
 * call execSuccess or execFail, which commit the page and clear the loading flag; until one of
 * them runs, every later exec is rejected.
 */
package com.welritor.erp.library.http.loader;

import android.content.Context;

import com.welritor.erp.library.http.RequestAppHandler;
import com.welritor.erp.library.http.RmRequest;
import com.welritor.rcp.http.RequestParams;
import com.welritor.rcp.http.RequestTag;
import com.welritor.rcp.http.ResponseError;
import com.welritor.rcp.http.ResponseListener;

import java.util.UUID;

public class RmPageLoader {
    private RmRequest request;
    private Context context;

    private final String url;
    /**
     * Random per instance, so request tags from different loaders never collide; a tag is this id,
     * a dash and the page number.
     */
    private final String requestId;
    private final boolean tagRequests;

    private boolean loading = false;
    private int currPage = 0;
    private int requestPage = 0;
    /**
     * Starts false, so the first request must be page 1: with currPage 0, exec(2) fails the
     * next-page check.
     */
    private boolean hasNextPage = false;

    public RmPageLoader(Context context, String url, boolean tagRequests) {
        this.context = context;
        this.url = url;
        this.requestId = UUID.randomUUID().toString();
        this.tagRequests = tagRequests;

        this.loading = false;
    }

    public RmPageLoader(Context context, String url) {
        this(context, url, true);
    }


    public int getCurrPage() {
        return currPage;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean hasNextPage() {
        return hasNextPage;
    }

    protected void hasNextPage(boolean value) {
        this.hasNextPage = value;
    }


    public void execSuccess(boolean hasNextPage) {
        hasNextPage(hasNextPage);

        // Only here does the pending page become current, so a failed or cancelled request leaves
        // currPage unchanged.
        this.currPage = this.requestPage;
        this.loading = false;
    }

    public void execFail() {
        this.loading = false;
    }

    public void cancel() {
        if (request != null) {
            request.cancel();
        }
        loading = false;
    }

    public boolean exec(final int page, RequestParams params, ResponseListener listener) {
        if (page <= 0) {
            if (listener != null) {
                listener.onError(new ResponseError("错误的请求数据参数"));
            }
            return false;
        }

        if (isLoading()) {
            if (listener != null) {
                listener.onError(new ResponseError("正在请求数据"));
            }
            return false;
        }

        // Page 1 and pages at or below the current one pass, for refresh and retry; with currPage
        // 3 and no next page, exec(2) proceeds but exec(4) is refused.
        if ((page > 1) && (page > currPage)) {
            if (!hasNextPage()) {
                if (listener != null) {
                    listener.onError(new ResponseError("无法加载更多"));
                }
                return false;
            }
        }
        requestPage = page;
        loading = true;

        if (tagRequests) {
            String tag = String.format("%s-%d", requestId, page);
            request = RequestAppHandler.exec(context, url, params, listener, new RequestTag(tag));
        } else {
            request = RequestAppHandler.exec(context, url, params, listener);
        }
        return true;
    }

}
