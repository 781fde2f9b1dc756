// Stand-in for the Unity engine's UnityPlayer (the engine is not rebuilt here):
// a message meant for an object of the running scene is only logged.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer
{
	public static void UnitySendMessage(String gameObject, String methodName, String parameter) {
		Log.i("Unity", gameObject + "." + methodName + "(" + parameter + ")");
	}
}
