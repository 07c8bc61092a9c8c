/*
 * Displays a bitmap decoded from a named asset; setImageAsset replaces the current image each time
 * it is called.
 */
package com.garnetro.trimet_app.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * The map view of the maps screen: shows an image from the app's assets.
 */
public class SubsamplingScaleImageView extends ImageView {

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageAsset(String assetName) {
        // try-with-resources closes the stream; a missing asset only logs the IOException and
        // leaves the current image as it was.
        try (InputStream inputStream = getContext().getAssets().open(assetName)) {
            setImageBitmap(BitmapFactory.decodeStream(inputStream));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
