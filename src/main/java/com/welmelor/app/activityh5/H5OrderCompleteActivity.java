/*
 * The initializer runs at construction, before onCreate reads urlKey.
 */
package com.welmelor.app.activityh5;

/** The pay result page, at its "h5url" extra. */
public class H5OrderCompleteActivity extends H5Activity {

    {
        urlKey = "h5url";
    }
}
