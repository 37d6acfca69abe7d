// Stand-in for the PDF renderer view: see the class comment.
package com.joanzapata.pdfview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

/**
 * Stand-in for the PDF renderer view (com.joanzapata.pdfview.PDFView), which needs a native PDF
 * renderer these machines lack. Only what LinkActivity calls: fromAsset(name).load() reads that
 * asset, keeps its name and its page count (the "/Type /Page" objects), and draws the name as text.
 */
public class PDFView extends View {

    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String documentName;
    private int pageCount;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setTextSize(24);
    }

    public Configurator fromAsset(String assetName) {
        return new Configurator(assetName);
    }

    public String getDocumentName() {
        return documentName;
    }

    public int getPageCount() {
        return pageCount;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (documentName != null) {
            canvas.drawText(documentName, 20, 60, paint);
        }
    }

    public class Configurator {

        private final String assetName;

        private Configurator(String assetName) {
            this.assetName = assetName;
        }

        /** Reads the asset; a missing or unreadable one throws, as opening the asset would. */
        public void load() {
            byte[] bytes;
            try (InputStream in = getContext().getAssets().open(assetName)) {
                bytes = in.readAllBytes();
            } catch (IOException e) {
                throw new RuntimeException("Cannot open PDF asset " + assetName, e);
            }
            documentName = assetName;
            pageCount = (int) PAGE.matcher(new String(bytes, StandardCharsets.ISO_8859_1)).results().count();
            invalidate();
        }
    }
}
