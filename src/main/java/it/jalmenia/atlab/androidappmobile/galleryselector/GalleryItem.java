/*
 * A mutable holder that pairs a file path with a selection flag, which starts out false.
 */
package it.jalmenia.atlab.androidappmobile.galleryselector;

public final class GalleryItem {
    /**
     * The path stays null until setSdcardPath is called.
     */
    private String sdcardPath;
    private boolean isSelected;

    public GalleryItem() {
        isSelected = false;
    }

    public String getSdcardPath() {
        return sdcardPath;
    }

    public void setSdcardPath(String sdcardPath) {
        this.sdcardPath = sdcardPath;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
