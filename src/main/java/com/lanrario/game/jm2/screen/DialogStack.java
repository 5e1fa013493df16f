/*
 * A layer group that tracks, in add order, the BaseDialogs among its children, so the back key can
 * reach them from the top down. addActor and removeActor keep that list and each dialog's
 * container in step with the children. dispatchBackKey walks the list from the newest dialog and
 * stops at the first visible one whose onBackKey returns false. If none stops it, it falls through
 * to onBackPressed, which subclasses may override. remove() goes through LayerManager rather than
 * detaching the group directly.
 */
package com.lanrario.game.jm2.screen;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.lanrario.g.jm2.state.LayerManager;
import p.sunmes.les.common.ActorUtil;

public abstract class DialogStack extends Group implements Disposable {

    /**
     * Holds the BaseDialog children in add order; index size - 1 is the most recently added.
     */
    protected Array<BaseDialog> dialogs = new Array<BaseDialog>();

    public DialogStack() {
        ActorUtil.fitToStage(this);
        setTransform(false);
    }

    @Override
    public void addActor(Actor actor) {
        super.addActor(actor);

        if (actor instanceof BaseDialog) {
            BaseDialog dialog = (BaseDialog) actor;
            dialog.setContainer(this);
            dialogs.add(dialog);
        }
    }

    @Override
    public boolean removeActor(Actor actor, boolean unfocus) {
        boolean removed = super.removeActor(actor, unfocus);

        if (actor instanceof BaseDialog) {
            BaseDialog dialog = (BaseDialog) actor;
            dialog.setContainer(null);
            // The identity comparison drops only this exact instance.
            dialogs.removeValue(dialog, true);
        }
        return removed;
    }

    public final boolean dispatchBackKey() {

        int i;
        if (dialogs.size > 0) {
            // topmost visible dialog gets the back key first
            for (i = dialogs.size - 1; i >= 0; --i) {
                BaseDialog dialog = dialogs.get(i);
                // Invisible dialogs are skipped; a visible one whose onBackKey returns true lets
                // the next one down try.
                if (dialog.isVisible() && !dialog.onBackKey()) {
                    return false;
                }
            }
        }

        // Reached when there are no dialogs, or when every visible dialog returned true.
        return onBackPressed();
    }

    protected boolean onBackPressed() {
        return false;
    }

    public abstract void init();

    @Override
    public abstract void dispose();

    @Override
    public boolean remove() {
        LayerManager.remove(this);
        // Always reports true, whatever LayerManager.remove does.
        return true;
    }

}
