/*
 * Stores a float split as num + off, where off is a random offset picked again on most changes.
 * The stored fields differ from the value, while getValue always returns their sum.
 */
package p.sunmes.les.data;

import android.support.graphics.drawable.Helpers;

import java.io.Serializable;

import p.sunmes.les.common.RandomUtil;

public class Data implements Serializable {
	private static final long serialVersionUID = -6441558193063592327L;
	/**
	 * 数值部分
	 */
	private float num;
	/**
	 * 偏移量
	 */
	private float off;

	public Data() {
		this(0);
	}

	public Data(float value) {
		setValue(value);
		updateOff();
	}

	public float getValue() {
		return num + off;
	}

	public int getIntValue() {
		return Math.round(getValue());
	}

	/**
	 * 针对更改大变量小范围变动时,例如：200改成299 是不安全的,这时不会更新偏移量
	 */
	public void setValue(float value) {
		// The current offset is kept, and only num is changed.
		this.num = value - off;
	}

	/**
	 * 针对小变量的大范围变动时，例如:原来是12，更改成1200时，这时会更新偏移量。可以实现安全的数值更改
	 */
	public void setUpdate(float value) {
		setValue(value);
		updateOff();
	}

	public void decreaseValue(float delta) {
		// Negative deltas are ignored, here and in increaseValue.
		if (delta < 0f) {
			return;
		}
		num -= delta;
		updateOff();
	}

	public void increaseValue(float delta) {
		if (delta < 0f) {
			return;
		}
		num += delta;
		updateOff();
	}

	/**
	 * 更新偏移量
	 */
	public void updateOff() {
		// newOff lies in [-5000, 5000), and a zero is replaced by 10000.
		float newOff = RandomUtil.randomFloat(0, 10000) - 5000;
		if (newOff == 0) {
			newOff = 10000;
		}
		// Shifting num by the old offset minus the new one keeps the sum. With num 7 and off 5
		// (value 12) and newOff -3, num becomes 15 and the value stays 12.
		this.num = num + this.off - newOff;
		this.off = newOff;
	}

	@Override
	public String toString() {
		return Helpers.format("Data{Hash[%d],Value[%f]}", hashCode(), getValue());
	}

}
