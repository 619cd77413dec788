/*
 * Two diagonals inset a quarter from each side, crossing at the centre.
 */
package com.dalrotor.cleaner.antivirus.hisecurity.widgets.actionview;

/** An X. */
public class CloseAction extends Action {

    public CloseAction() {
        super(new float[]{
                0.25f, 0.25f, 0.75f, 0.75f,
                0.75f, 0.25f, 0.25f, 0.75f});
    }
}
