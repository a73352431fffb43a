/*
 * Builds and draws the render mesh for a three-dimensional grid of page voxels and the surfaces
 * that occupy it. rebuild runs the whole pipeline in a fixed order. It finds the occupied bounds
 * and tile effects, sorts occupant surfaces into a cell grid, and rebuilds the light cells and
 * rail-neighbour map. It then gathers geometry from voxels, surfaces and tile effects into shared
 * lists, lights every vertex and splits the indices into chunks uploaded as direct native-order
 * buffers. The vertices, colors, texCoords and shadowColors arrays exist only during rebuild, so
 * computeLighting, computeRange and uploadChunk only work inside it, while draw renders whatever
 * chunks the last rebuild filled.
 */
package com.bravalix.smoothfull.geometry;

import com.bravalix.smoothfull.app.Renderer;
import com.bravalix.smoothfull.app.Settings2;
import com.bravalix.smoothfull.page.PageCurl;
import com.bravalix.smoothfull.page.PageVertex;
import com.bravalix.smoothfull.geometry2.IntBox;
import com.bravalix.smoothfull.geometry2.IntVector3;
import com.bravalix.smoothfull.geometry2.Vec2;
import com.bravalix.smoothfull.geometry2.Vec3;
import com.bravalix.smoothfull.graphics.Color2;
import com.bravalix.smoothfull.graphics.ColorPalette;
import com.bravalix.smoothfull.graphics.LightGroup;
import com.bravalix.smoothfull.graphics.StreetSelector;
import com.bravalix.smoothfull.graphics.TextureRegion;
import com.bravalix.smoothfull.graphics.ThemeColor;
import com.bravalix.smoothfull.menu.GameState;
import com.bravalix.smoothfull.ribbon.BallController;
import com.bravalix.smoothfull.ribbon.TileEffects;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;

