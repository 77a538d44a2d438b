/*
 * Stand-in for the warkiz IndicatorSeekBar library (named in the README): what a move of the
 * slider reports.
 */
package com.warkiz.widget;

public class SeekParams {
    public final int progress;

    SeekParams(int progress) {
        this.progress = progress;
    }
}
