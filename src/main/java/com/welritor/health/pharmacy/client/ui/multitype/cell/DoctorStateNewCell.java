/*
 * Builds a card variant of the doctor cell: a queue-count line, a round avatar with a status dot
 * and label to its right, name and info on one row, one line of extra details, and two action
 * buttons at the bottom. setValue reads a DoctorModule, passes the queue count, avatar URL, state
 * and texts to bind, and maps the approval model to button visibility through updateButtons. bind
 * builds the highlighted queue sentence through setQueuePerson, loads the avatar with Glide and
 * tints the status dot from the state. Button clicks go to the ActionDelegate last given to
 * setDelegate.
 */
package com.welritor.health.pharmacy.client.ui.multitype.cell;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.drawable.ScalingUtils;
import com.welritor.android.AndroidUtilities;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.health.pharmacy.client.R;
import com.welritor.health.pharmacy.client.module.DoctorModule;
import com.welritor.images.ui.CloudImageView;

import rx.functions.Action1;

public class DoctorStateNewCell extends CardView {

    private TextView queueView;
    private TextView onlineStatusView;
    private CloudImageView avatarImage;
    private TextView infoView;
    private TextView majorInfoView;
    private TextView nameView;
    /**
     * Text size in sp for the queue line and the status label.
     */
    private int textSize = 13;
    /**
     * Colour used as the text colour of the queue, status, info and extra-info labels. Field
     * initialisers run after the CardView constructor returns but before initView, so both this
     * field and textSize are ready when initView reads them.
     */
    private int dividerColor = getResources().getColor(R.color.card_divider_dark);
    private ImageView statusDot;
    private TextView videoConsultButton;
    private TextView imageConsultButton;
    private ActionDelegate delegate;

    public DoctorStateNewCell(Context context) {
        super(context);
        initView(context);
    }

