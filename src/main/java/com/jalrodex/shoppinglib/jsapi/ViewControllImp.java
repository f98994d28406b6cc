package com.jalrodex.shoppinglib.jsapi;

/**
 * Page-script bridge JavaViewInterface, implemented by the screen that hosts WebH5Fragment.
 */
public interface ViewControllImp {
}
