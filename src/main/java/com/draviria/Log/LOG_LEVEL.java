package com.draviria.Log;

/**
 * Verbosity of {@link Log}: LOG_LVL1 lets everything through, LOG_LVL2 info, warnings and
 * errors, LOG_LVL3 errors only.
 */
public enum LOG_LEVEL {
	LOG_LVL1, LOG_LVL2, LOG_LVL3
}
