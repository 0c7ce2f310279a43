package com.ralreza.prototype.util;

/**
 * The font scale of each text size of the settings: small, normal, middle, big.
 */
public final class FontScale {

    /**
     * Indexed by the text size setting, so index 1 is normal; 16sp at big gives 20.8sp.
     */
    public static final float[] SCALES = {0.85f, 1.0f, 1.15f, 1.3f};

    private FontScale() {
    }
}
