package com.velrelia.user.my_bluetooth.speedometerui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velrelia.user.my_bluetooth.R;
import com.velrelia.user.my_bluetooth.model.ModbusUnit;

import java.util.Locale;

// View to make Custom Speedometer
public class Speedometer extends View {

    // Current speed value(km/h)
    private float currentSpeed = 0;
    // Next speed value(km/h)
    private float nextSpeed = 70;
    // Min value of Speedometer
    public static final int MIN_SPEED_VALUE = 0;
    // Max value of Speedometer
    public static final int MAX_SPEED_VALUE = 70;

    // width of Speedometer Paint
    private int speedoPainterWidth;
    // color of off Scale Painter
    private int offScalePainterColor;
    // Rect to draw Speedometer
    final RectF oval = new RectF();
    // Rect to draw Outside Circle
    final RectF outsideOval = new RectF();
    // Rect to draw Arc
    final RectF arcOval = new RectF();
    // X-axis of circle
    private float centerX = 0.0f;
    // Y-axis of circle
    private float centerY = 0.0f;
    // Wheather we need to redraw Speedometer
    private boolean _run = true;
    // Radius of circle
    private float radius;
    // widthOfGauge degree
    private float arcAngle = 240;
    // Painter to draw Speedometer
    private Paint paint;
    // Painter to draw Speedometer Bar
    private Paint arcPaint;
    // Painter to draw Speedometer Scale
    private Paint scalePaint;
    // Painter to draw Speedometer Value
    private Paint readingPaint;
    // Painter to draw Speedometer unit
    private Paint unitPaint;
    // Painter to change unitPaint Shadow
    private Paint darkPaint;
    // Painter to draw X0.5 unit Mark
    private Paint halfUnitMarkPaint;
    // Painter to draw X1.0 unit Mark
    private Paint unitMarkPaint;
    // Path to draw unit
    Path unitPath = new Path();
    // initialization context
    private Context context;
    // decide whether make speed to 0
    private boolean shutDownEnable = false;

    // The position of the unit displayed on the display
    public int startingX = 0;
    public int startingY = 0;
    public int endingX = 0;
    public int endingY = 0;

    private int unitTextY;
    private int unitShadowY;

    private boolean drawUnitShadowEnable = false;

    private OnSpeedoOnTouchListener speedoOnTouchListener;

    // Constructor used when creating the view from code
    public Speedometer(Context context) {
        super(context);
        this.context = context;
        initPainters();
    }

