/*
 * Fixed two-value holder: both fields are final and set once by the constructor.
 */
package com.snail.mobilesdk.core.encrypt;

/**
 * 两个值的组合，见 Codecs.longSplitHeightLowerBit
 */
public class Pair<F, S> {

    public final F first;
    public final S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }
}
