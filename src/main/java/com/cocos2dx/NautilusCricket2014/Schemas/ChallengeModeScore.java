package com.cocos2dx.NautilusCricket2014.Schemas;

/**
 * A row of the ChallengeModeScore table: the user's score and ratings for one challenge-mode
 * level. The table is queried by Uid_fk, Entityid_fk and Level.
 */
public class ChallengeModeScore {
	public int Level;
	public int Score;
	public int Ratings;
}
