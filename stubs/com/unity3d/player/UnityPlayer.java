// Stand-in for Unity's player: UnitySendMessage goes to the registered listeners (the console prints it).
package com.unity3d.player;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer {

    public interface MessageListener {
        void onMessage(String object, String method, String message);
    }

    private static final List<MessageListener> sListeners = new CopyOnWriteArrayList<>();

    public static void addMessageListener(MessageListener listener) {
        sListeners.add(listener);
    }

    public static void removeMessageListener(MessageListener listener) {
        sListeners.remove(listener);
    }

    public static void UnitySendMessage(String object, String method, String message) {
        for (MessageListener listener : sListeners) {
            listener.onMessage(object, method, message);
        }
    }
}
