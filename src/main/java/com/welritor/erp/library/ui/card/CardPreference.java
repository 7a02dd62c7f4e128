package com.welritor.erp.library.ui.card;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.AbsSavedState;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welritor.erp.library.R;

/**
 * One card of a card form (CardPreferenceScreen): a key, a title and a summary shown by its
 * layout, a click action and a change check. Subclasses hold a value and edit it on click.
 * Attributes a subclass fixes come from onCreateAttrs: "Preference_layout" (layout resource),
 * "Preference_selectable" and "Preference_shouldDisableView".
 */
public class CardPreference {

    public interface OnPreferenceClickListener {
        boolean onPreferenceClick(CardPreference preference);
    }

    public interface OnPreferenceChangeListener {
        boolean onPreferenceChange(CardPreference preference, Object newValue);
    }

    /**
     * Saved state of a card; subclasses add their value.
     */
    public static class BaseSavedState extends AbsSavedState {
        public BaseSavedState(Parcel source) {
            super(source);
        }

        public BaseSavedState(Parcelable superState) {
            super(superState);
        }
    }

    private final Context context;
    private String key;
    private CharSequence title;
    private CharSequence summary;
    private boolean enabled = true;
    private boolean selectable = true;
    private boolean shouldDisableView = true;
    private int layoutResource = R.layout.card_preference;
    private int widgetLayoutResource;
    private OnPreferenceClickListener onClickListener;
    private OnPreferenceChangeListener onChangeListener;
    private CardPreferenceManager preferenceManager;
    private CardPreferenceGroup parent;

    public CardPreference(Context context) {
        this.context = context;
        Bundle attrs = onCreateAttrs();
        if (attrs != null) {
            layoutResource = attrs.getInt("Preference_layout", layoutResource);
            selectable = attrs.getBoolean("Preference_selectable", selectable);
            shouldDisableView = attrs.getBoolean("Preference_shouldDisableView", shouldDisableView);
        }
    }

    /**
     * Attributes of this kind of card; null keeps the defaults.
     */
    protected Bundle onCreateAttrs() {
        return null;
    }

    public Context getContext() {
        return context;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public CharSequence getTitle() {
        return title;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
        notifyChanged();
    }

    public CharSequence getSummary() {
        return summary;
    }

    public void setSummary(CharSequence summary) {
        this.summary = summary;
        notifyChanged();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            notifyChanged();
        }
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setLayoutResource(int layoutResource) {
        this.layoutResource = layoutResource;
        notifyHierarchyChanged();
    }

    public int getLayoutResource() {
        return layoutResource;
    }

    protected void setWidgetLayoutResource(int widgetLayoutResource) {
        this.widgetLayoutResource = widgetLayoutResource;
    }

    public void setOnPreferenceClickListener(OnPreferenceClickListener listener) {
        this.onClickListener = listener;
    }

    public void setOnPreferenceChangeListener(OnPreferenceChangeListener listener) {
        this.onChangeListener = listener;
    }

    /**
     * Asks the change listener whether the new value may be taken; true without a listener.
     */
    public boolean callChangeListener(Object newValue) {
        return onChangeListener == null || onChangeListener.onPreferenceChange(this, newValue);
    }

    /**
     * Sets the value the card starts with (see onSetInitialValue).
     */
    public void setDefaultValue(Object defaultValue) {
        onSetInitialValue(defaultValue);
    }

    protected void onSetInitialValue(Object defaultValue) {
    }

    /**
     * The manager of the form this card was added to; null before it is added.
     */
    public CardPreferenceManager getCardPreferenceManager() {
        return preferenceManager;
    }

    void onAttachedToHierarchy(CardPreferenceManager preferenceManager, CardPreferenceGroup parent) {
        this.preferenceManager = preferenceManager;
        this.parent = parent;
    }

    /**
     * Called when the card is taken out of its group.
     */
    public void onPrepareForRemoval() {
    }

    void onRemoved() {
        parent = null;
    }

    /**
     * Redraws the card (after its shown value changed).
     */
    protected void notifyChanged() {
        CardPreferenceScreen screen = getScreen();
        if (screen != null) {
            screen.onPreferenceChanged();
        }
    }

    /**
     * The list of cards changed (added, removed, other layout).
     */
    protected void notifyHierarchyChanged() {
        CardPreferenceScreen screen = getScreen();
        if (screen != null) {
            screen.onHierarchyChanged();
        }
    }

    CardPreferenceScreen getScreen() {
        CardPreference p = this;
        while (p.parent != null) {
            p = p.parent;
        }
        return p instanceof CardPreferenceScreen ? (CardPreferenceScreen) p : null;
    }

    /**
     * Called when the card is tapped (and enabled).
     */
    protected void onClick() {
    }

    void performClick() {
        if (!isEnabled() || !isSelectable()) {
            return;
        }
        onClick();
        if (onClickListener != null) {
            onClickListener.onPreferenceClick(this);
        }
    }

    View getView(View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null || !Integer.valueOf(layoutResource).equals(view.getTag(R.id.card_preference_layout))) {
            view = LayoutInflater.from(context).inflate(layoutResource, parent, false);
            view.setTag(R.id.card_preference_layout, layoutResource);
            ViewGroup widgetFrame = view.findViewById(android.R.id.widget_frame);
            if (widgetFrame != null) {
                widgetFrame.removeAllViews();
                if (widgetLayoutResource != 0) {
                    LayoutInflater.from(context).inflate(widgetLayoutResource, widgetFrame);
                }
                widgetFrame.setVisibility(widgetLayoutResource != 0 ? View.VISIBLE : View.GONE);
            }
        }
        onBindView(view);
        return view;
    }

    /**
     * Shows title and summary in the card's view (android.R.id.title and android.R.id.summary);
     * subclasses show their value.
     */
    protected void onBindView(View view) {
        TextView titleView = view.findViewById(android.R.id.title);
        if (titleView != null) {
            titleView.setText(title);
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        }
        TextView summaryView = view.findViewById(android.R.id.summary);
        if (summaryView != null) {
            summaryView.setText(summary);
            summaryView.setVisibility(TextUtils.isEmpty(summary) ? View.GONE : View.VISIBLE);
        }
        if (shouldDisableView) {
            setEnabledState(view, isEnabled());
        }
    }

    private void setEnabledState(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                setEnabledState(group.getChildAt(i), enabled);
            }
        }
    }

    protected Parcelable onSaveInstanceState() {
        return AbsSavedState.EMPTY_STATE;
    }

    protected void onRestoreInstanceState(Parcelable state) {
    }
}
