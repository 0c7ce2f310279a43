package com.zhihu.matisse.internal.entity;

/**
 * Stand-in for Matisse's capture strategy (see Matisse): where a photo is kept and the file
 * provider that shares it with the camera.
 */
public class CaptureStrategy {

    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
