package app.animation;

import com.airbnb.lottie.value.LottieValueCallback;

/** A keyframe animation driven only by a value callback of any type, starting from value. */
class ValueCallbackKeyframeAnimation<K, A> extends com.airbnb.lottie.animation.keyframe.ValueCallbackKeyframeAnimation<K, A> {

    @SuppressWarnings("unchecked")
    ValueCallbackKeyframeAnimation(LottieValueCallback<?> valueCallback, A valueCallbackValue) {
        super((LottieValueCallback<A>) valueCallback, valueCallbackValue);
    }
}
