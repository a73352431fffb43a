package com.bravalix.smoothfull.geometry;

import com.bravalix.smoothfull.app.Settings2;
import com.bravalix.smoothfull.geometry2.Vec3;
import com.bravalix.smoothfull.page.PageCurl;
import com.bravalix.smoothfull.page.PageVertex;
import com.bravalix.smoothfull.menu.GameState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public final class VertexSmoother {
	
	static float[] smoothed;
	static float[] occ;
	static float[] spos;
	static float[] sshadows;
	static int[] icoords;
	static Vec3 sh = new Vec3();

	static float[] smooth(Vec3 lightPosition, float[] mv, ChunkMesh obj, ArrayList pageVertices, ListGrid surfaces) {
		
		//occlusion value per vertex
		occ = new float[mv.length/3];
		
		//temp array for smoothed vertices
		smoothed = new float[mv.length/3];
		
		//grid cell coordinates per vertex
		icoords = new int[mv.length];

		Vec3 v2 = new Vec3();
		Vec3 vt = new Vec3();
		Vec3 p = new Vec3();
		Vec3 iv = new Vec3();
		Vec3 dir = new Vec3();
		
		final float	SMOOTH_RAD = Settings2.hudBlur;
		final boolean FIRST_HIT_ONLY = Settings2.hudVisible;
		final float LIGHT_OFF = Settings2.textureOffset;
		final float LIGHT_SCALE = Settings2.textureSpeed;
		final float LIGHT_PART = Settings2.lightIntensity;
		final float LIGHT_SCALE_OFF = Settings2.lightAmbient;
		final float LIGHT_FRACTION = Settings2.lightDiffuse;
		
		//number of samples along the search vector
		final int 	SAMPLES = Settings2.hudPadding;
		final float SEP = Settings2.hudAlpha;
		
		int total = occ.length;
		float part_each = 1f/total;
		for (int i = 0; i < occ.length; i++) {
			GameState.addScaledStep(part_each);

			occ[i] = 1;	//from occlusion shadows
			
			PageVertex pv = (PageVertex)pageVertices.get(i);
			p.set(mv[i*3+0], mv[i*3+1], mv[i*3+2]);
			
			//grid cell of the vertex
			int cX, cY, cZ;
			PageCurl tile = pv.page;
			if(tile!=null){
				cX = tile.gridX;
				cY = tile.gridY;
				cZ = tile.gridZ;
			}else{
				// Vertices without a cell are put in the grid cell found by truncating their
				// position.
				cX = (int)p.x; cY = (int)p.y; cZ = (int)p.z;
			}
			icoords[i*3+0] = cX; icoords[i*3+1] = cY; icoords[i*3+2] = cZ;

			//vertex position within its cell
			vt.set(p.x-cX, p.y-cY, p.z-cZ);
			
			//SAMPLE ALONG VECTOR
			float da = 0;
			float f = SMOOTH_RAD;
			
			//normalized search direction from the vertex towards lightPosition
			dir.setToDifference(lightPosition, p); dir.normalize();
			//offset the start point along the vertex normal, else along the cell's normal
			if (pv.normal != null) v2.set(pv.normal);
			else if (tile != null) v2.set(tile.normalAt(vt));
			v2.scale(f);
			// Starting SMOOTH_RAD off the surface stops the vertex's own cell from counting as a
			// hit at sample 0.
			p.setToSum(p, v2);
			
			if (pv.kind == 1) {
				p.z += Settings2.ballRadius;
			}
			
			float validParts = 1f;
			float shadPart = 1;

			//sample for surface along vector	
			for (int s2 = 0; s2 < SAMPLES; s2++) {

				//scale distance along vector
				v2.set(dir);
				v2.scale(s2*SEP);
				//move along our vector
				v2.setToSum(p, v2);
				
				int x1 = (int)v2.x;
				int y1 = (int)v2.y;
				int z1 = (int)v2.z;
				
				//scan array for page surface
				PageCurl hitTile = obj.voxelAt(x1,y1,z1);
				if (hitTile != null) {
					//get fractional part of grid coordinates
					iv.set(v2.x-x1, v2.y-y1, v2.z-z1);
					//sample surface distance
					da = hitTile.projectPointWithOffset(iv, Settings2.ballRadius).lengthSquared();
					if (da>0.0001f){
						// The sample's fraction along the ray sets the shade. Only the smallest
						// value is kept, so the closest hit decides shadPart.
						float hitShade = (float)s2/SAMPLES * LIGHT_SCALE + LIGHT_OFF;
						if (hitShade < shadPart) shadPart = hitShade;
						float hitAttenuation = (float)s2/SAMPLES * LIGHT_SCALE_OFF + LIGHT_PART;
						validParts *= hitAttenuation;
						// With FIRST_HIT_ONLY set, the first hit ends the sampling for this vertex;
						// otherwise every hit along the ray multiplies validParts again.
						if (FIRST_HIT_ONLY) s2 = SAMPLES;
					}
				}

				//list grid divide world into groid to speed up collision searching
				if (surfaces.inBounds(x1,y1,z1)) {
					Iterator i2 = surfaces.cells[x1][y1][z1].iterator();
					boolean stop = false;
					for (;i2.hasNext() && !stop;) {
						
						Surface s3 = (Surface)i2.next();
						if (s3.contains(v2)) {
							float hitShade = (float)s2/SAMPLES * LIGHT_SCALE + LIGHT_OFF;
							if (hitShade < shadPart) shadPart = hitShade;
							float hitAttenuation = (float)s2/SAMPLES * LIGHT_SCALE_OFF + LIGHT_PART;
							validParts *= hitAttenuation;
							if (FIRST_HIT_ONLY) { s2 = SAMPLES; stop = true; }
						}
					}

				}
				
			}
			// Blends the nearest-hit term and the product of hit attenuations by LIGHT_FRACTION;
			// with no hits both stay 1, so occ stays 1.
			occ[i] *= shadPart*LIGHT_FRACTION+(1-LIGHT_FRACTION)*validParts;

		}

		//apply smoothing
		int iterations;

		float MAX_SEP							= Settings2.hudScale;
		float MAX_NEIGHBOR_SQ					= Settings2.hudMargin;
		int NEIGHBOURS								= Settings2.hudWidth;
		iterations									= Settings2.hudRows;
		float INTENSITY_FACTORED_BY_NEIGHBORS		= Settings2.lightRange;

		float RANGE	 							= 1f/MAX_SEP;
		float MAX_SEP_SQ							= MAX_SEP*MAX_SEP;

		//dynamic object arrays 
		ArrayList	neighbours = new ArrayList();
		short[] list;	//save list
		short[] tmp;	//temporary list

		Vec3 p1 = new Vec3(),p2 = new Vec3(), v = new Vec3();

		//init list for numVerts
		for (int i = 0; i < occ.length; i++) {
			tmp  = new short[NEIGHBOURS]; neighbours.add(i, tmp);
		}

		//make lists of vertex neighbours
		part_each = 1f/occ.length;
		for (int i = 0; i < occ.length; i++) {
			GameState.addScaledStep(part_each);
			float px = mv[i*3+0], py = mv[i*3+1], pz = mv[i*3+2];
			int cX = icoords[i*3+0], cY = icoords[i*3+1], cZ = icoords[i*3+2];
			//neighbour list of this vertex; element 0 holds the count
			list = (short[])neighbours.get(i);
			//search adjecent cubes
			for (int x = cX-1, sx = cX+1; x <= sx; x++) for (int y = cY-1, sy = cY+1; y <= sy; y++) for (int z = cZ-1, sz = cZ+1; z <= sz; z++) {
				//get object on this cube
				PageCurl hr = obj.voxelAt(x,y,z);
				//if there is one -
				if (hr != null)
				for (int j = hr.shape.vertexStart, end = hr.shape.vertexEnd; j < end; j++) if (j>i) {
					float dx = mv[j*3+0]-px, dy = mv[j*3+1]-py, dz = mv[j*3+2]-pz;
					//check for nearvertices
					if (dx*dx<MAX_SEP_SQ && dy*dy<MAX_SEP_SQ && dz*dz<MAX_SEP_SQ)
					if (dx*dx+dy*dy+dz*dz < MAX_SEP_SQ && list[0] < NEIGHBOURS-1 && ((short[])neighbours.get(j))[0] < NEIGHBOURS-1) {
						// Element 0 holds the count, so a list of size NEIGHBOURS takes at most
						// NEIGHBOURS-1 neighbours; a pair that would overfill either list is left
						// out. Indices are stored as short, so vertex indices above 32767 wrap.
						list[0]+=1; list[(int)list[0]] = (short)j;
						//count the neighbour's list up
						tmp = (short[])neighbours.get(j); tmp[0]+=1;
						//add my index to neighbour list
						tmp[(int)tmp[0]] = (short)i;
					}
				}
			}
			//vertices of the mesh's surfaces
			for (Surface surf : (ArrayList<Surface>) obj.occupants) {
				int end = surf.vertexEnd;
				for (int j = surf.vertexStart; j < end; j++) if (j>i) {
					float dx = mv[j*3+0]-px, dy = mv[j*3+1]-py, dz = mv[j*3+2]-pz;
					float distSq = dx*dx+dy*dy+dz*dz;
					//stop scanning this surface once out of range
					if (distSq > MAX_NEIGHBOR_SQ) j = end;
					else if (distSq < MAX_SEP_SQ && list[0] < NEIGHBOURS-1 && ((short[])neighbours.get(j))[0] < NEIGHBOURS-1) {
						list[0]+=1; list[(int)list[0]] = (short)j;
						tmp = (short[])neighbours.get(j); tmp[0]+=1;
						tmp[(int)tmp[0]] = (short)i;
					}
				}
			}
			tmp = list;
			int length = (int)tmp[0];
			//size array to the used count
			list = new short[length+1];
			//truncate dynammic array
			for (int rind = 0; rind < list.length; rind++)
			    list[rind] = tmp[rind];
			
			//replace list
			neighbours.set(i, list);

		}
		//apply smoothing
		for (int check = 0; check < iterations; check++) {
			GameState.addScaledStep((float)1/(iterations));
			float[] colors = obj.colors;
			float[] shadows = obj.shadowColors;
			//init colour accumulators
			if (Settings2.showGrid && check < Settings2.hudColumns) {spos = new float[obj.colors.length]; sshadows = new float[obj.colors.length];}

			float[] sums = smoothed;
			// After the swap this array holds the previous pass's values: it starts each pass empty.
			Arrays.fill(sums, 0);
			//smooth vertices
			for (int s = 0, lim2 = neighbours.size(); s < lim2; s++) {
				list = (short[])neighbours.get(s);
				float cm = 0;
				sums[s] += occ[s];

				//colours
				if (Settings2.showGrid && check < Settings2.hudColumns) {
					spos[s*4+0] += colors[s*4+0];
					spos[s*4+1] += colors[s*4+1];
					spos[s*4+2] += colors[s*4+2];
					sshadows[s*4+0] += shadows[s*4+0];
					sshadows[s*4+1] += shadows[s*4+1];
					sshadows[s*4+2] += shadows[s*4+2];
				}

				p1.set(mv[s*3+0], mv[s*3+1], mv[s*3+2]);
				
				for (int it2 = 1, l = list[0]; it2 < l+1; it2++) {
					int ns = (int)list[it2];
					// Each neighbour pair is stored in both lists, so only the pair with ns > s is
					// processed; this makes every pair add to both ends exactly once per
					// iteration.
					if (ns > s) {
						p2.set(mv[ns*3+0], mv[ns*3+1], mv[ns*3+2]);
						v.setToDifference(p2, p1);
						// The weight falls linearly with distance; with MAX_SEP = 2, a neighbour
						// 0.5 away gets d = 0.75. Neighbours are closer than MAX_SEP, so d stays
						// between 0 and 1.
						float d = 1.0f-(v.length()*RANGE);
						
						//weight neighbours by vertex type
						float weight = 1.0f;
						// A type 0 neighbour gets the extra weight only when the current vertex is
						// not type 0; cm collects the extra so that the color divisor (list[0]+1+cm)
						// matches it.
						if (INTENSITY_FACTORED_BY_NEIGHBORS>0 && (((PageVertex)pageVertices.get((int)list[it2])).kind == 0)) {
							cm += INTENSITY_FACTORED_BY_NEIGHBORS; weight = INTENSITY_FACTORED_BY_NEIGHBORS;
							if (((PageVertex)pageVertices.get(s)).kind == 0) {
								cm -= INTENSITY_FACTORED_BY_NEIGHBORS; weight = 1;
							}
						}
						//difference in occlusion amount of weighted by neighbourness and included
						float occDiff = occ[ns] - occ[s];
						//total smoothing of current vertex
						smoothed[s] += occ[s] +d*occDiff;
						//from neighbour to current
						smoothed[ns] += occ[ns] -d*occDiff;

						if (Settings2.showGrid && check < Settings2.hudColumns){
							float srcWeight = 1;
							boolean sourceIsRail = ((PageVertex)pageVertices.get(s)).kind == 1;
							boolean targetIsRail = ((PageVertex)pageVertices.get(ns)).kind == 1;
							// A type 1 vertex keeps its own color term, with weight 0 for the
							// neighbour difference, while its neighbour is still pulled toward it.
							if (sourceIsRail) srcWeight = 0; else srcWeight = 1;
							float dstWeight = 1; if (targetIsRail) dstWeight = 0;

							spos[s*4+0] += weight*(colors[s*4+0]+srcWeight*d*(colors[ns*4+0]-colors[s*4+0]));
							float f1 = spos[ns*4+0];
							spos[ns*4+0] = colors[ns*4+0]-dstWeight*d*(colors[ns*4+0]-colors[s*4+0])+f1;
							spos[s*4+1] += weight*(colors[s*4+1]+srcWeight*d*(colors[ns*4+1]-colors[s*4+1]));
							f1 = spos[ns*4+1];
							spos[ns*4+1] = colors[ns*4+1]-dstWeight*d*(colors[ns*4+1]-colors[s*4+1])+f1;
							spos[s*4+2] += weight*(colors[s*4+2]+srcWeight*d*(colors[ns*4+2]-colors[s*4+2]));
							f1 = spos[ns*4+2];
							spos[ns*4+2] = colors[ns*4+2]-dstWeight*d*(colors[ns*4+2]-colors[s*4+2])+f1;
							
							sshadows[s*4+0] += weight*(shadows[s*4+0]+srcWeight*d*(shadows[ns*4+0]-shadows[s*4+0]));
							f1 = sshadows[ns*4+0];
							sshadows[ns*4+0] = shadows[ns*4+0]-dstWeight*d*(shadows[ns*4+0]-shadows[s*4+0])+f1;
							sshadows[s*4+1] += weight*(shadows[s*4+1]+srcWeight*d*(shadows[ns*4+1]-shadows[s*4+1]));
							f1 = sshadows[ns*4+1];
							sshadows[ns*4+1] = shadows[ns*4+1]-dstWeight*d*(shadows[ns*4+1]-shadows[s*4+1])+f1;
							sshadows[s*4+2] += weight*(shadows[s*4+2]+srcWeight*d*(shadows[ns*4+2]-shadows[s*4+2]));
							f1 = sshadows[ns*4+2];
							sshadows[ns*4+2] = shadows[ns*4+2]-dstWeight*d*(shadows[ns*4+2]-shadows[s*4+2])+f1;
						}
					}
				}

				if (list[0] > 0) {
					// Divides by the neighbour count plus one: this vertex's own occlusion goes in
					// once, and each pair adds one term to each of its ends; a vertex with 3
					// neighbours divides by 4.
					smoothed[s] /= (list[0]+1);
					if (Settings2.showGrid && check < Settings2.hudColumns) {
						float f = (list[0]+1+cm);
						f = 1f/f;
						spos[s*4+0] *= f;
						spos[s*4+1] *= f;
						spos[s*4+2] *= f;
						sshadows[s*4+0] *= f;
						sshadows[s*4+1] *= f;
						sshadows[s*4+2] *= f;
					}

				}
				else {
					// A vertex with no neighbours is reset to full brightness, with no occlusion,
					// and keeps its own colors.
					smoothed[s] = 1;
					if (Settings2.showGrid && check < Settings2.hudColumns) {
						spos[s*4+0] = colors[s*4+0]; spos[s*4+1] = colors[s*4+1];	spos[s*4+2] = colors[s*4+2];
						sshadows[s*4+0] = shadows[s*4+0]; sshadows[s*4+1] = shadows[s*4+1]; sshadows[s*4+2] = shadows[s*4+2];
					}
				}
			}
			//swap: the accumulated values become the current occlusion
			smoothed = occ; occ = sums;
			
			if (Settings2.showGrid && check < Settings2.hudColumns) {
				colors = spos; 
				obj.colors = colors;
				shadows = sshadows; obj.shadowColors = shadows;
			}
		}
		
		smoothed = null; icoords = null; spos = null;
		
		return occ;
	}
}
