package com.draviria.workers;

/**
 * Told the result of a job run on the WorkerPool.
 */
public interface WorkerListener {

	void finish(Object output);
}
