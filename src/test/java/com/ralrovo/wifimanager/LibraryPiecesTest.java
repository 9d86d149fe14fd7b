/*
 * Checks Java copies of Kotlin ranges and Random, three activity result contracts, and
 * AnimatedTransform built on Lottie's AnimatableTransform. Each test stands alone. The range test
 * collects progressions through the list helper and compares exact sequences, including the error
 * cases. The contract tests call the contracts directly, with no activity launched.
 */
package com.ralrovo.wifimanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.app.PendingIntent;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.graphics.PointF;

import androidx.activity.result.IntentSenderRequest;

import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.animatable.AnimatableTransform;
import com.airbnb.lottie.value.LottieValueCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.animation.AnimatedTransform;
import app.random.Random;
import app.ranges.IntProgression;
import app.ranges.IntRange;
import app.ranges.RangesKt;
import result.contract.RequestMultiplePermissions;
import result.contract.StartActivityForResult;
import result.contract.StartIntentSenderForResult;

/** The copies of Kotlin ranges and random, the result contracts and Lottie's transform. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {

    /**
     * Collects a progression by iterating over it, so the assertions see the exact order and the
     * last element reached.
     */
    private static List<Integer> list(IntProgression progression) {
        List<Integer> values = new ArrayList<>();
        for (int value : progression) {
            values.add(value);
        }
        return values;
    }

    @Test
    public void progressionsStopOnTheLastReachableElement() {
        // From 1 with step 4 the values are 1, 5 and 9; the next one, 13, is past 10, so 9 is the
        // last. downTo 10 with step 3 gives 10, 7, 4, 1. until(3, 5) leaves out 5.
        assertEquals(List.of(1, 5, 9), list(RangesKt.step(new IntRange(1, 10), 4)));
        assertEquals(List.of(10, 7, 4, 1), list(RangesKt.step(RangesKt.downTo(10, 1), 3)));
        assertEquals(List.of(3, 4), list(RangesKt.until(3, 5)));
        // An exclusive end of Integer.MIN_VALUE has no inclusive end below it. The range must come
        // out empty instead of wrapping round to a huge range.
        assertTrue(RangesKt.until(3, Integer.MIN_VALUE).isEmpty());
        // EMPTY compares equal to 5..1, a range whose start lies past its end.
        assertEquals(new IntRange(5, 1), IntRange.Companion.getEMPTY());
        try {
            // A zero step must throw IllegalArgumentException. The AssertionError raised if the
            // call returns is not caught by that catch.
            RangesKt.step(new IntRange(1, 10), 0);
            throw new AssertionError("a zero step was taken");
        } catch (IllegalArgumentException expected) {
            // steps must be positive
        }
        try {
            // The minimum 9 lies above the maximum 1.
            RangesKt.coerceIn(5, 9, 1);
            throw new AssertionError("coerced into an empty range");
        } catch (IllegalArgumentException expected) {
            // inverted bounds
        }
    }

    @Test
    public void defaultRandomSurvivesSerializationAsTheSameInstance() throws Exception {
        // The default instance is used once before it is written out. assertSame then checks by
        // identity that reading it back yields that very object, not a copy.
        Random.Default.nextInt();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(Random.Default);
        Object back = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertSame(Random.Default, back);
    }

    @Test
    public void permissionContractAnswersAtOnceOrParsesTheResult() {
        RequestMultiplePermissions contract = new RequestMultiplePermissions();
        String[] wanted = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        // While the permissions are not granted, null means there is no answer without launching.
        // Once both are granted, the synchronous answer holds both entries.
        assertNull(contract.getSynchronousResult(TestDevice.context(), wanted));
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(wanted);
        assertEquals(2, contract.getSynchronousResult(TestDevice.context(), wanted).getValue().size());

        // The grant results follow the order of the requested permissions, so CAMERA is granted
        // and RECORD_AUDIO is denied.
        Intent answer = contract.createIntent(TestDevice.context(), wanted)
                .putExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS",
                        new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        Map<String, Boolean> result = contract.parseResult(Activity.RESULT_OK, answer);
        assertTrue(result.get(Manifest.permission.CAMERA));
        assertEquals(false, result.get(Manifest.permission.RECORD_AUDIO));
        // A cancelled result gives an empty map even though the intent still carries grant
        // results.
        assertTrue(contract.parseResult(Activity.RESULT_CANCELED, answer).isEmpty());
    }

    @Test
    public void activityAndSenderContractsPassTheirRequestAndResult() {
        Intent target = new Intent("example.OPEN");
        // The given intent passes through as the same object, and parseResult wraps the result
        // code.
        assertSame(target, new StartActivityForResult().createIntent(TestDevice.context(), target));
        assertEquals(Activity.RESULT_OK, new StartActivityForResult().parseResult(Activity.RESULT_OK, target).getResultCode());
        IntentSenderRequest request = new IntentSenderRequest.Builder(PendingIntent.getActivity(TestDevice.context(), 0,
                target, PendingIntent.FLAG_IMMUTABLE)).build();
        // The sender request travels in the INTENT_SENDER_REQUEST extra. On the way back, the
        // returned intent is kept as data even when the result is RESULT_CANCELED.
        Intent sender = new StartIntentSenderForResult().createIntent(TestDevice.context(), request);
        assertNotNull(sender.getParcelableExtra("androidx.activity.result.contract.extra.INTENT_SENDER_REQUEST"));
        assertEquals(target, new StartIntentSenderForResult().parseResult(Activity.RESULT_CANCELED, target).getData());
    }

    @Test
    public void transformTakesValueCallbacksForItsProperties() {
        AnimatedTransform transform = new AnimatedTransform(new AnimatableTransform());
        // true means the property was handled. Opacity then reads back as the callback's 40.
        assertTrue(transform.applyValueCallback(LottieProperty.TRANSFORM_OPACITY, new LottieValueCallback<>(40)));
        assertNotNull(transform.getOpacity());
        assertEquals(40, (int) transform.getOpacity().getValue());
        // The split position keys need a split position animation.
        assertEquals(false, transform.applyValueCallback(LottieProperty.TRANSFORM_POSITION_X, new LottieValueCallback<>(1f)));
        // A position of (10, 20) moves the matrix by that much.
        transform.applyValueCallback(LottieProperty.TRANSFORM_POSITION, new LottieValueCallback<>(new PointF(10, 20)));
        // getValues fills nine entries. MTRANS_X and MTRANS_Y index the translation, which is
        // compared within 0.001.
        float[] values = new float[9];
        transform.getMatrix().getValues(values);
        assertEquals(10f, values[Matrix.MTRANS_X], 0.001f);
        assertEquals(20f, values[Matrix.MTRANS_Y], 0.001f);
        // A skew given by callback to a transform built without one shears the matrix.
        transform.applyValueCallback(LottieProperty.TRANSFORM_SKEW, new LottieValueCallback<>(45f));
        transform.getMatrix().getValues(values);
        // A 45 degree skew leaves a non-zero MSKEW_X entry, whereas a matrix with no skew would
        // have 0 there.
        assertNotEquals(0f, values[Matrix.MSKEW_X], 0.001f);
    }
}
