/*
 * Describes a screen launch that must pass an ERP authorization check first, keeping the target
 * component by class name with an optional argument Bundle. post asks ERPConfig whether the cookie
 * key is authorized. It then either starts the component directly or starts an authorization
 * activity that carries this event. toBundle writes the event under fixed keys, and create,
 * createByIntent and createByArguments rebuild it, so the launch can be repeated after
 * authorization.
 */
package com.welritor.erp.library.event;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;

import com.welritor.android.rx.xrxbus.IEvent;
import com.welritor.erp.library.config.ERPConfig;
import com.welritor.erp.library.ui.auth.ERPAuthActivity;

public class ERPPostWithAuthEvent implements IEvent {
    /**
     * Extra key under which a serialized event travels inside an intent or an argument Bundle.
     */
    public static final String ARGUMENT_KEY_EVENT = "_post_event";
    public final int parentClassGuid;
    private final String componentName;
    private final Bundle arguments;

    public ERPPostWithAuthEvent(int parentClassGuid, Class<?> componentClazz) {
        this(parentClassGuid, componentClazz, null);
    }

    public ERPPostWithAuthEvent(int parentClassGuid, Class<?> componentClazz, Bundle arguments) {
        this(parentClassGuid, componentClazz.getName(), arguments);
    }

    public ERPPostWithAuthEvent(int parentClassGuid, String componentName) {
        this(parentClassGuid, componentName, null);
    }

    public ERPPostWithAuthEvent(int parentClassGuid, String componentName, Bundle arguments) {
        this.parentClassGuid = parentClassGuid;
        this.componentName = componentName;
        this.arguments = arguments;
    }

    /**
     * Uses the default cookie key facade_app.
     */
    public boolean post(Context context) {
        return post(context, "facade_app");
    }

    public boolean post(Context context, String cookieKey) {
        Pair<Boolean, String> authResult = ERPConfig.checkERPAuth(cookieKey);
        // Only a non-null pair whose first value is true counts as authorized; a null result takes
        // the authorization branch.
        if ((authResult != null) && (authResult.first)) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(context, componentName));
            // An empty arguments Bundle is not attached to the intent.
            if ((arguments != null) && (arguments.size() > 0)) {
                intent.putExtras(arguments);
            }
            context.startActivity(intent);
            return true;
        } else {
            Intent intent = onCreateAuthIntent(context, cookieKey);
            // A subclass may return null from onCreateAuthIntent; that is the only case where post
            // returns false and nothing is started.
            if (intent == null) {
                return false;
            }
            intent.putExtra(ARGUMENT_KEY_EVENT, toBundle());
            context.startActivity(intent);
            return true;
        }
    }

    /**
     * Default authorization screen; the request_cookiekey extra tells it which cookie key to
     * check.
     */
    protected Intent onCreateAuthIntent(Context context, String cookieKey) {
        Intent intent = new Intent(context, ERPAuthActivity.class);
        intent.putExtra("request_cookiekey", cookieKey);
        return intent;
    }

    /**
     * With a host Bundle, nests this event under ARGUMENT_KEY_EVENT and returns the host. With
     * null, returns the flat event Bundle itself. createByArguments accepts both shapes.
     */
    public Bundle toBundle(Bundle bundle) {
        Bundle _bundle = toBundle();
        if (bundle != null) {
            bundle.putBundle(ARGUMENT_KEY_EVENT, _bundle);
            return bundle;
        }
        return _bundle;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("_post_event_parent_guid", parentClassGuid);
        bundle.putString("_post_event_component", componentName);
        if ((arguments != null) && (arguments.size() > 0)) {
            bundle.putBundle("_post_event_arguments", arguments);
        }
        return bundle;
    }

    public static ERPPostWithAuthEvent createByIntent(Intent intent) {
        if (intent.hasExtra(ARGUMENT_KEY_EVENT)) {
            return create(intent.getBundleExtra(ARGUMENT_KEY_EVENT));
        }
        return null;
    }

    public static ERPPostWithAuthEvent createByArguments(Bundle arguments) {
        // Unwraps a nested event when ARGUMENT_KEY_EVENT is present, otherwise reads the Bundle as
        // a flat event.
        return create(arguments.containsKey(ARGUMENT_KEY_EVENT) ? arguments.getBundle(ARGUMENT_KEY_EVENT) : arguments);
    }

    public static ERPPostWithAuthEvent create(Bundle bundle) {
        // Missing keys fall back to Bundle defaults: guid 0 and a null component name.
        int parentClassGuid = bundle.getInt("_post_event_parent_guid");
        String componentName = bundle.getString("_post_event_component");
        Bundle arguments = bundle.containsKey("_post_event_arguments") ? bundle.getBundle("_post_event_arguments") : null;
        return new ERPPostWithAuthEvent(parentClassGuid, componentName, arguments);
    }
}
