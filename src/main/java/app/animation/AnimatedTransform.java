/*
 * Holds the keyframe animations for a layer's anchor point, position, scale, rotation, skew, skew
 * angle and three opacities, and turns their current values into an Android Matrix. The
 * constructor builds each animation from an AnimatableTransform and leaves null those the
 * transform lacks; applyValueCallback later fills or overrides them with value callbacks. A layer
 * registers the animations through addAnimationsToLayer and addUpdateListener, and setProgress
 * moves every present animation to one progress. getMatrix or getMatrixForProgress then reads the
 * values, and both reset and return the same shared Matrix, so each call overwrites what the
 * previous one returned.
 */
package app.animation;

import android.graphics.Matrix;
import android.graphics.PointF;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.FloatKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.SplitDimensionPathKeyframeAnimation;
import com.airbnb.lottie.model.animatable.AnimatableTransform;
import com.airbnb.lottie.model.layer.BaseLayer;
import com.airbnb.lottie.value.Keyframe;
import com.airbnb.lottie.value.LottieValueCallback;
import com.airbnb.lottie.value.ScaleXY;

import java.util.Collections;


public class AnimatedTransform {
    @Nullable
    private BaseKeyframeAnimation<?, PointF> position;
    @Nullable
    private BaseKeyframeAnimation<ScaleXY, ScaleXY> scale;
    @Nullable
    private BaseKeyframeAnimation<Float, Float> rotation;
    @Nullable
    private BaseKeyframeAnimation<?, Float> startOpacity;
    @Nullable
    private BaseKeyframeAnimation<?, Float> endOpacity;
    @Nullable
    private BaseKeyframeAnimation<Integer, Integer> opacity;
    @Nullable
    private BaseKeyframeAnimation<PointF, PointF> anchorPoint;
    /**
     * Unlike the fields above it has no nullable annotation, yet it is null when the transform has
     * no skew, and getMatrix then skips the whole skew step.
     */
    private FloatKeyframeAnimation skew;
    /**
     * Null when no skew angle exists; getMatrix then uses cosine 0 and sine 1, the same as a 0
     * degree angle.
     */
    private FloatKeyframeAnimation skewAngle;

    private final Matrix matrix = new Matrix();
    /**
     * The skew scratch matrices and value array are allocated when a skew animation exists at
     * construction, or when a skew value callback adds one; otherwise they stay null.
     */
    private Matrix skewMatrixA;
    private Matrix skewMatrixB;
    private Matrix skewMatrixC;
    private float[] skewValues;

    /**
     * Creates one animation per property the transform defines; skew and skew angle are cast to
     * FloatKeyframeAnimation because getMatrix reads them with getFloatValue.
     */
    public AnimatedTransform(AnimatableTransform transform) {
        anchorPoint = transform.getAnchorPoint() == null ? null : transform.getAnchorPoint().createAnimation();
        position = transform.getPosition() == null ? null : transform.getPosition().createAnimation();

        scale = transform.getScale() == null ? null : transform.getScale().createAnimation();
        rotation = transform.getRotation() == null ? null : transform.getRotation().createAnimation();

        skew = transform.getSkew() == null ? null : (FloatKeyframeAnimation) transform.getSkew().createAnimation();
        // The scratch matrices are allocated exactly when skew is non-null, because getMatrix uses
        // them with no null check of its own.
        if(skew != null) {
            skewMatrixA = new Matrix();
            skewMatrixB = new Matrix();
            skewMatrixC = new Matrix();
            skewValues = new float[9];
        } else {
            skewMatrixA = null;
            skewMatrixB = null;
            skewMatrixC = null;
            skewValues = null;
        }
        skewAngle = transform.getSkewAngle() == null ? null : (FloatKeyframeAnimation) transform.getSkewAngle().createAnimation();

        // opacity keeps its default null when absent, while the other two opacities are set to
        // null explicitly; the result is the same.
        if (transform.getOpacity() != null) {
            opacity = transform.getOpacity().createAnimation();
        }
        if (transform.getStartOpacity() != null) {
            startOpacity = transform.getStartOpacity().createAnimation();
        } else {
            startOpacity = null;
        }
        if (transform.getEndOpacity() != null) {
            endOpacity = transform.getEndOpacity().createAnimation();
        } else {
            endOpacity = null;
        }
    }

