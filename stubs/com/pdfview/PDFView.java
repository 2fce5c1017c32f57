// Stand-in for the unserved library com.pdfview, called members only: a scrolling view showing every
// page of a PDF file, rendered by the served pdfbox-android (android.graphics.pdf.PdfRenderer has no
// implementation in the Robolectric host the app runs in here).
package com.pdfview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

/** Pages are drawn one below the other, scaled to the view's width. */
public class PDFView extends ScrollView {
    private final LinearLayout pages;
    private File file;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        addView(pages, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Picks the file that show() renders. */
    public PDFView fromFile(File file) {
        this.file = file;
        return this;
    }

    /** Renders each page of the file into a bitmap and shows them in order, replacing what was shown. */
    public void show() {
        pages.removeAllViews();
        PDFBoxResourceLoader.init(getContext());
        try (PDDocument document = PDDocument.load(file)) {
            PDFRenderer renderer = new PDFRenderer(document);
            for (int i = 0; i < document.getNumberOfPages(); i++) {
                Bitmap bitmap = renderer.renderImage(i);
                ImageView image = new ImageView(getContext());
                image.setAdjustViewBounds(true);
                image.setImageBitmap(bitmap);
                pages.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