    // Constructor used when inflating from xml, obtains initial speed from xml
    public Speedometer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.Speedometer, 0, 0);

        try {
            // default value is 0
            nextSpeed = a.getFloat(R.styleable.Speedometer_currentSpeed, 0.0f);
        } finally {
            a.recycle();
        }

        initPainters();
        setBackgroundColor(Color.TRANSPARENT);
    }

    View.OnTouchListener unitTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

                // While SettingsHandle.DrawKmOrMileEnable is true, touches are consumed and
                // ignored.
                if (SettingsHandle.DrawKmOrMileEnable == true) {
                    return true;
                }

                // motionEvent object stores touch event that triggered the listener.
                int touchX = (int) event.getX(); // get x coordinate of touch event
                int touchY = (int) event.getY(); // get y coordinate of touch event

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: // touch was pressed and not released
                        //If touch down position is in effective area,draw Dark bar under the text
                        if (isInUnitArea(touchX, touchY)) {
                            // Determine if Dark bar needs to be drawn
                            drawUnitShadowEnable = true;
                            // Update GUI in speedometer
                            speedoOnTouchListener.invalidateSpeedo();
                        }
                        break;
                    case MotionEvent.ACTION_UP: // touch was released
                        // The unit toggles only if the press started inside the box and never left
                        // it; leaving during MOVE clears the flag.
                        if (drawUnitShadowEnable) {
                            // Don't draw Dark bar
                            drawUnitShadowEnable = false;
                            // Switch between displaying km/h and mile
                            speedoOnTouchListener.changeSpeedoUnit();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE: // finger(s) are in motion

                        if (drawUnitShadowEnable) {
                            if (!isInUnitArea(touchX, touchY)) {
                                // Don't draw Dark bar
                                drawUnitShadowEnable = false;
                                // Update GUI in speedometer
                                speedoOnTouchListener.invalidateSpeedo();
                            }
                        }
                        break;
                }


            // Returning true for every event keeps MOVE and UP events arriving after DOWN.
            return true; // consume the touch event
        }
    };

    public View.OnTouchListener getOnTouchListener() {
        return unitTouchListener;
    }

    private boolean isInUnitArea(int x, int y) {
        // The bounds are strict, so touches on the box edge do not count.
        return (startingX < x && startingY < y && endingX > x && endingY > y);
    }

    // Initialize Painter
    protected void initPainters() {
        // Define Constant of Speedometer  by dp,each kind of device has the same effect
        speedoPainterWidth = (int) context.getResources().getDimension(R.dimen._22sdp);
        int readingTextSize = (int) context.getResources().getDimension(R.dimen._50sdp);
        int unitTextSize = (int) context.getResources().getDimension(R.dimen._25sdp);
        int scaleSize = (int) context.getResources().getDimension(R.dimen._17sdp);
        int arcPaintSize = (int) context.getResources().getDimension(R.dimen._2sdp);

        // grey color for scale values above the current speed
        offScalePainterColor = 0xFF9396A4;

        // Default Painter To draw Background bar
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(speedoPainterWidth);
        paint.setStyle(Paint.Style.STROKE);

        // Painter to draw X1.0 unit mark
        unitMarkPaint = new Paint(paint);

        // Painter to change text Shadow
        darkPaint = new Paint(paint);
        darkPaint.setStrokeWidth(unitTextSize);
        darkPaint.setColor(0xFF353C53);
        darkPaint.setAlpha(100);


        // Default Painter To draw Speedometer Bar
        arcPaint = new Paint(paint);
        arcPaint.setStrokeWidth(arcPaintSize);
        arcPaint.setColor(0xFF5D5D5B);

        // default Painter To draw Unit between gap
        halfUnitMarkPaint = new Paint();
        halfUnitMarkPaint.setColor(Color.WHITE);
        halfUnitMarkPaint.setAntiAlias(true);
        // Integer division: half the main stroke width, rounded down.
        halfUnitMarkPaint.setStrokeWidth(speedoPainterWidth / 2);
        halfUnitMarkPaint.setStyle(Paint.Style.STROKE);

        // set Font of Text
        Typeface digiFont = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Thin.ttf");

        // Painter to draw every speed value
        scalePaint = new Paint(unitMarkPaint);
        scalePaint.setStrokeWidth(2);
        scalePaint.setTextSize(scaleSize);
        scalePaint.setShadowLayer(3, 0, 0, Color.WHITE);
        scalePaint.setTypeface(digiFont);

        // Painter to draw current speed text
        readingPaint = new Paint(scalePaint);
        readingPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        readingPaint.setColor(Color.WHITE);
        readingPaint.setTypeface(digiFont);
        readingPaint.setTextSize(readingTextSize);

        // Painter to draw Speedometer unit text
        unitPaint = new Paint(scalePaint);
        unitPaint.setColor(Color.WHITE);
        unitPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        unitPaint.setTypeface(digiFont);
        unitPaint.setTextSize(unitTextSize);
    }

    // Take the size given by the parent
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        // The parent's sizes are used as given, whatever the measure mode.
        setMeasuredDimension(w, h);
    }

    // Use size of view to define size of others
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // get Center Position of Circle
        centerX = w / 2;
        // Integer division happens first: h = 801 gives (100) * 5 = 500, about 5/8 of the height.
        centerY = (h / 8) * 5;
        //in order to fit the Phone size,if w is > h initialize oval with h

        initOval(w >= h ? h : w);
        // Must follow initOval, because it reads centerY and the reading text size set there.
        initUnitPostion();//ps：It needs be called after InitOval，for logic is reference

    }

    // initOvalSize
    private void initOval(int size) {
        // Gauge Radius
        radius = (float) (size / 2.3);

        // set Width of Text
        readingPaint.setTextSize(size / 3);

        // set radius rectangle
        float rectRadius;

        // set outside circle position
        rectRadius = radius + speedoPainterWidth / 4;

        // set background bar position
        oval.set(centerX - radius, centerY - radius, centerX
                + radius, centerY + radius);

        // set scale position
        outsideOval.set(centerX - rectRadius, centerY
                - rectRadius, centerX + rectRadius, centerY
                + rectRadius);

        // set speedometer bar position
        rectRadius += speedoPainterWidth / 3;
        arcOval.set(centerX - rectRadius, centerY - rectRadius, centerX
                + rectRadius, centerY + rectRadius);
    }

    // initialize position of Speed Unit text("km/h" or "mile")
    private void initUnitPostion() {
        //the high of Current speed text
        int readingTextHeight = getTextHeight("0", readingPaint);
        float readingTextCenterY = centerY + speedoPainterWidth;
        String text = "km/h";
        float readingTextWith = getTextWidth(text, unitPaint);

        // The baseline sits one stroke width below the centre plus half a digit height, matching
        // tempCenterY in drawReading.
        unitTextY = (int) (readingTextCenterY + (readingTextHeight / 2));

        // If it has been initialized,the below will no longer execute,we can use the user set the position
        if (startingX == 0 && startingY == 0 && endingX == 0 && endingY == 0) {

            startingX = (int) (centerX - (readingTextWith / 2));
            // The box spans one unit-text height above and below the baseline, which is wider than
            // the glyphs.
            startingY = unitTextY - getTextHeight(text, unitPaint);
            endingX = (int) (centerX + (readingTextWith / 2));
            endingY = unitTextY + getTextHeight(text, unitPaint);
            unitShadowY = (int) (readingTextCenterY + (readingTextHeight / 3));
        }

    }

    // Draw basic Speedometer background
    private void drawSpeedoBackground(Canvas canvas) {
        // widthOfGauge start angle
        float startAngle = 270 - (arcAngle / 2);
        // draw background, without the shadow the speedometer bar left on the paint
        paint.setShadowLayer(0, 0, 0, 0xFFFFA500);
        paint.setColor(0xFF5D6275);
        canvas.drawArc(oval, startAngle, arcAngle, false, paint);

        // draw background bar
        canvas.drawArc(arcOval, startAngle, arcAngle, false, arcPaint);

        // draw speedometer bar
        float finishedSweepAngle = currentSpeed * (arcAngle / MAX_SPEED_VALUE);
        paint.setColor(Color.argb(255, 255, 165, 0));
        paint.setShadowLayer(10, 10, 10, 0xFFFFA500);

        canvas.drawArc(oval, startAngle, finishedSweepAngle, false, paint);

        // draw speedometer Scale mark
        for (int i = 0; i <= MAX_SPEED_VALUE; i += 5) {
            // current angle to draw Scale mark
            float angleToPut = i * (arcAngle / MAX_SPEED_VALUE);
            // Multiples of 10 get full-width marks on the main oval; the odd fives get half-width
            // marks on the slightly larger outsideOval.
            if (i % 10 == 0) {
                // draw twice size of scale
                canvas.drawArc(oval, startAngle + angleToPut, 2, false, unitMarkPaint);

            } else if (i % 5 == 0) {
                canvas.drawArc(outsideOval, startAngle + angleToPut, 2, false, halfUnitMarkPaint);
            }
        }
    }

    // draw scale text
    private void drawSpeedNum(Canvas canvas) {
        // Save and restore keep the rotation from affecting the reading drawn afterwards.
        canvas.save(Canvas.MATRIX_SAVE_FLAG);
        // Text on an oval path starts at 3 o'clock (0°); rotating by -210 moves that start to
        // 150°, the same start angle used for the arc.
        canvas.rotate(-210, centerX, centerY);

        RectF aoval = new RectF();
        float r = (radius - speedoPainterWidth) - (getTextHeight("0", scalePaint) / 2);
        aoval.set(centerX - r, centerY - r, centerX + r, centerY + r);

        // length of the arc the text is drawn along
        double arcLength = (r * 2 * Math.PI / 360) * arcAngle;

        // path to draw text
        Path circlePath = new Path();

        // difference of Scale
        double increment = MAX_SPEED_VALUE / 7;

        for (int i = 0; i <= MAX_SPEED_VALUE; i += increment) {
            circlePath.addOval(aoval, Path.Direction.CW);

            //change color depend on current speed
            if (currentSpeed >= i) {
                scalePaint.setColor(Color.WHITE);
            } else {
                scalePaint.setColor(offScalePainterColor);
            }

            float len = scalePaint.measureText(String.format(
                    Locale.US, "%d", i)) / 2;
            // The offset along the path is the label's share of the 240° arc, minus half the text
            // width, so each number is centred on its mark.
            canvas.drawTextOnPath(String.format(Locale.US,
                    "%d", i), circlePath, (float) (arcLength
                    / MAX_SPEED_VALUE * i) - len, 0, scalePaint);
        }

        canvas.restore();
    }

    // draw current speed
    private void drawReading(Canvas canvas) {
        Path readingPath = new Path();
        String speedo;

        // Zero shows as "0" rather than "0.0"; other values get one decimal.
        if (currentSpeed != 0) {
            // Decimal places
            speedo = String.format(Locale.US, "%.1f", currentSpeed);
        } else {
            speedo = "0";
        }

        float w = getTextWidth(speedo, readingPaint);

        float tempCenterY =  centerY + speedoPainterWidth;

        readingPath.moveTo(centerX - w / 2, tempCenterY);
        readingPath.lineTo(centerX + w / 2, tempCenterY);
        canvas.drawTextOnPath(speedo, readingPath, 0, 0, readingPaint);

        drawUnit(canvas, getSpeedoUnit());
    }

    // Draws "km/h" or "mile", with a shadow under it when pressed
    private void drawUnit(Canvas canvas, String unit) {
        float unitWidth = getTextWidth(unit, unitPaint);
        float startX = centerX - (unitWidth / 2);
        float endX = centerX + (unitWidth / 2);

        // The shared path is reset each draw so segments do not pile up.
        unitPath.reset();
        unitPath.moveTo(startX, unitTextY);
        unitPath.lineTo(endX, unitTextY);
        canvas.drawTextOnPath(unit, unitPath, 0, 0, unitPaint);

        // Determine whether there will be a shadow
        if (drawUnitShadowEnable) {
            // darkPaint's stroke width equals the unit text size, so this line forms a bar over
            // the text height.
            canvas.drawLine(startX, unitShadowY, endX, unitShadowY, darkPaint);
        }

    }

    // Get display length of the text to be displayed on a widget
    private float getTextWidth(String text, Paint paint) {
        // The width is the sum of the per-character advances.
        float[] width = new float[text.length()];
        paint.getTextWidths(text, width);
        float textWidth = 0;
        for (float w : width) {
            textWidth += w;
        }
        return textWidth;
    }

    // Get display height of the text to be displayed on a widget
    private int getTextHeight(String text, Paint paint) {
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        return rect.height();
    }

    // Get Display content of Speedometer
    private String getSpeedoUnit() {
        return (ModbusUnit.MileDisplayEnable == false) ? "km/h" : "mile";
    }

    // change next Speed
    private void changeNextSpeed(float _nextSpeed) {
        nextSpeed = _nextSpeed;
    }

    @Override
    public void onDraw(Canvas canvas) {
        drawSpeedometer(canvas);
    }

    private void drawSpeedometer(Canvas canvas) {
        try {
            if (canvas != null) {

                getNextDrawValue();
        /* Start Drawing*****************************************************************************/
                // background of speedometer
                drawSpeedoBackground(canvas);

                // scale text of Speedometer.
                drawSpeedNum(canvas);

                // draw current speed and unit
                drawReading(canvas);
            }
/* End Drawing*******************************************************************************/
            Thread.sleep(20);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // judge whether next speed equal to current speed.
            if (nextSpeed != currentSpeed) {
                // Redrawing until currentSpeed reaches nextSpeed drives the animation: each frame
                // moves 3 units, with a 20 ms pause per frame, so 0 to 70 takes 24 frames (23
                // steps reach 69, the 24th clamps to 70).
                invalidate();
            } else {
                // if shutdown was requested, clear the flag
                if (shutDownEnable) {
                    // The flag is cleared before nextSpeed is set to 0, so once the target is
                    // reached the needle falls back to zero exactly once.
                    shutDownEnable = false;
                    // make speed of speedometer be zero
                    nextSpeed = 0;
                    invalidate();
                } else {
                    // With the loop stopped, only onValueChanged restarts drawing; stopDraw clears
                    // this flag but does not end a loop that is still animating.
                    _run = false;
                }
            }
        }
    }

    // get value to display
    private void getNextDrawValue() {
        // stabilization speed, making Speedometer pointer faster or slower
        if (nextSpeed > currentSpeed) {
            // speed up to stabilization value.
            currentSpeed += 3;
            // Clamp so the needle never overshoots; at 69 with a target of 70, 72 is cut back to
            // 70.
            if (currentSpeed > nextSpeed) {
                currentSpeed = nextSpeed;
            }
        } else {
            // When both speeds are equal, this subtracts 3 and the clamp below restores it, so
            // nothing changes.
            currentSpeed -= 3;
            // speed down to stabilization value.
            if (currentSpeed < nextSpeed) {
                currentSpeed = nextSpeed;
            }
        }
    }

    // clear "_run" flag
    public void stopDraw() {
        _run = false;
    }

    public float getCurrentSpeed() {
        return currentSpeed;
    }

    // change Speed if displayed value change
    public void onValueChanged(float next) {
        // if "shutDownEnable" flag is false
        if (!shutDownEnable) {
            // Only the top is clamped (e.g. 85 becomes 70); values below MIN_SPEED_VALUE pass
            // through unchanged.
            changeNextSpeed((next > MAX_SPEED_VALUE) ? MAX_SPEED_VALUE : next);
        }

        // While the loop runs, the finally block in drawSpeedometer picks up the new nextSpeed;
        // only a stopped loop needs a fresh invalidate.
        if (!_run) {
            invalidate();
        }
    }

    public void setSpeedoOnTouchListener(OnSpeedoOnTouchListener speedoOnTouchListener) {
        this.speedoOnTouchListener = speedoOnTouchListener;
    }

    // set target value and whether speed drops to zero once it is reached
    public void setShutDownEnable(float value, boolean shutDown) {
        // Order matters: the value is checked against the previous shutDownEnable, so while a
        // shutdown is pending the value is ignored; the flag is then overwritten with shutDown.
        onValueChanged(value);
        shutDownEnable = shutDown;
    }

    public interface OnSpeedoOnTouchListener {
        void invalidateSpeedo();
        void changeSpeedoUnit();
    }

}
