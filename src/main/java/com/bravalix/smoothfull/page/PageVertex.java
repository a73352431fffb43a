/*
 * Per-vertex attributes kept alongside the packed positions: the owning page, an optional normal
 * (null from CylinderShape), a color index, a kind code, a texture ordinal and u/v coordinates.
 */
package com.bravalix.smoothfull.page;

import com.bravalix.smoothfull.geometry2.Vec3;

//------------------------------------------------------
public final class PageVertex {
	public int texture;
	public PageCurl page;
	public float texV;
	public float texU;
	public Vec3 normal;
	public int colorIndex;
	public int kind;
	//------------------------------------------------------
	public PageVertex(final PageCurl pageCurl, final Vec3 normal, final int colorIndex, final int kind, final int texture, final float u, final float v) {
		page = pageCurl;
		this.kind = kind;
		this.texture = texture;
		texU = u;
		texV = v;
		this.normal = normal;
		this.colorIndex = colorIndex;
	}
}
