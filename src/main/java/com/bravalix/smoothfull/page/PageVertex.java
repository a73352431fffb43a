package com.bravalix.smoothfull.page;

import com.bravalix.smoothfull.geometry2.Vec3;

//------------------------------------------------------
public final class PageVertex {
	public int segment;
	public PageCurl page;
	public float texV;
	public float texU;
	public Vec3 position;
	public int count;
	public int index;
	//------------------------------------------------------
	public PageVertex(final PageCurl pageCurl, final Vec3 coords, final int vertexCount, final int vertexIndex, final int vertexSegment, final float u, final float v) {
		page = pageCurl;
		index = vertexIndex;
		segment = vertexSegment;
		texU = u;
		texV = v;
		position = coords;
		count = vertexCount;
	}
}
