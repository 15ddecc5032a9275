/*
 * Handles dispatched string commands for the foreground service, where only
 * "saveBatchUserAccessTokens" has any effect. While holding the service's monitor, it copies
 * acuTokens and maps each token's acuOpal to its JSON text. It then passes that map and the active
 * user to the credential store on a one-off background thread.
 */
package com.norvevik.mobileaccesscore;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Command callback of the service: target is the OpenpathForegroundService (any other type throws
 * ClassCastException).
 */
public final class  ForegroundServiceCommand implements CommandDispatcher.CommandCallback<String> {
    public final Object target;
    public ForegroundServiceCommand(Object context) {
        this.target = context;
    }

    @Override
    public final void onEvent(String message) {
        OpenpathForegroundService context = (OpenpathForegroundService) target;
        String action = message;

        if (action.equals("saveBatchUserAccessTokens")) {
          if (context.certificateStore != null) {
            synchronized (context){
              // The loop works on a fixed copy. A token without acuOpal maps under an empty
              // string, since optString defaults to one, and tokens sharing a key keep only the
              // last value.
              SparseArray<JSONObject> clonedTokens = context.acuTokens.clone();
              HashMap<String, String> tokensMap = new HashMap<>();
              try {
                for (int i = 0; i < clonedTokens.size(); i++) {
                  JSONObject credObj = clonedTokens.get(clonedTokens.keyAt(i));
                  String acuOpal = credObj.optString("acuOpal");
                  tokensMap.put(acuOpal, credObj.toString());
                }
                CredentialStore credentialStore = context.certificateStore;
                String activeUser = context.activeUser;
                // tokens are written on a background thread
                ExecutorService executor = Executors.newSingleThreadExecutor(new CredentialStore.WorkerThreadFactory());
                executor.submit(() -> credentialStore.batchSaveAccessTokens(tokensMap, activeUser));
                // shutdown lets the submitted save finish but accepts no more tasks, so the thread
                // ends after it.
                executor.shutdown();
              } catch (Exception e) {
                OpenpathLogging.e("error saving batch tokensMap", e);
              }
            }
          }
        }
    }

}