    public DoctorStateNewCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DoctorStateNewCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * All content sits in one vertical container that fills the card and centres its rows
     * horizontally; the card itself holds only that container.
     */
    private void initView(Context context) {
        // container
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(container, LayoutHelper.createFrame(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        // queue information
        queueView = new TextView(context);
        queueView.setMaxLines(1);
        queueView.setEllipsize(TextUtils.TruncateAt.END);
        queueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        queueView.setTextColor(dividerColor);
        queueView.setGravity(Gravity.CENTER_HORIZONTAL);
        container.addView(queueView, LayoutHelper.createLinear(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 20, 0, 0));

        // avatar + status
        RelativeLayout avatarContainer = new RelativeLayout(context);
        container.addView(avatarContainer, LayoutHelper.createLinear(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 20, 0, 0));
        {
            // avatar
            avatarImage = new CloudImageView(context);
            // The avatar needs an id because the status group is placed with RIGHT_OF against it;
            // without the id, that rule has no anchor.
            avatarImage.setId(R.id.doctorlist_item_avatar);
            avatarImage.setActualImageScaleType(ScalingUtils.ScaleType.CENTER);
            avatarImage.setRound(AndroidUtilities.dp(72 / 2));
            RelativeLayout.LayoutParams l = LayoutHelper.createRelative(72, 72);
            // Centring the avatar in the full-width row keeps it on the card's centre line, with
            // the status group hanging off to its right instead of pushing it aside.
            l.addRule(RelativeLayout.CENTER_IN_PARENT);
            avatarContainer.addView(avatarImage, l);

            // status
            LinearLayout statusContainer = new LinearLayout(context);
            statusContainer.setOrientation(LinearLayout.HORIZONTAL);
            statusContainer.setGravity(Gravity.CENTER_VERTICAL);
            l = LayoutHelper.createRelative(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 10, 0, 0, 0);
            l.addRule(RelativeLayout.RIGHT_OF, avatarImage.getId());
            avatarContainer.addView(statusContainer, l);
            {
                // The dot's image is set in setValue and its tint in bind.
                statusDot = new ImageView(context);
                statusDot.setScaleType(ImageView.ScaleType.CENTER);
                statusContainer.addView(statusDot, LayoutHelper.createLinear(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                onlineStatusView = new TextView(context);
                onlineStatusView.setMaxLines(1);
                onlineStatusView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                onlineStatusView.setTextColor(dividerColor);
                statusContainer.addView(onlineStatusView, LayoutHelper.createLinear(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 5, 0, 0, 0));
            }
        }

        // name + Info
        {
            // Name and info share one centred row, with info placed 10 to the right of the name;
            // only info is capped to one ellipsized line.
            LinearLayout nameContainer = new LinearLayout(context);
            nameContainer.setOrientation(LinearLayout.HORIZONTAL);
            nameContainer.setGravity(Gravity.CENTER_HORIZONTAL);
            container.addView(nameContainer, LayoutHelper.createLinear(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 20, 0, 0));

            nameView = new TextView(context);
            nameView.setTextColor(getResources().getColor(R.color.black));
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            nameContainer.addView(nameView, LayoutHelper.createLinear(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            infoView = new TextView(context);
            infoView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            infoView.setTextColor(dividerColor);
            infoView.setMaxLines(1);
            infoView.setEllipsize(TextUtils.TruncateAt.END);
            nameContainer.addView(infoView, LayoutHelper.createLinear(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 10, 0, 0, 0));
        }

        // major information
        {
            majorInfoView = new TextView(context);
            majorInfoView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            majorInfoView.setTextColor(dividerColor);
            majorInfoView.setGravity(Gravity.CENTER_HORIZONTAL);
            majorInfoView.setMaxLines(1);
            majorInfoView.setEllipsize(TextUtils.TruncateAt.END);
            container.addView(majorInfoView, LayoutHelper.createLinear(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 10, 0, 0));
        }

        // actions
        {
            LinearLayout buttonContainer = new LinearLayout(context);
            buttonContainer.setOrientation(LinearLayout.HORIZONTAL);
            container.addView(buttonContainer, LayoutHelper.createLinear(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 45, 0, 0));
            // Both buttons get width 0 and weight 1.0 in this horizontal row, so they split the
            // width when both show and one fills it alone; they stay GONE until updateButtons
            // runs.
            videoConsultButton = new TextView(context);
            videoConsultButton.setTextColor(0xffffffff);
            videoConsultButton.setText("视频问诊");
            videoConsultButton.setVisibility(GONE);
            videoConsultButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            videoConsultButton.setSingleLine();
            videoConsultButton.setEllipsize(TextUtils.TruncateAt.END);
            videoConsultButton.setGravity(Gravity.CENTER);
            videoConsultButton.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(8), AndroidUtilities.dp(16), AndroidUtilities.dp(8));

            buttonContainer.addView(videoConsultButton, LayoutHelper.createLinear(
                    0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            imageConsultButton = new TextView(context);
            // Same colour value as the highlighted count in setQueuePerson.
            imageConsultButton.setTextColor(0xff2f8cc9);
            imageConsultButton.setText("图文问诊");
            imageConsultButton.setVisibility(GONE);
            imageConsultButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            imageConsultButton.setSingleLine();
            imageConsultButton.setEllipsize(TextUtils.TruncateAt.END);
            imageConsultButton.setGravity(Gravity.CENTER);
            imageConsultButton.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(8), AndroidUtilities.dp(16), AndroidUtilities.dp(8));
            buttonContainer.addView(imageConsultButton, LayoutHelper.createLinear(
                    0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        }
        // delegate is read on each click because setDelegate can only be called after this
        // constructor returns; with no delegate the click is ignored.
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
     * The dot image is reset on every call before bind tints it. The approval model maps 0 to the
     * image button only, 1 to the video button only, 2 to both, and any other value to neither,
     * e.g. 2 gives video = true and image = true.
     */
    public void setValue(DoctorModule doctor) {
        statusDot.setImageResource(R.drawable.round_point_white);
        int state = doctor.getState();
        bind(doctor.getApproveCount(),
                doctor.getAvatarUrl(),
                doctor.getStateText(),
                state,
                doctor.getDoctorName(),
                doctor.getInfo(),
                doctor.getMajorInfo());

        int approveModel = doctor.getApproveModel();
        boolean video = (approveModel == 1 || approveModel == 2);
        boolean image = (approveModel == 0 || approveModel == 2);
        updateButtons(video, image);
    }

    public void bind(int queueCount, String avatarUrl, String queueStatus, int state, String
            name, String info, String majorInfo) {
        setQueuePerson(queueCount);
        // Glide loads the avatar with a circle crop and shows R.drawable.avatar_default while the
        // request is pending.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new CircleCrop());
        requestOptions.placeholder(R.drawable.avatar_default);
        Glide.with(this)
                .load(avatarUrl)
                .apply(requestOptions)
                .into(avatarImage);
        this.nameView.setText(name);
        this.infoView.setText(info);
        this.majorInfoView.setText(majorInfo);
        statusDot.clearColorFilter();
        // Only state 1 gets the teal tint and the first label; every other value, such as 0 or -1,
        // gets the red tint and the second label.
        if (state == 1) {
            statusDot.setColorFilter(getResources().getColor(R.color.home_teal_02));
            onlineStatusView.setText("在线");
        } else {
            statusDot.setColorFilter(getResources().getColor(R.color.red_50));
            onlineStatusView.setText("离线");
        }
    }

    /**
     * Builds the queue sentence as a fixed prefix, the count, then a fixed suffix, and colours
     * only the count. The span runs from the prefix length to the builder length right after the
     * count is appended, so with a prefix of length p a count of 12 is coloured from p to p + 2.
     * SPAN_EXCLUSIVE_EXCLUSIVE keeps the suffix appended afterwards out of the coloured range.
     */
    private void setQueuePerson(int queuePerson) {
        ForegroundColorSpan span = new ForegroundColorSpan(0xff2f8cc9);
        SpannableStringBuilder spannable = new SpannableStringBuilder("前面还有");
        {
            int length = spannable.length();
            // Decimal text of the count, so a count of 0 still prints "0" and the line is always
            // filled.
            String message = queuePerson + "";
            spannable.append(message);
            spannable.setSpan(span, length, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        spannable.append("名用户咨询");
        queueView.setText(spannable);
    }

    public void setDelegate(ActionDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Backgrounds here are plain colour resources: the video button always uses text_primary and
     * the image button always uses blue_50, whether shown together or alone; only visible buttons
     * have their background set.
     */
    public void updateButtons(boolean video, boolean image) {
        videoConsultButton.setVisibility(video ? VISIBLE : GONE);
        imageConsultButton.setVisibility(image ? VISIBLE : GONE);
        if (video && image) {
            videoConsultButton.setBackgroundResource(R.color.text_primary);
            imageConsultButton.setBackgroundResource(R.color.blue_50);
        } else if (video) {
            videoConsultButton.setBackgroundResource(R.color.text_primary);
        } else if (image) {
            imageConsultButton.setBackgroundResource(R.color.blue_50);
        }
    }

    /**
     * Declared separately from DoctorStateCell.ActionDelegate, so an implementation of one
     * interface does not satisfy the other.
     */
    public interface ActionDelegate {
        public void onVideoConsult();

        public void onImageConsult();
    }
}
