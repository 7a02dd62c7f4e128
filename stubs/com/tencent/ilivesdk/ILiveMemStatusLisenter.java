// Stand-in for the Tencent iLiveSDK (not served): in-process login and video rooms for runs and tests.
package com.tencent.ilivesdk;

public interface ILiveMemStatusLisenter {
    /** eventId 3: the users started video, 4: they stopped it. */
    boolean onEndpointsUpdateInfo(int eventId, String[] updateList);
}
