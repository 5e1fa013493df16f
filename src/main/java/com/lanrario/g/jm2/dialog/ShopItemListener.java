/*
 * Forwards a buy-button tap to ShopDialog.purchase, using the Integer offer index that setItemType
 * stored as the tapped actor's user object.
 */
package com.lanrario.g.jm2.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import p.sunmes.les.functions.Consumer;

final class ShopItemListener implements Consumer {
    ShopItemListener(ShopDialog dialog) {
        this.dialog = dialog;
    }

    private ShopDialog dialog;

    @Override
    public final void accept(Object sender) {
        Actor actor = (Actor) sender;
        dialog.purchase((Integer) actor.getUserObject());
    }
}