public final class ChunkMesh{
 /**
  * Per-vertex occlusion factors from VertexSmoother; assigned only when showFps or showGrid is
  * set, and read only by the showFps blend.
  */
 float[] occlusion;
 /**
  * Flat x, y, z positions, three floats per vertex, filled from the geometry list in
  * computeLighting and set back to null at the end of rebuild.
  */
 float[] vertices;
 /**
  * RGBA per vertex, four floats each; like the other per-vertex arrays it lives only between its
  * allocation in rebuild and the release at rebuild's end.
  */
 public float[] colors;
 /**
  * Per-vertex shadow terms, same layout as colors, written through lighter.shade and later added
  * into colors.
  */
 public float[] shadowColors;
 /**
  * Two texture coordinates per vertex after the texture-region transform.
  */
 float[] texCoords;
 public LightGroup lighter=new LightGroup();
 /**
  * Inclusive bounds of the occupied voxels. They reset to the MIN_VALUE/MAX_VALUE sentinels and
  * keep those values when no cell holds a voxel, so a max below its min means the grid is empty.
  */
 public int maxX;
 public int minX;
 public int maxY;
 public int minY;
 public int maxZ;
 public int minZ;
 /**
  * Holds Surface objects (cast on every read); each is added to the cell grid and asked to build
  * its own geometry during rebuild.
  */
 public ArrayList occupants;
 /**
  * Number of filled chunk slots that draw iterates over.
  */
 int bufferCount;
 /**
  * Four chunk slots; the index split in rebuild only runs when the index list fits in four chunks.
  */
 protected FloatBuffer[] vertexBuffers;
 protected FloatBuffer[] texCoordBuffers;
 protected FloatBuffer[] colorBuffers;
 protected ShortBuffer[] indexBuffers;
  /**
   * Scratch values overwritten for each vertex in computeLighting: the normal, the position and
   * the working colour.
   */
  com.bravalix.smoothfull.geometry2.Vec3 vertexVec;
  com.bravalix.smoothfull.geometry2.Vec3 positionVec;
  com.bravalix.smoothfull.graphics.Color2 colorTmp;
  com.bravalix.smoothfull.graphics.StreetSelector projector;
  /**
   * Input and output of the texture-region transform, reused for every vertex.
   */
  com.bravalix.smoothfull.geometry2.Vec2 texInput;
  com.bravalix.smoothfull.geometry2.Vec2 texOutput;
  /**
   * Supplies the effects object that rebuild replaces with a fresh TileEffects on each run.
   */
  com.bravalix.smoothfull.ribbon.BallController context;
 public int sizeX;
 public int sizeY;
 public int sizeZ;
 /**
  * Voxel grid indexed [x][y][z]; a null entry is an empty cell and is skipped by every pass in
  * rebuild.
  */
 public PageCurl[][][] voxels;
 /**
  * Light cells refilled by SurfaceCell.rebuild during each rebuild.
  */
 public SurfaceCell[][][] lights;
 /**
  * For each cell, the offsets to itself or neighbours whose shape has a rail edge; null when there
  * are none.
  */
 public MeshData[][][] railNeighbours;
 /**
  * Lists of the surfaces whose integer bounds cover each cell, refilled in rebuild.
  */
 public ListGrid cellGrid;

/**
 * Allocates the voxel, light, rail and cell grids at the given size, which fixes the index ranges
 * that inBounds checks. The bounds start at their empty sentinels until rebuild scans the voxels.
 */
public ChunkMesh(int width,int height,int depth,final BallController context){
super();
                       this.minX=Integer.MAX_VALUE;
                       this.minY=Integer.MAX_VALUE;
                       this.minZ=Integer.MAX_VALUE;
                       this.occupants=new ArrayList();
                       this.bufferCount=0;
                       this.vertexBuffers=new FloatBuffer[4];
                       this.texCoordBuffers=new FloatBuffer[4];
                       this.colorBuffers=new FloatBuffer[4];
                       this.indexBuffers=new ShortBuffer[4];
                       this.vertexVec=new Vec3();
                       this.positionVec=new Vec3();
                       this.colorTmp=new Color2(0.0f,0.0f,0.0f,0.0f);
                       this.projector=new StreetSelector();
                       this.texInput=new Vec2();
                       this.texOutput=new Vec2();
                        this.maxX=Integer.MIN_VALUE;this.maxY=Integer.MIN_VALUE;this.maxZ=Integer.MIN_VALUE;
                                this.context=context;
        this.sizeX=width;this.sizeY=height;this.sizeZ=depth;
        this.voxels=new PageCurl[this.sizeX][this.sizeY][this.sizeZ];
        this.lights=new SurfaceCell[this.sizeX][this.sizeY][this.sizeZ];
        this.railNeighbours=new MeshData[this.sizeX][this.sizeY][this.sizeZ];
        this.cellGrid=new ListGrid(this.sizeX,this.sizeY,this.sizeZ);
    }

/**
 * True only for 0 <= coordinate < size on all three axes; the neighbour lookups in rebuild rely on
 * this to step off the grid edge without throwing.
 */
public final boolean inBounds(final int x,final int y,final int z){
return (x>=0)&&(y>=0)&&(z>=0)&&(x<this.sizeX)&&(y<this.sizeY)&&(z<this.sizeZ);
}
/**
 * Returns null both for out-of-range coordinates and for empty cells, so callers can treat the
 * grid border as empty space.
 */
public final PageCurl voxelAt(final int x,final int y,final int z){
if(inBounds(x,y,z)){
    return this.voxels[x][y][z];
    }
                  return null;
}
public final void rebuild(){
// Bounds start inverted so the first occupied cell sets both min and max on each axis.
this.maxX=Integer.MIN_VALUE;
                       this.minX=Integer.MAX_VALUE;this.maxY=Integer.MIN_VALUE;this.minY=Integer.MAX_VALUE;this.maxZ=Integer.MIN_VALUE;
                       this.minZ=Integer.MAX_VALUE;
                       Renderer.warmupFrames=1;
                      // bounds of the occupied cells and tile effects
                       {
                       // A new TileEffects replaces the previous one, so effects from the last
                       // rebuild never carry over; the selector reseed happens before any tile is
                       // configured.
                       StreetSelector.getInstance().reseed();this.context.effects=new TileEffects();
                       
                       // Walks z, then x, then y; the order only matters for which tiles are
                       // configured first below, since the bounds result is the same in any order.
                       for(int cz = 0;cz<this.sizeZ;cz++){
                        for(int cx = 0;cx<this.sizeX;cx++){
                         for(int cy = 0;cy<this.sizeY;cy++){
                          final PageCurl si=this.voxelAt(cx,cy,cz);
                          if(si!=null){
                          // Action codes of 1000 or more are clamped to 99 before the configure
                          // pass, so they still count as positive there. For example, a code of
                          // 1500 becomes 99 and the tile is configured.
                          if(si.pageModel.actionCode>=1000){
                          si.pageModel.actionCode=99;
                          }
                          if(cx<this.minX){
                           this.minX=cx;
                           }
                          if(cx>this.maxX){
                           this.maxX=cx;
                           }
                          if(cy<this.minY){
                           this.minY=cy;
                           }
                          if(cy>this.maxY){
                           this.maxY=cy;
                           }
                          if(cz<this.minZ){
                           this.minZ=cz;
                           }
                          if(cz>this.maxZ){
                           this.maxZ=cz;
                           }
                           }
                            }
                            }
                            }

                                     // Second pass, after the clamp: every voxel with a positive
                                     // action code registers with the effects object; zero or
                                     // negative codes get no effect.
                                     for(int cz2 = 0;cz2<this.sizeZ;cz2++){
                             for(int cx2 = 0;cx2<this.sizeX;cx2++){
                              for(int cy2 = 0;cy2<this.sizeY;cy2++){
                                    final PageCurl shapeInst=this.voxelAt(cx2,cy2,cz2);
                                    if(shapeInst!=null){
                                    if(shapeInst.pageModel.actionCode>0){
                                    this.context.effects.configureTile(shapeInst,this);
                                    }
                                     }
                                     }
                                     }
                                     }

                                            // Flag storage is allocated only after all tiles are
                                            // configured, then the effects state is reset.
                                            this.context.effects.allocateFlags();this.context.effects.reset();
                                                }

                                            GameState.addStep();
                                            // sort the surfaces into the grid cells they cover
                                             {
                                              // Every cell list is cleared first so a surface that
                                              // moved or was removed since the last rebuild is not
                                              // left in stale cells.
                                              ListGrid cellGrid=this.cellGrid;
                                         		ArrayList staticSurfaces=this.occupants;
                                         		{
                                                          for(int z=0;z<cellGrid.sizeZ;z++){
                                                        	  for(int x=0;x<cellGrid.sizeX;x++){
                                                        		  for(int y=0;y<cellGrid.sizeY;y++){
                                                        			  cellGrid.cells[x][y][z].clear();
                                                                  }
                                                               }
                                                          }
                                                 		}
                                         		{
                                                          	IntVector3 minCoord=new IntVector3();
                                          					IntVector3 maxCoord=new IntVector3();
                                         					int k=0;
                                                        	// The surface count is read once before the loop, so
                                                        	// the list must not change while surfaces are
                                                        	// sorted.
                                                        	for(int cx3=staticSurfaces.size();k<cx3;k++){
                                                        		Surface surface=(Surface)staticSurfaces.get(k);
                                               					// getBounds fills inclusive integer cell bounds.
                                               					// Despite the loop variable names, x indexes the
                                               					// first grid axis, y the second and z the third.
                                               					surface.getBounds(minCoord,maxCoord);
                                                      			for(int cz2=minCoord.x;cz2<=maxCoord.x;cz2++){
                                                                    for(int cx2=minCoord.y;cx2<=maxCoord.y;cx2++){
                                                                        for(int cy2=minCoord.z;cy2<=maxCoord.z;cy2++){
                                                                        	// Bounds can reach past the grid; only the covered
                                                                        	// cells inside it receive the surface, and a surface
                                                                        	// entirely outside is listed nowhere.
                                                                        	if(cellGrid.inBounds(cz2,cx2,cy2)){
                                                                                cellGrid.cells[cz2][cx2][cy2].add(surface);
                                                                            }
                                                                        }
                                                                    }
                                                               }
                                                            }
                                                        }
                                                    }
                                            // Light cells are rebuilt after the cell grid is
                                            // refilled and before any geometry is lit, since
                                            // computeLighting shades through lighter afterwards.
                                            SurfaceCell.rebuild(this.sizeX,this.sizeY,this.sizeZ,this.lights,this);

                                            // Offsets checked for rail neighbours: the zero vector
                                            // (the cell itself) followed by +x, -y, -x, +y and -z.
                                            int[][] dirs={
                                                                                new int[3],
                                                                                new int[]{1,0,0},
                                                                                new int[]{0,(-1),0},
                                                                                new int[]{(-1),0,0},
                                                                                new int[]{0,1,0},
                                                                                new int[]{0,0,(-1)}
                                                                            };
                                           {
                                            // All entries are nulled first so cells that lost
                                            // their rail neighbours end with no map.
                                            for(int cx2=0;cx2<this.sizeX;cx2++){
                                             for(int cy2=0;cy2<this.sizeY;cy2++){
                                                for(int cz2=0;cz2<this.sizeZ;cz2++){
                                                 this.railNeighbours[cx2][cy2][cz2]=null;
                                             }
                                         }
                                     }

                                                                    // remember the neighbours that carry a shape
                                                                    for(int cx2=0;cx2<this.sizeX;cx2++){
                                                                     for(int cy2=0;cy2<this.sizeY;cy2++){
                                                                     for(int cz2=0;cz2<this.sizeZ;cz2++){
                                                                     for(int j2=0;j2<dirs.length;j2++){
                                                                     int dx=dirs[j2][0];int dy=dirs[j2][1];int dz=dirs[j2][2];
                                                                       // voxelAt returns null off the grid, so border cells
                                                                       // simply record fewer offsets.
                                                                       final PageCurl neigh=this.voxelAt(cx2+dx,cy2+dy,cz2+dz);
                                                                       if(neigh!=null){
                                                                        // Only neighbours whose shape has a left or right
                                                                        // edge (a rail) are recorded. The stored vector is the
                                                                        // offset to that neighbour.
                                                                        if((neigh.shape.leftEdge>0)||(neigh.shape.rightEdge>0)){
                                                                                 if(this.railNeighbours[cx2][cy2][cz2]==null){
                                                                                   this.railNeighbours[cx2][cy2][cz2]=new MeshData();
                                                                                    }
                                                                                    MeshData map5=this.railNeighbours[cx2][cy2][cz2];
                                                                                    // The map is created lazily on the first match; a
                                                                                    // cell whose own shape has a rail edge records the
                                                                                    // zero offset.
                                                                                    IntVector3 v8=new IntVector3(dx,dy,dz);
                                                                                map5.values.add(v8);
                                                                                 }
                                                                            }
                                                                             }
                                                                     }
                                                                 }
                                                             }
                                         }


                                            // The shared builder lists: vbuf holds three Float
                                            // coordinates per vertex, vindices holds Integer
                                            // vertex indices and vinfo holds one PageVertex per
                                            // vertex. viBox is passed to every builder in turn.
                                            final ArrayList vbuf=new ArrayList();

                                            final ArrayList vindices=new ArrayList();
                                           final ArrayList vinfo=new ArrayList();
                                           IntBox viBox=new IntBox(0);
                                           {

                                           for(int cz2=0;cz2<this.sizeZ;cz2++){
                                                            for(int cx2=0;cx2<this.sizeX;cx2++){
                                                             for(int cy2=0;cy2<this.sizeY;cy2++){
                                                                                     final PageCurl struct=this.voxelAt(cx2,cy2,cz2);
                                                                if(struct!=null){
                                                                         // Every occupied voxel appends its geometry, built
                                                                         // from its model, state and grid position; the last
                                                                         // argument is false for every voxel here.
                                                                         struct.shape.buildMesh(vbuf,vindices,vinfo,viBox,struct.pageModel,struct.pageState,struct.gridX,struct.gridY,struct.gridZ,false);
                                                                }
                                                             }

                                                 }
                                           }

                                          int surfaceIdx;
                   		// Surface geometry is appended after all voxel geometry, and tile-effect
                   		// geometry after that, so vertex indices grow in that order.
                   		for (surfaceIdx = 0; surfaceIdx < this.occupants.size(); surfaceIdx++){
                   			Surface bSurface=(Surface)this.occupants.get(surfaceIdx);
                   			bSurface.build(vbuf,vindices,vinfo,viBox);
                   		}
                   		TileEffects.collectGeometry(vbuf,vindices,vinfo,viBox);
                    		// Sized from the float count: three floats per vertex give four colour
                    		// and two texture floats each. For example, 300 floats are 100
                    		// vertices, 400 colour floats and 200 texture floats. colors starts
                    		// all zero.
                    		this.colors=new float[vbuf.size()*4/3];this.shadowColors=new float[vbuf.size()*4/3];this.texCoords=new float[vbuf.size()*2/3];
                    		this.vertices=new float[vbuf.size()];
                          }
                         GameState.addStep();
                         int ibuf_size = vbuf.size();
                     	int ind_len = vindices.size();
                       		// Vertex count, one third of the coordinate count; computeLighting
                       		// loops over this many vertices.
                       		int ibuf_size2 = ibuf_size / 3;
                              computeLighting(vbuf, vinfo, ibuf_size2);
                              GameState.addStep();
                              // split the indices into chunks of at most 28635 short indices
                              {
                             		ind_len = vindices.size();
                             		// 114540 is four chunks of 28635, one per buffer slot. A
                             		// larger index list skips the split and builds no chunks in
                             		// this pass.
                             		if (ind_len <= 114540){
                             			// Chunk count is ind_len / 28635 rounded up. For example,
                             			// 60000 indices give three chunks covering [0, 28635),
                             			// [28635, 57270) and [57270, 60000), and 28635 give one.
                             			// The last chunk is clipped to ind_len by the limit
                             			// calculation below.
                             			this.bufferCount = (ind_len + 28634) / 28635;
                             			for (int ind_bufi = 0; ind_bufi < this.bufferCount; ind_bufi++){
                             				int pos = ind_bufi * 28635;
                             				int start = pos;
                             				// This reduces to ind_len, and the check below clips
                             				// it, so limit is min(ind_len, (ind_bufi + 1) *
                             				// 28635).
                             				int limit = pos + (ind_len - ind_bufi * 28635);
                             				if (limit > (ind_bufi + 1) * 28635){
                             					limit = (ind_bufi + 1) * 28635;
                             				}
                             				pos = limit;
                             				IntBox ib1 = new IntBox(0);
                             				IntBox ib2 = new IntBox(0);
                             				IntBox minVertex = new IntBox(0);
                             				IntBox maxVertex = new IntBox(0);
                             				// Every chunk holds at least one index, so its vertex
                             				// range is always computed.
                             				computeRange(start, pos, ib1, ib2, minVertex, maxVertex,
                             					vindices);
                             				// computeRange hands back the same start and end it
                             				// was given, so these reassignments leave the range
                             				// unchanged.
                             				start = ib1.value;
                             				pos = ib2.value;
                             				// minVertex and maxVertex bound the vertices this
                             				// chunk's indices use; uploadChunk copies only that
                             				// slice of the vertex arrays.
                             				uploadChunk(ind_bufi, vindices, minVertex.value,
                             					maxVertex.value, start, pos);
                             			}
                             		}
                               }
                              // The large per-vertex arrays and builder lists are released once
                              // the chunk buffers hold copies, which is why draw works from the
                              // buffers alone.
                              this.texCoords=null;this.colors=null;this.shadowColors=null;this.vertices=null;vbuf.clear();vindices.clear();vinfo.clear();System.gc();
                               }

