/*
 * Lets the user edit a job search filter that lives in the MainApplication singleton: a job name
 * and category picked from JobDialogFragment, plus three job-type check boxes. initView attaches
 * the check-box listeners before it seeds the boxes from the singleton, so checking a box there
 * runs onCheckedChanged just as a tap would. Each box change writes a type string back to the
 * singleton and recomputes a numeric code, which is stored as the filter only when it is nonzero.
 * Both exit paths, the toolbar back icon and the hardware back key, close the screen only while
 * that code is nonzero.
 */
package com.sellevex.app.prowider;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.sellevex.app.prowider.DialogFragment.JobDialogFragment;

public class JobFilterActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, JobDialogFragment.OnListItemChosenListener{

    private final int PLACE_PICKER_REQUEST = 1;
    private EditText jobName;
    private LinearLayout SelectJobLayout;

    private CheckBox checkBoxodd;
    private CheckBox checkBoxflexi;
    private CheckBox checkBoxFulltime;

    /**
     * Per-type parts of JobFilterTotal: odd adds 1, flexi 2, full-time 4, and an unchecked box
     * adds 0. Because these are distinct powers of two, every combination sums to its own code
     * from 1 to 7. Each part stays 0 until onCheckedChanged sees its box checked.
     */
    private int JobFilterOdd;
    private int JobFilterFlexi;
    private int JobFilterPermanent;
    private int JobFilterTotal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_jobalert);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setActionToolbar runs before initView, but its click handler reads JobFilterTotal only
        // when tapped, after initView has seeded it.
        setActionToolbar(toolbar);
        initView();
    }

    private void initView(){

        jobName = (EditText)findViewById(R.id.jobnameform);
        // A click on the name field goes to onClick, which opens the job picker.
        jobName.setOnClickListener(this);

        SelectJobLayout = (LinearLayout ) findViewById(R.id.selectJoblayout);

        checkBoxodd = (CheckBox) findViewById(R.id.checkboxodd);
        checkBoxflexi = (CheckBox) findViewById(R.id.checkboxflexi);
        checkBoxFulltime = (CheckBox) findViewById(R.id.checkboxfullTime);

        // The listeners are attached before the saved state is applied below, so each
        // setChecked(true) that changes a box fires onCheckedChanged and fills in the type strings
        // and the filter code.
        checkBoxodd.setOnCheckedChangeListener(this);
        checkBoxflexi.setOnCheckedChangeListener(this);
        checkBoxFulltime.setOnCheckedChangeListener(this);

        // A null name shows All Jobs; that text is only displayed and is not written back to the
        // singleton.
        if(MainApplication.getInstance().getJobname() != null){
            Log.i("jobname",MainApplication.getInstance().getJobname());
            jobName.setText(MainApplication.getInstance().getJobname());
        } else {
            jobName.setText("All Jobs");
        }

        // A null type string defaults the box to checked, while an empty string, which
        // onCheckedChanged stores for an unchecked box, leaves it unchecked. Example: types null,
        // "" and "fulltime" check odd and full-time, giving code 1 + 4 = 5. If all three are "",
        // no callback fires and the code stays 0.
        if (MainApplication.getInstance().getJobOddType() != null){
            if(MainApplication.getInstance().getJobOddType().equalsIgnoreCase("odd")){
                checkBoxodd.setChecked(true);
            }
        } else {
            checkBoxodd.setChecked(true);
        }

        if (MainApplication.getInstance().getJobFlexiType() != null){
            if(MainApplication.getInstance().getJobFlexiType().equalsIgnoreCase("flexi")){
                checkBoxflexi.setChecked(true);
            }
        } else {
            checkBoxflexi.setChecked(true);
        }

        if (MainApplication.getInstance().getJobFullTimeType() != null){
            if(MainApplication.getInstance().getJobFullTimeType().equalsIgnoreCase("fulltime")){
                checkBoxFulltime.setChecked(true);
            }
        } else {
            checkBoxFulltime.setChecked(true);
        }


    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

        // Only the box that changed is reread; the other two parts keep their last values, so the
        // sum below still covers all three.
        switch (compoundButton.getId()){

            case R.id.checkboxodd:
                if(checkBoxodd.isChecked()){
                    MainApplication.getInstance().setJobOddType("odd");
                    JobFilterOdd = 1;
                } else {
                    MainApplication.getInstance().setJobOddType("");
                    JobFilterOdd = 0;
                }
                break;

            case R.id.checkboxflexi:
                if(checkBoxflexi.isChecked()){
                    MainApplication.getInstance().setJobFlexiType("flexi");
                    JobFilterFlexi = 2;
                } else {
                    MainApplication.getInstance().setJobFlexiType("");
                    JobFilterFlexi = 0;
                }
                break;

            case R.id.checkboxfullTime:
                if(checkBoxFulltime.isChecked()){
                    MainApplication.getInstance().setJobFullTimeType("fulltime");
                    JobFilterPermanent = 4;
                } else {
                    MainApplication.getInstance().setJobFullTimeType("");
                    JobFilterPermanent = 0;
                }
                break;
        }

        // Example: odd and flexi checked with full-time unchecked gives 1 + 2 + 0 = 3.
        JobFilterTotal = JobFilterOdd + JobFilterFlexi + JobFilterPermanent;
        Log.i("jobFilter", String.valueOf(JobFilterTotal));

        // When the last box is unchecked, the dialog warns but the box stays unchecked. Its type
        // string is already cleared, while the stored filter code keeps its previous nonzero value
        // because setJobFilter is skipped.
        if(JobFilterTotal == 0){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Please select at least 1 Job type");
            builder.setPositiveButton(
                    "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            builder.show();
        } else {
            // The code is saved as text, for example "7" when all three boxes are checked.
            MainApplication.getInstance().setJobFilter(String.valueOf(JobFilterTotal));
        }
    }

    private void setActionToolbar(Toolbar toolbar) {
        ImageView backBtn = (ImageView) toolbar.findViewById(R.id.backBtn) ;
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no job type selected, the screen stays open and only the warning appears.
                if(JobFilterTotal == 0){
                    AlertDialog.Builder builder = new AlertDialog.Builder(JobFilterActivity.this);
                    builder.setMessage("Please select at least 1 Job type");
                    builder.setPositiveButton(
                            "OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                    builder.show();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){

            case R.id.jobnameform:
                // chosenJob is this activity's OnListItemChosenListener method for the picker's
                // choice.
                JobDialogFragment jobDialogFrag = JobDialogFragment.newInstance(null, false);
                jobDialogFrag.show(this.getSupportFragmentManager(), "job frag");
                break;

        }
    }

    @Override
    public void chosenJob(String name, int id) {

        // The numeric id is stored as a string category next to the display name.
        jobName.setText(name);
        MainApplication.getInstance().setJobName(name);
        MainApplication.getInstance().setJobCategory(String.valueOf(id));

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){

        // Back is intercepted here so the empty-type guard also applies to the hardware key; every
        // other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK){

            if(JobFilterTotal == 0){
                AlertDialog.Builder builder = new AlertDialog.Builder(JobFilterActivity.this);
                builder.setMessage("Please select at least 1 Job type");
                builder.setPositiveButton(
                        "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                builder.show();
            } else {
                finish();
            }

            // consume back so the default handling does not close the screen anyway
            return true;
        }

        return super.onKeyDown(keyCode,event);
    }

}
