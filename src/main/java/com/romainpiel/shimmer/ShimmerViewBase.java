package com.romainpiel.shimmer;

/**
 * A view that Shimmer can sweep: Shimmer.AnimationStarter animates its "gradientX" property and
 * switches shimmering on and off around the sweep.
 */
public interface ShimmerViewBase {
    float getGradientX();

    void setGradientX(float gradientX);

    boolean isShimmering();

    void setShimmering(boolean shimmering);

    boolean isSetUp();

    void setAnimationSetupCallback(ShimmerViewHelper.AnimationSetupCallback callback);
}
