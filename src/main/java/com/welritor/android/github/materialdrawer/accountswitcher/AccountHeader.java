/*
 * Builds the header shown above the drawer list: a FrameLayout with a picture at the top left and
 * name and e-mail lines at the bottom. The with and add methods record settings, and build makes a
 * Result whose constructor creates the views, so withActivity must be called before build. Result
 * holds activeProfile: setActiveProfile shows its picture and texts, saveInstanceState stores its
 * index in the profiles list, and build restores it from that index. Without a saved state, build
 * sets no active profile, so the caller must call setActiveProfile.
 */
package com.welritor.android.github.materialdrawer.accountswitcher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.github.materialdrawer.model.ProfileDrawerItem;
import com.welritor.android.github.materialdrawer.model.interfaces.IProfile;
import com.welritor.android.ui.Components.LayoutHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the drawer's header: the active account's picture, name and e-mail over a background.
 * A tap on the header lists the accounts; picking one tells the listener.
 */
public class AccountHeader {

    private static final String BUNDLE_ACTIVE_PROFILE = "account_header_active_profile";

    public interface OnAccountHeaderListener {
        void onProfileChanged(View view, IProfile profile);
    }

    private Activity activity;
    /**
     * A drawable resource id; the default 0 means the fixed fallback color is used instead.
     */
    private int headerBackground;
    private final List<IProfile> profiles = new ArrayList<>();
    private OnAccountHeaderListener listener;
    private Bundle savedInstance;

    public AccountHeader withActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public AccountHeader withHeaderBackground(int headerBackground) {
        this.headerBackground = headerBackground;
        return this;
    }

    public AccountHeader addProfiles(List<IProfile> profiles) {
        this.profiles.addAll(profiles);
        return this;
    }

    public AccountHeader withOnAccountHeaderListener(OnAccountHeaderListener listener) {
        this.listener = listener;
        return this;
    }

    public AccountHeader withSavedInstance(Bundle savedInstance) {
        this.savedInstance = savedInstance;
        return this;
    }

    public Result build() {
        Result result = new Result();
        if (savedInstance != null) {
            int index = savedInstance.getInt(BUNDLE_ACTIVE_PROFILE, -1);
            // The index is checked against the list, so a saved value beyond the current profiles
            // is dropped.
            if (index >= 0 && index < profiles.size()) {
                result.setActiveProfile(profiles.get(index));
            }
        }
        return result;
    }

    public class Result {

        private final FrameLayout view;
        private final ImageView iconView;
        private final TextView nameView;
        private final TextView emailView;
        /**
         * Null until setActiveProfile runs; saveInstanceState writes nothing while it is null.
         */
        private IProfile activeProfile;

        Result() {
            view = new FrameLayout(activity);
            if (headerBackground != 0) {
                view.setBackgroundResource(headerBackground);
            } else {
                view.setBackgroundColor(0xff607d8b);
            }
            iconView = new ImageView(activity);
            iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.addView(iconView, LayoutHelper.createFrame(56, 56, Gravity.LEFT | Gravity.TOP, 16, 24, 0, 0));
            LinearLayout textLayout = new LinearLayout(activity);
            textLayout.setOrientation(LinearLayout.VERTICAL);
            view.addView(textLayout, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.LEFT | Gravity.BOTTOM, 16, 0, 16, 12));
            nameView = new TextView(activity);
            nameView.setTextColor(0xffffffff);
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            nameView.setSingleLine(true);
            textLayout.addView(nameView);
            emailView = new TextView(activity);
            emailView.setTextColor(0xb3ffffff);
            emailView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            emailView.setSingleLine(true);
            textLayout.addView(emailView);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showProfiles();
                }
            });
        }

        public View getView() {
            return view;
        }

        public void setActiveProfile(IProfile profile) {
            activeProfile = profile;
            iconView.setImageDrawable(profile.getIcon());
            // Profiles of other types always show the name. A ProfileDrawerItem shows it only
            // after setNameShown(true), and an empty or null name hides the line in either case.
            boolean nameShown = !(profile instanceof ProfileDrawerItem) || ((ProfileDrawerItem) profile).isNameShown();
            nameView.setText(profile.getName());
            nameView.setVisibility(nameShown && !TextUtils.isEmpty(profile.getName()) ? View.VISIBLE : View.GONE);
            // The e-mail line is never hidden, unlike the name line; a null e-mail simply shows
            // empty.
            emailView.setText(profile.getEmail());
        }

        public Bundle saveInstanceState(Bundle outState) {
            if (outState != null && activeProfile != null) {
                // indexOf matches with equals; a profile that is not in the list saves -1, which
                // build ignores.
                outState.putInt(BUNDLE_ACTIVE_PROFILE, profiles.indexOf(activeProfile));
            }
            return outState;
        }

        private void showProfiles() {
            // Names are shown as returned, so a ProfileSettingDrawerItem's entry carries its glyph
            // prefix.
            CharSequence[] names = new CharSequence[profiles.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = profiles.get(i).getName();
            }
            new AlertDialog.Builder(activity).setItems(names, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    IProfile profile = profiles.get(which);
                    // Only a ProfileDrawerItem becomes active. Picking any other profile type
                    // leaves the header unchanged and only reaches the listener.
                    if (profile instanceof ProfileDrawerItem) {
                        setActiveProfile(profile);
                    }
                    if (listener != null) {
                        listener.onProfileChanged(view, profile);
                    }
                }
            }).show();
        }
    }
}
