/*
 * Submits a MangoCard, plainly or as the default card, and attaches or detaches result callbacks.
 */
package net.garlanex.android.presenters;

import net.garlanex.android.model.MangoCard;

public interface IAddCardPresenter {
	
	void createCard(MangoCard card);
	void createCardAsDefault(MangoCard card);
	
	void subscribeCallbacks();
	void unSubscribeCallbacks();
}
