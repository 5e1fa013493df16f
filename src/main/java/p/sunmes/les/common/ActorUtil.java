/*
 * Static helpers for scene2d actors: loading texture regions from GameAssets with a texture filter
 * applied, sizing images and groups to the stage, and showing red info labels at the top left for
 * five seconds each. Every info label's action shares infoActors and finds its place each frame by
 * scanning the stage's actors. Labels are stacked in the order they sit among the stage's
 * children, so older labels stay above newer ones.
 */
package p.sunmes.les.common;

import android.support.graphics.drawable.Helpers;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;
import java.util.List;

import p.sunmes.les.resources.GameAssets;
import p.sunmes.les.resources.StageHolder;

/**
 * 
 * @file ActorUtil.java
 * @brief 写几个常用的静态方法
 */
public final class ActorUtil {

	/**
	 * Used by loadRegion(String) and loadImage. The filter is set on the whole Texture, so every
	 * region backed by that texture changes with it.
	 */
	public static Texture.TextureFilter defaultFilter = Texture.TextureFilter.Nearest;
	/**
	 * Shared scratch list that each info-label act call clears and refills. It holds nothing
	 * between calls.
	 */
	static final List<Actor> infoActors = new ArrayList<Actor>();

	private static TextureRegion loadRegion(String resource, Texture.TextureFilter filter) {
		TextureRegion img = GameAssets.getInstance().getRegion(resource);
		// A null filter leaves the texture's filters as they are.
		if (filter != null) {
			Texture t = img.getTexture();
			// setFilter is skipped when both filters already match.
			if (t.getMagFilter() != filter || t.getMinFilter() != filter) {
				t.setFilter(filter, filter);
			}
		}
		return img;
	}

	public static TextureRegion loadRegion(String resource) {
		return loadRegion(resource, defaultFilter);
	}

	/**
	 * 加载图片
	 */
	public static Image loadImage(String file) {
		return new Image(loadRegion(file, defaultFilter));
	}

	public static void disableTouch(Actor actor) {
		actor.setTouchable(Touchable.disabled);
	}

	/**
	 * 根据舞台大小创建一个纯色背景
	 */
	public static Image createBackgroundImage() {
		Image img = new Image(GameAssets.getInstance().getPixelTexture());
		img.setSize(StageHolder.stage.getWidth(), StageHolder.stage.getHeight());
		return img;
	}

	/**
	 * 根据stage大小，设置该group大小
	 */
	public static void fitToStage(Group group) {
		group.setSize(StageHolder.stage.getWidth(), StageHolder.stage.getHeight());
	}

	/**
	 * 在左上角动画显示一些信息，缺点，会挡住舞台上的内容
	 * 
	 * @param info 要显示的文字
	 */
	public static void showInfo(String info) {
		final Color color = Color.RED;
		System.out.println(info);
		Label label = Helpers.createLabel(info);
		label.setName("INFOLABELLL");
		label.setColor(color);
		StageHolder.stage.addActor(label);
		label.setWidth(StageHolder.stage.getWidth());
		label.setWrap(true);
		label.setAlignment(Align.topLeft);// 设置文字左上对齐
		label.addAction(new Action() {
			// The action finishes on the first act call after more than five seconds of deltas
			// have added up.
			private float duration = 5f, remaining = duration;

			@Override
			public final boolean act(float delta) {
				boolean finish = false;
				remaining -= delta;
				float combinedHeight = 0f;
				infoActors.clear();
				boolean  isThis = false;
				// Info labels that come before this one among the stage's children add their
				// heights. With earlier labels of heights 20 and 30, this label's top is placed at
				// stageHeight - 10 - 50.
				for(Actor actor:StageHolder.stage.getActors()){
					if (actor instanceof Label && "INFOLABELLL".equals(actor.getName())) {
						if(actor == target){
							isThis = true;
						}
						if (!isThis) {
							combinedHeight += actor.getHeight();
						}
						infoActors.add(actor);
					}
				}
				target.setPosition(10f, StageHolder.stage.getHeight() - 10f - combinedHeight, Align.topLeft);
				// 重新添加 靠前显示
				for (Actor actor : infoActors) {
					StageHolder.stage.addActor(actor);
				}
				if (remaining < 0) {
					// 时间到就把自己移除
					target.remove();
					finish = true;
				}
				return finish;
			}
		});
	}

	public static boolean isZero(int x, int y) {
		return x == 0 && y == 0;
	}
}
