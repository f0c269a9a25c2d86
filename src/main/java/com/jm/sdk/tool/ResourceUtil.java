package com.jm.sdk.tool;

import android.content.Context;

/** Finds the SDK's resources by name (the SDK ships without an R of its own). */
public class ResourceUtil {
	public static int findIdByName(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
