/*
 * Lets the user pick a month and year, or a year alone, with up and down buttons that step two
 * number labels, then hands the result to the parent fragment. newInstance stores a code, a var
 * string, a position and the month flag in the arguments. onCreate reads them back and takes the
 * listener from getParentFragment. onCreateDialog wires the six buttons to onClick, which steps
 * the counters and, on OK, reports the label text before closing.
 */
package com.sellevex.app.prowider.DialogFragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.sellevex.app.prowider.R;

import java.io.Serializable;

public class DateMonthDialogFragment extends AppCompatDialogFragment implements View.OnClickListener {

    /**
     * argument keys
     * */
    public static final String DISABLE_MONTH = "disable_month";
    public static final String POSITION = "position";
    public static final String START_DATE = "start_date";
    public static final String END_DATE = "end_date";
    public static final String CODE = "code";
    private static final String VAR = "var";

    /**
     * layout variables
     * */
    private LinearLayout monthPlaceholder, yearPlaceholder;
    private Button cancelBtn, okBtn;
    private ImageButton monthUp, monthDown, yearUp, yearDown;
    private TextView monthCounter, yearCounter;
    private View lineSeparator;

    /**
     * fragment variables
     * */
    private boolean disableMonth = false;
    /**
     * The -1 defaults remain only when the fragment has no arguments.
     */
    private int position = -1;
    private int  code = -1;
    private String var = null;
    private OnDateUpdateListener onDateUpdateListener;


    /**
     * The listener is the fragment that shows this one with its child fragment manager, found
     * again after a re-creation. Code, var and position are handed back unchanged so the caller can
     * tell which field the result belongs to.
     */
    public static DateMonthDialogFragment newInstance(int code, String var, int position, boolean disableMonth, OnDateUpdateListener onDateUpdateListener) {

        DateMonthDialogFragment fragment = new DateMonthDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean(DISABLE_MONTH, disableMonth);
        args.putInt(POSITION, position);
        args.putString(VAR, var);
        args.putInt(CODE, code);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getArguments() != null) {
            this.disableMonth = getArguments().getBoolean(DISABLE_MONTH);
            this.position = getArguments().getInt(POSITION);
            this.var = getArguments().getString(VAR);
            this.code = getArguments().getInt(CODE);
            // The cast throws ClassCastException if the parent fragment does not implement
            // OnDateUpdateListener. With no parent fragment the listener is null, and OK just
            // closes the dialog.
            this.onDateUpdateListener = (OnDateUpdateListener) getParentFragment();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.date_month_dialog_layout, null);

        monthUp = (ImageButton) view.findViewById(R.id.monthUp);
        monthDown = (ImageButton) view.findViewById(R.id.monthDown);
        yearUp = (ImageButton) view.findViewById(R.id.yearUp);
        yearDown = (ImageButton) view.findViewById(R.id.yearDown);
        yearCounter = (TextView) view.findViewById(R.id.yearCounter);
        monthCounter = (TextView) view.findViewById(R.id.monthCounter);
        lineSeparator = view.findViewById(R.id.lineSeparator);
        monthPlaceholder = (LinearLayout) view.findViewById(R.id.monthPlaceholder);
        yearPlaceholder = (LinearLayout) view.findViewById(R.id.yearPlaceholder);
        cancelBtn = (Button) view.findViewById(R.id.cancelBtn);
        okBtn = (Button) view.findViewById(R.id.okBtn);

        cancelBtn.setOnClickListener(this);
        okBtn.setOnClickListener(this);
        yearUp.setOnClickListener(this);
        yearDown.setOnClickListener(this);
        monthUp.setOnClickListener(this);
        monthDown.setOnClickListener(this);


        // With the month column hidden, OK reads only the year, so the month label's value no
        // longer matters.
        if(disableMonth) {
            monthPlaceholder.setVisibility(View.GONE);
            lineSeparator.setVisibility(View.GONE);
        }


        builder.setView(view);
        // Only the Cancel and OK buttons close the dialog; back presses and outside touches are
        // ignored.
        setCancelable(false);
        return builder.create();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.monthUp :
                // The counters hold plain integers as text, starting from the values in the
                // layout, and Integer.parseInt would throw on any non-numeric text there.
                int mCounter  = Integer.parseInt(monthCounter.getText().toString());

                // Months wrap around: 12 steps up to 1, and 1 steps down to 12.
                if(mCounter == 12) {
                    monthCounter.setText("1");
                } else {
                    int inc = mCounter + 1;
                    monthCounter.setText(String.valueOf(inc));
                }

                break;
            case R.id.monthDown:
                int subCounter = Integer.parseInt(monthCounter.getText().toString());

                if(subCounter == 1) {
                    monthCounter.setText("12");
                } else {
                    int dec = subCounter - 1;
                    monthCounter.setText(String.valueOf(dec));
                }
                break;
            case R.id.yearUp:
                int incrementYear = Integer.parseInt(yearCounter.getText().toString());
                // The year has no upper bound.
                int yearInc = incrementYear + 1 ;
                yearCounter.setText(String.valueOf(yearInc));
                break;
            case R.id.yearDown:
                int decYear  = Integer.parseInt(yearCounter.getText().toString());
                // The year stops at 1970: pressing down at that value writes the same value back.
                if(decYear == 1970) {
                    yearCounter.setText(String.valueOf(decYear));
                } else {
                    int realDec = decYear - 1;
                    yearCounter.setText(String.valueOf(realDec));
                }

                break;
            case R.id.cancelBtn:
                 dismiss();
                 break;
            case R.id.okBtn:
                // The result is the year alone ("2020") when the month is disabled, or the month
                // and year joined by a space ("3 2020"). There is no zero padding because the
                // labels hold plain integers.
                if(disableMonth) {

                   if (onDateUpdateListener != null) {
                        onDateUpdateListener.onDateUpdate(code, var, position, yearCounter.getText().toString());
                    }
               }else {
                    if (onDateUpdateListener != null) {
                        onDateUpdateListener.onDateUpdate(code, var, position, monthCounter.getText().toString() + " " + yearCounter.getText().toString());
                    }
                }

                // Dismisses whether or not a listener was found, so OK always closes the dialog.
                dismiss();
                break;

        }
    }

    /**
     * Implemented by the parent fragment (see newInstance).
     */
    public interface OnDateUpdateListener extends Serializable {
        void onDateUpdate(int code, String var, int position , String date);
    }


}
