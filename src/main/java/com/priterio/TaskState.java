package com.priterio;

/**
 * State of a background task that a handler polls.
 */
public enum TaskState
{
	/**
	 * There are only two states, so a failed task also ends as FINISHED or stays RUNNING.
	 */
	RUNNING, FINISHED
}
