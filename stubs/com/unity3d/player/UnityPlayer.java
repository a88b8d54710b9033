// Stand-in for the Unity engine's player: an empty view, and UnitySendMessage logs what reaches the game.
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String object, String method, String arg) {
        // Reaches no game object, whereas Unity would call the named method on it.
        Log.i("Unity", "UnitySendMessage " + object + "." + method + "(" + arg + ")");
    }
}
