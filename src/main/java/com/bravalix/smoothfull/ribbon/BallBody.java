package com.bravalix.smoothfull.ribbon;

/**
 * Whether the ball's motion is simulated: a reset or a halt puts it to rest, activate() lets it
 * move again.
 */
public final class BallBody
{
	/**
	 * False until activate(); BallController.move does nothing while it is false.
	 */
	boolean awake;

	public final void activate()
	{
		awake = true;
	}
}
