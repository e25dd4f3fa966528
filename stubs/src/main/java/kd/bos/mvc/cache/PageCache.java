// Stand-in for the platform's page cache by page id: the cache of the open page with this id, or
// one kept for the id when no such page is open.
package kd.bos.mvc.cache;

import java.util.Map;

import kd.bos.form.IPageCache;
import kd.bos.standin.FormView;

public class PageCache implements IPageCache {
    private final IPageCache cache;

    public PageCache(String pageId) {
        this.cache = FormView.pageCacheOf(pageId);
    }

    public String get(String key) { return cache.get(key); }
    public void put(String key, String value) { cache.put(key, value); }
    public void put(Map<String, String> values) { cache.put(values); }
    public void remove(String key) { cache.remove(key); }
    public Map<String, String> getAll() { return cache.getAll(); }
}
