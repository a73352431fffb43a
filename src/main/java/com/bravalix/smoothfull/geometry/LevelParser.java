/*
 * Builds a PageCurl from the three Float lists of a SurfacePoints. pointsB describes the curl
 * shape, pointsA the slope profile, and pointsC a run of effect records, each effectStride values
 * long, which are fed to one ProfileTracer in list order. Type codes and counts are read as floats
 * and truncated to int, and an unknown type code falls back to a default class. A list that is too
 * short fails in get with IndexOutOfBoundsException, and any entry that is not a Float fails the
 * cast.
 */
package com.bravalix.smoothfull.geometry;

import com.bravalix.smoothfull.app.Settings2;
import com.bravalix.smoothfull.page.PageCurl;
import com.bravalix.smoothfull.mesh.CurlShape;
import com.bravalix.smoothfull.mesh.CylinderShape;
import com.bravalix.smoothfull.mesh.StreetMesh;
import com.bravalix.smoothfull.profile.CircleProfile;
import com.bravalix.smoothfull.profile.ClampedProfile;
import com.bravalix.smoothfull.profile.Effect;
import com.bravalix.smoothfull.profile.PlaneProfile;
import com.bravalix.smoothfull.profile.ProfileTracer;
import com.bravalix.smoothfull.profile.SineXProfile;
import com.bravalix.smoothfull.profile.SineYProfile;
import com.bravalix.smoothfull.slope.CircularProfile;
import com.bravalix.smoothfull.slope.LinearProfile;
import com.bravalix.smoothfull.slope.SlopeProfile;

public final class LevelParser {

    /**
     * Number of values per effect record; the loop writes 11 here before each step, so parsing
     * always advances by 11.
     */
    static int effectStride = 11;

    public static PageCurl parse(
            SurfacePoints level) {
        CurlShape curl = null;
        // Index 0 chooses the shape after truncation: 0 gives CylinderShape, and 1 or any other
        // code gives StreetMesh. Truncation is toward zero, so 0.9 and -0.5 both read as 0.
        switch ((int) ((float) (Float) level.pointsB
                .get(0))) {
            case 0: {
                curl = new CylinderShape();
                break;
            }
            case 1: {
                curl = new StreetMesh();
                break;
            }
            default: {
                curl = new StreetMesh();
                break;
            }
        }
        // Indices 1 to 6 are passed as floats, and 7 and 8 as truncated ints.
        curl
            .setCurl(
                (float) (Float) level.pointsB.get(1),
                (float) (Float) level.pointsB.get(2),
                (float) (Float) level.pointsB.get(3),
                (float) (Float) level.pointsB.get(4),
                (float) (Float) level.pointsB.get(5),
                (float) (Float) level.pointsB.get(6),
                (int) ((float) (Float) level.pointsB.get(7)),
                (int) ((float) (Float) level.pointsB.get(8)));

        // Indices 9, 10 and 13 become flags through Settings2.isAtLeastOne.
        curl.reverse = Settings2
                .isAtLeastOne((float) (Float) level.pointsB.get(9));
        curl.enabled = Settings2
                .isAtLeastOne((float) (Float) level.pointsB.get(10));
        curl.segmentsX = (int) ((float) (Float) level.pointsB.get(11));
        curl.segmentsY = (int) ((float) (Float) level.pointsB.get(12));
        curl.smooth = Settings2
                .isAtLeastOne((float) (Float) level.pointsB.get(13));
        curl.subdivisions = (int) ((float) (Float) level.pointsB.get(14));
        curl.texture = (int) ((float) (Float) level.pointsB.get(15));
        curl.wallTexture = (int) ((float) (Float) level.pointsB.get(16));
        // Index 16 is both this instance's wallTexture and the static curlAmount shared by every
        // CurlShape, so the last parsed level wins.
        CurlShape.curlAmount = (Float) level.pointsB.get(16);
        SlopeProfile slope = null;
        // Slope code 1 gives CircularProfile; 0 or any unknown value gives LinearProfile.
        switch ((int) ((float) (Float) level.pointsA.get(0))) {
            case 0: {
                slope = new LinearProfile();
                break;
            }
            case 1: {
                slope = new CircularProfile();
                break;
            }
            default: {
                slope = new LinearProfile();
                break;
            }
        }
        // Indices 1 to 11 configure the slope, and 12 to 14 follow as truncated ints.
        slope
            .configure(
                (float) (Float) level.pointsA.get(1),
                (float) (Float) level.pointsA.get(2),
                (float) (Float) level.pointsA.get(3),
                (float) (Float) level.pointsA.get(4),
                (float) (Float) level.pointsA.get(5),
                (float) (Float) level.pointsA.get(6),
                (float) (Float) level.pointsA.get(7),
                (float) (Float) level.pointsA.get(8),
                (float) (Float) level.pointsA.get(9),
                (float) (Float) level.pointsA.get(10),
                (float) (Float) level.pointsA.get(11));

        slope.colorIndex = (int) ((float) (Float) level.pointsA.get(12));
        slope.wallColorIndex = (int) ((float) (Float) level.pointsA.get(13));
        slope.actionCode = (int) ((float) (Float) level.pointsA.get(14));
        ProfileTracer tracer = new ProfileTracer();
        // each effect takes effectStride consecutive values: type followed by its parameters
        int eIndex = 0;
        // An empty pointsC adds no effects, and 22 values give two effects, read from offsets 0
        // and 11. A trailing partial record still enters the loop: with 15 values the second
        // record reads up to index 21, and get throws at index 15.
        while (level.pointsC.size() > eIndex) {
            Effect effect = null;
            // Effect codes 0 to 4 pick the five profile classes; any other code gives
            // SineXProfile.
            switch ((int) ((float) (Float) level.pointsC
                    .get(0 + eIndex))) {
                case 0: {
                    effect = new SineXProfile();
                    break;
                }
                case 1: {
                    effect = new SineYProfile();
                    break;
                }
                case 2: {
                    effect = new CircleProfile();
                    break;
                }
                case 3: {
                    effect = new PlaneProfile();
                    break;
                }
                case 4: {
                    effect = new ClampedProfile();
                    break;
                }
                default: {
                    effect = new SineXProfile();
                    break;
                }
            }
            // Offsets 1 to 9 are float parameters, and offset 10 is a truncated int.
            effect
                .configure(
                    (float) (Float) level.pointsC
                        .get(1 + eIndex),
                    (float) (Float) level.pointsC
                        .get(2 + eIndex),
                    (float) (Float) level.pointsC
                        .get(3 + eIndex),
                    (float) (Float) level.pointsC
                        .get(4 + eIndex),
                    (float) (Float) level.pointsC
                        .get(5 + eIndex),
                    (float) (Float) level.pointsC
                        .get(6 + eIndex),
                    (float) (Float) level.pointsC
                        .get(7 + eIndex),
                    (float) (Float) level.pointsC
                        .get(8 + eIndex),
                    (float) (Float) level.pointsC
                        .get(9 + eIndex),
                    (int) ((float) (Float) level.pointsC
                        .get(10 + eIndex)));

            LevelParser.effectStride = 11;
            eIndex = LevelParser.effectStride + eIndex;
            tracer.addProfile(effect);
        }
        // The tracer holds the effects in the order they appeared in pointsC.
        return new PageCurl(
                curl,
                slope,
                tracer);
    }
}
