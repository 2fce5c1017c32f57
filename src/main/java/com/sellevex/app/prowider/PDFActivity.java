/*
 * Shows a local PDF file, whose path comes from the FILE_PATH intent extra, in a PDFView, with a
 * toolbar back button. The path is read in onCreate and rendered in onPostCreate.
 */
package com.sellevex.app.prowider;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.pdfview.PDFView;

import java.io.File;

public class PDFActivity extends AppCompatActivity{

    public static final String FILE_PATH = "filepath";

    private String filePath = null;

    private PDFView pdfView;
    private ImageView backBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pdf);

        // Set up toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // With no extras, filePath stays null and the viewer opens empty.
        if(getIntent().getExtras() != null){
            filePath = getIntent().getStringExtra(FILE_PATH);
        }
        pdfView = (PDFView) findViewById(R.id.pdfView);
        backBtn = (ImageView) findViewById(R.id.backBtn);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // An empty or missing path skips rendering, but the back button is still wired up.
        if(!TextUtils.isEmpty(filePath)){
            pdfView.fromFile(new File(filePath))
                    .show();
        }

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
