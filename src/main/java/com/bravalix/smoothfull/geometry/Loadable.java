/*
 * Base for types filled from a list of values; this load ignores them.
 */
package com.bravalix.smoothfull.geometry;

import java.util.ArrayList;

public class Loadable {

    public void load(
            ArrayList values) {
    }
}
