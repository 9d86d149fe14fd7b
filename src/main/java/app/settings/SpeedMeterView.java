/*
 * Draws a speed gauge needle as one white line from a pivot near the bottom centre of a
 * primary-coloured view. updateSpeed maps a speed to an angle on a piecewise linear scale, stores
 * it in angle and invalidates the view. onDraw then draws the needle at that stored angle.
 */
package app.settings;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.microapp.fivegconverter.R;

public class SpeedMeterView extends View {

    private final Paint p;
    /** The needle's angle: 0 points left, 90 up and 180 right. */
    private float angle;

    public SpeedMeterView(Context context) {
        super(context);
        setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        p = new Paint();
        p.setColor(Color.WHITE);
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.FILL);
        p.setStrokeCap(Paint.Cap.ROUND);
        // Text size is 25 times display density, so 75 px at density 3. The stroke is 4 × density,
        // which is 12 px there.
        float TEXT_SIZE_SP = 25;
        float pixelDesity = getResources().getDisplayMetrics().density;
        TEXT_SIZE_SP *= pixelDesity;
        int TextsizePixel = (int) TEXT_SIZE_SP;
        p.setTextSize(TextsizePixel);
        p.setStrokeWidth(4 * pixelDesity);
    }




    // Maps the speed piecewise linearly onto the needle angle
    private float calculateAngleOfDeviation(float currentSpeed)
    {
        // Each slope is the segment's angle span over its speed span: 60/1024, 60/4096, 30/5120
        // and 30/10240. For example, 3072 gives 60 + 2048 × 0.0146484375 = 90, pointing straight
        // up. Speeds above 20480 go past 180°, capping at 180 + 30000 × 0.0029296875 ≈ 267.9°.
        float angleOfDeviation;
        // The segments join without jumps: 1024 gives 60°, 5120 gives 120°, 10240 gives 150°,
        // 20480 gives 180° and 50480 or more gives the top of the last segment.
        if (currentSpeed <=1024){
            angleOfDeviation =  ((float)currentSpeed) * 0.05859375f;
        }else if (currentSpeed > 1024 && currentSpeed<=5120) {
            angleOfDeviation = 60f + (((float) currentSpeed - 1024f) *  0.0146484375f);
        }else if (currentSpeed > 5120 && currentSpeed<=10240) {
            angleOfDeviation = 120f + (((float) currentSpeed - 5120f) *  0.005859375f);
        }else if (currentSpeed > 10240 && currentSpeed<=20480) {
            angleOfDeviation = 150f + (((float) currentSpeed - 10240f) *  0.0029296875f);
        }else if (currentSpeed > 20480 && currentSpeed<=50480) {
            angleOfDeviation = 180f + (((float) currentSpeed - 20480f) *  0.0029296875f);
        }
        else{
            angleOfDeviation =  180f + ((50480f - 20480f) *  0.0029296875f);
        }
        return angleOfDeviation;
    }

    public void updateSpeed(float currentSpeed,String units)
    {
        final float angleOfDeviation=calculateAngleOfDeviation(currentSpeed);
        angle = angleOfDeviation;

        Log.d("SpeedMeter", "Test calculateAngleOfDeviation..."+currentSpeed +"  "+angleOfDeviation);
        // invalidate makes onDraw run again, which redraws the needle with the new angle.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The pivot sits at 85% of the height, and the needle is 90% of the smaller of the
        // half-width and that height. Subtracting the cosine makes 0° point left. Subtracting the
        // sine makes 90° point up, because screen y grows downward.
        float cx = getWidth() / 2f, cy = getHeight() * 0.85f;
        float length = Math.min(cx, cy) * 0.9f;
        double radians = Math.toRadians(angle);
        canvas.drawLine(cx, cy, cx - length * (float) Math.cos(radians), cy - length * (float) Math.sin(radians), p);
    }

}
