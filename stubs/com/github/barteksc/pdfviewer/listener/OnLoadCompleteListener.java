// Stand-in for the PDFView renderer's listener (its served build needs pdfium's native libraries).
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
