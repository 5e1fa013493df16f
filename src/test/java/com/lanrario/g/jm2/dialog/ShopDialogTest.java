package com.lanrario.g.jm2.dialog;

import static com.lanrario.g.jm2.dialog.Screens.*;
import static org.junit.Assert.*;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;

import com.badlogic.gdx.graphics.Color;
import com.evvebex.ads.AdManager;
import com.evvebex.ads.TestController;
import com.lanrario.g.jm2.GameHarness;
import com.lanrario.g.jm2.actor.shop.SkillButton;
import com.lanrario.g.jm2.data.types.ItemType;
import com.lanrario.g.jm2.gameplay.GameLayer;
import com.lanrario.g.jm2.state.SaveManager;

import p.sunmes.les.actor.GlyphText;
import p.sunmes.les.functions.Consumer;

/** The shop a skill with no items left opens: items for bananas, bananas for money. */
public class ShopDialogTest {
	@After
	public void restore() throws Exception {
		// Drops the billing controller a test set.
		AdManager.setController(null);
		resetProgress();
	}

	/** Plays level 1 with the given bananas and no magnets, and taps the magnet skill. */
	private static ShopDialog magnetShop(int bananas) throws Exception {
		GameLayer layer = play(1);
		GameHarness.run(() -> SaveManager.getDefaultData().setValue(bananas));
		for (SkillButton b : GameHarness.call(() -> visible(layer, SkillButton.class)))
			if (b.getItemType() == ItemType.Magnet) tap(b);
		return find(layer, ShopDialog.class);
	}

	@Test
	public void anItemIsPaidInBananas() throws Exception {
		ShopDialog shop = magnetShop(100);
		// the prices keep their sky blue down to each digit
		List<GlyphText> prices = GameHarness.call(() -> visible(shop, GlyphText.class).stream()
				.filter(t -> t.getColor().equals(Color.SKY)).collect(Collectors.toList()));
		// Four prices are drawn in sky blue.
		assertEquals(4, prices.size());
		for (GlyphText price : prices)
			assertEquals(Color.SKY, price.getChild(0).getColor());
		// the first offer: one magnet for 40 bananas
		tap(image(shop, "dialog/shangdian-anniu.png"));
		// 100 - 40 = 60 bananas left.
		assertEquals(60, SaveManager.getDefaultData().getIntValue());
		assertEquals(1, SaveManager.getItemData(ItemType.Magnet).getIntValue());
	}

	@Test
	public void aBananaPackIsGrantedOnlyWhenTheBillingAnswersPaid() throws Exception {
		ShopDialog shop = magnetShop(0);
		tap(image(shop, "dialog/shangdian-anniu.png"));
		// too few bananas: the banana shop opens in its place
		ShopDialog packs = find(shop.getParent(), ShopDialog.class);
		assertNotSame(shop, packs);
		tap(image(packs, "dialog/shangdian-anniu.png"));
		// With no controller set, the pack grants nothing.
		assertEquals(0, SaveManager.getDefaultData().getIntValue());

		AdManager.setController(new TestController() {
			@Override
			public void requestPurchase(String placementId, Consumer<String> onFinish) {
				// Finishes at once, answering with the placement id.
				onFinish.accept(placementId);
			}
		});
		tap(image(packs, "dialog/shangdian-anniu.png"));
		// The first pack gives 1100; no magnet is bought on the way.
		assertEquals(1100, SaveManager.getDefaultData().getIntValue());
		assertEquals(0, SaveManager.getItemData(ItemType.Magnet).getIntValue());
	}
}