    /**
     * Zeros all nine entries so each matrix built in getMatrix starts from a blank array;
     * skewValues is allocated whenever skew is non-null.
     */
    private void clearSkewValues() {
        for (int i = 0; i < 9; i++) {
            skewValues[i] = 0;
        }
    }

    /**
     * Passes all nine animation fields to the layer as they are at the time of the call, null ones
     * included.
     */
    public void addAnimationsToLayer(BaseLayer layer) {
        layer.addAnimation(opacity);
        layer.addAnimation(startOpacity);
        layer.addAnimation(endOpacity);
        layer.addAnimation(anchorPoint);
        layer.addAnimation(position);
        layer.addAnimation(scale);
        layer.addAnimation(rotation);
        layer.addAnimation(skew);
        layer.addAnimation(skewAngle);
    }

    /**
     * Registers the same listener on each present animation; an animation that applyValueCallback
     * creates later does not get it unless this is called again.
     */
    public void addUpdateListener(BaseKeyframeAnimation.AnimationListener listener) {
        if (opacity != null) {
            opacity.addUpdateListener(listener);
        }
        if (startOpacity != null) {
            startOpacity.addUpdateListener(listener);
        }
        if (endOpacity != null) {
            endOpacity.addUpdateListener(listener);
        }
        if (anchorPoint != null) {
            anchorPoint.addUpdateListener(listener);
        }
        if (position != null) {
            position.addUpdateListener(listener);
        }
        if (scale != null) {
            scale.addUpdateListener(listener);
        }
        if (rotation != null) {
            rotation.addUpdateListener(listener);
        }
        if (skew != null) {
            skew.addUpdateListener(listener);
        }
        if (skewAngle != null) {
            skewAngle.addUpdateListener(listener);
        }
    }

