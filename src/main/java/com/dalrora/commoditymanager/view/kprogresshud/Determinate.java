/*
 * Contract for progress indicators with a known maximum and current progress.
 */
package com.dalrora.commoditymanager.view.kprogresshud;

public interface Determinate {

    public void setMax(int max);

    public void setProgress(int progress);

}
