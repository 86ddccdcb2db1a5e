/*
 * Blurs a bitmap in place with a stack blur, a triangular-weighted moving average. Rows are
 * blurred first into separate red, green and blue arrays. Columns of those arrays are then blurred
 * and written back into the pixel buffer, keeping each pixel's alpha. A window kept in a ring
 * buffer lets each step update running sums instead of re-adding every pixel in the window.
 */
package com.taldario.util;

import android.graphics.Bitmap;

import java.lang.reflect.Array;

public final class FastBlur {
    // Stack blur: a horizontal pass into per-channel arrays, then a vertical pass back into the pixels.
    public static Bitmap fastBlur(Bitmap bitmap, int radius) {
        // A non-positive radius returns null rather than the input. Radius 1 returns the input
        // untouched, without blurring.
        if (radius <= 0) {
            return null;
        }
        if (radius == 1) {
            return bitmap;
        }
        // Any exception or Error, such as running out of memory for the arrays or setPixels on an
        // immutable bitmap, is swallowed, and the bitmap is returned without the blur.
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            int widthMax = width - 1;
            int heightMax = height - 1;
            int pixelCount = width * height;
            // Window width: radius 3 gives 7 pixels.
            int div = radius + radius + 1;
            int[] reds = new int[pixelCount];
            int[] greens = new int[pixelCount];
            int[] blues = new int[pixelCount];
            // Clamped positions of the pixel entering the window. They are computed while handling
            // the first row (or first column) and reused for the rest.
            int[] edgeIndex = new int[Math.max(width, height)];
            // halfDiv equals radius + 1. The triangular weights 1..radius+1..1 sum to (radius +
            // 1)^2, for example 1+2+3+4+3+2+1 = 16 for radius 3.
            int halfDiv = (div + 1) >> 1;
            int divSum = halfDiv * halfDiv;
            // Precomputes division by the weight sum for every possible weighted sum of 8-bit
            // channels, so divTable[s] is the average. For radius 3, a sum of 4080 (255 * 16) maps
            // to 255.
            int[] divTable = new int[divSum * 256];
            for (int k = 0; k < divSum * 256; k++) {
                divTable[k] = k / divSum;
            }
            // Ring buffer of div entries, each holding the red, green and blue of one pixel in the
            // window.
            int[][] stack = (int[][]) Array.newInstance(Integer.TYPE, new int[]{div, 3});
            int radiusPlusOne = radius + 1;
            int rowOffset = 0;
            int index = 0;
            for (int y = 0; y < height; y++) {
                int redSum = 0;
                int greenSum = 0;
                int blueSum = 0;
                int redInSum = 0;
                int greenInSum = 0;
                int blueInSum = 0;
                int redOutSum = 0;
                int greenOutSum = 0;
                int blueOutSum = 0;
                // Fills the window for x = 0. Positions left of the row are clamped to its first
                // pixel and positions past the end to its last. inSum gets the right half (k > 0);
                // outSum gets the left half plus the centre.
                for (int k = -radius; k <= radius; k++) {
                    int pixel = pixels[Math.min(widthMax, Math.max(k, 0)) + index];
                    int[] entry = stack[k + radius];
                    entry[0] = (0xff0000 & pixel) >> 16;
                    entry[1] = (0xff00 & pixel) >> 8;
                    entry[2] = pixel & 0xff;
                    int weight = radiusPlusOne - Math.abs(k);
                    redSum += entry[0] * weight;
                    greenSum += entry[1] * weight;
                    blueSum += entry[2] * weight;
                    if (k > 0) {
                        redInSum += entry[0];
                        greenInSum += entry[1];
                        blueInSum += entry[2];
                    } else {
                        redOutSum += entry[0];
                        greenOutSum += entry[1];
                        blueOutSum += entry[2];
                    }
                }
                int stackPointer = radius;
                // Each step writes the current average and then slides the window one pixel right.
                // Subtracting outSum lowers every left-side weight by one, and the oldest entry
                // leaves outSum. The incoming pixel joins inSum, and adding inSum raises every
                // right-side weight by one. The new centre then moves from inSum to outSum.
                for (int x = 0; x < width; x++) {
                    reds[index] = divTable[redSum];
                    greens[index] = divTable[greenSum];
                    blues[index] = divTable[blueSum];
                    redSum -= redOutSum;
                    greenSum -= greenOutSum;
                    blueSum -= blueOutSum;
                    // Slot of the pixel leaving the window; it is overwritten with the pixel
                    // entering on the right.
                    int[] entry = stack[(stackPointer - radius + div) % div];
                    redOutSum -= entry[0];
                    greenOutSum -= entry[1];
                    blueOutSum -= entry[2];
                    if (y == 0) {
                        // Pixel radius + 1 to the right, clamped to the last column: width 10,
                        // radius 3 and x = 8 give column 9.
                        edgeIndex[x] = Math.min(x + radius + 1, widthMax);
                    }
                    int pixel = pixels[edgeIndex[x] + rowOffset];
                    entry[0] = (0xff0000 & pixel) >> 16;
                    entry[1] = (0xff00 & pixel) >> 8;
                    entry[2] = pixel & 0xff;
                    redInSum += entry[0];
                    greenInSum += entry[1];
                    blueInSum += entry[2];
                    redSum += redInSum;
                    greenSum += greenInSum;
                    blueSum += blueInSum;
                    stackPointer = (stackPointer + 1) % div;
                    entry = stack[stackPointer % div];
                    redOutSum += entry[0];
                    greenOutSum += entry[1];
                    blueOutSum += entry[2];
                    redInSum -= entry[0];
                    greenInSum -= entry[1];
                    blueInSum -= entry[2];
                    index++;
                }
                rowOffset += width;
            }
            for (int x = 0; x < width; x++) {
                int redSum = 0;
                int greenSum = 0;
                int blueSum = 0;
                int redInSum = 0;
                int greenInSum = 0;
                int blueInSum = 0;
                int redOutSum = 0;
                int greenOutSum = 0;
                int blueOutSum = 0;
                // Starts radius rows above the top, and Math.max clamps those reads to row 0.
                int yOffset = -radius * width;
                for (int k = -radius; k <= radius; k++) {
                    int sourceIndex = Math.max(0, yOffset) + x;
                    int[] entry = stack[k + radius];
                    entry[0] = reds[sourceIndex];
                    entry[1] = greens[sourceIndex];
                    entry[2] = blues[sourceIndex];
                    int weight = radiusPlusOne - Math.abs(k);
                    redSum += reds[sourceIndex] * weight;
                    greenSum += greens[sourceIndex] * weight;
                    blueSum += blues[sourceIndex] * weight;
                    if (k > 0) {
                        redInSum += entry[0];
                        greenInSum += entry[1];
                        blueInSum += entry[2];
                    } else {
                        redOutSum += entry[0];
                        greenOutSum += entry[1];
                        blueOutSum += entry[2];
                    }
                    // Stops moving down once k reaches heightMax, so reads beyond the last row
                    // repeat the last row.
                    if (k < heightMax) {
                        yOffset += width;
                    }
                }
                int stackPointer = radius;
                int targetIndex = x;
                for (int y = 0; y < height; y++) {
                    // The mask ~0xffffff keeps the original alpha byte, while red, green and blue
                    // are replaced with the averages.
                    pixels[targetIndex] = ~0xffffff & pixels[targetIndex] | divTable[redSum] << 16 | divTable[greenSum] << 8 | divTable[blueSum];
                    redSum -= redOutSum;
                    greenSum -= greenOutSum;
                    blueSum -= blueOutSum;
                    int[] entry = stack[(stackPointer - radius + div) % div];
                    redOutSum -= entry[0];
                    greenOutSum -= entry[1];
                    blueOutSum -= entry[2];
                    if (x == 0) {
                        // Start offset of the row radius + 1 below, clamped to the last row.
                        edgeIndex[y] = Math.min(y + radiusPlusOne, heightMax) * width;
                    }
                    int sourceIndex = edgeIndex[y] + x;
                    entry[0] = reds[sourceIndex];
                    entry[1] = greens[sourceIndex];
                    entry[2] = blues[sourceIndex];
                    redInSum += entry[0];
                    greenInSum += entry[1];
                    blueInSum += entry[2];
                    redSum += redInSum;
                    greenSum += greenInSum;
                    blueSum += blueInSum;
                    stackPointer = (stackPointer + 1) % div;
                    entry = stack[stackPointer];
                    redOutSum += entry[0];
                    greenOutSum += entry[1];
                    blueOutSum += entry[2];
                    redInSum -= entry[0];
                    greenInSum -= entry[1];
                    blueInSum -= entry[2];
                    targetIndex += width;
                }
            }
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        } catch (Exception | Error e) {
        }
        return bitmap;
    }
}
