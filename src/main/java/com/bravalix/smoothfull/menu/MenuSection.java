/*
 * Groups an optional title and a list of StyledButtons inside one parent layout, so a menu screen
 * can be shown, hidden or animated as a unit. addButton attaches the shared click listener,
 * records the button and adds its view; show, hide and animateIn apply to the title and to every
 * recorded button.
 */
package com.bravalix.smoothfull.menu;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import java.util.ArrayList;

public final class MenuSection {
	public ArrayList buttons;
	public StyledTextView title;
	Context context;
	int backgroundRes;
	LinearLayout container;
	View.OnClickListener clickListener;
	
	public MenuSection(Context context, LinearLayout parent, View.OnClickListener buttonListener, int backgroundRes, String label){
		buttons = new ArrayList();
		this.context = context;
		this.backgroundRes = backgroundRes;
		this.container = parent;
		// A null label means there is no title view; each method checks title for null before
		// using it.
		if (label != null)
			title = new StyledTextView(context, label, 0);
		else
			title = null;
		clickListener = buttonListener;
		if (title != null) parent.addView(title.textView);
	}
	
	public final void show(){
		if (title != null) title.textView.setVisibility(View.VISIBLE);
		for (int i=0; i<buttons.size(); i++){
			((StyledButton)buttons.get(i)).button.setVisibility(View.VISIBLE);
		}
	}
	
	public final void animateIn(Animation a){
		if (title != null) title.textView.startAnimation(a);
		for (int i=0; i<buttons.size(); i++){
			((StyledButton)buttons.get(i)).button.startAnimation(a);
		}
	}
	
	/**
	 * Every button shares one listener, which must tell them apart by the clicked view.
	 */
	public final void addButton(StyledButton sb){
		sb.button.setOnClickListener(clickListener);
		buttons.add(sb);
		container.addView(sb.button);
	}
	
	public final void hide(){
		if (title != null) title.textView.setVisibility(View.GONE);
		for (int i=0; i<buttons.size(); i++){
			((StyledButton)buttons.get(i)).button.setVisibility(View.GONE);
		}
	}
}