    /**
     * Attaches a value callback to the animation for the given property, creating a
     * callback-backed animation with a default when the field is null: a (0,0) point, a new
     * ScaleXY, rotation 0, opacity 100, start and end opacity 100f. Returns true when the property
     * was handled. POSITION_X and POSITION_Y are handled only when position is a split-dimension
     * animation; otherwise they match no branch and the method returns false.
     */
    @SuppressWarnings("ConstantConditions")
    public <T> boolean applyValueCallback(T property, @Nullable LottieValueCallback<T> callback) {
        if (property == LottieProperty.TRANSFORM_ANCHOR_POINT) {
            if (anchorPoint == null) {
                anchorPoint = new ValueCallbackKeyframeAnimation<>(callback, new PointF());
            } else {
                anchorPoint.setValueCallback((LottieValueCallback<PointF>) callback);
            }
        } else if (property == LottieProperty.TRANSFORM_POSITION) {
            if (position == null) {
                position = new ValueCallbackKeyframeAnimation<>(callback, new PointF());
            } else {
                position.setValueCallback((LottieValueCallback<PointF>) callback);
            }
        } else if (property == LottieProperty.TRANSFORM_POSITION_X &&
                position instanceof SplitDimensionPathKeyframeAnimation) {
            ((SplitDimensionPathKeyframeAnimation) position).setXValueCallback((LottieValueCallback) callback);
        } else if (property == LottieProperty.TRANSFORM_POSITION_Y &&
                position instanceof SplitDimensionPathKeyframeAnimation) {
            ((SplitDimensionPathKeyframeAnimation) position).setYValueCallback((LottieValueCallback) callback);
        } else if (property == LottieProperty.TRANSFORM_SCALE) {
            if (scale == null) {
                scale = new ValueCallbackKeyframeAnimation<>(callback, new ScaleXY());
            } else {
                scale.setValueCallback((LottieValueCallback<ScaleXY>) callback);
            }
        } else if (property == LottieProperty.TRANSFORM_ROTATION) {
            if (rotation == null) {
                rotation = new ValueCallbackKeyframeAnimation<>(callback, 0f);
            } else {
                rotation.setValueCallback((LottieValueCallback<Float>) callback);
            }
        } else if (property == LottieProperty.TRANSFORM_OPACITY) {
            if (opacity == null) {
                opacity = new ValueCallbackKeyframeAnimation<>(callback, 100);
            } else {
                opacity.setValueCallback((LottieValueCallback<Integer>) callback);
            }
        } else if (property == LottieProperty.TRANSFORM_START_OPACITY) {
            if (startOpacity == null) {
                startOpacity = new ValueCallbackKeyframeAnimation<>(callback, 100f);
            } else {
                startOpacity.setValueCallback((LottieValueCallback<Float>) callback);
            }
        } else if (property == LottieProperty.TRANSFORM_END_OPACITY) {
            if (endOpacity == null) {
                endOpacity = new ValueCallbackKeyframeAnimation<>(callback, 100f);
            } else {
                endOpacity.setValueCallback((LottieValueCallback<Float>) callback);
            }
        } else if (property == LottieProperty.TRANSFORM_SKEW) {
            // Skew gets one constant keyframe of 0 plus the scratch matrices, since getMatrix
            // needs both once skew is non-null; the callback then supplies the value.
            if (skew == null) {
                skew = new FloatKeyframeAnimation(Collections.singletonList(new Keyframe<>(0f)));
                skewMatrixA = new Matrix();
                skewMatrixB = new Matrix();
                skewMatrixC = new Matrix();
                skewValues = new float[9];
            }
            skew.setValueCallback((LottieValueCallback<Float>) callback);
        } else if (property == LottieProperty.TRANSFORM_SKEW_ANGLE) {
            // A 0 degree angle yields the same cosine 0 and sine 1 that getMatrix uses when the
            // angle is absent.
            if (skewAngle == null) {
                skewAngle = new FloatKeyframeAnimation(Collections.singletonList(new Keyframe<>(0f)));
            }
            skewAngle.setValueCallback((LottieValueCallback<Float>) callback);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Null when the transform had no end opacity and no callback set one.
     */
    public BaseKeyframeAnimation<?, Float> getEndOpacity() {
        return endOpacity;
    }

    /**
     * Each step pre-multiplies, so a point meets them in reverse order: the anchor point is
     * subtracted first, then come scale, skew and rotation, and the position is added last. For
     * example, anchor (50,50) and position (100,100) with nothing else map the point (50,50) to
     * (0,0) and then to (100,100), so the anchor lands on the position.
     */
    public Matrix getMatrix() {
        matrix.reset();
        if (position != null) {
            PointF position = this.position.getValue();
            // A null value or a zero offset adds no translation.
            if (position != null && (position.x != 0 || position.y != 0)) {
                matrix.preTranslate(position.x, position.y);
            }
        }
        if (rotation != null) {
            float rotation;
            // A callback-backed rotation gives its value through getValue; a keyframed rotation is
            // read as a primitive float.
            if (this.rotation instanceof ValueCallbackKeyframeAnimation) {
                rotation = this.rotation.getValue();
            } else {
                rotation = ((FloatKeyframeAnimation) this.rotation).getFloatValue();
            }
            if (rotation != 0) {
                matrix.preRotate(rotation);
            }
        }
        if (skew != null) {
            // Rotate onto the skew axis, shear, then rotate back.
            float skewCos = skewAngle == null ? 0 : (float) Math.cos(Math.toRadians(-skewAngle.getFloatValue() + 90));
            float skewSin = skewAngle == null ? 1 : (float) Math.sin(Math.toRadians(-skewAngle.getFloatValue() + 90));

            // The shear factor is the tangent of the skew in degrees: 45 gives 1, so the middle
            // matrix adds 1 times x to y.
            float skew = (float) Math.tan(Math.toRadians(this.skew.getFloatValue()));

            // Matrix A uses the cosine and sine of 90 minus the skew angle; with angle 0 its
            // values are c=0, s=1, sending (x,y) to (y,-x).
            clearSkewValues();
            skewValues[0] = skewCos;
            skewValues[1] = skewSin;
            skewValues[3] = -skewSin;
            skewValues[4] = skewCos;
            skewValues[8] = 1;
            skewMatrixA.setValues(skewValues);

            clearSkewValues();
            skewValues[0] = 1;
            skewValues[3] = skew;
            skewValues[4] = 1;
            skewValues[8] = 1;
            skewMatrixB.setValues(skewValues);

            // Matrix C has the sine terms with opposite signs, which makes it the inverse rotation
            // of A.
            clearSkewValues();
            skewValues[0] = skewCos;
            skewValues[1] = -skewSin;
            skewValues[3] = skewSin;
            skewValues[4] = skewCos;
            skewValues[8] = 1;
            skewMatrixC.setValues(skewValues);

            // preConcat multiplies on the right, leaving skewMatrixC as C times B times A, so A
            // acts first. These calls overwrite B and C, which is why all three are rebuilt from
            // skewValues on every call.
            skewMatrixB.preConcat(skewMatrixA);
            skewMatrixC.preConcat(skewMatrixB);
            matrix.preConcat(skewMatrixC);
        }
        if (scale != null) {
            ScaleXY scale = this.scale.getValue();
            // A scale of exactly 1 on both axes adds nothing and is skipped.
            if (scale.getScaleX() != 1 || scale.getScaleY() != 1) {
                matrix.preScale(scale.getScaleX(), scale.getScaleY());
            }
        }
        if (anchorPoint != null) {
            PointF anchorPoint = this.anchorPoint.getValue();
            if (anchorPoint.x != 0 || anchorPoint.y != 0) {
                matrix.preTranslate(-anchorPoint.x, -anchorPoint.y);
            }
        }
        return matrix;
    }

    // Position and rotation scale linearly with progress, scale exponentially.
    public Matrix getMatrixForProgress(float progress) {
        // For example, position (100,0), scale 4 and rotation 90 at progress 0.5 give a
        // translation of (50,0), a scale of 4^0.5 = 2 and a 45 degree turn about the anchor point,
        // or about (0,0) without one. Progress 0 yields the identity and 1 the full values; skew
        // and opacity play no part here.
        PointF position = this.position == null ? null : this.position.getValue();
        ScaleXY scale = this.scale == null ? null : this.scale.getValue();
        // Translation, scale and rotation are each pre-multiplied, so a point is rotated first and
        // translated last.
        matrix.reset();
        if (position != null) {
            matrix.preTranslate(position.x * progress, position.y * progress);
        }
        if (scale != null) {
            double multiplyFactor = Math.pow(scale.getScaleX(), progress);
            double multiplyFactorY = Math.pow(scale.getScaleY(), progress);
            matrix.preScale((float) multiplyFactor, (float) multiplyFactorY);
        }
        if (rotation != null) {
            float rotation = this.rotation.getValue();
            PointF anchorPoint = this.anchorPoint == null ? null : this.anchorPoint.getValue();
            matrix.preRotate(rotation * progress, anchorPoint == null ? 0 : anchorPoint.x, anchorPoint == null ? 0 : anchorPoint.y);
        }
        return matrix;
    }

    /**
     * Null when neither the transform nor a callback supplied an opacity.
     */
    public BaseKeyframeAnimation<?, Integer> getOpacity() {
        return opacity;
    }

    @Nullable
    public BaseKeyframeAnimation<?, Float> getStartOpacity() {
        return startOpacity;
    }

    /**
     * Moves each present animation to the same progress; the matrix getters read the values this
     * produces, so it must run before they are called.
     */
    public void setProgress(float progress) {
        if (opacity != null) {
            opacity.setProgress(progress);
        }
        if (startOpacity != null) {
            startOpacity.setProgress(progress);
        }
        if (endOpacity != null) {
            endOpacity.setProgress(progress);
        }
        if (anchorPoint != null) {
            anchorPoint.setProgress(progress);
        }
        if (position != null) {
            position.setProgress(progress);
        }
        if (scale != null) {
            scale.setProgress(progress);
        }
        if (rotation != null) {
            rotation.setProgress(progress);
        }
        if (skew != null) {
            skew.setProgress(progress);
        }
        if (skewAngle != null) {
            skewAngle.setProgress(progress);
        }
    }
}
