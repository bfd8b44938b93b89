package com.appbrain;

/**
 * Stand-in for the AppBrain ad SDK: the ad placements that the app names.
 */
public enum AdId {
	EXIT, LEVEL_COMPLETE
}
