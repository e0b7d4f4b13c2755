package top.jalrenia.library;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Rolling-digits number: one child view per digit, each scrolling from its old digit to its new
 * one. The value and the digits' text are final as soon as a setter returns; only the drawing
 * rolls.
 */
public class MultiScrollNumber extends LinearLayout {
    private static final long SCROLL_DURATION = 400;

    private int value;
    /** Resolved colour values, one per digit position from the left. null keeps the default. */
    private int[] textColors = null;
    /** Pixels; 0 keeps the default size. */
    private float textSize = 0;
    private Typeface typeface = null;

    public MultiScrollNumber(Context context) {
        this(context, null);
    }

    public MultiScrollNumber(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiScrollNumber);
        int primaryNumber = a.getInt(R.styleable.MultiScrollNumber_primary_number, 0);
        int targetNumber = a.getInt(R.styleable.MultiScrollNumber_target_number, 0);
        textSize = a.getDimensionPixelSize(R.styleable.MultiScrollNumber_number_size, 0);
        a.recycle();
        setNumber(primaryNumber, targetNumber);
    }

    /**
     * @param colors colour RESOURCE ids, one per digit position (repeated when there are more digits)
     */
    public void setTextColors(int[] colors) {
        textColors = new int[colors.length];
        for (int i = 0; i < colors.length; i++) {
            textColors[i] = getResources().getColor(colors[i]);
        }
        for (int i = 0; i < getChildCount(); i++) {
            applyStyle((DigitView) getChildAt(i), i);
        }
    }

    /**
     * @param size text size in pixels
     */
    public void setTextSize(int size) {
        textSize = size;
        for (int i = 0; i < getChildCount(); i++) {
            applyStyle((DigitView) getChildAt(i), i);
        }
    }

    /**
     * @param fontPath path of a font file in the assets, e.g. "fonts/Roboto-Light.ttf"
     */
    public void setTextFont(String fontPath) {
        typeface = Typeface.createFromAsset(getContext().getAssets(), fontPath);
        for (int i = 0; i < getChildCount(); i++) {
            applyStyle((DigitView) getChildAt(i), i);
        }
    }

    /** Scrolls from the current value to the new one. */
    public void setNumber(int number) {
        setNumber(value, number);
    }

    public void setNumber(int from, int to) {
        setNumber(from, to, 1);
    }

    /**
     * @param digits minimum number of digits shown; shorter values are padded with zeros
     */
    public void setNumber(int from, int to, int digits) {
        show(from, to, digits, true);
    }

    /** Shows the value at once, without scrolling. */
    public void setText(int number) {
        show(number, number, 1, false);
    }

    /** The target value, i.e. the one shown once scrolling ends. */
    public int getValue() {
        return value;
    }

    private void show(int from, int to, int digits, boolean scroll) {
        value = to;
        String toText = String.valueOf(to);
        int count = Math.max(digits, toText.length());
        toText = zeroPad(toText, count);
        // Only the last count digits of the old value take part in the scroll.
        String fromText = zeroPad(String.valueOf(from), count);
        fromText = fromText.substring(fromText.length() - count);
        while (getChildCount() > count) {
            removeViewAt(0);
        }
        while (getChildCount() < count) {
            addView(new DigitView(getContext()), 0);
        }
        for (int i = 0; i < count; i++) {
            DigitView digitView = (DigitView) getChildAt(i);
            applyStyle(digitView, i);
            int toDigit = toText.charAt(i) - '0';
            digitView.scroll(scroll ? fromText.charAt(i) - '0' : toDigit, toDigit);
        }
    }

    private static String zeroPad(String text, int length) {
        StringBuilder builder = new StringBuilder();
        for (int i = text.length(); i < length; i++) {
            builder.append('0');
        }
        return builder.append(text).toString();
    }

    private void applyStyle(DigitView digitView, int position) {
        if (textColors != null) {
            digitView.setTextColor(textColors[position % textColors.length]);
        }
        if (textSize > 0) {
            digitView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        if (typeface != null) {
            digitView.setTypeface(typeface);
        }
    }

    /**
     * One digit. Its text is always the final digit; while scrolling it draws the digits between
     * the old and the new one moving vertically through its bounds.
     */
    private static class DigitView extends TextView {
        private int fromDigit;
        private int toDigit;
        /** 0 to 1; 1 means not scrolling. */
        private float progress = 1f;
        private ValueAnimator animator = null;

        DigitView(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            setIncludeFontPadding(false);
        }

        void scroll(int from, int to) {
            if (animator != null) {
                animator.cancel();
                animator = null;
            }
            fromDigit = from;
            toDigit = to;
            progress = 1f;
            setText(String.valueOf(to));
            if (from == to) {
                invalidate();
                return;
            }
            progress = 0f;
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(SCROLL_DURATION);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    progress = animation.getAnimatedFraction();
                    invalidate();
                }
            });
            animator.start();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (progress >= 1f) {
                super.onDraw(canvas);
                return;
            }
            // Position on the digit strip; rolling up for a larger digit, down for a smaller one.
            float position = fromDigit + (toDigit - fromDigit) * progress;
            int lower = (int) Math.floor(position);
            float fraction = position - lower;
            float height = getHeight();
            float baseline = getBaseline();
            getPaint().setColor(getCurrentTextColor());
            drawDigit(canvas, lower, baseline - fraction * height);
            drawDigit(canvas, lower + 1, baseline + (1 - fraction) * height);
        }

        private void drawDigit(Canvas canvas, int digit, float y) {
            if (digit > 9) {
                return;
            }
            String text = String.valueOf(digit);
            canvas.drawText(text, (getWidth() - getPaint().measureText(text)) / 2, y, getPaint());
        }
    }
}
