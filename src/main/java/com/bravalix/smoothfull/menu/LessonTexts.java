/*
 * Holds the tutorial lesson texts as HTML strings, one array entry per lesson.
 * Dialogs.showLessonHelp picks an entry by the current level and renders it with Html.fromHtml.
 * Every entry follows the same layout: a white heading, grey body text, a green Goal heading and a
 * red Additional Information heading, with br tags for the line breaks.
 */
package com.bravalix.smoothfull.menu;

public final class LessonTexts {
	/**
	 * Index i holds the text for level i, so the six entries cover levels 0 to 5, and a new lesson
	 * has to be appended in order. Each entry is a single string joined with +, and a comma
	 * separates one entry from the next; dropping a comma would merge two lessons into one entry
	 * and shift every later index. The green #9BDB00 is rgb(155, 219, 0) and the red #E50B00 is
	 * rgb(229, 11, 0), the same colors HudPanel uses for its medal and personal-best texts.
	 */
	public static final String lessons[] = {
		"<font color=\"#FFFFFF\">Lesson 1: Control the cube<br></font>" +
		"<font color=\"#999999\">Tilt your mobile left & right. Focus on the cube! It reacts immediately. However, the camera" +
		" is animated smoothly, giving a false impression of delayed control.<br><br></font>" +
		"<font color=\"#9BDB00\">Goal<br></font>" +
		"<font color=\"#999999\">Follow the street. Avoid balustrades & obstacles.<br><br></font>" +
		"<font color=\"#E50B00\">Additional Information<br></font>" +
		"<font color=\"#999999\">Select the speed of the enemy (gold, silver, bronze). It is visualized by a GREEN ribbon. " +
		"Your personal best run is additionally visualized by a RED ribbon.<br><br></font>",

		"<font color=\"#FFFFFF\">Lesson 2: Speed Control<br></font>" +
		"<font color=\"#999999\">Velocity is reduced by tapping the LEFT side of screen. Holding means an intense velocity reduction.<br><br></font>" +
		"<font color=\"#9BDB00\">Goal<br></font>" +
		"<font color=\"#999999\">Drive through the obstacles without touching.<br><br></font>" +
		"<font color=\"#E50B00\">Additional Information<br></font>" +
		"<font color=\"#999999\">Levels can be studied by pressing the middle of screen in the level menu. This is valid for all levels!<br><br></font>",

		"<font color=\"#FFFFFF\">Lesson 3: Jumping<br></font>" +
		"<font color=\"#999999\">The cube jumps if you press the RIGHT side of the screen. But you can steer badly while in the air. Be careful, " +
		"NOT to steer while landing, otherwise you may turn strongly!<br><br></font>" +
		"<font color=\"#9BDB00\">Goal<br></font>" +
		"<font color=\"#999999\">Try to get to the upper platform. Get a feeling for the jump height and distance. Some platforms do not have a balustrade!<br><br></font>" +
		"<font color=\"#E50B00\">Additional Information<br></font>" +
		"<font color=\"#999999\">Levels can be restarted in the pause-menu. You will need it :-)<br><br></font>",

		"<font color=\"#FFFFFF\">Lesson 4: Gravity Reverse and Ice<br></font>" +
		"<font color=\"#999999\">Gravity reverse is fun. On ice, you can steer badly. This level got 2 rounds.<br><br></font>" +
		"<font color=\"#9BDB00\">Goal<br></font>" +
		"<font color=\"#999999\">Reach finish without colliding - and jump for staying alive.<br><br></font>" +
		"<font color=\"#E50B00\">Additional Information<br></font>" +
		"<font color=\"#999999\">While passing checkpoints, time informations are given. Green infos indicate you're faster than the opponent. Red means you are slower.<br><br></font>",

		"<font color=\"#FFFFFF\">Lesson 5: Quaterpipes<br></font>" +
		"<font color=\"#999999\">To jump from a quaterpipe, DON'T press jump-button. Direction should be defined by diagonal access route. Try to land smoothly. Avoid steering in air and on ramp.<br><br></font>" +
		"<font color=\"#9BDB00\">Goal<br></font>" +
		"<font color=\"#999999\">Fly from one quaterpipe to another.<br><br></font>" +
		"<font color=\"#E50B00\">Additional Information<br></font>" +
		"<font color=\"#999999\">To unlock new levels, get three stars in any level triple (1-3, 4-6,...). Gold means 3 stars, Silver 2 stars and Bronze 1 star.<br><br></font>",

		"<font color=\"#FFFFFF\">Lesson 6: Loop the loop<br></font>" +
		"<font color=\"#999999\">There are two kinds of loops. The first one can be passed easily with a straight access route. " +
		"The second one with a diagonal access route. Consider the ideal line on the road.<br><br></font>" +
		"<font color=\"#9BDB00\">Goal<br></font>" +
		"<font color=\"#999999\">Pass the loops. Avoid steering while in the loops.<br><br></font>" +
		"<font color=\"#E50B00\">Additional Information<br></font>" +
		"<font color=\"#999999\">'Smooth 3D' got easy and hard levels. Passing this tutorial means you are prepared for both of them.<br><br></font>"
	};
}
