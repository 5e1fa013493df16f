/*
 * Keeps a stack of DialogStack screens inside one Group layer on the shared stage. initialize must
 * run first: it clears the stack and the stage, creates the layer, registers a one-time disposal
 * hook and adds the back-key listener. push and remove keep the stack list and the layer's
 * children in step, and remove disposes each dialog it removes. switchTo hides the swap behind a
 * black fade.
 */
package com.lanrario.g.jm2.state;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.SnapshotArray;
import com.lanrario.game.jm2.screen.DialogStack;

import p.sunmes.les.action.CallAction;
import p.sunmes.les.common.ActorUtil;
import p.sunmes.les.resources.GameAssets;
import p.sunmes.les.resources.StageHolder;

public final class LayerManager {
  private static Group layer;
  
  public static SnapshotArray<DialogStack> stack = new SnapshotArray<>();
  
  private static InputListener backKeyListener = new InputListener() {
      @Override
      public final boolean keyDown(InputEvent event, int keycode) {
        // On BACK or ESCAPE it walks from the top dialog downward. The first dialog whose
        // dispatchBackKey returns false stops the walk, and the key counts as handled. If every
        // dialog returns true, false is returned.
        if (event.getKeyCode() == Input.Keys.BACK || event.getKeyCode() == Input.Keys.ESCAPE)
          for (int i = LayerManager.stack.size - 1; i >= 0; i--) {
            if (!LayerManager.stack.get(i).dispatchBackKey())
              return true; 
          }  
        return false;
      }
    };
  
  public static void initialize() {
    stack.clear();
    // Clearing the stage also drops the root's listeners, so re-adding backKeyListener below never
    // stacks duplicates.
    StageHolder.stage.clear();
    layer = new Group();
    layer.setTransform(false);
    // Register the cleanup hook only once
    if (GameAssets.getInstance().getDisposable("LayerM_Dispose_Sign") == null) {
      Disposable disposable = new Disposable() {
          @Override
          public final void dispose() {
             LayerManager.disposeAll();
          }
        };
      GameAssets.getInstance().register("LayerM_Dispose_Sign", disposable);
    } 
    StageHolder.stage.addActor(layer);
    StageHolder.stage.addListener(backKeyListener);
  }
  
  public static void disposeAll() {
    // Each remove shrinks the stack, so the loop ends, disposing dialogs from the bottom up.
    while (stack.size > 0)
      remove(stack.first()); 
  }
  
  public static DialogStack push(DialogStack dialog) {
    // A dialog already on the stack is not added twice, but init still runs again.
    if (!stack.contains(dialog, true)) {
      stack.add(dialog);
      layer.addActor(dialog);
    } 
    dialog.init();
    return dialog;
  }
  
  public static DialogStack peek() {
    return (stack.size == 0) ? null : stack.get(stack.size - 1);
  }
  
  public static void remove(DialogStack dialog) {
    // Dialogs not on the stack are ignored, so dispose runs at most once for each push.
    if (stack.contains(dialog, true)) {
      stack.removeValue(dialog, true);
      layer.removeActor(dialog);
      dialog.dispose();
    } 
  }
  
  /**
   * The caller must add the returned actor to a stage; it removes itself once the action finishes.
   */
  public static Actor createTimedActor(CallAction action) {
    Actor actor = new Actor();
    actor.addAction(Actions.sequence(action, Actions.removeActor()));
    return actor;
  }
  
  public static void switchTo(final DialogStack dialog) {
    Image curtain = ActorUtil.createBackgroundImage();
    curtain.setColor(Color.BLACK);
    curtain.getColor().a = 0.0F;
    StageHolder.stage.addActor(curtain);
    // Fades the transparent curtain to black over 0.2s, swaps dialogs while the screen is covered,
    // then removes the curtain. A second, fully opaque black image added above it fades out over
    // 0.2s to reveal the new dialog.
    curtain.addAction(Actions.sequence( 
            Actions.fadeIn(0.2F), new CallAction() {
              @Override
              public final void invoke() {
                LayerManager.disposeAll();
                LayerManager.push(dialog);
                Image image = ActorUtil.createBackgroundImage();
                image.setColor(Color.BLACK);
                StageHolder.stage.addActor(image);
                image.addAction(Actions.sequence(
                      Actions.fadeOut(0.2F), Actions.removeActor()));
              }
            },  Actions.removeActor()));
  }
}
