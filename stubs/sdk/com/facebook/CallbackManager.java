/*
 * Stand-in for the Facebook SDK's CallbackManager: it hands an activity result to the callback
 * registered for its request code (see LoginManager).
 */
package com.facebook;

import java.util.HashMap;
import java.util.Map;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, android.content.Intent data);

    final class Factory {
        private Factory() {
        }

        public static CallbackManager create() {
            return new Impl();
        }
    }

    /** The result handlers by request code. */
    final class Impl implements CallbackManager {
        private final Map<Integer, Handler> handlers = new HashMap<>();

        public interface Handler {
            void onActivityResult(int resultCode, android.content.Intent data);
        }

        public void register(int requestCode, Handler handler) {
            handlers.put(requestCode, handler);
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
            Handler handler = handlers.get(requestCode);
            if (handler == null) return false;
            handler.onActivityResult(resultCode, data);
            return true;
        }
    }
}
