/*
 * Base for collidable surfaces read from flat Float lists: load fills position, size, axis and
 * mesh settings from fifteen values and then calls update, so a subclass can derive its shape.
 * Subclasses override update, getBounds, build, closestPoint and contains. The base versions do
 * nothing, return false, or return result unchanged. result and delta are static scratch space
 * shared by every surface.
 */
package com.bravalix.smoothfull.geometry;

import com.bravalix.smoothfull.geometry2.IntBox;
import com.bravalix.smoothfull.geometry2.IntVector3;
import com.bravalix.smoothfull.geometry2.Vec3;
import com.bravalix.smoothfull.graphics.ColorPalette;
import com.bravalix.smoothfull.graphics.ThemeColor;

import java.util.ArrayList;

public class Surface extends Loadable {

    /**
     * Returned by every closestPoint, so a caller must copy it before the next call on any
     * surface; the base version returns it without clearing it.
     */
    static Vec3 result = new Vec3();

    static Vec3 delta = new Vec3();

    static Vec3 spare = new Vec3();

    public Vec3 center = new Vec3();

    public Vec3 halfExtent = new Vec3();

    public int type;

    public int vertexStart;

    public int vertexEnd;

    public Vec3 origin = new Vec3();

    public Vec3 size = new Vec3();

    public Vec3 axis = new Vec3();

    public int kind;

    public int streetType;

    public int segmentsX;

    public int segmentsY;

    public int variant;

    public Surface(
            Vec3 orig,
            Vec3 sz,
            Vec3 ax) {
        // Defaults to the OBJECTS theme colour; load and the subclass constructors may replace
        // these values.
        this.kind = ColorPalette
                .indexOf(ThemeColor.OBJECTS);
        this.segmentsX = 3;
        this.segmentsY = 1;
        this.variant = 1;

        this.origin.set(orig);
        this.size.set(sz);
        this.axis.set(ax);
        this.streetType = 0;
    }

    /**
     * Codes 1, 2 and 3 give a box, a cylinder or a plane; any other code returns null.
     */
    public static final Surface create(
            int type) {
        Surface surface = null;
        switch (type) {
            case 1: {
                surface = new BoundingBox();
                break;
            }
            case 2: {
                surface = new CylinderSurface();
                break;
            }
            case 3: {
                surface = new PlaneSurface();
                break;
            }
        }
        return surface;
    }

    /**
     * Truncates the first Float, so 2.9 becomes 2.
     */
    public static final int firstValueAsInt(
            ArrayList vals) {
        return (int) ((float) (Float) vals
                .get(0));
    }

    public Vec3 closestPoint(
            Vec3 query) {
        return Surface.result;
    }

    public void update() {
    }

    public void getBounds(
            IntVector3 min,
            IntVector3 max) {
    }

    @Override
	public final void load(
            ArrayList values) {
        // Layout: 0 type, 1 to 3 origin, 4 to 6 size, 7 to 9 axis, 10 streetType, 11 kind, 12 and
        // 13 segment counts, 14 variant; at least fifteen Float entries are needed. The cylinder
        // and plane update methods then overwrite type with their own code.
        this.type = (int) ((float) (Float) values
                .get(0));
        this.origin.x = (float) (Float) values
                .get(1);
        this.origin.y = (float) (Float) values
                .get(2);
        this.origin.z = (float) (Float) values
                .get(3);
        this.size.x = (float) (Float) values
                .get(4);
        this.size.y = (float) (Float) values
                .get(5);
        this.size.z = (float) (Float) values
                .get(6);
        this.axis.x = (float) (Float) values
                .get(7);
        this.axis.y = (float) (Float) values
                .get(8);
        this.axis.z = (float) (Float) values
                .get(9);
        this.streetType = (int) ((float) (Float) values
                .get(10));
        this.kind = (int) ((float) (Float) values
                .get(11));
        this.segmentsX = (int) ((float) (Float) values
                .get(12));
        this.segmentsY = (int) ((float) (Float) values
                .get(13));
        this.variant = (int) ((float) (Float) values
                .get(14));
        this.update();
    }

    public void build(
            ArrayList floats,
            ArrayList indices,
            ArrayList pageVertices,
            IntBox counter) {
    }

    public boolean contains(
            Vec3 p) {
        return false;
    }
}
