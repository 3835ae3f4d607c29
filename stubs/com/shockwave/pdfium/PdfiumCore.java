/*
 * Stand-in for pdfium-android's PdfiumCore, whose native renderer (Android .so files) cannot run
 * on the JVM. Only the members that android-pdf-viewer calls. Documents are opened and measured
 * with PDFBox; pages are not drawn, so a rendered bitmap is left as it is.
 */
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.util.Size;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PdfiumCore {
    private final int currentDpi;
    private final Map<PdfDocument, PDDocument> documents = new ConcurrentHashMap<>();

    public PdfiumCore(Context context) {
        currentDpi = context.getResources().getDisplayMetrics().densityDpi;
    }

    public PdfDocument newDocument(ParcelFileDescriptor fd, String password) throws IOException {
        try (InputStream in = new ParcelFileDescriptor.AutoCloseInputStream(fd)) {
            return open(password == null ? PDDocument.load(in) : PDDocument.load(in, password));
        }
    }

    public PdfDocument newDocument(byte[] data, String password) throws IOException {
        return open(password == null ? PDDocument.load(data) : PDDocument.load(data, password));
    }

    private PdfDocument open(PDDocument pdDocument) {
        PdfDocument document = new PdfDocument();
        documents.put(document, pdDocument);
        return document;
    }

    public int getPageCount(PdfDocument doc) {
        return documents.get(doc).getNumberOfPages();
    }

    /** The page's visible size in points, turned as the page is shown. */
    private PDRectangle pageBox(PdfDocument doc, int index) {
        PDPage page = documents.get(doc).getPage(index);
        PDRectangle box = page.getCropBox();
        return page.getRotation() % 180 == 0 ? box : new PDRectangle(box.getHeight(), box.getWidth());
    }

    public Size getPageSize(PdfDocument doc, int index) {
        PDRectangle box = pageBox(doc, index);
        return new Size((int) (box.getWidth() * currentDpi / 72), (int) (box.getHeight() * currentDpi / 72));
    }

    public long openPage(PdfDocument doc, int pageIndex) {
        documents.get(doc).getPage(pageIndex);
        // The handle is only the page index plus one, not a native page pointer as in PdfiumCore.
        long handle = pageIndex + 1L;
        doc.mNativePagesPtr.put(pageIndex, handle);
        return handle;
    }

    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX, int startY,
                                 int drawSizeX, int drawSizeY, boolean renderAnnot) {
    }

    public void closeDocument(PdfDocument doc) {
        PDDocument pdDocument = documents.remove(doc);
        doc.mNativePagesPtr.clear();
        try {
            if (pdDocument != null) pdDocument.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Every field is left unset, while PdfiumCore fills in the document's metadata.
     */
    public PdfDocument.Meta getDocumentMeta(PdfDocument doc) {
        return new PdfDocument.Meta();
    }

    /**
     * Always empty here, while PdfiumCore returns the document's bookmark tree.
     */
    public List<PdfDocument.Bookmark> getTableOfContents(PdfDocument doc) {
        return new ArrayList<>();
    }

    /**
     * Always empty here, while PdfiumCore returns the page's link annotations.
     */
    public List<PdfDocument.Link> getPageLinks(PdfDocument doc, int pageIndex) {
        return new ArrayList<>();
    }

    /** Maps a rectangle in page points (origin bottom left) to the drawn page's device pixels. */
    public RectF mapRectToDevice(PdfDocument doc, int pageIndex, int startX, int startY, int sizeX,
                                 int sizeY, int rotate, RectF coords) {
        PDRectangle box = pageBox(doc, pageIndex);
        float scaleX = sizeX / box.getWidth(), scaleY = sizeY / box.getHeight();
        return new RectF(startX + coords.left * scaleX, startY + (box.getHeight() - coords.top) * scaleY,
                startX + coords.right * scaleX, startY + (box.getHeight() - coords.bottom) * scaleY);
    }
}
