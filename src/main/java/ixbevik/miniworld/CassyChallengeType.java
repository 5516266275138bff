/*
 * Lists the challenge kinds a level can carry and maps each one to the player-facing text shown
 * for it. getName switches on the constant and returns a fixed English string.
 */
package ixbevik.miniworld;

/**
 * Inserting or reordering constants changes their ordinal() values and the order that values()
 * returns.
 */
public enum CassyChallengeType {

	NotUnlocked,
	KillAllMonsters,
	KillAllMonstersAndBubbles,
	KillNoMonsters,
	FinishWithZeroLives,
	FinishWithOneLife,
	FinishWithTwoLives,
	FinishWithThreeLives,
	FinishWithFourLives,
	NotLoseASingleLife,
	NeverGoLeft,
	CollectNoCoins,
	FinishUnder10Seconds,
	FinishUnder15Seconds,
	FinishUnder20Seconds,
	FinishUnder25Seconds,
	FinishUnder30Seconds,
	FinishUnder45Seconds,
	FinishUnder60Seconds,
	CollectBothDiamondAndStamp, 
	DontUseSpells,
	DestroyAllDestroyable,
	DoNotBeSeen,
	FinishWithoutFlying,
	/**
	 * The lone semicolon ends the constant list so the method can follow, and Java accepts the
	 * trailing comma before it.
	 */
	;
	public String getName()
	{
		// Every current constant has a case, so the empty string is returned only for a constant
		// added later without one.
		String res = "";
		
		switch(this)
		{
			// NotUnlocked stands for the locked state; its text tells the player how to unlock a
			// challenge rather than naming one.
			case NotUnlocked: res = "Get 3 stars to unlock challenge"; break;
			// The text for the kill constants speaks of bubbling monsters, not killing them.
			case KillAllMonsters: res = "Bubble all monsters"; break;
			case KillAllMonstersAndBubbles: res = "Bubble all monsters and pop their bubbles"; break;
			case KillNoMonsters: res = "Don't destroy any monsters"; break;
			case FinishWithZeroLives: res = "Finish with zero lives"; break;
			case FinishWithOneLife: res = "Finish with one life"; break;
			case FinishWithTwoLives: res = "Finish with two lives"; break;
			case FinishWithThreeLives: res = "Finish with three lives"; break;
			case FinishWithFourLives: res = "Finish with four lives"; break;
			case NotLoseASingleLife: res = "Never lose a life"; break;
			case NeverGoLeft: res = "Never go left"; break;
			case CollectNoCoins: res = "Collect zero coins"; break;
			case FinishUnder10Seconds: res = "Finish under 10 seconds"; break;
			case FinishUnder15Seconds: res = "Finish under 15 seconds"; break;
			case FinishUnder20Seconds: res = "Finish under 20 seconds"; break;
			case FinishUnder25Seconds: res = "Finish under 25 seconds"; break;
			case FinishUnder30Seconds: res = "Finish under 30 seconds"; break;
			case FinishUnder45Seconds: res = "Finish under 45 seconds"; break;
			case FinishUnder60Seconds: res = "Finish under 60 seconds"; break;
			case CollectBothDiamondAndStamp: res = "Collect diamond & stamp together"; break;
			case DontUseSpells: res = "Finish without casting a single spell"; break;
			case DestroyAllDestroyable: res = "Destroy all destructable blocks"; break;
			case DoNotBeSeen: res = "Do not be seen by any monsters"; break;
			case FinishWithoutFlying: res = "Finish without using the magic carpet"; break;
		}
		
		return res;
	}
	
}
