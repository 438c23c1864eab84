/*
 * Contract for open-ended progress indicators whose animation speed can be scaled.
 */
package com.dalrora.commoditymanager.view.kprogresshud;

public interface Indeterminate {

    void setAnimationSpeed(float scale);

}
