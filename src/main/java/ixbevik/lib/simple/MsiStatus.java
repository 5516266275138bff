package ixbevik.lib.simple;

/**
 * Level lifecycle. MsiState starts at NotStarted and clear() resets it there.
 */
public enum MsiStatus {
	NotStarted,	// No progress saved
	InGame, 	// In game
	FinishedSuccess, 	// Finished with Success
	FinishedFailure,	// Finished with Failure
	Paused		// Paused
}
