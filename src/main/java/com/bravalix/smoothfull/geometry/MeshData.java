/*
 * Holds one untyped list, constructible only from this package.
 */
package com.bravalix.smoothfull.geometry;

import java.util.ArrayList;

public final class MeshData
{
  public ArrayList values = new ArrayList();

  MeshData()
  {
  }
}
