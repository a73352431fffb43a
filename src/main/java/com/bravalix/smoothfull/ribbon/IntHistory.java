package com.bravalix.smoothfull.ribbon;

import com.bravalix.smoothfull.app.Settings2;

import java.util.ArrayList;

/**
 * Split times of one run, in frames of the race clock: one entry per checkpoint and the finish.
 * The last entry is the time of the whole run.
 */
public final class IntHistory
{
	public ArrayList values = new ArrayList();

	/** Records the race clock for an event, a checkpoint (9) or the finish (11). */
	public final void add(int event)
	{
		// The event code is not stored, so an entry does not record whether it was a checkpoint or
		// the finish.
		values.add(Integer.valueOf(Settings2.counter));
	}

	public final void clear()
	{
		values.clear();
	}

	public final int valueAt(int i)
	{
		// Throws for i outside 0..size-1.
		return ((Integer)values.get(i)).intValue();
	}

	/** The last split, the time of the whole run once it is finished; 0 while empty. */
	public final int last()
	{
		return values.isEmpty() ? 0 : valueAt(values.size() - 1);
	}

	/** The run's time, that the medal speed factors scale into medal times. */
	public final float getScale()
	{
		return last();
	}

	/** The race time at the latest event. */
	public final int getElapsedTime()
	{
		return last();
	}
}
