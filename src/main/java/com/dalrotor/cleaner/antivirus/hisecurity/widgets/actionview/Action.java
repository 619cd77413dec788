package com.dalrotor.cleaner.antivirus.hisecurity.widgets.actionview;

/**
 * An icon as line segments in a unit box: x1, y1, x2, y2 for each segment, all from 0 to 1.
 */
public abstract class Action {

    /**
     * Length should be a multiple of 4; ActionView skips a trailing incomplete segment.
     */
    final float[] lines;

    Action(float[] lines) {
        this.lines = lines;
    }
}
