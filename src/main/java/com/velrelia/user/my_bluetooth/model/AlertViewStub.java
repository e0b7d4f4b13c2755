/*
 * Drives an alert overlay, inflated on first use from a ViewStub, that shows a stop, over-speed,
 * loading or direction message. changeAlertDailogUI picks a signal from the breaker flag and the
 * speed, and starts or stops the listener's timer only when that signal differs from mState.
 * showMessage moves the display one step per call: it toggles the over-speed view or moves the lit
 * direction image. mState holds the current signal for all methods; it is set through
 * setAlertSignal and cleared by clearStatus or clearAllstatus.
 */
package com.velrelia.user.my_bluetooth.model;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.velrelia.user.my_bluetooth.R;
import com.velrelia.user.my_bluetooth.activity.MainActivity;

public class AlertViewStub
{
    /**
     * Current signal; null means no alert is showing.
     */
    private SIGNAL mState=null;
    private View mAlertView =null;
    private ViewStub mViewStub =null;
    /**
     * Index into signalImgId of the one fully opaque image; calDirectLightCount keeps it within
     * 0..2.
     */
    private byte mDirectLightIndex=0;
    private DisplayAlertListener showAlertListener =null;

    public enum SIGNAL{ OVER_SPEED,STOP,RIGHT,LEFT,LOADING };

    /**
     * The three direction images, which are dimmed and rotated together.
     */
    private final int[] signalImgId = new int[]{R.id.DirImage_1,R.id.DirImage_2,R.id.DirImage_3};

    public interface DisplayAlertListener
    {
        void startSignalTimer();
        void closeSignalTimer();
    }

    public AlertViewStub(ViewStub mViewStub,DisplayAlertListener showAlertListener)
    {
        this.mViewStub= mViewStub;
        this.showAlertListener = showAlertListener;
    }

    /**
     * breaker must not be null. A breaker of "1" wins over the speed check, and speed counts only
     * when speed_limit is nonzero. For example, with a limit of 60 a speed of 65 gives OVER_SPEED,
     * while a speed of exactly 60 gives null. The listener is called only when the result differs
     * from mState, so a repeated signal does not restart the timer.
     */
    public void changeAlertDailogUI(String breaker ,float curSpeed)
    {
        SIGNAL signalItem = null;

        if (breaker.equals("1"))
            signalItem = SIGNAL.STOP;
        else if(MainActivity.speed_limit != 0 &&  curSpeed> MainActivity.speed_limit )
            signalItem = SIGNAL.OVER_SPEED;

        if(signalItem != mState)
        {
            if(signalItem!=null)
            {
                setAlertSignal(signalItem);
                showAlertListener.startSignalTimer();
            }
            else
                showAlertListener.closeSignalTimer();
        }
    }

    /**
     * Resets the state and stops the timer but leaves the view as it is; clearStatus does the
     * reverse and hides the stub without touching the timer.
     */
    public void clearAllstatus()
    {
        mState = null;
        showAlertListener.closeSignalTimer();
    }

    /**
     * Returns true only when this call switched to LOADING, and false when it was already loading.
     */
    public boolean setLoadingText()
    {
        boolean statusChanging = false;

        if(mState!=SIGNAL.LOADING)
        {
            setAlertSignal(SIGNAL.LOADING);
            statusChanging = true;
        }

        return statusChanging;
    }

    public SIGNAL getSignal()
    {
        return mState;
    }

    /**
     * ViewStub.inflate works only once. The layout check makes the first call inflate and later
     * calls reuse mAlertView. mState is assigned after the text is set.
     */
    private void setAlertSignal(SIGNAL signal)
    {
        if(mViewStub.getLayoutResource()!=R.layout.alert_over_speed)
        {
            mViewStub.setLayoutResource(R.layout.alert_over_speed);
            mAlertView = mViewStub.inflate();
        }

        handleShowText(signal);

        mState=signal;
    }

    /**
     * A STOP alert is left unchanged. Any other state apart from OVER_SPEED lights the current
     * image first and only then advances the index.
     */
    public void showMessage()
    {
        mViewStub.bringToFront();
        if(mState==SIGNAL.OVER_SPEED)
            showOverSpeedMsg();
        else if(mState!=SIGNAL.STOP)
        {

            changeDirectionLight();
            calDirectLightCount();
        }
    }

    public void clearStatus()
    {
        mState = null;
        mViewStub.setVisibility(View.GONE);
    }

    /**
     * Every call flips the view between GONE and VISIBLE, so repeated calls make it blink.
     * INVISIBLE is not GONE, so it becomes GONE.
     */
    private void showOverSpeedMsg()
    {
        mAlertView.setVisibility(mAlertView.getVisibility()==View.GONE?
                View.VISIBLE:View.GONE);
    }

    /**
     * OVER_SPEED sets the text but leaves the visibility alone, because showOverSpeedMsg toggles
     * it on each tick.
     */
    private void handleShowText(SIGNAL state)
    {
        if(state == SIGNAL.STOP)
        {
            ((TextView)mAlertView.findViewById(R.id.alert_dialog_text))
                    .setText("Stop");
            mAlertView.setVisibility(View.VISIBLE);
        }
        else if (state ==SIGNAL.OVER_SPEED)
        {
            ((TextView)mAlertView.findViewById(R.id.alert_dialog_text))
                    .setText("Over Speed");
        }
        else if (state ==SIGNAL.LOADING)
        {
            ((TextView)mAlertView.findViewById(R.id.alert_dialog_text))
                    .setText("Loading");
            mAlertView.setVisibility(View.VISIBLE);
        }

    }

    private void handleRotation(SIGNAL newSignal)
    {
        if (newSignal == SIGNAL.RIGHT)
        {
            changeRotation(180);
            mDirectLightIndex=0;
        }
        else if(newSignal == SIGNAL.LEFT)
        {
            changeRotation(0);
            mDirectLightIndex=2;
        }

        mAlertView.setVisibility(View.VISIBLE);
    }


    private void changeRotation(float angle)
    {
        for(int id: signalImgId)
            mAlertView.findViewById(id).setRotation(angle);
    }

    /**
     * RIGHT steps the index forward and LEFT steps it back, wrapping in both directions: 2 goes to
     * 3 and then to 0, and 0 goes to -1 and then to 2.
     */
    private void calDirectLightCount()
    {
        if(mState==SIGNAL.RIGHT)
            ++mDirectLightIndex;
        else if(mState==SIGNAL.LEFT)
            --mDirectLightIndex;

        if(mDirectLightIndex==3)
            mDirectLightIndex=0;
        else if(mDirectLightIndex==-1)
            mDirectLightIndex=2;
    }

    /**
     * Sets all three images to half alpha, then sets only the image at mDirectLightIndex to full
     * alpha.
     */
    private void changeDirectionLight()
    {
        for(int id: signalImgId)
            mAlertView.findViewById(id).setAlpha(0.5f);

        mAlertView.findViewById(signalImgId[mDirectLightIndex]).setAlpha(1f);
    }
}
