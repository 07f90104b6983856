package com.quarirex.noogranuts.objects;

import java.util.ArrayList;

/**
 * Keeps the achievement pop-ups that are running, so a game reset can end them all at once.
 * Everything runs on the update thread.
 */
public class AnimateAchievementsContainer {

	private ArrayList<AnimateAchievement> mAchievements = new ArrayList<AnimateAchievement>();

	public void add(AnimateAchievement animateAchievement) {
		if (!mAchievements.contains(animateAchievement))
			mAchievements.add(animateAchievement);
	}

	public void remove(AnimateAchievement animateAchievement) {
		mAchievements.remove(animateAchievement);
	}

	/**
	 * destroy() does not call remove(), so the list is walked first and cleared afterwards.
	 */
	public void reset() {
		for (int i = 0; i < mAchievements.size(); i++) {
			mAchievements.get(i).destroy();
		}
		mAchievements.clear();
	}
}
