/*
 * Process-wide cache of the online style list. The app sets a StyleLoader, and load asks it to
 * fetch. A non-empty result is kept as an unmodifiable copy, and the cached list goes to the
 * callback. getStyles returns the cache and starts a fetch first when the cache is empty; with no
 * loader the cache is all there is.
 */
package cn.daltedex.colibrow.incomingcall.data;

import android.content.Context;

import cn.daltedex.colibrow.incomingcall.utils.CallViewStyleEnum;

import com.daltedex.business.bbase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** The online style list (the "New" list), fetched through the loader the app hands in. */
public class CallStyleRepository {
    private static final CallStyleRepository INSTANCE = new CallStyleRepository();

    private StyleLoader loader;
    /**
     * Never null: empty until a fetch returns a non-empty list.
     */
    private List<CallViewStyleEnum> styles = Collections.emptyList();

    public static CallStyleRepository getInstance() {
        return INSTANCE;
    }

    public void setAdLoader(StyleLoader loader) {
        this.loader = loader;
    }

    /**
     * The styles fetched so far. While none are held, they are loaded first through the app's
     * loader, so callers without a screen (unlock polling, the plug-in service) find them too.
     */
    public List<CallViewStyleEnum> getStyles() {
        if (styles.isEmpty() && loader != null) {
            // No callback here: if the loader answers asynchronously this call still returns the
            // empty list, and a later call finds the result.
            load(bbase.app(), null);
        }
        return styles;
    }

    public void setStyles(List<CallViewStyleEnum> list) {
        styles = list == null ? Collections.<CallViewStyleEnum>emptyList()
                : Collections.unmodifiableList(new ArrayList<>(list));
    }

    /** Fetches the list; the callback (may be null) gets it, or the cached list when there is no loader. */
    public void load(Context context, final Function1<List<CallViewStyleEnum>, Unit> callback) {
        if (loader == null) {
            if (callback != null) {
                callback.invoke(styles);
            }
            return;
        }
        loader.load(context, false, list -> {
            // A null or empty result keeps the previous list, so a fetch that returns nothing does
            // not clear the cache.
            if (list != null && !list.isEmpty()) {
                setStyles(list);
            }
            if (callback != null) {
                callback.invoke(styles);
            }
            return Unit.INSTANCE;
        });
    }
}
