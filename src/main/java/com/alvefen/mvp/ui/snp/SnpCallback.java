/*
 * Actions that a page fragment asks of its host activity when the page's button is tapped.
 */
package com.alvefen.mvp.ui.snp;

public interface SnpCallback {

    void selectDevice();

    void editScene();

}
