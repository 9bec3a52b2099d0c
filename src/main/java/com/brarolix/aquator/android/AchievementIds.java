/*
 * Maps the game's integer achievement ids 1 to 7 to the string resources that hold the Play Games
 * achievement identifiers, which Aquator resolves with getString before unlocking.
 */
package com.brarolix.aquator.android;

public final class AchievementIds {

	static final int ACHIEVEMENT_KILL_MINIBOSS = 1;
	static final int ACHIEVEMENT_KILL_ALL = 2;
	static final int ACHIEVEMENT_KILL_BOSS = 3;
	static final int ACHIEVEMENT_KILL_DOCTOR = 4;
	static final int ACHIEVEMENT_PLAY_5 = 5;
	static final int ACHIEVEMENT_PLAY_15 = 6;
	static final int ACHIEVEMENT_PLAY_30 = 7;

	/**
	 * Any id outside 1 to 7, such as 0 or 8, falls to the default branch and yields -1 instead of
	 * a resource id.
	 */
	static int getAchievementStringId(int achievementId) {

		int achId;

		switch (achievementId) {
		case ACHIEVEMENT_KILL_MINIBOSS:
			achId = R.string.achievement_miniboss;
			break;
		case ACHIEVEMENT_KILL_ALL:
			achId = R.string.achievement_all;
			break;
		case ACHIEVEMENT_KILL_BOSS:
			achId = R.string.achievement_boss;
			break;
		case ACHIEVEMENT_KILL_DOCTOR:
			achId = R.string.achievement_doctor;
			break;
		case ACHIEVEMENT_PLAY_5:
			achId = R.string.achievement_5min;
			break;
		case ACHIEVEMENT_PLAY_15:
			achId = R.string.achievement_15min;
			break;
		case ACHIEVEMENT_PLAY_30:
			achId = R.string.achievement_30min;
			break;
		default:
			achId = -1;
			break;
		}
		return achId;
	}
}
