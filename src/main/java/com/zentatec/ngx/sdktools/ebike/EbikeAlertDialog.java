/*
 * Shows a popup that cannot be cancelled, is centred and spans the full screen width, and whose
 * label gives a short message for a two-digit alert code. Callers chain setAlertCode and
 * setAlertClickListener, then call show. The listener has to be set before show, because show is
 * when the dismiss button gets wired. The alert code has to be non-null, since a switch on a null
 * String throws NullPointerException. dismiss needs show to have run first, because dialog stays
 * null until then.
 */
package com.zentatec.ngx.sdktools.ebike;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zentatec.ngx.R;

public class EbikeAlertDialog {

    //Variable
    private Context context = null;
    private String AlertCode = null;
    private AlertDialog dialog = null;
    private onEbikeAlertClickListener alertClickListener = null ;

    //interface for AlertDialog
    public interface onEbikeAlertClickListener
    {
        void onEbikeAlertDialogClick();
    }

    //constructor
    public EbikeAlertDialog(Context context){

        this.context = context;
    }

    //set alertCode
    public EbikeAlertDialog setAlertCode(String AlertCode){
        this.AlertCode = AlertCode;
        return this;
    }

    //setAlertClickListener
    public EbikeAlertDialog setAlertClickListener(onEbikeAlertClickListener alertClickListener){
        this.alertClickListener = alertClickListener;
        return this;
    }

    //show AlertDialog
    public EbikeAlertDialog show(){

        View Viewlayout = LayoutInflater.from(context).inflate(R.layout.alert_popup_content, null);
        dialog = new AlertDialog.Builder(context).create();
        dialog.setCancelable(false);
        // The window's gravity, width and content view are set only after show(), so they apply to
        // the window the shown dialog is using.
        dialog.show();
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        setOnClickListener(Viewlayout);

        dialog.getWindow().setContentView(Viewlayout);
        ((TextView) Viewlayout.findViewById(R.id.AlertLabel)).setText(AlertMessage(AlertCode));

        return this;
    }
    //dismiss alertDialog
    public void dismiss()
    {
        dialog.dismiss();
    }

    //Alert Message
    public static String AlertMessage(String AlertCode){

        // A code that matches no case, for example "10" or "13", appends nothing, so the label
        // ends up with an empty string.
        StringBuffer alertMessage = new StringBuffer("");
        switch (AlertCode) {

            case "01":
                alertMessage.append("Battery low voltage");
                break;
            case "02":
                alertMessage.append("Brake");
                break;
            case "03":
                alertMessage.append("Throttle");
                break;
            case "04":
                alertMessage.append("AB Sensor");
                break;
            case "05":
                alertMessage.append("Overload");
                break;
            case "06":
                alertMessage.append("Temperature");
                break;
            case "07":
                alertMessage.append("Motor & Controller");
                break;
            case "08":
                alertMessage.append("Torque");
                break;
            case "09":
                alertMessage.append("Current");
                break;
            case "14":
                alertMessage.append("Data setting");
                break;
            case "15":
                alertMessage.append("Communicate");
                break;
        }

        return alertMessage.toString();
    }

    /**
     * If no listener is set, the button gets no handler at all. Even with one, a click only
     * notifies the listener and never closes the dialog here, so closing it is up to the listener,
     * for example by calling dismiss.
     */
    private EbikeAlertDialog setOnClickListener(View Viewlayout) {

        if (alertClickListener != null) {
            Button dismissBtn = (Button) Viewlayout.findViewById(R.id.dismissBtn);
            dismissBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertClickListener.onEbikeAlertDialogClick();
                }
            });

        }
        return this;
    }
}
