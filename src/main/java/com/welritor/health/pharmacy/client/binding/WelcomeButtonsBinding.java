/*
 * Abstract holder for a screen with login and switch-account buttons and up to three images. A
 * subclass maps them from its layout and passes them to the constructor, which keeps them in final
 * public fields.
 */
package com.welritor.health.pharmacy.client.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

/**
 * 开机图片按钮绑定功能
 */
public abstract class WelcomeButtonsBinding extends ViewDataBinding{
    public final Button loginButton;

    public final Button switchAccountButton;

    public final ImageView welcomeImage;

    /**
     * WelcomeBinding passes null for this field and for tertiaryImage, so check before use.
     */
    public final ImageView secondaryImage;
    public final ImageView tertiaryImage;
    /**
     * localFieldCount goes on to ViewDataBinding unchanged.
     */
    protected WelcomeButtonsBinding(DataBindingComponent bindingComponent, View rootView, int localFieldCount,
                                    Button loginButton,
                                    Button switchAccountButton,
                                    ImageView welcomeImage,
                                    ImageView secondaryImage,
                                    ImageView tertiaryImage) {
        super(bindingComponent, rootView, localFieldCount);
        this.loginButton = loginButton;
        this.switchAccountButton=switchAccountButton;
        this.welcomeImage = welcomeImage;
        this.secondaryImage = secondaryImage;
        this.tertiaryImage=tertiaryImage;
    }
}
