/*
 * Launches the app from its package's launcher intent under Robolectric and follows the activities
 * it starts. For each screen it prints the visible texts, and a dialog's texts when one is
 * showing, then saves a PNG of the window. The run waits until the first activity either finishes
 * or shows a dialog. A dialog ends the run after it is captured; otherwise the started activity is
 * built, resumed and given time to fill its job list. collect flattens the view tree into readable
 * entries, and save draws the decor view into target/start/.
 */
package com.sellevex.app.prowider;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start (not a test; README "Start"): the stub server, then the app from its launcher intent
 * under Robolectric, following the activity it starts as Android would. Prints what each screen
 * shows and saves screenshots under target/start/. Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    /**
     * Restarts the stub server from its seed and clears the default shared preferences, so each
     * run begins from the same state.
     */
    @Before
    public void setUp() {
        AppTestSupport.setUp();
    }

    /**
     * Disconnects the static hub connection and nulls its fields, so nothing from this run reaches
     * the next test.
     */
    @After
    public void tearDown() {
        AppTestSupport.tearDown();
    }

    @Test
    public void start() throws Exception {
        // The launcher intent names the first activity, so the run starts where a tap on the app
        // icon would.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        show(splash, "1-launcher");

        // If the splash is still open when this returns, a dialog appeared instead of the next
        // screen, and the run stops after capturing it.
        AppTestSupport.waitFor(() -> splash.isFinishing() || ShadowDialog.getLatestDialog() != null);
        if (!splash.isFinishing()) {
            show(splash, "2-update-prompt");
            return;
        }
        // follow builds the newest started activity and takes it through setup; older started
        // intents are dropped.
        Activity landing = AppTestSupport.follow(splash);
        // If waitFor times out, its false result is ignored and the screenshot is still taken.
        AppTestSupport.waitFor(() -> {
            RecyclerView list = landing.findViewById(R.id.jobList);
            // && binds tighter than ||, so this reads (list exists and has rows) or noJobLabel is
            // shown.
            return list != null && list.getChildCount() > 0 || visible(landing, R.id.noJobLabel);
        });
        show(landing, "2-" + landing.getClass().getSimpleName());
    }

    private static boolean visible(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    /**
     * The dialog is printed only while it is still showing; the screenshot covers the activity
     * window alone.
     */
    private static void show(Activity activity, String name) throws Exception {
        System.out.println("\n=== " + activity.getClass().getSimpleName() + " ===");
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("texts: " + texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            List<String> dialogTexts = new ArrayList<>();
            collect(dialog.getWindow().getDecorView(), dialogTexts);
            System.out.println("dialog: " + dialogTexts);
        }
        save(root, name);
    }

    /** Visible texts in drawing order; a toolbar as its title, a drawer as its state, list rows joined. */
    private static void collect(View view, List<String> out) {
        // A hidden view adds nothing and its children are skipped, except a NavigationView, which
        // is still reported as a closed drawer with its menu.
        if (!view.isShown()) {
            if (view instanceof NavigationView) {
                out.add("[drawer closed: " + menu((NavigationView) view) + "]");
            }
            return;
        }
        // There is no return here, so the toolbar's children are visited too, and its title text
        // view can appear again as plain text.
        if (view instanceof Toolbar && ((Toolbar) view).getTitle() != null) {
            out.add("[toolbar: " + ((Toolbar) view).getTitle() + "]");
        } else if (view instanceof NavigationView) {
            // This assumes the drawer's direct parent is a DrawerLayout; the return keeps the
            // menu's own views out of the list.
            out.add("[drawer " + (((DrawerLayout) view.getParent()).isDrawerOpen(GravityCompat.START) ? "open" : "closed")
                    + ": " + menu((NavigationView) view) + "]");
            return;
        } else if (view instanceof RecyclerView) {
            // Each row is collected separately and joined. For example, a first row with texts
            // "Promoter" and "KL" becomes "[row 1: Promoter | KL]".
            RecyclerView list = (RecyclerView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                List<String> row = new ArrayList<>();
                collect(list.getChildAt(i), row);
                out.add("[row " + (i + 1) + ": " + String.join(" | ", row) + "]");
            }
            return;
        } else if (view instanceof EditText && ((EditText) view).getText().length() == 0 && ((EditText) view).getHint() != null) {
            out.add("(" + ((EditText) view).getHint() + ")");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static String menu(NavigationView navigation) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < navigation.getMenu().size(); i++) {
            items.add(navigation.getMenu().getItem(i).getTitle().toString());
        }
        return String.join(", ", items);
    }

    private static void save(View root, String name) throws Exception {
        // The bitmap takes the decor view's laid-out size. PNG is lossless, so the quality
        // argument of 100 has no effect.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/start/" + name + ".png");
        // The result of mkdirs is ignored because it returns false when the directory already
        // exists.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getPath());
    }
}
