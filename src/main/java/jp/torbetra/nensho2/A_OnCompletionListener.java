/*
 * Callback type whose single method reports a completion identified by an int tag.
 */
package jp.torbetra.nensho2;

import java.util.EventListener;

// 完了時に呼ばれるリスナー
public interface A_OnCompletionListener extends EventListener{
     public void onCustomCompletion(int tag);
}
