/*
 * Robolectric tests of the applied-jobs history screen, run against StubServer with a signed-in
 * student. Each test first records applications with StubServer.applied, then open() walks from
 * the landing screen through the profile to the history list and waits for its first rows. rows()
 * reads the whole adapter back as strings, so each test can check headers and rows in order. The
 * first test also follows a row into the job's detail screen. The second checks what a reused row
 * shows after scrolling.
 */
package com.sellevex.app.prowider;

import static com.sellevex.app.prowider.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sellevex.app.prowider.Adapter.ViewHolder.JobHistoryChildViewHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** Profile → applied jobs: the applications under the date applied, newest date first; a row opens the job. */
@RunWith(RobolectricTestRunner.class)
public class JobHistoryTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.setUp();
        AppTestSupport.signInStudent();
    }

    @After
    public void tearDown() {
        AppTestSupport.tearDown();
    }

    @Test
    public void applicationsGroupedByDateAppliedOpenTheJob() throws Exception {
        // Two applications fall on 04 Mar at different times and one on 10 Mar, so the list gets
        // two date headers, with the 10 Mar header first.
        StubServer.applied("U-1001", "JA-0101", "2025-03-04T10:00:00");
        StubServer.applied("U-1001", "JA-0103", "2025-03-10T09:30:00");
        StubServer.applied("U-1001", "JA-0107", "2025-03-04T15:00:00");
        JobHistoryActivity history = open();
        RecyclerView list = history.findViewById(R.id.job_history_list);
        // Five rows: two date headers and three applications, each application placed under the
        // header of its day.
        assertEquals(Arrays.asList(
                "10 Mar 2025",
                "Weekend Promoter | Bintang Retail Sdn Bhd | 31 Dec 2030 | RM 120",
                "04 Mar 2025",
                "Accounts Executive | Bintang Retail Sdn Bhd | 31 Dec 2030 | RM 3200",
                "Engineering Intern | Sentosa Engineering Sdn Bhd | 31 Dec 2030 | RM 900"), rows(list));

        // Position 1 is the only application under 10 Mar (JA-0103). Scrolling and then idling
        // binds its holder, so the lookup below does not come back null.
        list.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        JobDetailActivity detail = AppTestSupport.follow(history);
        assertEquals("JA-0103", detail.getIntent().getStringExtra("JobAdId"));
        // Opened from the history, the detail screen hides the apply button.
        assertEquals(View.GONE, detail.findViewById(R.id.applyBtn).getVisibility());
        // The detail screen loads the job by its id from the server, so the title is polled rather
        // than read at once.
        assertTrue(waitFor(() -> "Weekend Promoter".equals(((TextView) detail.findViewById(R.id.jobTitle)).getText().toString())));
    }

    @Test
    public void freelanceRowScrolledIntoARecycledRowShowsNoBanner() throws Exception {
        // The format pads the number to two digits: job 1 gives "JA-0101" and job 10 gives
        // "JA-0110". All share one timestamp, so they make one header plus ten rows, eleven in
        // all.
        for (int job = 1; job <= 10; job++) {
            StubServer.applied("U-1001", String.format("JA-01%02d", job), "2025-03-04T10:00:00");
        }
        RecyclerView list = open().findViewById(R.id.job_history_list);
        assertEquals(11, rows(list).size());
        // The last two positions are reached only by scrolling, so their holders are reused from
        // earlier rows. The freelance rows there must show no banner drawable, even though the
        // earlier row may have set one.
        for (int i = 9; i <= 10; i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            JobHistoryChildViewHolder row = (JobHistoryChildViewHolder) list.findViewHolderForAdapterPosition(i);
            assertTrue(row.jobTitle.getText().toString().startsWith("Freelance"));
            assertNull(row.bannerIcon.getDrawable());
        }
    }

    /** Profile → applied jobs, once the list has rows. */
    private static JobHistoryActivity open() throws Exception {
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        ProfileActivity profile = AppTestSupport.openFromDrawer(landing, R.id.profile);
        profile.findViewById(R.id.appliedJobHistoryBtn).performClick();
        JobHistoryActivity history = AppTestSupport.follow(profile);
        RecyclerView list = history.findViewById(R.id.job_history_list);
        // The list fills only after the server answers, so the method returns once at least one
        // child is laid out.
        assertTrue(waitFor(() -> list.getChildCount() > 0));
        return history;
    }

    /** Scrolling through: a header as its date, an application as "title | company | end date | salary". */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        // getItemCount covers every row, including those off screen. Each position is scrolled to
        // and the looper idled so that a holder is bound for it.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            // Date headers are bare TextViews; application rows are layouts holding several text
            // fields.
            if (row instanceof TextView) {
                rows.add(((TextView) row).getText().toString());
            } else {
                List<String> texts = new ArrayList<>();
                // jobDesc holds the company name here, as the expected strings in the first test
                // show.
                for (int id : new int[] {R.id.jobTitle, R.id.jobDesc, R.id.jobDate, R.id.jobSalary}) {
                    texts.add(((TextView) row.findViewById(id)).getText().toString());
                }
                rows.add(String.join(" | ", texts));
            }
        }
        return rows;
    }
}
