package com.jm.sdk.tool;

import android.content.Context;

/** Finds the SDK's resources by name, as M does. */
public class ResourceUtil {
	public static int findIdByName(Context context, String name, String type) {
		return M.findIdByName(context, name, type);
	}
}
