package com.dalrotor.cleaner.antivirus.hisecurity.junkcleaner.callback;

import com.dalrotor.cleaner.antivirus.hisecurity.junkcleaner.model.JunkInfo;

import java.util.ArrayList;

/**
 * Scan events from the junk scan tasks. All three are called on the task's worker thread.
 */
public interface IScanCallback {
    void onBegin();

    void onProgress(JunkInfo info);

    /**
     * Both tasks call this once, after their last onProgress.
     */
    void onFinish(ArrayList<JunkInfo> children);
}
