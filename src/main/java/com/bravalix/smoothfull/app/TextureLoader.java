package com.bravalix.smoothfull.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import com.bravalix.smoothfull.R;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public final class TextureLoader {
  int textureId;
  
  /** Loads the texture onto the Texture Target. */
  public final int loadTexture(GL10 gl, Context context) {
    // * Texture
    // * Mip-mapping
    InputStream is = context.getResources().openRawResource(R.drawable.raster);
    Bitmap bitmap;
    try {
      bitmap = BitmapFactory.decodeStream(is);
    } finally {
      try {
        is.close();
      } catch(IOException e) { }
    }
    int[] textures = new int[1];
    gl.glGenTextures(1, textures, 0);
    this.textureId = textures[0];
    gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureId);
    // * Texture Filtering (needs mip mapping)
    gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,  GL10.GL_LINEAR);
    // The minification filter uses mipmaps, so every mip level must be supplied, by GL11 or by
    // hand.
    gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR_MIPMAP_LINEAR);
    // * Repeat
    gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
    gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);


    //Wenn GL11 vorhanden ist, koennen die Mipmap-Texturen automatisch generiert werden.
    if (gl instanceof GL11) {
      //Generieren von Mipmaps aktivieren.
      gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL11.GL_GENERATE_MIPMAP, GL10.GL_TRUE);
      //Eine einfache Texturierung mittels GLUtils aufrufen.
      GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
    } else {
      //Keine automatische Generierung der Mipmap-Texturen unterstuetzt.
      //Daher werden sie von Hand erstellt
      int tWidth = bitmap.getWidth();
      int tHeight = bitmap.getHeight();
      int level = 0; //Mip map level
      Bitmap bitmapLevel = bitmap;
      //Nacheinander alle Mipmap-Texturen erstellen.
      while (tHeight > 0 || tWidth > 0) {
        //Textur-Objekt laden und an OpenGL-ES uebergeben.
        //This buffers the texture data to the currently bound texture 
        //target as the given mip map level.
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, level, bitmapLevel, 0);
        //Sind wir an der kleinste Stuffe (1x?/1y?) angekommen,
        if (tHeight == 1 && tWidth == 1) {
          // Stops once both sides reach 1; the shorter side stays at 1 meanwhile.
          break;
        }
        //Halbe Breite und Hoehe
        tHeight = Math.max(1, tHeight / 2);
        tWidth = Math.max(1, tWidth / 2);
        //Neues Bitmap mit halber Breite und Hoehe erstellen.
        Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmapLevel, tWidth, tHeight, true);
        //Die vorherige groessere TextureMap recyclen.
        bitmapLevel.recycle();
        bitmapLevel = bitmap2;
        //Mip-Ebene (Levels) erhoehen.
        level++;
      }
    }

    //Wenn wir das Bitmap nicht mehr brauchen, recyclen wir es, damit es umgehend wieder freigegeben werden kann.
    bitmap.recycle();

    return this.textureId;

  }

  /** Binds the texture */
  public final void bind(GL10 gl10) {
    gl10.glBindTexture(GL10.GL_TEXTURE_2D, this.textureId);
  }
}
