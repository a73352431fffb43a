/*
 * Builds a bold-italic TextView whose colours come from a style code. Codes 1 to 4 give grey,
 * grey, red and green text on black backgrounds of alpha 200, 100, 100 and 100; any other code
 * gives red text with a black shadow and no background.
 */
package com.bravalix.smoothfull.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.TextView;

public final class StyledTextView {
  public TextView textView;
  
  public StyledTextView(Context context, String text, int style)
  {
    this.textView = new TextView(context);
    this.textView.setText(text);
    switch (style) {
    // Although it is listed first, default only catches codes other than 1 to 4.
    default: 
      this.textView.setTextColor(Color.rgb(229, 11, 0));
      this.textView.setShadowLayer(1.0F, 1.0F, 1.0F, Color.rgb(0, 0, 0));
      break;
    case 1: 
      this.textView.setTextColor(Color.rgb(200, 200, 200));
      this.textView.setBackgroundColor(Color.argb(200, 0, 0, 0));
      break;
    case 2: 
      this.textView.setTextColor(Color.rgb(200, 200, 200));
      this.textView.setBackgroundColor(Color.argb(100, 0, 0, 0));
      break;
    case 3: 
      this.textView.setTextColor(Color.rgb(204, 10, 0));
      this.textView.setBackgroundColor(Color.argb(100, 0, 0, 0));
      break;
    case 4: 
      this.textView.setTextColor(Color.rgb(155, 219, 0));
      this.textView.setBackgroundColor(Color.argb(100, 0, 0, 0));
    }
    this.textView.setTypeface(null, Typeface.BOLD_ITALIC);
  }
}
