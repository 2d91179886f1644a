/*
 * Lists device model name prefixes that should get the lower-precision RGBA4444 texture format,
 * and picks that format at runtime. getTextureFormatForDevice returns null off Android and for
 * unmatched devices, leaving the choice to the caller.
 */
package com.draviria.util;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;

import java.util.Locale;

public enum BadDevices {

	droid_x2, ally, milestone_x2, xt300, xt316, me525, 
	gt_s5830, gt_i5500, gt_i5800, sph_m910, sph_m920, 
	gt_s5570, gt_s5360, gt_i5503, shv_e120, sch_r880,
	sch_i100, sph_m900, gt_s5363,
	gt540, lg_gt540_swift, lg_p350, lg_e510, lg_c660, lg_ms910,
	htc_wildfire, thrive, e16, e15, e10, u20, t_mobile_mytouch_3g, hero200,
	htc_x515,  zio,
	u8510, u8180,
	m865, m860, huawei_m860,
	u8650, huawei_u8652,
	t3020,
	n762, n860, zte_skate, zte_u, zte_t, wx445, zte_roamer,
	zte_t_u880,
	usccadr3305;
	
	public boolean isSameDevice(String device)
	{
		// Turns - and + into _ and lower-cases the string, then does a prefix match. For example,
		// "Xy-Z1+" becomes "xy_z1_" and would match a constant named xy_z1.
		return device != null &&
		 device.replace("-", "_").toLowerCase(Locale.ENGLISH).
		replace("+", "_").toLowerCase(Locale.ENGLISH).startsWith(name().toLowerCase(Locale.ENGLISH));
	}
	
	public static Pixmap.Format getTextureFormatForDevice()
	{
		Pixmap.Format requiredFormat = null;

		// Bad Android devices get the RGBA4444 texture format
		if (!Gdx.app.getType().equals(Application.ApplicationType.Android))
		{
			return requiredFormat;
		}

		String deviceManufacturer = Utilities.getDeviceManufacturerDetails();
		// Three manufacturer names always get RGBA4444, whatever the model.
		if (deviceManufacturer != null &&
				(deviceManufacturer.toLowerCase(Locale.ENGLISH).equals("huawei") ||
					deviceManufacturer.toLowerCase(Locale.ENGLISH).equals("kttech") ||
					deviceManufacturer.toLowerCase(Locale.ENGLISH).equals("sharp")
					)
				)
		{
			return Pixmap.Format.RGBA4444;
		}

		String deviceModel = Utilities.getDeviceModel();
		if (deviceModel != null)
		{
			// Spaces become underscores so multi-word model names line up with the constant names.
			deviceModel = deviceModel.replaceAll(" ", "_");

			// An exact match, so longer model names that begin with droid are not caught here.
			if (deviceModel.toLowerCase(Locale.ENGLISH).equals("droid"))
			{
				return Pixmap.Format.RGBA4444;
			}
			
			BadDevices[] values = BadDevices.values();
			// Every match returns the same format, so declaration order does not change the
			// result.
			for (BadDevices device : values)
			{
				if (device.isSameDevice(deviceModel))
				{
					return Pixmap.Format.RGBA4444;
				}
			}
		}

		return requiredFormat;
	}
}
