/*
 * Keeps one process-wide instance, which initialize must create before getInstance is used. After
 * that, get reads each font file from the assets on its first request and returns the cached
 * typeface on later ones.
 */
package com.elvalin.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out the typefaces of the fonts in the app's assets (assets/fonts/NAME.ttf), each loaded
 * once.
 */
public class FontManager {

    /**
     * This stays null until initialize runs; a second initialize replaces it and starts with an
     * empty cache.
     */
    private static FontManager instance;

    private final AssetManager mAssets;
    private final Map<String, Typeface> mFonts = new HashMap<String, Typeface>();

    private FontManager(AssetManager assets) {
        mAssets = assets;
    }

    public static void initialize(Context context) {
        instance = new FontManager(context.getAssets());
    }

    public static FontManager getInstance() {
        return instance;
    }

    /**
     * No name gives the default face.
     */
    public Typeface get(String name) {
        if (name == null || name.length() == 0)
            return Typeface.DEFAULT;
        Typeface face = mFonts.get(name);
        if (face == null) {
            // The name bold reads assets/fonts/bold.ttf. The result is cached under the name
            // exactly as given, so names that differ only in case are loaded separately.
            face = Typeface.createFromAsset(mAssets, "fonts/" + name + ".ttf");
            mFonts.put(name, face);
        }
        return face;
    }
}
