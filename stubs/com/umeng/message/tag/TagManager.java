// Stand-in for the Umeng push SDK (com.umeng.message): no network; see README "Stand-ins".
package com.umeng.message.tag;

import com.umeng.message.common.inter.ITagManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Keeps the device's tags in memory; a device holds at most MAX_TAGS. */
public class TagManager implements ITagManager {
    public static final int MAX_TAGS = 1024;

    public interface TCallBack {
        void onMessage(boolean isSuccess, ITagManager.Result result);
    }

    private final Set<String> tags = new LinkedHashSet<String>();

    public void add(TCallBack callBack, String... newTags) {
        boolean ok;
        synchronized (tags) {
            ok = newTags != null && tags.size() + newTags.length <= MAX_TAGS;
            if (ok) {
                Collections.addAll(tags, newTags);
            }
        }
        if (callBack != null) {
            int remain;
            synchronized (tags) {
                remain = MAX_TAGS - tags.size();
            }
            callBack.onMessage(ok, new ITagManager.Result(ok ? SUCCESS : FAIL, ok ? "" : "too many tags", remain));
        }
    }

    public List<String> getTags() {
        synchronized (tags) {
            return new ArrayList<String>(tags);
        }
    }
}