    /**
     * Finds the smallest and largest vertex index in vindices[start, end) and returns maxVertex as
     * one past the largest, an exclusive limit. For example, indices 7, 3, 9 give minVertex 3 and
     * maxVertex 10. start must be less than end, since the first and last entries seed the scan.
     */
    private static void computeRange(int start,int end,IntBox ib1,IntBox ib2,IntBox minVertex,IntBox maxVertex,ArrayList vindices){
	int minVal = ((Integer)vindices.get(start)).intValue();
	int maxVal = ((Integer)vindices.get(end - 1)).intValue();
	int k = start;
  // smallest and largest vertex index used in the range
		while (k < end){
			int value = ((Integer)vindices.get(k)).intValue();
			if (value > maxVal){
				maxVal = value;
 			}
			// A value at or above the running minimum is replaced by that minimum, so the
			// assignment below keeps minVal = min(minVal, value).
			if (value >= minVal){
				value = minVal;
			}
			k++;
			minVal = value;
		}
		ib1.value = start;
		ib2.value = end;
		minVertex.value = minVal;
		maxVertex.value = maxVal + 1;
	}

     /**
      * Copies one chunk into direct native-order buffers, with vertex indices rebased so the
      * chunk's first vertex is minVertex. For example, a chunk using vertices 3 to 9 gets 7
      * vertices, 21 position floats, and index 7 becomes 4.
      */
     private void uploadChunk(int bufferIndex,ArrayList vindices,int minVertex,int maxVertex,int startIndex,int endIndex){
  		// Sized for the whole index list, but only [startIndex, endIndex) is filled and later
  		// copied out.
  		short[] indexShorts = new short[vindices.size()];
 		for (int i = startIndex; i < endIndex; i++){
  			indexShorts[i] = (short)(((Integer)vindices.get(i)).intValue() - minVertex);
		}
        // Three floats of four bytes per vertex in [minVertex, maxVertex).
        ByteBuffer vertexBB = ByteBuffer.allocateDirect((maxVertex * 3 - minVertex * 3) * 4);
		vertexBB.order(ByteOrder.nativeOrder());
  		vertexBuffers[bufferIndex] = vertexBB.asFloatBuffer();
  		((Buffer)vertexBuffers[bufferIndex]).position(0);

        vertexBuffers[bufferIndex].put(this.vertices,minVertex*3,(maxVertex * 3 - minVertex * 3));

        ((Buffer)vertexBuffers[bufferIndex]).position(0);

  		// Works out to two floats per vertex, matching the texCoords offset and length used below.
  		final ByteBuffer texcoordBB=ByteBuffer.allocateDirect(((maxVertex*3-minVertex*3)*2/3)*4);
  		texcoordBB.order(ByteOrder.nativeOrder());
  		texCoordBuffers[bufferIndex]=texcoordBB.asFloatBuffer();
  		((Buffer)texCoordBuffers[bufferIndex]).position(0);
  		texCoordBuffers[bufferIndex].put(this.texCoords,minVertex*2,(maxVertex*2-minVertex*2));
  		((Buffer)texCoordBuffers[bufferIndex]).position(0);
        // Works out to four floats per vertex, matching the colors slice copied below.
        final ByteBuffer colorBB=ByteBuffer.allocateDirect(((maxVertex*3-minVertex*3)*4/3)*4);
  		colorBB.order(ByteOrder.nativeOrder());
  		colorBuffers[bufferIndex]=colorBB.asFloatBuffer();
  		((Buffer)colorBuffers[bufferIndex]).position(0);
  		  colorBuffers[bufferIndex].put(this.colors,minVertex*4,(maxVertex*4-minVertex*4));
  		((Buffer)colorBuffers[bufferIndex]).position(0);
        // Two bytes per short index for this chunk only.
        final ByteBuffer indexBB=ByteBuffer.allocateDirect(2*(endIndex-startIndex));
  		indexBB.order(ByteOrder.nativeOrder());
        indexBuffers[bufferIndex]=indexBB.asShortBuffer();
        ((Buffer)indexBuffers[bufferIndex]).position(0);
        indexBuffers[bufferIndex].put(indexShorts,startIndex,(endIndex-startIndex));
        ((Buffer)indexBuffers[bufferIndex]).position(0);
	}
/**
 * Draws each chunk in order; slots past bufferCount are ignored.
 */
public final void draw(){
for(int j=0;j<this.bufferCount;j++){
Renderer.drawTextured(this.vertexBuffers[j],this.colorBuffers[j],this.texCoordBuffers[j],this.indexBuffers[j]);
}
}
/**
 * Fills vertices from the list, computes texture coordinates, shades each vertex into colors and
 * shadowColors, then blends them according to the showFps and showGrid settings. ibuf_size is the
 * vertex count, and colors and shadowColors must already be allocated at four floats per vertex.
 */
private void computeLighting(final ArrayList vertexList,final ArrayList vinfo,final int ibuf_size){
// Copy of colour plus shadow taken before the final blend; filled and read only when showGrid is
// set.
final float[] backup=new float[this.colors.length];
                        // Final alpha for each vertex, written into colors once shading is done.
                        final float[] vertexColors=new float[vertexList.size()/3];
                        for(int i=0,vertexTotal=vertexList.size();i<vertexTotal;i++){
                         this.vertices[i]=((Float)vertexList.get(i)).floatValue();
                        }
                        for(int vi=0;vi<ibuf_size;vi++){
                         this.texInput.u=((PageVertex)vinfo.get(vi)).texU;
                         this.texInput.v=((PageVertex)vinfo.get(vi)).texV;
                         // A texture past the end of the region table falls back to the first
                         // region instead of throwing.
                         TextureRegion sel4=((PageVertex)vinfo.get(vi)).texture>=TextureRegion.values().length?TextureRegion.values()[0]:TextureRegion.values()[((PageVertex)vinfo.get(vi)).texture];
                         StreetSelector.transform(sel4,this.texInput,this.texOutput);
                          this.texCoords[vi*2+0]=this.texOutput.u;
                          this.texCoords[vi*2+1]=this.texOutput.v;
                        }
                        GameState.addStep();
                        int cx2;
                        int cy2;
                        int cz2;
                        for(int vi=0;vi<ibuf_size;vi++){
                         final float lx=this.vertices[vi*3+0];
                                        final float ly=this.vertices[vi*3+1];
                                        final float lz=this.vertices[vi*3+2];
                                        final PageCurl info4=((PageVertex)vinfo.get(vi)).page;
                                        // Vertices with no page use their position truncated
                                        // toward zero as their cell; otherwise the page's grid
                                        // cell is used.
                                        if(info4==null){
                                         cx2=(int)this.vertices[vi*3+0];
                                         cy2=(int)this.vertices[vi*3+1];
                                         cz2=(int)this.vertices[vi*3+2];
                                         }else{
                                          cx2=info4.gridX;
                                          cy2=info4.gridY;
                                          cz2=info4.gridZ;
                                          }
                                         // Normal choice, in order: an explicit per-vertex normal,
                                         // the voxel's normal at the cell-local point, or +Z
                                         // as a default.
                                         if(((PageVertex)vinfo.get(vi)).normal!=null){
                                         this.vertexVec.set(((PageVertex)vinfo.get(vi)).normal);
                                         }else if(info4!=null){
                                         this.vertexVec.set(lx-(float)cx2,ly-(float)cy2,lz-(float)cz2);
                                         // normalAt receives the vertex position relative to its
                                         // cell's corner, not its world position.
                                         this.vertexVec.set(info4.normalAt(new Vec3(lx-(float)cx2,ly-(float)cy2,lz-(float)cz2)));
                                         }else{
                                          this.vertexVec.set(0.0f,0.0f,1.0f);
                                          }
                                          // colorTmp starts from colors, which is still zero here,
                                          // so a vertex with no page and a kind outside the
                                          // override list is shaded from a zero colour.
                                          this.colorTmp.set(this.colors[vi*4+0],this.colors[vi*4+1],this.colors[vi*4+2],this.colors[vi*4+3]);
                                          if(info4!=null){
                                           int colorIndex=info4.pageModel.colorIndex;
                                           Color2 col2=ColorPalette.colorAt(colorIndex);
                                           // With neither showFps nor showGrid set, both shadow
                                           // palette entries are drawn with the street colour
                                           // instead.
                                           if(Settings2.showFps||Settings2.showGrid){}else{
                                           if((colorIndex==ColorPalette.indexOf(ThemeColor.SHADOW_DARK))||(colorIndex==ColorPalette.indexOf(ThemeColor.SHADOW_LIGHT))){
                                            col2=ColorPalette.colorOf(ThemeColor.STREET);
                                            }
                                            }
                                            this.colorTmp.red=col2.red;this.colorTmp.green=col2.green;this.colorTmp.blue=col2.blue;
                                             this.colorTmp.alpha=col2.alpha;
                                               }
                                                PageVertex info3=(PageVertex)vinfo.get(vi);
                                                      int prim=info3.kind;
                                                      // These primitive kinds ignore the voxel colour and
                                                      // take the palette entry given by the vertex's colorIndex
                                                      // field instead.
                                                      if((prim==0)||(prim==1)||(prim==3)||(prim==5)||(prim==4)){
                                                     Color2 baseCol=ColorPalette.colorAt(info3.colorIndex);
                                                       this.colorTmp.red=baseCol.red;this.colorTmp.green=baseCol.green;this.colorTmp.blue=baseCol.blue;
                                                      this.colorTmp.alpha=baseCol.alpha;
                                                      }
                                                this.positionVec.set(lx,ly,lz);
                                                // Shading gets the world position and chosen normal
                                                // and also writes this vertex's entry in
                                                // shadowColors; whatever colorTmp holds afterwards
                                                // becomes the stored colour. The flag is set only
                                                // for kind 1.
                                                this.lighter.shade(this.positionVec,this.vertexVec,this.colorTmp,this.shadowColors,vi,prim==1);
                                                this.colors[vi*4+0]=this.colorTmp.red;
                                                this.colors[vi*4+1]=this.colorTmp.green;
                                                this.colors[vi*4+2]=this.colorTmp.blue;
                                                this.colors[vi*4+3]=this.colorTmp.alpha;
                                                // The alpha saved here replaces colors alpha in the
                                                // final blend. Primitive 5 takes the tile effect
                                                // marker alpha, and all others keep their shaded
                                                // alpha.
                                                if(prim==5){
                                                 vertexColors[vi]=TileEffects.markerAlpha;
                                                 }else{
                                                  vertexColors[vi]=this.colorTmp.alpha;
                                                  }
                                                  }
                                                GameState.addStep();
                                                   // Random speckle: shadowOffset times the vertex
                                                   // count picks, each drawn uniformly from all
                                                   // vertices. Every pick multiplies RGB by a random
                                                   // amount up to shadowSoftness plus the dirty-points
                                                   // colour channel. For example, an offset of 0.1 with
                                                   // 1000 vertices makes 100 picks; a vertex can be
                                                   // picked more than once.
                                                   float floorSimpleShadePercentage=Settings2.shadowOffset;
                                                                   float floorSimpleShadeAlpha=Settings2.shadowSoftness;
                                                                    Color2 shColor=ColorPalette.colorOf(ThemeColor.DIRTY_POINTS);
                                                                   if(floorSimpleShadePercentage>0.0f){
                                                                       int maxF=0+ibuf_size;
                                                                       int centerF=(int)(floorSimpleShadePercentage*(float)maxF);
                                                                      for(int vi=0;vi<centerF;vi++){
                                                                           int v1Idx=0+(int)((float)Math.random()*(float)maxF);
                                                                               // The check keeps every picked index inside the
                                                                               // vertex range before the colour array is touched.
                                                                               if(v1Idx<ibuf_size){
                                                                               float ct2r=(float)Math.random()*floorSimpleShadeAlpha;
                                                                              float ct2g=(float)Math.random()*floorSimpleShadeAlpha;
                                                                               float ct2b=(float)Math.random()*floorSimpleShadeAlpha;
                                                                             this.colors[v1Idx*4+0]*=ct2r+shColor.red;
                                                                             this.colors[v1Idx*4+1]*=ct2g+shColor.green;
                                                                             this.colors[v1Idx*4+2]*=ct2b+shColor.blue;
                                                                             }
                                                                     }
                                                                   }
                                                                   if(Settings2.showGrid){
                                                                      for(int vi=0,len=this.colors.length;vi<len;vi++){
                                                                      // Runs over all four channels of every vertex, alpha
                                                                      // included, before shadows are blended in.
                                                                      backup[vi]=this.colors[vi]+this.shadowColors[vi];
                                                                      }
                                                                      }
                                                                if(Settings2.showFps||Settings2.showGrid){
                                                               // Occlusion needs the finished vertex positions and
                                                               // the refilled cell grid, so it runs only after both
                                                               // exist.
                                                               this.occlusion=VertexSmoother.smooth(this.lighter.sunPosition(),
                                                               this.vertices,this,vinfo,this.cellGrid);
                                                              }
                                                             if(Settings2.showFps){
                                                             Color2 c4=ColorPalette.colorOf(ThemeColor.MAIN_SHADOW);
                                                             for(int vi=0;vi<ibuf_size;vi++){
                                                                   float val2=this.occlusion[vi];
                                                                   int ival2=vi*4;
                                                                   // Adds the shadow scaled between the main-shadow
                                                                   // colour (occlusion 0) and full strength (occlusion
                                                                   // 1). For example, occlusion 0.5 with a red channel
                                                                   // of 0.2 scales the red shadow by 0.6.
                                                                   this.colors[ival2+0]+=(val2*1.0f+(1.0f-val2)*c4.red)*this.shadowColors[ival2+0];
                                                                   this.colors[ival2+1]+=(val2*1.0f+(1.0f-val2)*c4.green)*this.shadowColors[ival2+1];
                                                                   this.colors[ival2+2]+=(val2*1.0f+(1.0f-val2)*c4.blue)*this.shadowColors[ival2+2];
                                                                   this.colors[ival2+3]=vertexColors[vi];
                                                                  }
                                                                }
                                                             else{
                                                               // Without showFps the shadow terms are added
                                                               // unscaled.
                                                               for(int vi=0;vi<ibuf_size;vi++){
                                                                int ival2=vi*4;
                                                                  this.colors[ival2+0]+=this.shadowColors[ival2+0];this.colors[ival2+1]+=this.shadowColors[ival2+1];this.colors[ival2+2]+=this.shadowColors[ival2+2];
                                                                   this.colors[ival2+3]=vertexColors[vi];
                                                                   }
                                                                   }
                                                      // Scales each vertex's RGB by drift plus wobble
                                                      // times the largest pre-blend RGB channel, capped at
                                                      // 1. For example, drift 0.5, wobble 0.4 and a
                                                      // largest channel of 0.75 give 0.8. The maximum
                                                      // starts at 0, so negative channels never lower it.
                                                      if(Settings2.showGrid){
                                              float wobble=Settings2.wobble;
                                              float h2=Settings2.drift;
                                              int count=this.colors.length/4;
                                             if(wobble>0.0f){
                                               for(int vi=0;vi<count;vi++){
                                                   int ival2=vi*4;
                                                   float max=0.0f;
                                                   for(int c2=0;c2<3;c2++){
                                                       if(backup[ival2+c2]>max){
                                                       max=backup[ival2+c2];
                                                       }
                                                         }
                                                            float nl=max;
                                                               float mp=h2+(nl)*wobble;
                                                               if(mp>1.0f){
                                                               mp=1.0f;
                                                               }
                                                                this.colors[ival2+0]*=mp;this.colors[ival2+1]*=mp;this.colors[ival2+2]*=mp;
                                                 }
                                              }
                                               }
                                      }
}
