package com.nortatia.lumbarvertebra.javabean;

import android.graphics.Bitmap;

/**
 * One block of the rich text editor: the text of a text box, or the path and bitmap of a picture,
 * or the picture address of a divider line.
 */
public class EditData {
    public String inputStr;
    public String imagePath;
    public Bitmap bitmap;
    public String cutLine;

    public void setCutLine(String cutLine) {
        this.cutLine = cutLine;
    }
}
