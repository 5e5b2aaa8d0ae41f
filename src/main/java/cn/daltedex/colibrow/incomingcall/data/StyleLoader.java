/*
 * Implemented by the app; when the fetch ends it calls the callback with the list, which
 * CallStyleRepository keeps only when it is non-empty.
 */
package cn.daltedex.colibrow.incomingcall.data;

import android.content.Context;

import cn.daltedex.colibrow.incomingcall.utils.CallViewStyleEnum;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Fetches the online style list; the app hands one in through {@code CallStyleRepository.setAdLoader}. */
public interface StyleLoader {
    void load(Context context, boolean force, Function1<List<CallViewStyleEnum>, Unit> callback);
}
