/*
 * Chooses a street texture variant from a seeded random sequence, and converts quad UV coordinates
 * into normalized atlas coordinates for a texture region. reseed builds the generator from
 * Settings2.seed and picks a street at once. Each pick is stored in the static lastStreet, which
 * transform uses whenever it is given the generic STD_STREET region. Callers must therefore run
 * reseed on the shared instance before calling pickRandomStreet, or before passing STD_STREET to
 * transform.
 */
package com.bravalix.smoothfull.graphics;

import com.bravalix.smoothfull.app.Settings2;
import com.bravalix.smoothfull.geometry2.Vec2;
import java.util.Random;

public final class StreetSelector {

    public static int atlasTextureId;
    /**
     * Most recent pick; it stays null until pickRandomStreet first runs, and switching on it while
     * null throws NullPointerException.
     */
    static TextureRegion lastStreet;
    /**
     * Null until reseed runs, so pickRandomStreet must not be called before reseed.
     */
    Random random;
    private static StreetSelector instance;

    /**
     * Reads uvIn as a point in the quad's unit square and writes into uvOut the matching point
     * inside the region's pixel rectangle, divided by the texture size; uvIn itself is not
     * changed.
     */
    public static void transform(TextureRegion region, Vec2 uvIn, Vec2 uvOut) {
        if (region == TextureRegion.STD_STREET) {
            region = lastStreet;
        }
        // full version hints are drawn with the velox hint textures
        switch (region) {
            case HINT_FULLVERSION1:
                region = TextureRegion.HINT_VELOX_1;
                break;
            case HINT_FULLVERSION2:
                region = TextureRegion.HINT_VELOX_2;
                break;
            case HINT_FULLVERSION3:
                region = TextureRegion.HINT_VELOX_3;
                break;
            case HINT_FULLVERSION4:
                region = TextureRegion.HINT_VELOX_4;
                break;
            default:
                break;
        }

        float u = uvIn.u;
        float v = uvIn.v;
        // rotate the coordinates by 90 degrees per orientation step
        if (region.orientation > 0) {
            // Each step maps (u, v) to (1 - v, u): for example, (0.25, 0) becomes (1, 0.25) after
            // one step, and four steps give back the starting point.
            for (int i = 0; i < region.orientation; i++) {
                float t = 1.0f - v;
                v = u;
                u = t;
            }
        }
        // Interpolates between the region's edges, then normalizes: with left 64, right 128, u 0.5
        // and a texture 256 wide, the result is (64 + 32) / 256 = 0.375. The vertical coordinate
        // uses top to bottom in the same way.
        uvOut.u = (region.getLeft() + u * (region.getRight() - region.getLeft()))
                / region.getTextureWidth();
        uvOut.v = (region.getTop() + v * (region.getBottom() - region.getTop()))
                / region.getTextureHeight();
    }

    /**
     * Created on the first call and shared after that; its generator stays unset until reseed is
     * called.
     */
    public static StreetSelector getInstance() {
        if (instance == null) {
            instance = new StreetSelector();
        }
        return instance;
    }

    public final void reseed() {
        // A fresh generator built from the same Settings2.seed replays the same sequence of
        // streets, and the immediate pick makes lastStreet non-null for transform.
        random = new Random(Settings2.seed);
        pickRandomStreet();
    }

    public final TextureRegion pickRandomStreet() {
        TextureRegion s;
        // nextInt(32) yields 0 through 31, one value per street variant, each equally likely.
        switch (random.nextInt(32)) {
            case 0:
                s = TextureRegion.STD_STREET0;
                break;
            case 1:
                s = TextureRegion.STD_STREET1;
                break;
            case 2:
                s = TextureRegion.STD_STREET2;
                break;
            case 3:
                s = TextureRegion.STD_STREET3;
                break;
            case 4:
                s = TextureRegion.STD_STREET4;
                break;
            case 5:
                s = TextureRegion.STD_STREET5;
                break;
            case 6:
                s = TextureRegion.STD_STREET6;
                break;
            case 7:
                s = TextureRegion.STD_STREET7;
                break;
            case 8:
                s = TextureRegion.STD_STREET8;
                break;
            case 9:
                s = TextureRegion.STD_STREET9;
                break;
            case 10:
                s = TextureRegion.STD_STREET10;
                break;
            case 11:
                s = TextureRegion.STD_STREET11;
                break;
            case 12:
                s = TextureRegion.STD_STREET12;
                break;
            case 13:
                s = TextureRegion.STD_STREET13;
                break;
            case 14:
                s = TextureRegion.STD_STREET14;
                break;
            case 15:
                s = TextureRegion.STD_STREET15;
                break;
            case 16:
                s = TextureRegion.STD_STREET16;
                break;
            case 17:
                s = TextureRegion.STD_STREET17;
                break;
            case 18:
                s = TextureRegion.STD_STREET18;
                break;
            case 19:
                s = TextureRegion.STD_STREET19;
                break;
            case 20:
                s = TextureRegion.STD_STREET20;
                break;
            case 21:
                s = TextureRegion.STD_STREET21;
                break;
            case 22:
                s = TextureRegion.STD_STREET22;
                break;
            case 23:
                s = TextureRegion.STD_STREET23;
                break;
            case 24:
                s = TextureRegion.STD_STREET24;
                break;
            case 25:
                s = TextureRegion.STD_STREET25;
                break;
            case 26:
                s = TextureRegion.STD_STREET26;
                break;
            case 27:
                s = TextureRegion.STD_STREET27;
                break;
            case 28:
                s = TextureRegion.STD_STREET28;
                break;
            case 29:
                s = TextureRegion.STD_STREET29;
                break;
            case 30:
                s = TextureRegion.STD_STREET30;
                break;
            case 31:
                s = TextureRegion.STD_STREET31;
                break;
            // Cannot be reached with nextInt(32), but Java's definite assignment rules require s
            // to be set on every path.
            default:
                s = TextureRegion.STD_STREET0;
                break;
        }
        // Recorded before returning, so that later transform calls given STD_STREET draw this
        // variant.
        lastStreet = s;
        return s;

    }
}
