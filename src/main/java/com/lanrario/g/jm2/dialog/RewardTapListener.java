package com.lanrario.g.jm2.dialog;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.evvebex.ads.AdManager;

/**
 * Touch listener that hands GiftBoxDialog's reward callback to AdManager.
 */
final class RewardTapListener extends InputListener
{
    private GiftBoxDialog dialog;

    RewardTapListener(GiftBoxDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
    {
        // only the first tap hands the reward callback over
        if (!dialog.tapped)
        {
            dialog.tapped = true;
            // AdManager receives the callback to run. The dialog itself does not run it here.
            AdManager.onGiftClick(dialog.rewardCallback);
        }
        // Returning false does not claim the touch, so later touchUp and drag events are not
        // routed to this listener.
        return false;
    }
};
