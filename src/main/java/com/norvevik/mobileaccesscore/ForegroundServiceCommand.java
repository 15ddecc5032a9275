package com.norvevik.mobileaccesscore;

import android.util.SparseArray;
import android.view.View;

import androidx.core.view.accessibility.AccessibilityViewCommand;

import com.google.android.material.bottomsheet.BottomSheetDragHandleView;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Serves two callbacks with one target. onEvent expects an OpenpathForegroundService and perform
 * expects a BottomSheetDragHandleView. Any other type throws ClassCastException.
 */
public final class  ForegroundServiceCommand implements AccessibilityViewCommand, CommandDispatcher.CommandCallback {
    public final Object target;
    public ForegroundServiceCommand(Object context) {
        this.target = context;
    }

    @Override
    public final void onEvent(Object message) {
        OpenpathForegroundService context = (OpenpathForegroundService) target;
        String action = (String) message;

        // Only "saveBatchUserAccessTokens" is handled. Every other message is ignored.
        if (action.equals("saveBatchUserAccessTokens")) {
          if (context.certificateStore != null) {
            // The tokens are cloned under the service lock, so the background write works on a
            // snapshot.
            synchronized (context){
              SparseArray<JSONObject> clonedTokens = context.acuTokens.clone();
              HashMap<String, String> tokensMap = new HashMap<>();
              try {
                // Tokens are keyed by acuOpal. A token without one is keyed by "", and a duplicate
                // acuOpal keeps the last token.
                for (int i = 0; i < clonedTokens.size(); i++) {
                  JSONObject credObj = clonedTokens.get(clonedTokens.keyAt(i));
                  String acuOpal = credObj.optString("acuOpal");
                  tokensMap.put(acuOpal, credObj.toString());
                }
                // The store and active user are copied into locals so the task does not read the
                // service fields later.
                CredentialStore credentialStore = context.certificateStore;
                String activeUser = context.activeUser;
                // tokens are written on a background thread
                ExecutorService executor = Executors.newSingleThreadExecutor(new CredentialStore.WorkerThreadFactory());
                executor.submit(() -> credentialStore.batchSaveAccessTokens(tokensMap, activeUser));
                // shutdown lets the submitted write finish and then ends the thread. It does not
                // wait for the write.
                executor.shutdown();
              } catch (Exception e) {
                OpenpathLogging.e("error saving batch tokensMap", e);
              }
            }
          }
        }
    }

    @Override // androidx.core.view.accessibility.AccessibilityViewCommand
    public final boolean perform(View view, AccessibilityViewCommand.CommandArguments commandArguments) {

        BottomSheetDragHandleView target = (BottomSheetDragHandleView) this.target;
        int i = BottomSheetDragHandleView.DEF_STYLE_RES;
        return target.expandOrCollapseBottomSheetIfPossible();
    }

}
