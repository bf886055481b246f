package com.mirevo.awt.ps;

/**
* Class that describes the margins.
*/
class Margin {
    /**
     * All four sides default to the same 0.25; fields are package-visible and set directly.
     */
    double top = 0.25;
    double left = 0.25;
    double bottom = 0.25;
    double right = 0.25;
}
