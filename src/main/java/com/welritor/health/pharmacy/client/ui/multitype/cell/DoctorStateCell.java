/*
 * Builds, entirely in code, a vertical card that shows a doctor's status text, round avatar, name,
 * an info line and an optional block of extra details, with up to two action buttons in a row at
 * the bottom. setValue reads a DoctorModule, merges its status and approval texts, hands the
 * display fields to bind, and turns the approval model into button visibility through
 * updateButtons. bind and updateButtons are public, so callers can also drive the cell with raw
 * values. Button clicks go to whichever ActionDelegate was last passed to setDelegate, and are
 * dropped while none is set.
 */
package com.welritor.health.pharmacy.client.ui.multitype.cell;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.welritor.android.AndroidUtilities;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.Image.AvatarDrawable;
import com.welritor.android.utils.TextFormatUtils;
import com.welritor.health.pharmacy.client.R;
import com.welritor.health.pharmacy.client.module.DoctorModule;
import com.welritor.images.ui.CloudImageView;

import rx.functions.Action1;

public class DoctorStateCell extends LinearLayout {

    private TextView stateView;
    private CloudImageView avatarImage;
    /**
     * Letter placeholder used when there is no avatar URL; one instance is created in initView and
     * reconfigured on every bind that needs it.
     */
    private AvatarDrawable avatarDrawable;
    private TextView nameView;
    private TextView infoView;
    private TextView majorInfoView;
    private View majorDivider;
    private TextView videoConsultButton;
    private TextView imageConsultButton;

    /**
     * Read at click time rather than when the click handlers are built, so it can be set or
     * replaced at any point; while it is null, clicks do nothing.
     */
    private ActionDelegate delegate;

    public DoctorStateCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DoctorStateCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Children are added in display order, because a vertical LinearLayout stacks them as added:
     * status, divider, avatar, name, info, extra-info divider, extra info, then the button row.
     * The data-dependent views (extra-info divider, extra info and both buttons) start GONE, and
     * only bind and updateButtons reveal them.
     */
    private void initView(Context context) {
        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.corner_background);

        // status
        stateView = new TextView(context);
        // Two lines leave room for the status plus the approval text that setValue appends after a
        // newline.
        stateView.setMaxLines(2);
        stateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        stateView.setTextColor(getResources().getColor(R.color.text_primary));
        stateView.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(stateView, LayoutHelper.createLinear(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 16, 8, 16, 8));

        View divider = new View(context);
        divider.setBackgroundColor(0xfff0f0f0);
        addView(divider, LayoutHelper.createLinear(
                ViewGroup.LayoutParams.MATCH_PARENT, 1));

        // avatar
        avatarImage = new CloudImageView(context);
        avatarImage.setActualImageScaleType(ScalingUtils.ScaleType.CENTER);
        // The corner radius is half of the 64 side length, so the rounded corners meet in a
        // circle.
        avatarImage.setRound(AndroidUtilities.dp(64 / 2));
        addView(avatarImage, LayoutHelper.createLinear(
                64, 64, Gravity.CENTER_HORIZONTAL, 16, 8, 16, 8));
        avatarDrawable = new AvatarDrawable();

        // name
        nameView = new TextView(context);
        nameView.setTextColor(0xff212121);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        nameView.setSingleLine();
        nameView.setMaxLines(1);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        nameView.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(nameView, LayoutHelper.createLinear(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 16, 8, 16, 8));

        // information
        infoView = new TextView(context);
        infoView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        infoView.setTextColor(getResources().getColor(R.color.body_text_3));
        infoView.setMaxLines(1);
        infoView.setEllipsize(TextUtils.TruncateAt.END);
        infoView.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(infoView, LayoutHelper.createLinear(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f, Gravity.CENTER_HORIZONTAL, 16, 8, 16, 8));

        // divider
        majorDivider = new View(context);
        majorDivider.setBackgroundColor(0xfff0f0f0);
        majorDivider.setVisibility(GONE);
        addView(majorDivider, LayoutHelper.createLinear(
                ViewGroup.LayoutParams.MATCH_PARENT, 1));

        // information
        majorInfoView = new TextView(context);
        majorInfoView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        majorInfoView.setTextColor(getResources().getColor(R.color.body_text_3));
        majorInfoView.setMaxLines(3);
        majorInfoView.setEllipsize(TextUtils.TruncateAt.END);
        majorInfoView.setGravity(Gravity.CENTER_HORIZONTAL);
        majorInfoView.setVisibility(GONE);
        addView(majorInfoView, LayoutHelper.createLinear(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 16, 8, 16, 8));

