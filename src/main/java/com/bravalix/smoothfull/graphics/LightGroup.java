package com.bravalix.smoothfull.graphics;

import com.bravalix.smoothfull.app.Settings2;
import com.bravalix.smoothfull.geometry2.Vec3;

/**
 * The light of a level: one sun, far above the grid. It splits a vertex's light into an ambient
 * part, which stays in shadow, and a diffuse part, which an occluder takes away; ChunkMesh keeps
 * the second in shadowColors so that the occlusion can scale it.
 */
public final class LightGroup {
	/** Far enough off that its direction is nearly the same for every vertex of a level. */
	final Vec3 sun = new Vec3(300.0f, 500.0f, 1000.0f);
	/**
	 * Reused by every call to shade, so calls must not overlap.
	 */
	final Vec3 toLight = new Vec3();

	/** The light position the occlusion rays aim at. */
	public final Vec3 sunPosition() {
		return this.sun;
	}

	/**
	 * Scales the colour by Settings2.lightAmbient and writes the diffuse part, colour times
	 * lightDiffuse times the cosine to the sun, into shadowColors[vertex*4..] (alpha 0). A two-sided
	 * vertex is lit from either side of its normal.
	 */
	public final void shade(final Vec3 pos, final Vec3 normal, final Color2 colour,
			final float[] shadowColors, final int vertex, final boolean twoSided) {
		this.toLight.setToDifference(this.sun, pos);
		// Cosine between the normal and the direction to the sun; normal need not be unit length
		// but must not be zero.
		float d = this.toLight.dot(normal) / (this.toLight.length() * normal.length());
		if (twoSided && d < 0.0f) d = -d;
		// Faces turned away from the sun get no diffuse light, only the ambient part.
		if (d < 0.0f) d = 0.0f;
		d *= Settings2.lightDiffuse;
		shadowColors[vertex * 4 + 0] = colour.red * d;
		shadowColors[vertex * 4 + 1] = colour.green * d;
		shadowColors[vertex * 4 + 2] = colour.blue * d;
		shadowColors[vertex * 4 + 3] = 0.0f;
		// Applied after the diffuse part is written, which still used the unscaled colour; colour
		// is changed in place.
		colour.red *= Settings2.lightAmbient;
		colour.green *= Settings2.lightAmbient;
		colour.blue *= Settings2.lightAmbient;
	}
}
