package com.dalrotor.cleaner.antivirus.hisecurity.widgets.actionview;

/** An arrow pointing left: a stem and the two sides of its head. */
public class BackAction extends Action {

    public BackAction() {
        // All three segments start at the tip (0.25, 0.5).
        super(new float[]{
                0.25f, 0.5f, 0.75f, 0.5f,
                0.25f, 0.5f, 0.45f, 0.3f,
                0.25f, 0.5f, 0.45f, 0.7f});
    }
}
