package com.dalrotor.cleaner.antivirus.hisecurity.widgets.actionview;

/** Three dots in a column, each a very short segment (the round cap makes it a dot). */
public class MoreAction extends Action {

    public MoreAction() {
        // Each dot is a segment 0.01 of the box long; the round cap gives it its width.
        super(new float[]{
                0.5f, 0.25f, 0.5f, 0.26f,
                0.5f, 0.5f, 0.5f, 0.51f,
                0.5f, 0.75f, 0.5f, 0.76f});
    }
}
