/*
 * Collects a job category for a place and sends it to ApiCall.getAddFavLocationAPI. The place's
 * address and coordinates come from arguments, and the user id comes from MainApplication's
 * current user. Tapping the category field opens a child JobDialogFragment, whose chosenJob
 * callback fills the field and stores the job id. The add button passes this fragment to the API
 * call without dismissing; only the cancel button closes the dialog here.
 */
package com.sellevex.app.prowider.DialogFragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sellevex.app.prowider.Communication.ApiCall;
import com.sellevex.app.prowider.MainApplication;
import com.sellevex.app.prowider.R;

public class AddLocationFragment extends DialogFragment implements View.OnClickListener, JobDialogFragment.OnListItemChosenListener {

    private static final String ADDRESS= "address";
    private static final String LATITUDE= "latitude";
    private static final String LONGITUDE= "longitude";
    /**
     * JobID stays null until a job is picked, and UserID stays null when MainApplication has no
     * user.
     */
    private  String Address , JobID, UserID;
    /**
     * The coordinates stay 0.0 when the fragment is created without arguments.
     */
    private double latitude= 0.0;
    private double longitude= 0.0;
    private EditText placeName, placeJobCategory, placeAddress;
    private Button CancelBtn, AddBtn;
    private View rootview;
    public OnPlaceAddedListener mListener;

    public AddLocationFragment() {

    }

    public static AddLocationFragment newInstance(String address, double latitude, double longitude) {

        AddLocationFragment fragment= new AddLocationFragment();
        Bundle args = new Bundle();
        args.putString(ADDRESS, address);
        args.putDouble(LATITUDE, latitude);
        args.putDouble(LONGITUDE, longitude);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            Address = getArguments().getString(ADDRESS);
            latitude= getArguments().getDouble(LATITUDE);
            longitude= getArguments().getDouble(LONGITUDE);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        rootview= getActivity().getLayoutInflater().inflate(R.layout.fragment_add_location, null);

        placeJobCategory= rootview.findViewById(R.id.placeJobCategoryform);
        AddBtn= rootview.findViewById(R.id.add_btn);
        CancelBtn= rootview.findViewById(R.id.cancel_btn);

        // The user id is read once, when the dialog is built, so a user set later is not seen.
        if(MainApplication.getInstance().getUser_2()!=null)
        {
            UserID=MainApplication.getInstance().getUser_2().getUserId();
        }

        AddBtn.setOnClickListener(this);
        CancelBtn.setOnClickListener(this);
        placeJobCategory.setOnClickListener(this);

        setCancelable(false);
        builder.setView(rootview);
        return builder.create();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){

            case R.id.add_btn:
                    // The request sends whatever the field and JobID hold at this moment; if no
                    // job was picked, JobID is still null.
                    ApiCall.getAddFavLocationAPI(this.getActivity(), AddLocationFragment.this, UserID, placeJobCategory.getText().toString(), Address, latitude, longitude, JobID);
                    break;


            case R.id.cancel_btn:
                    dismiss();
                    break;

            case R.id.placeJobCategoryform:
                // The picker runs as a child fragment and hands its selection back through
                // chosenJob.
                JobDialogFragment.newInstance(AddLocationFragment.this, true).show(getChildFragmentManager(), "job frag");
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnPlaceAddedListener, or attaching throws immediately.
        if (context instanceof OnPlaceAddedListener){
            mListener= (OnPlaceAddedListener)context;
        }
        else {
            throw new RuntimeException(context.toString() + " must implement OnPlaceAddedListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener= null;
    }

    @Override
    public void chosenJob(String selectedItem, int selectedItemID) {
        placeJobCategory.setText(selectedItem);
        // The picker's numeric id is kept as a string because that is the form passed to the API
        // call.
        JobID= String.valueOf(selectedItemID);
    }


    public interface OnPlaceAddedListener{
        void placeAdd(boolean isWorkLocationAdded);
    }

    /**
     * Adds the fragment with commitAllowingStateLoss, so showing it after the host has saved its
     * state does not throw IllegalStateException; the transaction may then be lost if the activity
     * is restored.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft= manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}
