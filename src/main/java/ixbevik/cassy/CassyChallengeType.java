/*
 * Lists the challenge kinds a level can carry, and getName turns each one into the sentence shown
 * to the player. NotUnlocked stands for a challenge that is still locked, and its text tells the
 * player how to unlock it. Constants are grouped into result conditions, time limits and
 * collection or spell rules, and the time limits carry their number of seconds in both the
 * constant name and the text.
 */
package ixbevik.cassy;

// CHALLENGES

public enum CassyChallengeType
{
	/**
	 * Its getName text asks for 3 stars, so this constant stands for the locked state, not a goal
	 * to meet.
	 */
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

	/**
	 * Each of the seven time limits has its seconds written into both the constant name and its
	 * text; a new limit needs both kept in step.
	 */
	FinishUnder10Seconds,
	FinishUnder15Seconds,
	FinishUnder20Seconds,
	FinishUnder25Seconds,
	FinishUnder30Seconds,
	FinishUnder45Seconds,
	FinishUnder60Seconds,

	CollectBothDiamondAndStamp,
	DontUseSpells;



	/**
	 * Each constant has its own case. A constant added without a case falls through the switch and
	 * returns ret's starting value.
	 */
	public String getName()
	{
		// Each case assigns ret and breaks, so exactly one text is picked per constant.
		String ret="";
		switch(this)
		{
			case NotUnlocked:					ret = "Get 3 stars to unlock challenge"; break;
			case KillAllMonsters: 				ret = "Bubble all monsters"; break;
			case KillAllMonstersAndBubbles: 	ret = "Bubble all monsters and pop their bubbles"; break;
			case KillNoMonsters: 				ret = "Don't destroy any monsters"; break;
			case FinishWithZeroLives: 			ret = "Finish with zero lives"; break;
			case FinishWithOneLife: 			ret = "Finish with one life"; break;
			case FinishWithTwoLives: 			ret = "Finish with two lives"; break;
			case FinishWithThreeLives: 			ret = "Finish with three lives"; break;
			case FinishWithFourLives: 			ret = "Finish with four lives"; break;
			case NotLoseASingleLife:  			ret = "Never lose a life"; break;
			case NeverGoLeft:					ret = "Never go left"; break;
			case CollectNoCoins:				ret = "Collect zero coins"; break;

			case FinishUnder10Seconds:			ret = "Finish under 10 seconds"; break;
			case FinishUnder15Seconds:			ret = "Finish under 15 seconds"; break;
			case FinishUnder20Seconds:			ret = "Finish under 20 seconds"; break;
			case FinishUnder25Seconds:			ret = "Finish under 25 seconds"; break;
			case FinishUnder30Seconds:			ret = "Finish under 30 seconds"; break;
			case FinishUnder45Seconds:			ret = "Finish under 45 seconds"; break;
			case FinishUnder60Seconds:			ret = "Finish under 60 seconds"; break;

			case CollectBothDiamondAndStamp:	ret = "Collect diamond & stamp together"; break;
			case DontUseSpells:					ret = "Finish without casting a single spell"; break;
		}
		return ret;
	}
}
