/*
 * An Image showing a bar whose texture region is cropped along one axis in proportion to
 * currentValue/maxValue. setTargetValue records the target in shownValue and the remaining
 * distance in pendingDelta. Each act call then moves currentValue toward the target and re-crops
 * the region. resetBar makes all three values equal without animating.
 */
package p.sunmes.les.actor;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

public final class HpBar extends Image {
	public enum BarType {
		Vertical,Horizon
	}
	private float currentValue;
	private float maxValue;
	private int length;
	private BarType barType;
	/**
	 * pendingDelta is fixed when the target is set, so each step is pendingDelta*delta/smoothTime.
	 * The slide is therefore linear and takes about smoothTime seconds whatever the distance.
	 */
	private float pendingDelta;
	private float shownValue;
	private float smoothTime = 1;
	private TextureRegion region;
	
	
	public HpBar(TextureRegion region, BarType barType) {
		this.barType = barType;
		
		// Cropping works on this copy, so the caller's region keeps its full size.
		TextureRegion r = new TextureRegion(region);
		this.setDrawable(new TextureRegionDrawable(r));
		this.setScaling(Scaling.none);
		if(barType == BarType.Horizon){
			this.setAlign(Align.left);
			length = r.getRegionWidth();
		} else if (barType==BarType.Vertical){
			this.setAlign(Align.bottom);
			length = r.getRegionHeight();
		} 
		
		this.setSize(getPrefWidth(), getPrefHeight());
		// this.region is still null here, so applyLength does nothing. The bar starts at its full
		// texture length with maxValue 1.
		resetBar(1, true);
		
		this.region = r;
	}
	/**
	 * reset the HpBar's state. set all value as max
	 * @param value while the max value as parameter, the value is shown on HpBar
	 */
	public final void resetBar(float value, boolean muteCurrentValueChange){
		this.maxValue = value;
		this.shownValue = value;
		this.currentValue = value;
		// length is the full texture length along the bar's axis, taken in the constructor.
		this.applyLength(currentValue/maxValue * length);
		this.setScaling(Scaling.none);
		this.setOrigin(Align.left);
	}
	/**
	 * A smoothTime of 0 makes act apply the whole pending change in a single step.
	 */
	public final void skipSmoothing(float blendValue){
		smoothTime = 0;
	}
	/**
	 * Crops the region to the given length along the bar's axis.
	 * @param length
	 */
	private void applyLength(float length){
		if(barType == BarType.Horizon){
			if(region!=null){
				// The length is rounded to whole pixels. The region is only re-cut when the
				// rounded length differs from the current one.
				length = Math.round(length);
				if(region.getRegionWidth() != length){
					region.setRegion(region.getRegionX(), region.getRegionY(), (int)length, region.getRegionHeight());
					this.getDrawable().setMinWidth((int)length);
					this.setWidth(length);
					this.validate();
				}
			}
		} else {
			if(region!=null){
				length = Math.round(length);
				if(region.getRegionHeight() != length){
					region.setRegion(region.getRegionX(), region.getRegionY(), region.getRegionWidth(), (int)length);
					this.getDrawable().setMinHeight((int)length);
					this.setHeight(length);
					this.validate();
				}
			}
		}
	}
	@Override
	public final void act(float delta) {
		super.act(delta);
		//act a smooth shift 
		if(region!=null  && this.pendingDelta!=0 ){
			// Replacing a zero maxValue avoids dividing by zero in the crop length below.
			if(this.maxValue == 0){
				this.maxValue = 1;
				this.shownValue = 1;
			}
			
			float step = 0;
			if(smoothTime>0){
				step = pendingDelta*(delta/smoothTime);
			} else {
				step = pendingDelta;
			}
			currentValue += step;
			// An overshoot is snapped back to the target and clears pendingDelta, which stops
			// further steps.
			if(pendingDelta<0 && currentValue<=this.shownValue){
				this.pendingDelta = 0;
				currentValue = shownValue;
			} else if (pendingDelta>0 && currentValue>=this.shownValue) {
				this.pendingDelta = 0;
				currentValue = shownValue;
			} 
			
			applyLength(currentValue/maxValue * length);
		}
		
	}
	
	public final void setTargetValue(float value){
		// The target is clamped into the range 0 to maxValue. With maxValue 100, 130 becomes 100
		// and -5 becomes 0.
		if(value>maxValue){
			value = maxValue;
		}
		this.shownValue = value<0? 0:value;
		pendingDelta = (shownValue-currentValue);
	}
}
