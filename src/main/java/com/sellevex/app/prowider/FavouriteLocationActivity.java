/*
 * Lists and edits the user's favourite locations, up to three. The list is fetched through ApiCall
 * at creation, after a successful add and on pull-to-refresh, and loadFavList puts each result on
 * screen with a new adapter. Adding opens a map app with a geo: pick intent; the returned
 * coordinates are stored in MainApplication, and a reverse-geocode request is sent.
 * getPlaceAddress then receives the address and opens AddLocationFragment, whose placeAdd callback
 * reloads the list. Swiping a row left sends a delete request, removes the row and draws a red
 * background with a delete icon while the row moves.
 */
package com.sellevex.app.prowider;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.maps.model.LatLng;
import com.sellevex.app.prowider.Adapter.FavLocationAdapter;
import com.sellevex.app.prowider.Communication.ApiCall;
import com.sellevex.app.prowider.DialogFragment.AddLocationFragment;
import com.sellevex.app.prowider.DialogFragment.JobDialogFragment;
import com.sellevex.app.prowider.Model.FavLocation;
import com.sellevex.app.prowider.Model.User;

import java.util.ArrayList;

public class FavouriteLocationActivity extends AppCompatActivity implements View.OnClickListener,AddLocationFragment.OnPlaceAddedListener, JobDialogFragment.OnListItemChosenListener, SwipeRefreshLayout.OnRefreshListener {

    private Button AddLocationButton;
    private RecyclerView FavLocRecyclerView;
    /**
     * Request code checked in onActivityResult to recognise the map pick result.
     */
    private final int PLACE_PICKER_REQUEST = 1;
    /**
     * Holds the last address passed to getPlaceAddress.
     */
    public String NearbyAddress = null;
    /**
     * Stays null without a logged-in user and is appended as text to the list URL.
     */
    private String UserID;
    /**
     * Replaced by each loadFavList call; its size enforces the limit of three, and the swipe
     * handler reads location ids from it by position.
     */
    private ArrayList<FavLocation> favLocationArrayList;
    private FavLocationAdapter favLocationAdapter;
    private LinearLayoutManager linearLayoutManager;

