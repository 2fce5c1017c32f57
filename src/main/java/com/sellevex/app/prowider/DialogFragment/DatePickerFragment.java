/*
 * Shows the platform date picker opened on today's date and reports the chosen value to the host
 * activity through OnDateSelected, either as a year or as month/year. The code, position and var
 * given to newInstance travel in the arguments and come back unchanged, so the host can tell which
 * field the date belongs to.
 */
package com.sellevex.app.prowider.DialogFragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private static final String CODE = "code";
    private static final String POSITION = "position";
    private static final String VAR = "var";

    private int code = -1;
    private int position = -1;
    private String var;

    private OnDateSelected onDateSelected;


    public DatePickerFragment(){

    }

    public static DatePickerFragment newInstance(int code, int position, String var) {
        DatePickerFragment newDateFragment = new DatePickerFragment();
        Bundle args = new Bundle();
        args.putInt(CODE, code);
        args.putInt(POSITION, position);
        args.putString(VAR, var);
        newDateFragment.setArguments(args);
        return newDateFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getArguments() != null) {
            this.code = getArguments().getInt(CODE);
            this.position = getArguments().getInt(POSITION);
            this.var = getArguments().getString(VAR);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar c = Calendar.getInstance();

        int year = c.get(Calendar.YEAR);

        int month = c.get(Calendar.MONTH);

        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, year, month, day);


        // Code 1 means year-only: the title says so here, and onDateSet then reports only the
        // year. Any other code gives the month/year form.
        if(code == 1) {
            dialog.setTitle("Set Year");
        } else {
            dialog.setTitle("Set Date");
        }
        return dialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
       if(onDateSelected != null) {
           if(code == 1) {
               onDateSelected.onDateSelect(code, position, var, String.valueOf(year));
           } else {
               // DatePicker months count from 0, so one is added. Because + evaluates left to
               // right, the sum is taken before the string join: March 2021 arrives as month 2 and
               // is sent as "3/2021". The day is dropped.
               onDateSelected.onDateSelect(code, position, var, month + 1 + "/" + year);
           }
       }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnDateSelected, or attaching throws a RuntimeException.
        if(context instanceof OnDateSelected) {
            this.onDateSelected = (OnDateSelected)context;

        } else {
            throw new RuntimeException(context.toString() + " must implement OnDateSelected");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.onDateSelected = null;
    }

    public interface OnDateSelected {
        void onDateSelect(int code, int position, String var, String date);
    }
}