        // Each button gets width 0 and weight 1.0 in this horizontal row, so two visible buttons
        // split it evenly and a single visible one fills it, since GONE children take no space.
        LinearLayout buttonView = new LinearLayout(context);
        buttonView.setOrientation(LinearLayout.HORIZONTAL);
        addView(buttonView, LayoutHelper.createLinear(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // actions
        videoConsultButton = new TextView(context);
        videoConsultButton.setTextColor(0xffffffff);
        videoConsultButton.setText("视频问诊");
        videoConsultButton.setVisibility(GONE);
        videoConsultButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        videoConsultButton.setSingleLine();
        videoConsultButton.setEllipsize(TextUtils.TruncateAt.END);
        videoConsultButton.setGravity(Gravity.CENTER);
        videoConsultButton.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(8), AndroidUtilities.dp(16), AndroidUtilities.dp(8));
        buttonView.addView(videoConsultButton, LayoutHelper.createLinear(
                0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        imageConsultButton = new TextView(context);
        imageConsultButton.setTextColor(0xffffffff);
        imageConsultButton.setText("图文问诊");
        imageConsultButton.setVisibility(GONE);
        imageConsultButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        imageConsultButton.setSingleLine();
        imageConsultButton.setEllipsize(TextUtils.TruncateAt.END);
        imageConsultButton.setGravity(Gravity.CENTER);
        imageConsultButton.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(8), AndroidUtilities.dp(16), AndroidUtilities.dp(8));
        buttonView.addView(imageConsultButton, LayoutHelper.createLinear(
                0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));

        // The subscription is made during construction, before setDelegate can possibly have run,
        // which is why delegate is looked up inside each click rather than captured here.
        RxViewAction.clickNoDouble(videoConsultButton)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        if (delegate != null) {
                            delegate.onVideoConsult();
                        }
                    }
                });
        RxViewAction.clickNoDouble(imageConsultButton)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        if (delegate != null) {
                            delegate.onImageConsult();
                        }
                    }
                });
    }

    /**
     * The approval text goes on a second line only when it is non-empty, e.g. status "S" with
     * approval "A" gives "S\nA", while a null or empty approval leaves "S". The approval model
     * then picks the buttons: 0 shows only imageConsultButton, 1 only videoConsultButton, 2 both,
     * and any other value hides both.
     */
    public void setValue(DoctorModule doctor) {
        String state = doctor.getStateText();
        String approveText = doctor.getApproveText();
        if (!TextUtils.isEmpty(approveText)) {
            state = state + "\n" + approveText;
        }
        bind(state,
                doctor.getAvatarUrl(),
                doctor.getDoctorName(),
                doctor.getInfo(),
                doctor.getMajorInfo());
        int approveModel = doctor.getApproveModel();
        boolean video = (approveModel == 1 || approveModel == 2);
        boolean image = (approveModel == 0 || approveModel == 2);
        updateButtons(video, image);
    }

    /**
     * Texts are set first, then the avatar is chosen: a non-empty avatarUrl becomes the image
     * path; otherwise a non-empty name produces a letter placeholder; if both are empty the avatar
     * is left as it was.
     */
    public void bind(String state, String avatarUrl, String name, String info, String majorInfo) {
        stateView.setText(state);
        nameView.setText(name);
        infoView.setText(info);
        if (!TextUtils.isEmpty(avatarUrl)) {
            avatarImage.setImagePath(avatarUrl);
        } else {
            if (!TextUtils.isEmpty(name)) {
                // Only the first character of the replaceTags result is kept, and its hashCode is
                // the drawable's key, so the same letter always yields the same key, e.g. "A"
                // hashes to 65.
                String shortName = TextFormatUtils.replaceTags(name, 31).toString().substring(0, 1);
                avatarDrawable.setInfo(shortName.hashCode(), shortName);
                avatarImage.setImagePath(null);
                avatarImage.setPlaceholderImage(avatarDrawable);
            }
        }

        // The extra-info text and its divider are shown or hidden together; null and "" both count
        // as empty and hide both.
        majorInfoView.setVisibility(TextUtils.isEmpty(majorInfo) ? GONE : VISIBLE);
        majorDivider.setVisibility(TextUtils.isEmpty(majorInfo) ? GONE : VISIBLE);
        majorInfoView.setText(majorInfo);
    }

    /**
     * Visibility is set for both buttons first, then backgrounds are chosen so the rounded bottom
     * corners fit the layout: together, the video button takes the bottom-left drawable and the
     * image button the bottom-right one; alone, either takes the drawable for the whole bottom
     * edge. A hidden button's background is not touched.
     */
    public void updateButtons(boolean video, boolean image) {
        videoConsultButton.setVisibility(video ? VISIBLE : GONE);
        imageConsultButton.setVisibility(image ? VISIBLE : GONE);
        if (video && image) {
            videoConsultButton.setBackgroundResource(R.drawable.background_radius_primary_bottom_left);
            imageConsultButton.setBackgroundResource(R.drawable.background_radius_orange_bottom_right);
        } else if (video) {
            videoConsultButton.setBackgroundResource(R.drawable.background_radius_primary_bottom);
        } else if (image) {
            imageConsultButton.setBackgroundResource(R.drawable.background_radius_orange_bottom);
        }
    }

    public void setDelegate(ActionDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Receives the two button actions; each method runs for a click that gets through
     * RxViewAction.clickNoDouble.
     */
    public interface ActionDelegate {
        public void onVideoConsult();

        public void onImageConsult();
    }
}