    /**
     * A single Paint reused by every swipe draw.
     */
    private Paint paint = new Paint();

    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite_location);
        if(MainApplication.getInstance().getUser_2() != null) {
            User user = MainApplication.getInstance().getUser_2();
            UserID = user.getUserId();
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setActionToolbar(toolbar);
        initView();
        ApiCall.getFavLocationList(FavouriteLocationActivity.this,ConstructUrlList());
    }

    private void setActionToolbar(Toolbar toolbar) {
        ImageView backBtn = (ImageView) toolbar.findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FavouriteLocationActivity.this.finish();
            }
        });
    }

    private void initView(){
        AddLocationButton = (Button) findViewById(R.id.addLocationButton);
        FavLocRecyclerView = (RecyclerView) findViewById(R.id.favLocationList);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        favLocationArrayList = new ArrayList<FavLocation>();
        FavLocRecyclerView.setHasFixedSize(false);
        linearLayoutManager = new LinearLayoutManager(this);
        FavLocRecyclerView.setLayoutManager(linearLayoutManager);
        AddLocationButton.setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        initSwipe();

    }

    /**
     * Each result gets a fresh adapter rather than a data change notice, and the list field is
     * pointed at the same list the adapter got.
     */
    public void loadFavList(ArrayList<FavLocation> list){
        favLocationArrayList = list;
        favLocationAdapter = new FavLocationAdapter(this,favLocationArrayList);
        FavLocRecyclerView.setAdapter(favLocationAdapter);
    }


    private void initSwipe(){
        // No drag directions and only a left swipe are enabled.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // The delete request is sent before the row is removed from the adapter, without
                // waiting for the server's answer.
                int position = viewHolder.getAdapterPosition();
                if (direction == ItemTouchHelper.LEFT) {
                    ApiCall.getDeleteFavLocationAPI(FavouriteLocationActivity.this, String.valueOf(favLocationArrayList.get(position).getLocationId()));
                    favLocationAdapter.removeItem(position);
                }
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

                if(actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {

                    View itemView = viewHolder.itemView;
                    float height = (float) itemView.getBottom() - (float) itemView.getTop();
                    // The icon is a square one third of the row height, set one third in from the
                    // right edge. Example: a row 90 px tall gives 30, so the icon spans right−60
                    // to right−30 across and top+30 to bottom−30 down.
                    float width = height / 3;

                    if(dX < 0){
                        paint.setColor(Color.parseColor("#D32F2F"));
                        // dX is negative while swiping left, so the red area grows from the right
                        // edge as far as the row has moved.
                        RectF background = new RectF((float) itemView.getRight() + dX, (float) itemView.getTop(), (float) itemView.getRight(), (float) itemView.getBottom());
                        c.drawRect(background,paint);

                        Bitmap icon = BitmapFactory.decodeResource(getResources(),R.drawable.ic_delete_black_24dp);
                        RectF icon_dest = new RectF( (float) itemView.getRight() - 2*width ,(float) itemView.getTop() + width,(float) itemView.getRight() - width,(float)itemView.getBottom() - width);
                        c.drawBitmap(icon,null,icon_dest,paint);
                    }

                }

                // Called after the background is drawn, so the moved row is painted over it.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }



        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(FavLocRecyclerView);
    }


    private String ConstructURL(double Lat, double Lng) {
        // When the "api.base.url" system property is unset, the public maps host is used;
        // otherwise ApiCall.BASE_URL is used. Latitude 1.5 and longitude 2.25 end the query as
        // "latlng=1.5,2.25&sensor=true".
        String url = (System.getProperty("api.base.url") == null ? "http://maps.googleapis.com/" : ApiCall.BASE_URL) + "maps/api/geocode/json?latlng="
                + Lat + "," + Lng + "&sensor=true";
        return url;
    }

    private String ConstructUrlList() {
        // The user id is appended as it is, with no URL encoding.
        final String URL = ApiCall.BASE_URL + "api/user/GetFavLocation?userid=";
        return URL + UserID;
    }

    public void getPlaceAddress(String address, double lat, double lng) {
        NearbyAddress = address;
        AddLocationFragment fragment = AddLocationFragment.newInstance(NearbyAddress,lat,lng);
        fragment.show(getSupportFragmentManager(),"Add loc");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.addLocationButton:
                // The progress dialog is either dismissed or turned into the error message, so the
                // same dialog object serves both outcomes.
                final SweetAlertDialog pDialog = new SweetAlertDialog(FavouriteLocationActivity.this, SweetAlertDialog.PROGRESS_TYPE);
                pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.colorPrimary));
                pDialog.setTitleText("Loading");
                pDialog.setCancelable(false);
                pDialog.show();

                // Counts the list loaded last: with 2 entries the map opens, and with 3 the error
                // shows.
                if(favLocationArrayList.size() < 3){
                    pDialog.dismissWithAnimation();
                    // A map app picks the place, opened at the last one picked, and answers with its geo: URI.
                    LatLng last = MainApplication.getInstance().getLastPickerLatLng();
                    // Without an earlier pick the map app is started at 0,0.
                    startActivityForResult(new Intent(Intent.ACTION_PICK, Uri.parse(last == null ? "geo:0,0" : "geo:" + last.latitude + "," + last.longitude)), PLACE_PICKER_REQUEST);
                } else {
                    pDialog.setTitleText("Oops").setContentText("Max 3 favourite location can be added, please swipe to delete and add new one.")
                            .setConfirmText("OK")
                            .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                        }
                    });
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PLACE_PICKER_REQUEST && resultCode == RESULT_OK) {
            // The part after "geo:" is split on commas, semicolons and question marks, so
            // "geo:1.5,2.25?z=12" gives ["1.5", "2.25", "z=12"], with latitude first and longitude
            // second.
            String[] latLng = data.getData().getSchemeSpecificPart().split("[,;?]");
            // Stored and read back as a LatLng, so the next pick opens at this place and the
            // geocode request uses the stored values.
            MainApplication.getInstance().setLastPickerLocation(latLng[0], latLng[1]);
            LatLng place = MainApplication.getInstance().getLastPickerLatLng();
            ApiCall.getMapAddress(FavouriteLocationActivity.this, ConstructURL(place.latitude, place.longitude), place.latitude, place.longitude);
        }
    }

    @Override
    public void placeAdd(boolean added) {
        // A failed or cancelled add leaves the list as it is.
        if(added){
            ApiCall.getFavLocationList(FavouriteLocationActivity.this,ConstructUrlList());
        }
    }

    @Override
    public void chosenJob(String name, int jobId) {
        // Only logs the chosen name; the job id is not used.
        Log.i("jobname",name);
    }

    @Override
    public void onRefresh() {
        // The spinner is stopped at once; the reload runs without it.
        if(swipeRefreshLayout.isRefreshing()){
            swipeRefreshLayout.setRefreshing(false);
        }
        ApiCall.getFavLocationList(FavouriteLocationActivity.this,ConstructUrlList());
    }

}
