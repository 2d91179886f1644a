package com.draviria.core.uitool;

import com.badlogic.gdx.math.Interpolation;

/**
 * The interpolations of libGDX by the names of their fields in Interpolation, so an action's
 * interpolation can be written out as "Interpolation." + name(); none stands for an action
 * without one, or with one that is not among them.
 */
public enum AnimationInterpolationType {
	none(null),
	linear(Interpolation.linear), fade(Interpolation.fade),
	pow2(Interpolation.pow2), pow2In(Interpolation.pow2In), pow2Out(Interpolation.pow2Out),
	pow3(Interpolation.pow3), pow3In(Interpolation.pow3In), pow3Out(Interpolation.pow3Out),
	pow4(Interpolation.pow4), pow4In(Interpolation.pow4In), pow4Out(Interpolation.pow4Out),
	pow5(Interpolation.pow5), pow5In(Interpolation.pow5In), pow5Out(Interpolation.pow5Out),
	sine(Interpolation.sine), sineIn(Interpolation.sineIn), sineOut(Interpolation.sineOut),
	exp10(Interpolation.exp10), exp10In(Interpolation.exp10In), exp10Out(Interpolation.exp10Out),
	exp5(Interpolation.exp5), exp5In(Interpolation.exp5In), exp5Out(Interpolation.exp5Out),
	circle(Interpolation.circle), circleIn(Interpolation.circleIn), circleOut(Interpolation.circleOut),
	elastic(Interpolation.elastic), elasticIn(Interpolation.elasticIn), elasticOut(Interpolation.elasticOut),
	swing(Interpolation.swing), swingIn(Interpolation.swingIn), swingOut(Interpolation.swingOut),
	bounce(Interpolation.bounce), bounceIn(Interpolation.bounceIn), bounceOut(Interpolation.bounceOut);

	private final Interpolation interpolation;

	AnimationInterpolationType(Interpolation interpolation) {
		this.interpolation = interpolation;
	}

	public static AnimationInterpolationType getType(Interpolation interpolation) {
		if (interpolation != null) {
			for (AnimationInterpolationType type : values()) {
				if (type.interpolation == interpolation) {
					return type;
				}
			}
		}
		return none;
	}
}
