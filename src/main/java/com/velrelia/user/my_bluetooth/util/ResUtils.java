/*
 * Wraps Android resource, keyboard and view-styling calls used by the activities. Colour and
 * drawable lookups choose the theme-aware API when the running SDK has it and the older call
 * otherwise. The selector helpers layer on each other: setBackgroundRes loads a drawable through
 * getItemDrawable, wraps it in a SelectorDrawable and then tags the view. Keyboard display is
 * deferred through a focus listener, while the remaining helpers build a read-only NumberPicker,
 * read the status bar height and tint images.
 */
package com.velrelia.user.my_bluetooth.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.NumberPicker;

import com.velrelia.user.my_bluetooth.model.SelectorDrawable;

public class ResUtils {

    /**
     * A helper method for getting a color from a resource
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static int getResColor(Activity cxt, int colorResID) {
        int sdk = Build.VERSION.SDK_INT;
        // @TargetApi only silences lint; this runtime check is what keeps the two-argument call
        // off older devices.
        if (sdk >= Build.VERSION_CODES.M) {
            return cxt.getResources().getColor(colorResID, cxt.getTheme());
        } else {
            return cxt.getResources().getColor(colorResID);
        }
    }

    /**
     * Uses the window token of input to say which window's soft keyboard to close; context only
     * supplies the system service.
     */
    public static void HiddenKeyBoard(EditText input, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
    }

    //弹出键盘
    public static void ShowKeyBoard(final EditText editText, final Context context) {
        // Replaces any focus listener already on editText, and this one stays, showing the
        // keyboard on every later focus gain too.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v,boolean hasFocus) {
                if (hasFocus) {
                    // Shows the keyboard 200 ms after focus arrives rather than inside the focus
                    // callback.
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager imm = (InputMethodManager) context
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);

                            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                        }
                    }, 200);
                }
            }
        });
        // Focus is requested after the listener is set so that this focus change reaches it.
        editText.requestFocus();
    }

    public static void setBackgroundRes(int itemResId,int imageId,String flag,Activity activity) {
        setSelectorDrawable(itemResId,imageId,activity);
        // The tag stores flag on the same view, where getTag can read it back later.
        activity.findViewById(itemResId).setTag(flag);
    }

    public static void setBackgroundImage(int itemResId, int drawableResId,Activity activity) {
        // Sets the plain drawable with no pressed-state overlay, unlike setSelectorDrawable.
        activity.findViewById(itemResId).setBackground( getItemDrawable(drawableResId,activity));
    }

    public static void setSelectorDrawable(int itemResId, int drawableResId,Activity activity) {
        final Drawable drawable = getItemDrawable(drawableResId,activity);
        setSelectorDrawable(itemResId,drawable,activity);
    }

    public static void setSelectorDrawable(int itemResId, Drawable drawablePressed,Activity activity) {
        // Searches the whole activity for itemResId; the View overload below only searches under
        // that view.
        activity.findViewById(itemResId).setBackground( new SelectorDrawable(drawablePressed,0x66000000));
    }

    public static void setSelectorDrawable(int itemResId, Drawable drawablePressed,View view) {
        view.findViewById(itemResId).setBackground( new SelectorDrawable(drawablePressed,0x66000000));
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static Drawable getItemDrawable(int drawableResId,Activity activity) {
        final Drawable drawable;
        final int sdk = Build.VERSION.SDK_INT;
        // From Lollipop the theme-aware overload resolves theme attributes inside the drawable.
        if (sdk >= Build.VERSION_CODES.LOLLIPOP) {
            drawable = activity.getResources().getDrawable(drawableResId, activity.getTheme());
        } else {
            drawable = activity.getResources().getDrawable(drawableResId);
        }
        return drawable;
    }

    public static NumberPicker NumberPickerInit(String desc, String[] options, Context context) {
        NumberPicker numberPicker = new NumberPicker(context);
        numberPicker.setMinValue(0);
        // Indices 0 to length-1 map one-to-one onto options, which are shown in place of the
        // numbers.
        numberPicker.setMaxValue(options.length - 1);
        numberPicker.setDisplayedValues(options);

        final int length = options.length;
        for(int i = 0;i < length;++i) {
            // desc must not be null; the first matching option is selected, so options
            // {"A","B","C"} with desc "B" gives value 1, and no match leaves the value at 0.
            if(desc.equals(options[i])) {
                numberPicker.setValue(i); // setValue
                break;
            }
        }

        numberPicker.setWrapSelectorWheel(false); // don't wrap around at the ends
        numberPicker.setFocusable(false);
        // The cast assumes the picker's first child is its text field; TYPE_NULL stops it
        // accepting typed input so values change only by scrolling.
        EditText numberPickerChild = (EditText) numberPicker.getChildAt(0);
        numberPickerChild.setInputType(InputType.TYPE_NULL);
        return numberPicker;
    }

    public static int getStatusBarHeight(Context context){
        Resources myResources = context.getResources();
        // Looks up the framework dimension by name; if it does not exist the id is 0 and
        // getDimensionPixelSize throws Resources.NotFoundException.
        int idStatusBarHeight = myResources.getIdentifier("status_bar_height","dimen", "android");
        return myResources.getDimensionPixelSize(idStatusBarHeight);
    }


    /**
     * color is a color value, not a resource ID. SRC_IN paints every visible pixel in
     * that color and keeps their alpha.
     */
    public static void setImageButtonColor(ImageButton item,int color){
        item.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }


    public static Drawable tintDrawable(Drawable drawable,int color)
    {
        Drawable res = null;
        // A null drawable gives null back instead of throwing.
        if(drawable == null)
            return res;

        // mutate gives this drawable its own state, so the filter does not tint other drawables
        // loaded from the same resource; the returned object may be the same instance.
        res = drawable.mutate();
        res.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return res;
    }




}
