/*
 * Carries one cell's saved look from PatternLockView.toModels to setItems, which rebuilds a view's
 * look from a set of these models, one per cell.
 */
package com.yy.only.diy.model;

/**
 * The saved look of one pattern cell. Models of version 1 carry the mono flag.
 */
public class PatternLockItemModel {
    /**
     * Starts at 1 and has no setter, so every model reports version 1.
     */
    private int version = 1;
    private String resPath;
    /**
     * Uses the same codes as Cell.state; a traced cell saves as 1 and an untraced one as 0.
     */
    private int state;
    private boolean mono;
    /**
     * Zero means the image is drawn without a tint.
     */
    private int colorShader;
    /**
     * Text in the PathUtils.parsePath format, with the frame line first.
     */
    private String maskPathString;
    private int imageFlag;

    public int getVersion() {
        return version;
    }

    public String getResPath() {
        return resPath;
    }

    public void setResPath(String resPath) {
        this.resPath = resPath;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isMono() {
        return mono;
    }

    public void setMono(boolean mono) {
        this.mono = mono;
    }

    public int getColorShader() {
        return colorShader;
    }

    public void setColorShader(int colorShader) {
        this.colorShader = colorShader;
    }

    public String getMaskPathString() {
        return maskPathString;
    }

    public void setMaskPathString(String maskPathString) {
        this.maskPathString = maskPathString;
    }

    public int getImageFlag() {
        return imageFlag;
    }

    public void setImageFlag(int imageFlag) {
        this.imageFlag = imageFlag;
    }
}
