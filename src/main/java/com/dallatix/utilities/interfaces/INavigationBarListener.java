/*
 * Receives taps on the navigation bar's home and back buttons.
 */
package com.dallatix.utilities.interfaces;

public interface INavigationBarListener {

    public void onHomeButtonClicked();

    public void onBackButtonClicked();

}
