/*
 * Shows the user's job application history grouped by application date. onPostCreate requests the
 * history from ApiCall with the stored access token. loadData takes a JSON history response, turns
 * it into JobHistorySection groups and gives them to a JobHistoryAdapter on the RecyclerView set
 * up in initView. Each successful loadData call sets a new adapter, so the list reflects only the
 * latest parsed response.
 */
package com.sellevex.app.prowider;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.sellevex.app.prowider.Adapter.JobHistoryAdapter;
import com.sellevex.app.prowider.Communication.ApiCall;
import com.sellevex.app.prowider.Model.JobHistory;
import com.sellevex.app.prowider.Model.JobHistorySection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobHistoryActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    JobHistoryAdapter adapterRecycler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_history);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setActionToolbar(toolbar);
        initView();
    }

    private void setActionToolbar(Toolbar toolbar) {
        ImageView backBtn = (ImageView) toolbar.findViewById(R.id.backBtn) ;
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The request is issued after onCreate has built the RecyclerView that loadData fills.
        ApiCall.getJobApplyHistoryAPI(this,MainApplication.getInstance().getAccessToken());
    }

    private void initView() {

        recyclerView = (RecyclerView) findViewById(R.id.job_history_list);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The list's own size does not depend on its items, which lets RecyclerView skip measuring
        // itself again when the items change.
        recyclerView.setHasFixedSize(true);
    }

    /**
     * Expects an object whose JobHistory.History array holds entries with DateAppliedFormatted and
     * the fields read below. A missing key or malformed text throws JSONException, which leaves
     * the current adapter in place.
     */
    public void loadData(String result) {

        Gson gson = new Gson();

        try {

            JSONObject jObj = new JSONObject(result);
            JSONObject JobHistory = jObj.getJSONObject("JobHistory");

            JSONArray History = JobHistory.getJSONArray("History");

            List<String> dateList = new ArrayList<>();

            // First pass: collects each distinct formatted date once, in order of first
            // appearance. indexOf compares dates exactly, while the grouping below matches them
            // ignoring case.
            for (int i=0; i<History.length(); i++) {

                if (dateList.indexOf(History.getJSONObject(i).get("DateAppliedFormatted")) != -1) {
                    System.out.println("Data Exist(s)");
                } else {
                    System.out.println("Not Exist(s)");
                    dateList.add(History.getJSONObject(i).get("DateAppliedFormatted").toString());
                }
            }

            // Reversing puts the date seen first at the end. Example: entries dated A, A, B, C
            // give [A, B, C], then [C, B, A], so C becomes section 0.
            Collections.reverse(dateList);

            List<JobHistorySection> sectionList = new ArrayList<>();

            for (int j=0; j<dateList.size(); j++){

                List<JobHistory> jobList = new ArrayList<>();

                // Second pass: rescans the whole array for each date, so the work grows with dates
                // times entries. Within a section, entries keep their array order.
                for (int k=0; k<History.length(); k++){

                    String testDate = History.getJSONObject(k).get("DateAppliedFormatted").toString();

                    if (dateList.get(j).equalsIgnoreCase(testDate)){

                        // The casts need JobAdType to be a JSON integer and the three flags booleans.
                        // A mismatch throws ClassCastException rather than JSONException. Salary is
                        // read as any JSON number, with or without a fraction part.
                        jobList.add(new JobHistory(History.getJSONObject(k).get("DateApplied").toString(),
                                History.getJSONObject(k).get("DateAppliedFormatted").toString(),
                                History.getJSONObject(k).get("JobId").toString(),
                                History.getJSONObject(k).get("JobTitle").toString(),
                                History.getJSONObject(k).get("JobCompany").toString(),
                                (Integer) History.getJSONObject(k).get("JobAdType"),
                                History.getJSONObject(k).get("SalaryCurrency").toString(),
                                History.getJSONObject(k).getDouble("Salary"),
                                History.getJSONObject(k).get("PostEndDate").toString(),
                                (Boolean) History.getJSONObject(k).get("IsEnabled"),
                                (Boolean) History.getJSONObject(k).get("IsDeleted"),
                                (Boolean) History.getJSONObject(k).get("IsFeatured")));

                    }
                }

                // The third argument is the section's position in the reversed date list.
                sectionList.add(new JobHistorySection(jobList, dateList.get(j), j));
                Log.i("sss","sss");
            }

            // An empty History array yields an empty section list and so an empty list.
            adapterRecycler = new JobHistoryAdapter(this, sectionList);
            recyclerView.setAdapter(adapterRecycler);

            Log.i("zzz","zzz");

        } catch (JSONException e) {

        }

    }

}
