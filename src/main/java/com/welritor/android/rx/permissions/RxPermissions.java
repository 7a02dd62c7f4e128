/*
 * Asks the system for Android runtime permissions on behalf of an activity. The check runs when
 * the Observable is subscribed; permissions already held give true at once, and otherwise a
 * headless PermissionsFragment, found by tag or added on the spot, makes the system request. The
 * fragment keeps the subject of its current request and completes it from
 * onRequestPermissionsResult, emitting true only if every result is a grant.
 */
package com.welritor.android.rx.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;

import rx.Observable;
import rx.functions.Func0;
import rx.subjects.PublishSubject;

/**
 * Requests Android runtime permissions for an activity. request() emits once: true when every
 * permission is granted, false otherwise. Permissions already held give true at once; the others
 * are asked for through a hidden fragment that receives the system's answer.
 */
public class RxPermissions {
    /**
     * Looked up before any fragment is added, so repeated requests on one activity reuse the same
     * fragment.
     */
    private static final String FRAGMENT_TAG = "RxPermissions";

    private final Activity activity;

    public static RxPermissions getInstance(Activity activity) {
        // Each call makes a new lightweight wrapper; any pending request is held by the fragment,
        // not by this object.
        return new RxPermissions(activity);
    }

    private RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(final String... permissions) {
        // defer delays the check until subscription, so it sees the permissions held at that
        // moment rather than when request was called.
        return Observable.defer(new Func0<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() {
                if (isGranted(permissions)) {
                    return Observable.just(true);
                }
                return findFragment().request(permissions);
            }
        });
    }

    private boolean isGranted(String... permissions) {
        for (String permission : permissions) {
            // With no permissions the loop does nothing and the result is true.
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private PermissionsFragment findFragment() {
        FragmentManager fragmentManager = activity.getFragmentManager();
        PermissionsFragment fragment = (PermissionsFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new PermissionsFragment();
            // commitNow attaches the fragment at once, so request can call requestPermissions on
            // it straight away.
            fragmentManager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNow();
        }
        return fragment;
    }

    /**
     * Headless fragment that asks for the permissions and passes the answer on.
     */
    public static class PermissionsFragment extends Fragment {
        /**
         * Lets onRequestPermissionsResult ignore answers to requests with other codes.
         */
        private static final int REQUEST_CODE = 42;

        private PublishSubject<Boolean> result;

        public PermissionsFragment() {
        }

        Observable<Boolean> request(String[] permissions) {
            // A new subject replaces any earlier one, so only the latest request gets the answer.
            result = PublishSubject.create();
            requestPermissions(permissions, REQUEST_CODE);
            return result;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || result == null) {
                return;
            }
            // An empty result array counts as a denial; {GRANTED, DENIED} gives false, and
            // {GRANTED, GRANTED} gives true.
            boolean granted = grantResults.length > 0;
            for (int grantResult : grantResults) {
                granted &= grantResult == PackageManager.PERMISSION_GRANTED;
            }
            // The field is cleared before emitting, so a repeated callback for the same answer
            // returns early at the null check.
            PublishSubject<Boolean> subject = result;
            result = null;
            subject.onNext(granted);
            subject.onCompleted();
        }
    }
}
