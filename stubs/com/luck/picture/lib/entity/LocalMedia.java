// Stand-in for PictureSelector 2.x (com.luck.picture.lib): one chosen media file. This stand-in neither
// crops nor compresses, so only the path is set.
package com.luck.picture.lib.entity;

public class LocalMedia {

    private final String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getCutPath() {
        return null;
    }

    public String getCompressPath() {
        return null;
    }

    public boolean isCut() {
        return false;
    }

    public boolean isCompressed() {
        return false;
    }

    @Override
    public String toString() {
        return "LocalMedia{path=" + path + "}";
    }
}
