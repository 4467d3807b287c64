/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.garrebex.vlj_g_b1.common;

class BaseTopActivityDirectionSwitchMap {
}
